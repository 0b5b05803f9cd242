/*
 * Shows a shop's choices in a two-column grid inside a bottom sheet. onCreate builds the grid with
 * BusinessChoiceAdapter, routes taps to the listener and asks for one page of choices, which fills
 * the adapter when the request succeeds. The tap handler reads the listener field at tap time, so
 * setListener works before or after the dialog is shown.
 */
package com.lorratec.LiveAndWatch.BusinessDetailsContentDialog.BusinessChoice;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.lorratec.Data.BusinessChoice;
import com.lorratec.LiveAndWatch.BusinessDetailsContent.BusinessChoiceAdapter;
import com.lorratec.LiveAndWatch.BusinessDetailsContentDialog.Base.BusinessBaseDialog;
import com.lorratec.R;
import com.lorratec.config.Constants;
import com.lorratec.http.Request;
import com.lorratec.http.ResultCallback;

/**
 * All of a shop's choices, the live rooms the shop page features (/shop/live_list, first page), in a
 * bottom sheet; a tapped one goes to the listener.
 */
public class BusinessChoiceDialog extends BusinessBaseDialog {

    public interface OnChoiceClickListener {
        void onChoiceSelected(BusinessChoice choice);
    }

    /**
     * While null, taps do nothing.
     */
    private OnChoiceClickListener listener;
    private final String shopId;
    private final Request apiClient;

    public BusinessChoiceDialog(@NonNull Context context, String shopId, Request apiClient) {
        super(context);
        this.shopId = shopId;
        this.apiClient = apiClient;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.refresh_recycler_view);
        layoutBottomSheet();
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_recycler);
        // Two cards per row.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        final BusinessChoiceAdapter adapter = new BusinessChoiceAdapter(context, false);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
                if (listener != null) {
                    // position indexes the adapter's current data, which is whatever the last
                    // successful request set.
                    listener.onChoiceSelected(adapter.getItem(position));
                }
            }
        });
        // Only the first page is requested, so at most COMMON_PAGE_SIZE choices appear here.
        apiClient.getBusinessChoiceList(shopId, 0, Constants.COMMON_PAGE_SIZE, new ResultCallback<BusinessChoiceListResult>() {
            @Override
            public void onCallback(BusinessChoiceListResult result) {
                // On failure the grid stays empty with no message; on success the result data goes
                // to setNewData as returned.
                if (result.isSuccess()) {
                    adapter.setNewData(result.getResult_data());
                }
            }
        });
    }

    public void setListener(OnChoiceClickListener listener) {
        this.listener = listener;
    }
}

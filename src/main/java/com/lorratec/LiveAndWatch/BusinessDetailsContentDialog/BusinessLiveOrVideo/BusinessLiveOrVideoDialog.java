/*
 * Shows a shop's lives in a two-column grid inside a bottom sheet, using
 * BusinessLiveOrVideoHeaderAdapter. onCreate sends one request for the first page of lives, up to
 * COMMON_PAGE_SIZE items. The data replaces the adapter's contents only on success; a failure
 * leaves the grid empty with no message. Items get no click handling in this class.
 */
package com.lorratec.LiveAndWatch.BusinessDetailsContentDialog.BusinessLiveOrVideo;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.lorratec.LiveAndWatch.BusinessDetailsContentDialog.Base.BusinessBaseDialog;
import com.lorratec.R;
import com.lorratec.config.Constants;
import com.lorratec.http.RelatedLiveResult;
import com.lorratec.http.Request;
import com.lorratec.http.ResultCallback;

/**
 * All of a shop's lives (/shop/live_list, first page) in a bottom sheet.
 */
public class BusinessLiveOrVideoDialog extends BusinessBaseDialog {
    private final String shopId;
    private final Request apiClient;

    public BusinessLiveOrVideoDialog(@NonNull Context context, String shopId, Request apiClient) {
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
        // Two cards per row, the same as the choices dialog.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        final BusinessLiveOrVideoHeaderAdapter adapter = new BusinessLiveOrVideoHeaderAdapter(context);
        recyclerView.setAdapter(adapter);
        apiClient.getBusinessLiveList(shopId, 0, Constants.COMMON_PAGE_SIZE, new ResultCallback<RelatedLiveResult>() {
            @Override
            public void onCallback(RelatedLiveResult result) {
                // A success with null data is handed to setNewData as it came.
                if (result.isSuccess()) {
                    adapter.setNewData(result.getResult_data());
                }
            }
        });
    }
}

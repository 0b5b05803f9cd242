package com.lorratec.LiveAndWatch.BusinessDetailsContentDialog.BusinessChoice;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.lorratec.Data.BusinessChoice;
import com.lorratec.LiveAndWatch.BusinessDetailsContentDialog.Base.BusinessBaseDialog;
import com.lorratec.R;
import com.lorratec.http.Request;

/**
 * A shop's choices in a bottom sheet. The backend has no call listing them, so the sheet shows
 * the no-data view.
 */
public class BusinessChoiceDialog extends BusinessBaseDialog {

    public interface OnChoiceClickListener {
        void onChoiceSelected(BusinessChoice choice);
    }

    private OnChoiceClickListener listener;

    public BusinessChoiceDialog(@NonNull Context context, String shopId, Request apiClient) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recycler_view_no_data_layout);
        layoutBottomSheet();
    }

    public void setListener(OnChoiceClickListener listener) {
        this.listener = listener;
    }
}

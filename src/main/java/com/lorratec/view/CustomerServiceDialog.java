/*
 * Bottom-styled dialog that shows the number and routes both the call and cancel buttons to one
 * click handler.
 */
package com.lorratec.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.lorratec.R;

/**
 * Shows the customer service number; "call" opens the dialer with it.
 */
public class CustomerServiceDialog extends Dialog implements View.OnClickListener {
    private final String mPhone;

    public CustomerServiceDialog(Context context, String phone) {
        super(context, R.style.MyDialogStyleBottom);
        mPhone = phone;
        setContentView(R.layout.dialog_customer_service);
        ((TextView) findViewById(R.id.tv_phone)).setText(phone);
        findViewById(R.id.tv_call).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_call) {
            // ACTION_DIAL only opens the dialer with the number filled in; the user still places
            // the call.
            getContext().startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mPhone)));
        }
        // Both buttons close the dialog; call does so after the dialer has been started.
        dismiss();
    }
}

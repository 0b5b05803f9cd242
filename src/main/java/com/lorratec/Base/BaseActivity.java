/*
 * Holds state shared by the toolbar screens. onCreate fills the context and the shared request
 * client. A single wait dialog is created lazily, reused by show and hide, and dismissed in
 * onDestroy.
 */
package com.lorratec.Base;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.lorratec.R;
import com.lorratec.http.Request;
import com.lorratec.view.WaitDialog;

/**
 * Base of the toolbar screens: context, request client, centred toolbar title with an up arrow.
 */
public class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    protected Context context;
    protected Request apiClient;
    private WaitDialog waitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These fields are null until this runs, so subclasses must call super.onCreate before
        // using them.
        context = this;
        apiClient = Request.getInstance(this);
    }

    /**
     * This only works after setContentView with a layout that contains tv_center_title; otherwise
     * findViewById returns null and this throws.
     */
    public void setCenterTitle(int resId) {
        ((TextView) findViewById(R.id.tv_center_title)).setText(resId);
    }

    public void setCenterTitle(String title) {
        ((TextView) findViewById(R.id.tv_center_title)).setText(title);
    }

    @Override
    public void setSupportActionBar(Toolbar toolbar) {
        super.setSupportActionBar(toolbar);
        // getSupportActionBar is non-null once a toolbar has been set, and every screen that sets
        // one gets the up arrow.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public void showWaitDialog() {
        // One dialog per activity is kept and reused, so repeated calls show the same instance.
        if (waitDialog == null) {
            waitDialog = new WaitDialog(this);
        }
        waitDialog.show();
    }

    public void hideWaitDialog() {
        if (waitDialog != null) {
            waitDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing before the window goes away keeps a still-showing dialog from outliving the
        // activity.
        hideWaitDialog();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
    }
}

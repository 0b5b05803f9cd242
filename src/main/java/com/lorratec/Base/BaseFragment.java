package com.lorratec.Base;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import com.lorratec.http.Request;

/**
 * Base of the newer list fragments: context and request client, set on attach; a click listener
 * for their views.
 */
public class BaseFragment extends Fragment implements View.OnClickListener {

    protected Context context;
    protected Request apiClient;
    protected Activity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        apiClient = Request.getInstance(context);
        activity = getActivity();
    }

    @Override
    public void onClick(View v) {
    }
}

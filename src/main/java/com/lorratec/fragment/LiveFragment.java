/*
 * Asks before the live ends. showDialog builds one confirm dialog the first time and shows the
 * same one on later calls; confirming dismisses it and finishes the host activity.
 */
package com.lorratec.fragment;

import android.support.v4.app.Fragment;
import android.view.View;

import com.lorratec.R;
import com.lorratec.view.BBtvCommonDialog;

/**
 * The live page of CameraLiveActivity; leaving the live asks first.
 */
public class LiveFragment extends Fragment {

    /**
     * The host's camera controls.
     */
    public interface CameraHandleCallBack {
        void onCameraTorchOn(boolean isTurnOn);

        void onRotateCamera();
    }

    private BBtvCommonDialog mDialog;

    public void showDialog() {
        // A detached fragment has no activity to show the dialog in or to finish, so the call does
        // nothing.
        if (getActivity() == null) {
            return;
        }
        // Created once and kept, so repeated calls reuse the same dialog and listener.
        if (mDialog == null) {
            mDialog = new BBtvCommonDialog(getActivity());
            mDialog.setContent(getString(R.string.str_live_end_dialog_tips));
            mDialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                    getActivity().finish();
                }
            });
        }
        mDialog.show();
    }
}

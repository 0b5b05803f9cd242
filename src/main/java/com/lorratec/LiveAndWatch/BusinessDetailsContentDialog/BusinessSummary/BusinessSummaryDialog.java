/*
 * Shows a shop's summary in a bottom sheet. It is built in onCreate from a Bundle that
 * setSummaryArguments must supply first. The follow box mirrors followStatus, which changes only
 * when a follow reply arrives. Each successful reply updates the box and passes the new status to
 * the listener. A click on any view other than the box opens the shop's map.
 */
package com.lorratec.LiveAndWatch.BusinessDetailsContentDialog.BusinessSummary;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lorratec.LiveAndWatch.BusinessDetailsContentDialog.Base.BusinessBaseDialog;
import com.lorratec.R;
import com.lorratec.http.Request;
import com.lorratec.http.ResultCallback;
import com.lorratec.http.rs.FocusStateResultList;
import com.lorratec.tools.StringUtils;
import com.lorratec.ui.BaiduMapActivity;

/**
 * A shop's summary in a bottom sheet: name, address, intro page and a follow box. Following is
 * done here; unfollowing is first confirmed by the listener, which then calls refreshSummary.
 */
public class BusinessSummaryDialog extends BusinessBaseDialog {

    public interface SummaryListener {
        void setFollowStatus(int followStatus);

        void onFollowRequested();
    }

    private final Request apiClient;
    /**
     * Read by onCreate, onClick and refreshSummary, so it must be set before the dialog is shown.
     * Keys used: ShopName, ShopAddress, SummaryUrl, FollowStatus, AnchorId, ShopLongitude and
     * ShopLatitude.
     */
    private Bundle arguments;
    private SummaryListener listener;
    /**
     * Raw focus state from the server; 1 and 4 mean followed.
     */
    private int followStatus;
    private TextView addressView;
    private CheckBox followBox;

    public BusinessSummaryDialog(@NonNull Context context, Request apiClient) {
        super(context);
        this.apiClient = apiClient;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_business_summary);
        layoutBottomSheet();
        ((TextView) findViewById(R.id.tv_business_name)).setText(arguments.getString("ShopName"));
        addressView = (TextView) findViewById(R.id.tv_business_address);
        addressView.setText(arguments.getString("ShopAddress"));
        followBox = (CheckBox) findViewById(R.id.cb_business_follow);
        followBox.setOnClickListener(this);
        findViewById(R.id.iv_business_map_location).setOnClickListener(this);
        String summaryUrl = arguments.getString("SummaryUrl");
        if (!TextUtils.isEmpty(summaryUrl)) {
            ((WebView) findViewById(R.id.wv_business_detail)).loadUrl(summaryUrl);
        }
        // followBox exists at this point, so the box is set here. Bundle.getInt gives 0 for a
        // missing key, which reads as not followed.
        updateFollowStatus(arguments.getInt("FollowStatus"));
    }

    public void setSummaryArguments(Bundle arguments) {
        this.arguments = arguments;
    }

    public void setListener(SummaryListener listener) {
        this.listener = listener;
    }

    /**
     * Before onCreate only the field is stored, and onCreate then replaces it with the arguments'
     * FollowStatus.
     */
    public void updateFollowStatus(int followStatus) {
        this.followStatus = followStatus;
        if (followBox != null) {
            followBox.setChecked(isFollowed());
        }
    }

    public void updateAddress(String address) {
        // Before onCreate there is no view and the text is dropped; onCreate then shows the
        // arguments' ShopAddress.
        if (addressView != null) {
            addressView.setText(address);
        }
    }

    /**
     * Unfollows the shop's owner once the listener has confirmed it.
     */
    public void refreshSummary() {
        // The reply goes through the same FollowCallback as a follow does, so it updates the box
        // and tells the listener.
        apiClient.cancleFollow(arguments.getString("AnchorId"), new FollowCallback());
    }

    private boolean isFollowed() {
        return followStatus == 1 || followStatus == 4;
    }

    @Override
    public void onClick(View v) {
        if (v == followBox) {
            // The box shows the state from the server, not the tap.
            followBox.setChecked(isFollowed());
            // Decides from the state before the tap. If followed, the listener is asked to
            // confirm; if not, the follow request is sent at once.
            if (isFollowed()) {
                listener.onFollowRequested();
            } else {
                apiClient.addFollow(arguments.getString("AnchorId"), new FollowCallback());
            }
        } else {
            // The coordinates come from the arguments; Bundle.getDouble gives 0.0 for a missing
            // key.
            BaiduMapActivity.startShopMap(context, arguments.getDouble("ShopLongitude"), arguments.getDouble("ShopLatitude"),
                    arguments.getString("ShopName"), arguments.getString("ShopAddress"));
        }
    }

    private class FollowCallback implements ResultCallback<FocusStateResultList> {
        @Override
        public void onCallback(FocusStateResultList result) {
            // A failed reply changes nothing: the box keeps its earlier state and the listener is
            // not told.
            if (result.isSuccess()) {
                // Example: a reply of "1" checks the box and passes 1 to the listener; a reply of
                // "2" unchecks it and passes 2.
                updateFollowStatus(StringUtils.toInt(result.getResult_data().getFocus_state()));
                listener.setFollowStatus(followStatus);
            }
        }
    }
}

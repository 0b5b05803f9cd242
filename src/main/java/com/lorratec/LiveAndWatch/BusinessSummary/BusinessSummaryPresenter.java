/*
 * Fetches the shop through two chained requests and hands it to the view in one call; the view
 * then drives the distance, map and follow actions. calculateDistance stores the shop coordinates
 * that openMap later uses, so the map opens at 0,0 until calculateDistance has run. Follow and
 * unfollow share one callback factory, which confirms the new state or restores the old one.
 */
package com.lorratec.LiveAndWatch.BusinessSummary;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.location.Location;

import com.lorratec.DamiTVAPP;
import com.lorratec.http.BusinessDetailResult;
import com.lorratec.http.mall.MallResultCallback;
import com.lorratec.http.mall.rs.BusinessInfoResult;
import com.lorratec.http.rs.FocusStateResultList;
import com.lorratec.http.Request;
import com.lorratec.http.ResultCallback;
import com.lorratec.model.business.BusinessDetail;

/**
 * Loads the shop's summary as the shop page does (/shop/detail, then its intro page from
 * /Shop/getInfoById), shows it and its distance from where the user is, opens it on a map, and
 * follows or unfollows it (/user/add_follow, /user/cancle_follow as the shop page does).
 */
public class BusinessSummaryPresenter implements BusinessSummaryContract.Presenter {
    private final Context context;
    private final String shopId;
    private final BusinessSummaryContract.View2 view;
    private final Request apiClient;
    /**
     * Written only by calculateDistance and read by openMap.
     */
    private double latitude;
    private double longitude;

    public BusinessSummaryPresenter(Context context, String shopId, BusinessSummaryContract.View2 view, Request apiClient) {
        this.context = context;
        this.shopId = shopId;
        this.view = view;
        this.apiClient = apiClient;
    }

    @Override
    public void start() {
        view.setPresenter(this);
        view.initViews();
        view.bindListeners();
        loadShopInfo();
    }

    private void loadShopInfo() {
        apiClient.getBusinessDetail(shopId, new ResultCallback<BusinessDetailResult>() {
            @Override
            public void onCallback(BusinessDetailResult result) {
                // A failed detail request shows nothing, and the second request starts only after
                // the first succeeds.
                if (result.isSuccess()) {
                    final BusinessDetail detail = result.getResult_data();
                    apiClient.getShopDetailByInfo(shopId, new MallResultCallback<BusinessInfoResult>() {
                        @Override
                        public void onCallback(BusinessInfoResult info) {
                            // The coordinates arrive as strings and are parsed here. A failed
                            // intro request still sets the other values, with a null url.
                            view.setShopInfo(Double.parseDouble(detail.getLatitude()), Double.parseDouble(detail.getLongitude()),
                                    info.isSuccess() ? info.getResult_data().getUrl() : null, detail.getUid(), detail.getFocus_state(), detail.getAddress());
                        }
                    });
                }
            }
        });
    }

    public void refreshShopInfo() {
        // Only reveals the content; nothing is reloaded.
        view.showContent();
    }

    /** The distance from the user's location to the shop, in m below 1 km, else in km. */
    public void calculateDistance(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        // The distance runs from the app's last stored position to the shop;
        // Location.distanceBetween writes it in metres into result[0].
        DamiTVAPP app = DamiTVAPP.getInstance();
        float[] result = new float[1];
        Location.distanceBetween(app.latitude, app.longtitude, latitude, longitude, result);
        // For example, 850.4 m gives "850m", and 2480 m gives 2.48, formatted as "2.5km".
        view.setAddress(result[0] < 1000 ? Math.round(result[0]) + "m" : String.format("%.1fkm", result[0] / 1000));
    }

    public void openMap(String shopName, String address) {
        // A geo: URI centred on the stored coordinates, with the name and address as an encoded
        // query; NEW_TASK lets a non-activity context launch it.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + latitude + "," + longitude + "?q=" + Uri.encode(shopName + " " + address)));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void follow(String businessId) {
        apiClient.addFollow(businessId, followResult(true));
    }

    public void unfollow(String businessId) {
        apiClient.cancleFollow(businessId, followResult(false));
    }

    private ResultCallback<FocusStateResultList> followResult(final boolean follow) {
        return new ResultCallback<FocusStateResultList>() {
            @Override
            public void onCallback(FocusStateResultList result) {
                if (result.isSuccess()) {
                    // Success confirms the requested state: follow gives (1, true) and unfollow
                    // gives (0, false).
                    view.setFollowChecked(follow ? 1 : 0, follow);
                } else {
                    // Failure restores the opposite state and shows the server message; a failed
                    // follow, for example, sends (0, false).
                    view.setFollowChecked(follow ? 0 : 1, !follow);
                    view.showMessage(result.getMsg(context));
                }
            }
        };
    }

    public void destroy() {
    }
}

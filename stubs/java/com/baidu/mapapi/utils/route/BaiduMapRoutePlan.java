// Stand-in for the Baidu map SDK's route planning: hands a transit route to the Baidu Map app
// (package com.baidu.BaiduMap), and fails with IllegalStateException when it is not installed.
package com.baidu.mapapi.utils.route;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class BaiduMapRoutePlan {
    private static final String BAIDU_MAP = "com.baidu.BaiduMap";

    public static void openBaiduMapTransitRoute(RouteParaOption option, Context context) {
        try {
            context.getPackageManager().getPackageInfo(BAIDU_MAP, 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("Baidu Map app is not installed");
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("baidumap://map/direction?mode=transit&origin="
                + option.mStart.latitude + "," + option.mStart.longitude + "&destination="
                + option.mEnd.latitude + "," + option.mEnd.longitude));
        intent.setPackage(BAIDU_MAP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Nothing is held between route calls, so there is nothing to release. */
    public static void finish(Context context) {
    }
}

/*
 * Listens for connectivity broadcasts and reports them through two empty hooks that subclasses can
 * override. register must be called before unregister has any effect, and each register call
 * creates a new receiver. The inner receiver checks the active network and calls onNetworkChanged
 * when it is available, or onNetworkUnavailable when it is absent or not available.
 */
package com.lorratec.LiveAndWatch.Base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 监听网络连接变化
 */

public class PlayerBasePresenter {
    protected ConnectionChangeReceiver connectionReceiver;

    protected void register (Context context) {
        connectionReceiver = new ConnectionChangeReceiver();
        IntentFilter filter = new IntentFilter(
                "android.net.conn.CONNECTIVITY_CHANGE");
        context.registerReceiver(connectionReceiver, filter);
    }

    protected void unregister (Context context) {
        if (connectionReceiver != null) {
            // Nulling the field makes a second unregister call a no-op instead of unregistering
            // twice.
            context.unregisterReceiver(connectionReceiver);
            connectionReceiver = null;
        }
    }

    /**
     * The flag is true when the active network type is mobile and false for any other available
     * type.
     */
    protected void onNetworkChanged (boolean notWifi) {

    }

    protected void onNetworkUnavailable () {

    }

    /**
     * Non-static so that onReceive can call the enclosing presenter's hooks.
     */
    public class ConnectionChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive (Context context, Intent intent) {
            ConnectivityManager manager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            if (info != null && info.isAvailable()) {
                // Called on every connectivity broadcast with an available network, not only when
                // the type changes.
                onNetworkChanged(info.getType() == ConnectivityManager.TYPE_MOBILE);
            } else {
                onNetworkUnavailable();
            }
        }
    }
}

// Stand-in for Umeng push (a push service): enable() registers this device at once, keeping a
// device token made on the first registration (or the system property umeng.device_token), and
// tells the callback on the main thread. No messages are ever pushed. All state is kept in the
// app's preferences, so every getInstance may hand out a new agent.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class PushAgent {
    private final Context mContext;
    private boolean mDebugMode;
    private boolean mPushCheck;
    private long mAppStarts;

    private PushAgent(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static PushAgent getInstance(Context context) {
        return new PushAgent(context);
    }

    public void enable(final IUmengRegisterCallback callback) {
        SharedPreferences sp = mContext.getSharedPreferences(UmengRegistrar.PREFS, Context.MODE_PRIVATE);
        String token = sp.getString(UmengRegistrar.KEY_TOKEN, "");
        if (token.isEmpty()) {
            token = System.getProperty("umeng.device_token", UUID.randomUUID().toString().replace("-", ""));
            sp.edit().putString(UmengRegistrar.KEY_TOKEN, token).apply();
        }
        final String registered = token;
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onRegistered(registered);
                }
            });
        }
    }

    public void setDebugMode(boolean debugMode) {
        mDebugMode = debugMode;
    }

    public void setPushCheck(boolean pushCheck) {
        mPushCheck = pushCheck;
    }

    public void onAppStart() {
        mAppStarts++;
    }
}

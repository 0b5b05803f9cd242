package com.lorratec;

import android.content.Intent;
import android.content.ServiceConnection;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/** Robolectric's context, with the system's part of a bindService done by AppDriver.bind before the connection is answered. */
@Implements(className = ShadowContextImpl.CLASS_NAME)
public class ServiceBindingShadow extends ShadowContextImpl {
    @Implementation
    @Override
    protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
        AppDriver.bind(intent);
        return super.bindService(intent, connection, flags);
    }
}

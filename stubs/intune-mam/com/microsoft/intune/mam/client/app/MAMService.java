// Stand-in for the Intune App SDK (not served here): managed Service base class.
// onBind, onStart and onStartCommand hand on to their onMAM forms.
package com.microsoft.intune.mam.client.app;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class MAMService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return onMAMBind(intent);
    }

    public abstract IBinder onMAMBind(Intent intent);

    @Override
    @SuppressWarnings("deprecation")
    public void onStart(Intent intent, int startId) {
        onMAMStart(intent, startId);
    }

    @SuppressWarnings("deprecation")
    public void onMAMStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return onMAMStartCommand(intent, flags, startId);
    }

    public int onMAMStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }
}

// Stand-in for the Intune App SDK (not served here): managed BroadcastReceiver base class.
// onReceive hands on to onMAMReceive.
package com.microsoft.intune.mam.client.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class MAMBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        onMAMReceive(context, intent);
    }

    public abstract void onMAMReceive(Context context, Intent intent);
}

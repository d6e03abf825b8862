// Stand-in for the Intune App SDK (not served here): managed Application base class.
// onCreate hands on to onMAMCreate, whose base form runs Application.onCreate.
package com.microsoft.intune.mam.client.app;

import android.app.Application;

public class MAMApplication extends Application {

    @Override
    public void onCreate() {
        onMAMCreate();
    }

    public void onMAMCreate() {
        super.onCreate();
    }
}

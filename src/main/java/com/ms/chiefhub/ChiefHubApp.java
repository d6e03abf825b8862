/*
 * EngageApp subclass that hands out LocalRes wrappers as its resources, installs MultiDex, and
 * stores a SoftReference to itself in the inherited baseAppIntsance when created.
 */
package com.ms.chiefhub;

import android.content.Context;
import android.content.res.Resources;

import androidx.multidex.MultiDex;

import com.ms.engage.EngageApp;
import com.ms.engage.utils.LocalRes;

import java.lang.ref.SoftReference;

public class ChiefHubApp extends EngageApp {

    public static String TAG = "ChiefHubApp";

    @Override
    public Resources getLocalResObject() {
        // The no-argument form wraps this app's own resources from super; the other overload wraps
        // whatever Resources the caller passes.
        return new LocalRes(super.getResources(), this);
    }

    @Override
    public Resources getLocalResObject(Resources resources) {
        return new LocalRes(resources, this);
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install needs the attached base context, so it follows super.attachBaseContext.
        MultiDex.install(this);
    }

    @Override
    public void onMAMCreate() {
        super.onMAMCreate();
        baseAppIntsance = new SoftReference<>(this);

    }
}

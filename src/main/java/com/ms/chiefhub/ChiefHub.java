/*
 * Subclass of Engage that adds no behavior; its onMAMCreate only passes the saved state bundle on
 * to Engage.
 */
package com.ms.chiefhub;

import android.os.Bundle;

import com.ms.engage.Engage;

public class ChiefHub extends Engage {

    @Override
    public void onMAMCreate(Bundle icicle) {

        super.onMAMCreate(icicle);

    }
}

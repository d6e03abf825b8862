package com.ms.engage.tour;

import android.content.Context;
import android.content.SharedPreferences;

import com.ms.engage.utils.Constants;

/**
 * Keeps how far a tour or a single-use showcase got, under its id: never started, started (the
 * step reached) or finished.
 */
public class PrefsManager {

    public static final int SEQUENCE_FINISHED = -1;
    private static final String PREFS_NAME = "material_showcaseview_prefs";
    private static final String STATUS = "status_";

    private final Context context;
    private final String showcaseID;

    public PrefsManager(Context context, String showcaseID) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.showcaseID = showcaseID;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** The state of the sequence: {@link Constants#SEQUENCE_NEVER_STARTED}, the step reached, or {@link #SEQUENCE_FINISHED}. */
    public int getSequenceStatus() {
        return prefs().getInt(STATUS + showcaseID, Constants.SEQUENCE_NEVER_STARTED);
    }

    public void setSequenceStatus(int status) {
        prefs().edit().putInt(STATUS + showcaseID, status).apply();
    }

    /** Whether a single-use showcase was already shown once. */
    public boolean hasFired() {
        return getSequenceStatus() == SEQUENCE_FINISHED;
    }

    public void setFired() {
        setSequenceStatus(SEQUENCE_FINISHED);
    }

    public void resetShowcase() {
        prefs().edit().remove(STATUS + showcaseID).apply();
    }
}

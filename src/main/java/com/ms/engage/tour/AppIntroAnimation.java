package com.ms.engage.tour;

import android.os.Bundle;

import com.ms.engage.R;

/**
 * The app tour, from the login (extra "from_login": the login goes on to the landing page when it
 * answers RESULT_OK) or from the settings' "Take a tour". Once it was shown, under "app_tour", the
 * login no longer starts it.
 */
public class AppIntroAnimation extends AppIntro {

    @Override
    protected void init(Bundle savedInstanceState) {
        addSlide(getString(R.string.str_take_a_tour));
        new PrefsManager(this, "app_tour").setSequenceStatus(1);
    }

    @Override
    protected void onSkipPressed() {
        endTour();
    }

    @Override
    protected void onDonePressed() {
        endTour();
    }

    private void endTour() {
        new PrefsManager(this, "app_tour").setFired();
        setResult(RESULT_OK);
        isActivityPerformed = true;
        finish();
    }
}

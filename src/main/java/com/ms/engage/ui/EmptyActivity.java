package com.ms.engage.ui;

import android.os.Bundle;
import android.widget.FrameLayout;

/**
 * The content of a team tab whose module ProjectDetailsView does not know (drawer key -1): an empty
 * page under the team's own header.
 */
public class EmptyActivity extends BaseActivity {
    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
    }
}

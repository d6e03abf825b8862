/*
 * Reads the message text and header name from the launching intent, builds a column of toolbar
 * above a scrolling text view in code, then hands the toolbar to MAToolBar to show the title.
 */
package com.ms.engage.ui;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.ms.engage.R;
import com.ms.engage.widget.MAToolBar;

/**
 * The whole text of one chat message, opened from the message list: the extra "message" is the
 * text, shown with its links tappable, under a header bar titled with the extra "headerName".
 */
public class MessageViewScreen extends BaseActivity {

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        String message = getIntent().getStringExtra("message");
        String headerName = getIntent().getStringExtra("headerName");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Toolbar toolbar = new Toolbar(this);
        toolbar.setId(R.id.headerBar);
        root.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ScrollView scroll = new ScrollView(this);
        TextView text = new TextView(this);
        text.setPadding(32, 32, 32, 32);
        text.setTextSize(16);
        // A missing "message" extra shows as empty text.
        text.setText(message != null ? message : "");
        // The links found in the text become clickable spans, but LinkMovementMethod on the next
        // line is what lets taps reach them.
        Linkify.addLinks(text, Linkify.ALL);
        text.setMovementMethod(LinkMovementMethod.getInstance());
        scroll.addView(text);
        // A height of 0 with weight 1 gives the scroll view all the space under the toolbar, so
        // long text scrolls.
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        // A missing "headerName" extra gives an empty title.
        new MAToolBar(this, toolbar).setActivityName(headerName != null ? headerName : "", this, true);
    }
}

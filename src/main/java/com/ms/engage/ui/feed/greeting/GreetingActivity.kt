/*
 * Builds the greetings screen in code: a vertical layout holds a toolbar on top and a frame
 * container below it, and the greeting feeds fragment goes into that container. The header bar
 * wraps the toolbar only after setContentView, because findViewById searches the content that is
 * already set.
 */
package com.ms.engage.ui.feed.greeting

import android.os.Bundle
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import com.ms.engage.R
import com.ms.engage.ui.EngageBaseActivity
import com.ms.engage.widget.MAToolBar

/**
 * The greetings screen (a greetings link, FROM_LINK, or the menu): the greeting feeds list
 * (BaseGreetingFeedFragment) under the header bar.
 */
open class GreetingActivity : EngageBaseActivity() {

    lateinit var headerBar: MAToolBar

    override fun onMAMCreate(savedInstanceState: Bundle?) {
        super.onMAMCreate(savedInstanceState)
        val root = LinearLayout(this)
        root.orientation = LinearLayout.VERTICAL
        val toolbar = Toolbar(this)
        toolbar.id = R.id.headerbar
        root.addView(toolbar, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        val container = FrameLayout(this)
        container.id = R.id.container
        // A height of 0 with weight 1 gives the container all the height the toolbar leaves.
        root.addView(container, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        setContentView(root)

        headerBar = MAToolBar(this, findViewById(R.id.headerbar))
        headerBar.setActivityName(getString(R.string.str_greeting), this, true)

        // After a recreation the fragment manager restores the fragment under its tag, so adding
        // one only when none is found keeps a second list from stacking on the first.
        if (supportFragmentManager.findFragmentByTag(BaseGreetingFeedFragment.TAG) == null) {
            // commitNow runs the transaction at once, so the fragment is attached before
            // onMAMCreate returns.
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, BaseGreetingFeedFragment(), BaseGreetingFeedFragment.TAG)
                .commitNow()
        }
    }
}

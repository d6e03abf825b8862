/*
 * Builds the story screen in code: a vertical LinearLayout with a toolbar, then, when the post is
 * found, an optional image and the post's message text below it.
 */
package com.ms.engage.ui.story

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.facebook.drawee.view.SimpleDraweeView
import com.ms.engage.Cache.FeedsCache
import com.ms.engage.ui.EngageBaseActivity
import com.ms.engage.widget.MAToolBar

/**
 * A story shown expanded (UiUtility.openShowMyStory): its title ("name") in the header, then the
 * picture of its first attachment and its text, from the known post of extra "feedId".
 */
class ShareStoriesActivity : EngageBaseActivity() {
    lateinit var headerBar: MAToolBar

    override fun onMAMCreate(savedInstanceState: Bundle?) {
        super.onMAMCreate(savedInstanceState)
        val root = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        val toolbar = Toolbar(this)
        root.addView(toolbar)
        setContentView(root)
        headerBar = MAToolBar(this as AppCompatActivity, toolbar)
        headerBar.setActivityName(intent.getStringExtra("name") ?: "", this, true)
        // A feedId that is not in FeedsCache's master list ends set-up here, leaving only the
        // titled toolbar.
        val feed = FeedsCache.getMasterFeedsList()[intent.getStringExtra("feedId") ?: ""] ?: return
        // The first attachment's preview URL is preferred over its full URL; a post without
        // attachments gives null and no image.
        val picture = feed.attachments.firstOrNull()?.let { it.previewURL ?: it.url }
        if (!picture.isNullOrEmpty()) {
            val image = SimpleDraweeView(this)
            // Height 0 with weight 1 makes the image fill the space left over by the toolbar and
            // the text.
            root.addView(image, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
            image.setImageURI(picture)
        }
        root.addView(TextView(this).apply { text = feed.feedMessage ?: "" })
    }
}

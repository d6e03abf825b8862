/*
 * Builds the screen in code, with no layout file: a toolbar, a line naming the flags that are on,
 * the title and message fields, and Save, stacked top to bottom. The extras are read once, on
 * create. The edited text goes back to the caller only through Save, which sets the result and
 * closes the screen; nothing else here sets a result.
 */
package com.ms.engage.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.ms.engage.R
import com.ms.engage.utils.Constants
import com.ms.engage.widget.MAToolBar

/**
 * How the post will be presented (from the blog settings): whether it goes out as an announcement
 * and as must-read (extras Constants.ANNOUNCEMENT, Constants.MUST_READ). For an alert, its title and
 * message (extras "title", "msg") can be changed here; Save returns them under the same names.
 */
class PostPreview : BaseActivity() {

    override fun onMAMCreate(savedInstanceState: Bundle?) {
        super.onMAMCreate(savedInstanceState)
        val root = LinearLayout(this)
        root.orientation = LinearLayout.VERTICAL
        // 16 dp in pixels, e.g. 32 px at density 2.0. The flags line takes it on top and both
        // sides but not below.
        val padding = (16 * resources.displayMetrics.density).toInt()
        val toolbar = Toolbar(this)
        root.addView(toolbar)
        val flags = TextView(this)
        flags.setPadding(padding, padding, padding, 0)
        val labels = ArrayList<String>()
        // A flag absent from the intent counts as off. With both on, the line holds the two labels
        // joined by a spaced middle dot; with neither, it is empty.
        if (intent.getBooleanExtra(Constants.ANNOUNCEMENT, false)) labels.add(getString(R.string.str_announcements))
        if (intent.getBooleanExtra(Constants.MUST_READ, false)) labels.add(getString(R.string.str_must_read))
        flags.text = labels.joinToString(" \u00B7 ")
        root.addView(flags)
        val title = EditText(this)
        // A missing extra starts the field empty, so Save then returns an empty string, not null.
        title.setText(intent.getStringExtra("title") ?: "")
        val message = EditText(this)
        message.setText(intent.getStringExtra("msg") ?: "")
        message.setHint(R.string.str_message)
        val save = Button(this)
        save.setText(R.string.save_txt)
        // Both fields are returned whether or not they were edited.
        save.setOnClickListener {
            val data = Intent()
            data.putExtra("title", title.text.toString())
            data.putExtra("msg", message.text.toString())
            setResult(Activity.RESULT_OK, data)
            isActivityPerformed = true
            finish()
        }
        for (view in listOf(title, message, save)) {
            root.addView(view, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
        setContentView(root)
        MAToolBar(this, toolbar).setActivityName(getString(R.string.str_customize_msg), this, true)
    }
}

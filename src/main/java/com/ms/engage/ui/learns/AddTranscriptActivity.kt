/*
 * Sets up a screen for picking a transcript template, clears any earlier pick and places the
 * template list fragment. The template reply reaches cacheModified, which passes it to mHandler as
 * a message: what 1, arg1 663, arg2 4 for an error or 3 for success, and obj holding the error
 * text or the template list. handleUI then fills the fragment's list and redraws it. toggleButton
 * rebuilds the header and is called again whenever the pick changes.
 */
package com.ms.engage.ui.learns

import android.app.Activity
import android.os.Bundle
import android.os.Message
import android.view.View
import com.ms.engage.Cache.Cache
import com.ms.engage.R
import com.ms.engage.databinding.ActivityLearnListBinding
import com.ms.engage.ui.EngageBaseActivity
import com.ms.engage.ui.learns.fragments.TranscriptTemplatesFragment
import com.ms.engage.widget.MAToast
import com.ms.engage.widget.MAToolBar
import ms.imfusion.comm.MResponse
import ms.imfusion.comm.MTransaction
import java.lang.ref.WeakReference

/**
 * Adds a transcript: a template is picked from the list (TranscriptTemplatesFragment, the templates
 * the server answers, 663), then the header's next button returns RESULT_OK so the transcripts are
 * fetched again.
 */
class AddTranscriptActivity : EngageBaseActivity(), View.OnClickListener {
    /**
     * Set in onMAMCreate before anything else reads it, because it is lateinit; the toolbar and
     * the header title calls take the activity from it.
     */
    lateinit var instance: WeakReference<AddTranscriptActivity>
    lateinit var headerBar: MAToolBar
    /**
     * Null until onMAMCreate inflates it, so reading binding any earlier throws.
     */
    private var _binding: ActivityLearnListBinding? = null
    val binding: ActivityLearnListBinding
        get() = _binding!!

    override fun onMAMCreate(savedInstanceState: Bundle?) {
        super.onMAMCreate(savedInstanceState)
        instance = WeakReference(this)
        _binding = ActivityLearnListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        headerBar = MAToolBar(instance.get(), binding.toolbar)
        // Cache is shared, so a pick left over from an earlier visit is cleared here; otherwise
        // the next button would show before anything is chosen.
        Cache.selectedTranscriptTemplate = ""
        toggleButton()
        // handleUI finds the fragment by this exact tag, so the two strings must stay the same.
        supportFragmentManager.beginTransaction().replace(R.id.learnContainer, TranscriptTemplatesFragment(), "TranscriptTemplatesFragment").commit()
    }

    /** The next button shows once a template is picked. */
    fun toggleButton() {
        // Each call rebuilds the header from an empty bar.
        headerBar.removeAllActionViews()
        headerBar.setActivityName(getString(R.string.str_my_transcript), instance.get(), true)
        if (Cache.selectedTranscriptTemplate.isNotEmpty()) {
            // onClick treats a view tagged R.string.str_next as this button.
            headerBar.setTextButtonAction(R.string.str_next, getString(R.string.str_next), this)
        }
    }

    /** The templates (663, as LearnReplies read them) go to the list; an error is shown. */
    override fun cacheModified(transaction: MTransaction?): MResponse {
        val mResponse = super.cacheModified(transaction)
        // Only replies that the base class left unhandled and that have request type 663 are
        // forwarded; everything else is returned as it is.
        if (!mResponse.isHandled && transaction?.requestType == 663) {
            mHandler.sendMessage(mHandler.obtainMessage(1, 663, if (mResponse.isError) 4 else 3,
                if (mResponse.isError) mResponse.errorString else (mResponse.response["data"] as? Map<*, *>)?.get("transcript_templates")))
        }
        return mResponse
    }

    override fun handleUI(msg: Message?) {
        val page = supportFragmentManager.findFragmentByTag("TranscriptTemplatesFragment") as? TranscriptTemplatesFragment
        // If the fragment is not found, for example before the commit takes effect, the message
        // goes to the base class instead.
        if (msg != null && msg.what == 1 && msg.arg1 == 663 && page != null) {
            // On an error the toast shows the message and the current templates stay in place.
            if (msg.arg2 == 4) msg.obj?.let { MAToast.makeText(this, it.toString(), 0) }
            else {
                // The list is replaced, not appended; an obj that is not a List leaves it empty,
                // and elements of other types are dropped.
                page.templates.clear()
                (msg.obj as? List<*>)?.filterIsInstanceTo(page.templates)
            }
            // Runs on both success and error, so the list is redrawn either way.
            page.setListData(true)
        } else {
            super.handleUI(msg)
        }
    }

    override fun onClick(v: View?) {
        // Any other view, or a null one, goes to the base class's onClick.
        if (v != null && v.tag == R.string.str_next) {
            setResult(Activity.RESULT_OK)
            isActivityPerformed = true
            finish()
        } else {
            super.onClick(v)
        }
    }
}

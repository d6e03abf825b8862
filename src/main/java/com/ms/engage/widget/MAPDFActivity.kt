/*
 * Builds its layout in code and adds the viewer fragment, tagged MA_PDF, on first creation only.
 * Responses to request 381 that the base class leaves unhandled are posted to the activity's
 * handler as a message; handleUI reads it, sets showAction and asks the viewer found by that tag
 * to refresh its file actions. The home button finishes the screen.
 */
package com.ms.engage.widget

import android.os.Bundle
import android.os.Message
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import com.ms.engage.ui.EngageBaseActivity
import java.lang.ref.WeakReference
import ms.imfusion.comm.ICacheModifiedListener
import ms.imfusion.comm.MResponse
import ms.imfusion.comm.MTransaction

/**
 * The PDF screen: a header bar over an [MAPdfViewer] of the document given by the intent
 * ("DownloadUrl", "filename", "docID"). The viewer asks the server for the actions the user may take
 * on the document; once they arrive the header shows the actions button.
 */
class MAPDFActivity : EngageBaseActivity(), ICacheModifiedListener {

    lateinit var headerBar: MAToolBar
    /**
     * Points weakly at this activity; set at the start of onMAMCreate.
     */
    lateinit var instance: WeakReference<MAPDFActivity>

    /** True once the document's actions have arrived, so the header offers them. */
    var showAction = false
    private var docId: String = ""

    override fun onMAMCreate(savedInstanceState: Bundle?) {
        super.onMAMCreate(savedInstanceState)
        instance = WeakReference(this)
        // The toolbar keeps its own height and the container takes the rest, through height 0 with
        // weight 1.
        val root = LinearLayout(this)
        root.orientation = LinearLayout.VERTICAL
        val toolbar = Toolbar(this)
        root.addView(toolbar, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        val container = FrameLayout(this)
        // A generated id lets the fragment transaction below target this container.
        container.id = View.generateViewId()
        root.addView(container, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        setContentView(root)

        // Without extras every key reads as empty, so the viewer gets empty DownloadUrl and
        // filename strings and no id.
        val extras = intent.extras ?: Bundle()
        docId = extras.getString("docID") ?: ""
        val filename = extras.getString("filename") ?: ""
        headerBar = MAToolBar(this, toolbar)
        headerBar.setActivityName(filename, this, true)

        // On recreation the fragment manager restores the viewer itself, so adding it again would
        // stack a second one.
        if (savedInstanceState == null) {
            val args = Bundle()
            args.putString("DownloadUrl", extras.getString("DownloadUrl") ?: "")
            args.putString("filename", filename)
            if (docId.isNotEmpty()) {
                args.putString("id", docId)
            }
            val viewer = MAPdfViewer()
            viewer.arguments = args
            supportFragmentManager.beginTransaction().replace(container.id, viewer, "MA_PDF").commit()
        }
    }

    override fun cacheModified(transaction: MTransaction?): MResponse {
        val mResponse = super.cacheModified(transaction)
        // 381 is the document's user-actions request the viewer sends.
        if (!mResponse.isHandled && transaction != null && transaction.requestType == 381) {
            // Message what 1, arg1 the request type, arg2 3 for success or 4 for error; handleUI
            // decodes it.
            mHandler.sendMessage(mHandler.obtainMessage(1, transaction.requestType, if (mResponse.isError) 4 else 3))
        }
        return mResponse
    }

    override fun handleUI(msg: Message?) {
        if (msg != null && msg.what == 1 && msg.arg1 == 381) {
            // An error response (arg2 4) makes showAction false; only 3 makes it true.
            showAction = msg.arg2 == 3
            val viewer = supportFragmentManager.findFragmentByTag("MA_PDF") as MAPdfViewer?
            if (viewer != null && viewer.isAdded) {
                viewer.updatedFileAction(viewer.id)
            }
            return
        }
        super.handleUI(msg)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            isActivityPerformed = true
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}

package com.ms.engage.ui.feed.recognition

import android.os.Bundle
import android.os.Message
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.callback.IUpdateFeedCountListener
import com.ms.engage.R
import com.ms.engage.ui.EngageBaseActivity
import com.ms.engage.utils.PulsePreferencesUtility
import com.ms.engage.widget.MAToolBar
import ms.imfusion.comm.MResponse
import ms.imfusion.comm.MTransaction

/**
 * The recognitions screen (a link to /user/recognitions/, or the menu). It hosts the recognition
 * feed list (BaseRecognitionFeedListFragment) under the header bar; replies and handler messages
 * go to the list first, and what it does not take comes back here through handleUIinParent.
 */
open class RecognitionListView : EngageBaseActivity(), IUpdateFeedCountListener {

    lateinit var headerBar: MAToolBar

    /** 0 shows the unread feeds only, 1 all feeds. */
    @JvmField
    var selectedFilterPosition: Int = 1

    /** A feed action is on its way to the server. */
    @JvmField
    var isUpdating: Boolean = false

    /** The domain's landing page code ("D" the feed). */
    @JvmField
    var landingPage: String = "D"

    private var listFragment: BaseRecognitionFeedListFragment? = null

    override fun onMAMCreate(savedInstanceState: Bundle?) {
        super.onMAMCreate(savedInstanceState)
        landingPage = PulsePreferencesUtility.get(this).getString("domain_landing_page", "D") ?: "D"

        val root = LinearLayout(this)
        root.orientation = LinearLayout.VERTICAL
        val toolbar = Toolbar(this)
        toolbar.id = R.id.headerbar
        root.addView(toolbar, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        val container = FrameLayout(this)
        container.id = R.id.container
        root.addView(container, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        setContentView(root)

        headerBar = MAToolBar(this, findViewById(R.id.headerbar))
        headerBar.setActivityName(ConfigurationCache.RecognitionPluralName, this, true)

        val existing = supportFragmentManager.findFragmentByTag(TAG) as BaseRecognitionFeedListFragment?
        listFragment = existing ?: RecognitionFeedListFragment().also {
            supportFragmentManager.beginTransaction().replace(R.id.container, it, TAG).commitNow()
        }
    }

    override fun cacheModified(transaction: MTransaction): MResponse {
        val response = super.cacheModified(transaction)
        listFragment?.cacheModified(transaction)
        return response
    }

    /** Request results and screen events (what 1 and 2) go to the list; the rest stay here. */
    override fun handleUI(msg: Message) {
        val fragment = listFragment
        if (fragment != null && fragment.isAdded && (msg.what == 1 || msg.what == 2)) {
            fragment.handleUI(msg)
        } else {
            super.handleUI(msg)
        }
    }

    fun handleUIinParent(msg: Message) {
        super.handleUI(msg)
    }

    /** Unread figures moved: handleUI's -133 refreshes the header's counts and the bottom bar. */
    override fun updateCounts() {
        mHandler.sendMessage(mHandler.obtainMessage(2, -133, -133))
    }

    override fun updateWhatsNewChats() {
    }

    companion object {
        const val TAG = "RecognitionListView"
    }
}

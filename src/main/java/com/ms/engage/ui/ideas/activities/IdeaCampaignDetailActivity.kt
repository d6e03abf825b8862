package com.ms.engage.ui.ideas.activities

import android.os.Bundle
import android.os.Message
import androidx.appcompat.app.AppCompatActivity
import com.ms.engage.Cache.Cache
import com.ms.engage.Cache.FeedsCache
import com.ms.engage.R
import com.ms.engage.databinding.IdeaCampaignDetailLayoutBinding
import com.ms.engage.model.IdeaCampaign
import com.ms.engage.ui.EngageBaseActivity
import com.ms.engage.ui.ideas.fragments.IdeaCampaignDetailFragment
import com.ms.engage.utils.RequestUtility
import com.ms.engage.widget.MAToolBar
import java.lang.ref.WeakReference
import ms.imfusion.comm.MResponse
import ms.imfusion.comm.MTransaction

/**
 * One idea campaign (extra "id"): its title, its details page (IdeaCampaignDetailFragment, which
 * asks for the campaign details with this screen as listener) and its comment count.
 */
class IdeaCampaignDetailActivity : EngageBaseActivity() {
    lateinit var instance: WeakReference<IdeaCampaignDetailActivity>
    lateinit var binding: IdeaCampaignDetailLayoutBinding
    lateinit var headerBar: MAToolBar
    var ideaCampaign: IdeaCampaign? = null
    private var ideaCampId: String = ""
    private var detailFragment: IdeaCampaignDetailFragment? = null

    override fun onMAMCreate(savedInstanceState: Bundle?) {
        super.onMAMCreate(savedInstanceState)
        instance = WeakReference(this)
        binding = IdeaCampaignDetailLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)
        ideaCampId = intent.extras?.getString("id", "") ?: ""
        ideaCampaign = Cache.getIdeaCampaign(ideaCampId) ?: Cache.getIdeaCampaignFromSearchList(ideaCampId)
        headerBar = MAToolBar(instance.get() as AppCompatActivity, binding.toolBar)
        headerBar.setActivityName(getString(R.string.str_idea_campaign), instance.get(), true)
        binding.tabLayout.tabs.addTab(binding.tabLayout.tabs.newTab().setText(R.string.details))
        updateTitle()
        updatedCommentBar()
        val fragment = IdeaCampaignDetailFragment()
        detailFragment = fragment
        supportFragmentManager.beginTransaction().replace(R.id.container, fragment, "IdeaCampaignDetailFragment").commit()
        // Opened from a campaign's post, the campaign is not cached yet: the page waits for its details (364).
        if (ideaCampaign == null) RequestUtility.sendRequestToGetIdeaCampaignDetails(this, ideaCampId, true)
    }

    fun getIdeaCampId(): String = ideaCampId

    /** The campaign as the cache now holds it (the detail response replaces the cached one). */
    fun getIdeaCamp(): IdeaCampaign? {
        val cached = Cache.getIdeaCampaign(ideaCampId) ?: Cache.getIdeaCampaignFromSearchList(ideaCampId)
        if (cached != null) ideaCampaign = cached
        updateTitle()
        return ideaCampaign
    }

    private fun updateTitle() {
        binding.ideaCampaignTitle.text = ideaCampaign?.title ?: ""
    }

    /** The comment bar shows the campaign's comment count. */
    fun updatedCommentBar() {
        val count = ideaCampaign?.commentCount ?: 0
        binding.bottomNavigation.text = getString(R.string.str_comments) + " (" + count + ")"
    }

    override fun cacheModified(transaction: MTransaction): MResponse {
        val response = super.cacheModified(transaction)
        if (transaction.requestType == 131 && !response.isError) {
            // A page of comments joined the campaign's feed (FeedsCache); the campaign shows them.
            ideaCampaign?.let { campaign -> FeedsCache.getInstance().getFeed(campaign.assocFeedID)?.let { campaign.comments = ArrayList(it.comments) } }
        }
        if (transaction.requestType == 362 || transaction.requestType == 364 || transaction.requestType == 131) {
            mHandler.sendMessage(mHandler.obtainMessage(1, if (response.isError) 4 else 3, transaction.requestType))
        }
        return response
    }

    /** A comment sent (8) joined the campaign's feed (FeedsCache): the campaign shows it and counts it. */
    override fun UIStale(requestType: Int) {
        super.UIStale(requestType)
        if (requestType == 8) ideaCampaign?.let { campaign ->
            FeedsCache.getInstance().getFeed(campaign.assocFeedID)?.let { campaign.comments = ArrayList(it.comments) }
            campaign.commentCount++
            mHandler.sendMessage(mHandler.obtainMessage(1, 3, requestType))
        }
    }

    override fun handleUI(message: Message) {
        super.handleUI(message)
        detailFragment?.let { if (it.isAdded) it.handleUI(message) }
    }
}

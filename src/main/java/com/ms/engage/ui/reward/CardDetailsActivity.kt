/*
 * Shows the redemption history: it inflates RewardActivityBinding, titles the toolbar, and draws
 * ShowRedemptionHistory with a GiftCardHistoryViewModel tied to this activity.
 */
package com.ms.engage.ui.reward

import android.os.Bundle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.ms.engage.R
import com.ms.engage.databinding.RewardActivityBinding
import com.ms.engage.ui.EngageBaseActivity
import com.ms.engage.widget.MAToolBar
import java.lang.ref.WeakReference

/** The user's redeemed cards: the redemption history on its own screen, drawn without the tabs' padding. */
class CardDetailsActivity : EngageBaseActivity() {
    lateinit var instance: WeakReference<CardDetailsActivity>
    lateinit var headerBar: MAToolBar
    private var _binding: RewardActivityBinding? = null
    /**
     * Throws if it is read before onMAMCreate inflates the layout.
     */
    val binding: RewardActivityBinding
        get() = _binding!!

    override fun onMAMCreate(savedInstanceState: Bundle?) {
        super.onMAMCreate(savedInstanceState)
        // This must be set before the toolbar, which is built from instance.get().
        instance = WeakReference(this)
        _binding = RewardActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        headerBar = MAToolBar(instance.get(), binding.toolBar)
        headerBar.setActivityName(getString(R.string.str_redemption_history), instance.get(), true)
        binding.composeView.setContent { ShowRedemptionHistory(viewModel<GiftCardHistoryViewModel>()) }
    }
}

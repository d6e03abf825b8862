package com.ms.engage.ui.reward

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.TabRow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel
import com.ms.assistantcore.ui.recent.RecentComposeLambda
import com.ms.engage.R
import com.ms.engage.databinding.RewardActivityBinding
import com.ms.engage.ui.EngageBaseActivity
import com.ms.engage.ui.reward.viewmodel.RewardPointHistoryViewModel
import com.ms.engage.widget.MAToolBar
import java.lang.ref.WeakReference

/**
 * The rewards screen. Extra "type" picks what it shows: REDEEM_HISTORY the reward point and
 * redemption histories (two tabs), RECOGNITION_WIDGET one recognition entry (tracker_datarows,
 * widget_id, mobile_widget, name), anything else the reward catalogue to redeem points.
 */
class RewardActivity : EngageBaseActivity(), View.OnClickListener {
    lateinit var instance: WeakReference<RewardActivity>
    lateinit var headerBar: MAToolBar
    private var _binding: RewardActivityBinding? = null
    val binding: RewardActivityBinding
        get() = _binding!!

    override fun onMAMCreate(savedInstanceState: Bundle?) {
        super.onMAMCreate(savedInstanceState)
        instance = WeakReference(this)
        _binding = RewardActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        headerBar = MAToolBar(instance.get(), binding.toolBar)
        binding.bottomNavigation.visibility = View.GONE
        val extras = intent.extras
        when (extras?.getString("type")) {
            "REDEEM_HISTORY" -> {
                updatedHeaderTitle(getString(R.string.str_reward_and_redeption_history))
                binding.composeView.setContent { RewardHistoryTabs() }
            }
            "RECOGNITION_WIDGET" -> {
                updatedHeaderTitle(extras.getString("name") ?: "")
                val rows = extras.getString("tracker_datarows") ?: ""
                val widgetId = extras.getString("widget_id") ?: ""
                val mobileWidget = extras.getString("mobile_widget") ?: ""
                binding.composeView.setContent { ShowRecognitionWidget(rows, widgetId, mobileWidget) }
            }
            else -> {
                updatedHeaderTitle(getString(R.string.str_reward_points))
                binding.composeView.setContent {
                    RedeemFlowUI { close -> if (close) finishScreen() }
                }
            }
        }
    }

    /** The header's title, as the shown page names itself. */
    fun updatedHeaderTitle(title: String) {
        headerBar.setActivityName(title, instance.get(), true)
    }

    private fun finishScreen() {
        isActivityPerformed = true
        finish()
    }

    /** Back goes to the screen's own navigation first (a reward's page back to the catalogue; BaseActivity.onKeyDown would finish the screen). */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressedDispatcher.onBackPressed()
            true
        } else super.onKeyDown(keyCode, event)
    }

    @Composable
    private fun RewardHistoryTabs() {
        val selectedTab = remember { mutableIntStateOf(0) }
        val titles = listOf(getString(R.string.str_reward_point_history), getString(R.string.str_redemption_history))
        Column {
            TabRow(selectedTabIndex = selectedTab.intValue) { RecentComposeLambda(9, titles, selectedTab)() }
            if (selectedTab.intValue == 0) ShowRewardHistory(viewModel<RewardPointHistoryViewModel>())
            else ShowRedemptionHistory(viewModel<GiftCardHistoryViewModel>())
        }
    }

    companion object {
        /** The catalogue type of gift cards from before amounts could be chosen. */
        const val OLD = "old"
    }
}

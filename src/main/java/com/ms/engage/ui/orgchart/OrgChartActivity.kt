/*
 * Builds a toolbar above a fragment container in code, then places an OrgChartFragment whose
 * arguments come from the intent. cacheModified watches five org chart request types. It stores
 * each non-error answer through OrgChartFragment.store, then calls the matching fragment update on
 * the UI thread.
 */
package com.ms.engage.ui.orgchart

import android.os.Bundle
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.ms.engage.R
import com.ms.engage.ui.EngageBaseActivity
import com.ms.engage.widget.MAToolBar
import ms.imfusion.comm.MResponse
import ms.imfusion.comm.MTransaction

/**
 * The organisation chart on its own screen (extras "forTop": from the top of the organisation,
 * "filter_users": the person to centre on). The chart's answers are kept and handed to its
 * OrgChartFragment.
 */
class OrgChartActivity : EngageBaseActivity() {
    lateinit var headerBar: MAToolBar
    private var chart: OrgChartFragment? = null

    override fun onMAMCreate(savedInstanceState: Bundle?) {
        super.onMAMCreate(savedInstanceState)
        // Built in code: the container gets zero height and weight 1, so it fills everything below
        // the toolbar.
        val root = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        val toolbar = Toolbar(this)
        root.addView(toolbar)
        root.addView(FrameLayout(this).apply { id = R.id.container },
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        setContentView(root)
        headerBar = MAToolBar(this as AppCompatActivity, toolbar)
        headerBar.setActivityName("", this, true)
        val fragment = OrgChartFragment()
        fragment.arguments = Bundle().apply {
            putBoolean("forTop", intent.getBooleanExtra("forTop", false))
            // A missing "filter_users" becomes "", which makes the fragment load the
            // organisation's top.
            putString("colleagueId", intent.getStringExtra("filter_users") ?: "")
        }
        chart = fragment
        // Kept in chart so cacheModified can reach the fragment.
        supportFragmentManager.beginTransaction().replace(R.id.container, fragment, "OrgChartFragment").commit()
    }

    override fun cacheModified(transaction: MTransaction): MResponse {
        val response = super.cacheModified(transaction)
        val type = transaction.requestType
        // Stores on the calling thread before switching to the UI thread, so the cache is filled
        // before the fragment redraws.
        if (type in ORG_CHART_REQUESTS && !response.isError) {
            val more = OrgChartFragment.store(response.response, transaction.extraInfo?.toString())
            runOnUiThread {
                // Skipped when the fragment has no view yet or has lost it.
                val fragment = chart?.takeIf { it.view != null } ?: return@runOnUiThread
                when (type) {
                    // Request 685 falls to else and redraws the centred person's chart.
                    686 -> fragment.setOrgTop()
                    690 -> fragment.updateList(more)
                    692 -> fragment.updateSiblingReportee()
                    693 -> fragment.updateSiblingFooter(more)
                    else -> fragment.setDataList(true)
                }
            }
        }
        return response
    }

    companion object {
        /**
         * Only these request types are stored and passed to the fragment.
         */
        val ORG_CHART_REQUESTS = setOf(685, 686, 690, 692, 693)
    }
}

package com.ms.engage.ui.trackers

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.ms.engage.Engage
import com.ms.engage.R
import com.ms.engage.model.TrackerEntryField
import com.ms.engage.utils.Utility
import com.ms.engage.widget.LinkifyWithMangoApps

/** The fields of a tracker entry (the rows of its answer, maps or fields), scrolling. */
@Composable
fun TrackerEntryList(list: ArrayList<*>, activity: FragmentActivity) {
    val fields = ArrayList<TrackerEntryField>()
    for (row in list) {
        when (row) {
            is TrackerEntryField -> fields.add(row)
            is Map<*, *> -> fields.add(TrackerEntryField().apply {
                name = row["name"]?.toString() ?: ""
                value = row["value"]?.toString() ?: ""
                description = row["description"]?.toString() ?: ""
                dataType = row["data_type"]?.toString() ?: ""
                required = row["required"]?.toString().toBoolean()
                signAttachmentPreivewUrl = row["sign_attachment_preview_url"]?.toString() ?: ""
                isRichTextWithContent = row["is_rich_text_with_content"]?.toString().toBoolean()
            })
        }
    }
    Column(modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
        // ShowTrackerUI remembers each field's name and value, so the entry read again (after an
        // edit) is shown afresh rather than in the remembered values.
        androidx.compose.runtime.key(list) { ShowTrackerUI(fields, activity) }
    }
}

/** Grey bars in the shape of an entry's fields while it loads. */
@Composable
fun ShimmerEntryFeedBox() {
    val shimmerColor = colorResource(R.color.divider_color)
    Column(modifier = Modifier.fillMaxWidth().padding(10.dp)) {
        repeat(6) {
            Box(
                modifier = Modifier.padding(top = 12.dp).fillMaxWidth(0.4f).height(12.dp)
                    .background(shimmerColor, RoundedCornerShape(4.dp))
            )
            Box(
                modifier = Modifier.padding(top = 8.dp).fillMaxWidth().height(16.dp)
                    .background(shimmerColor, RoundedCornerShape(4.dp))
            )
        }
    }
}

/** Shown when the entry could not be loaded or has no fields; a pull refreshes the fragment. */
@Composable
fun TrackerEntryEmptyView(fragment: TrackerEntryFragment) {
    Box(modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()), contentAlignment = Alignment.Center) {
        Text(
            text = stringResource(R.string.no_record_found),
            modifier = Modifier.padding(top = 100.dp),
            fontSize = 16.sp,
            color = colorResource(R.color.black_dark)
        )
    }
}

/** An entry's page on servers without the native entry view: the entry's url in a web view. */
class TrackerEntryWebViewFragment : Fragment() {
    companion object {
        private const val URL = "url"

        fun getInstance(url: String): Fragment = TrackerEntryWebViewFragment().apply {
            arguments = Bundle().apply { putString(URL, url) }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val webView = WebView(requireContext())
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        val manager = CookieManager.getInstance()
        manager.setAcceptCookie(true)
        val cookie = Utility.getCookie()
        if (cookie != null) manager.setCookie("https://${Engage.domain}.${Engage.url}/", cookie)
        webView.webViewClient = RichTextWebViewClient(requireActivity())
        webView.loadUrl(requireArguments().getString(URL, ""))
        return webView
    }
}

/**
 * The entry screen's tabs (the entry, then its comments) and the result of editing the entry: a
 * saved edit reloads the screen's pages.
 */
class TrackerEntryCallback(private val screen: TrackerEntryScreen) :
    ActivityResultCallback<ActivityResult>, TabLayoutMediator.TabConfigurationStrategy {

    override fun onActivityResult(result: ActivityResult) {
        screen.isActivityPerformed = true
        if (result.resultCode == Activity.RESULT_OK) {
            screen.supportFragmentManager.fragments.forEach {
                if (it is TrackerEntryFragment) it.onRefresh()
            }
        }
    }

    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        tab.text = screen.getString(if (position == 0) R.string.record else R.string.str_comments)
    }
}

/** The entry screen's toolbar: kind 0 edits the entry in the form, kind 1 opens its page. */
class ToolbarActionListener(private val screen: TrackerEntryScreen, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        screen.isActivityPerformed = true
        if (kind == 0) {
            val intent = Intent(screen, TrackerFormActivity::class.java)
            intent.putExtra("encodedIds", screen.trackerViewId)
            intent.putExtra("trackerEntryId", screen.trackerEntryId)
            intent.putExtra("trackerId", screen.trackerId)
            intent.putExtra("fromEditTrackerEntry", true)
            screen.activityResultLauncher.launch(intent)
        } else {
            LinkifyWithMangoApps(screen, Intent(Intent.ACTION_VIEW, android.net.Uri.parse(screen.originalUrl))).handleLinkifyText()
        }
    }
}

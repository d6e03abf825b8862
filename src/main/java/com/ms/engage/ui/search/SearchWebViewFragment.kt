/*
 * Hosts a WebView that shows the server's mobile search page and routes links opened from it to
 * the dialer, an email app or an in-app link handler. initUI configures the WebView, installs the
 * session cookie for the search host and then loads the first search through updateSearch.
 * updateSearch does one of two things. It either builds and loads a full search URL, from search
 * data held by the hosting MASearchView or from a typed term, or it hands a new term to the script
 * of the already loaded page. isSearchAuth recognises a connection-test URL on the tenant host and
 * opens an authorisation bottom sheet for it.
 */
package com.ms.engage.ui.search

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.telephony.TelephonyManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import androidx.core.content.ContextCompat
import com.ms.engage.R
import com.ms.engage.Engage
import com.ms.engage.databinding.MaSearchWebviewBinding
import com.ms.engage.model.CommonHelper
import com.ms.engage.ui.BaseActivity
import com.ms.engage.utils.CommonWebViewSettings
import com.ms.engage.utils.KUtility
import com.ms.engage.utils.MAThemeUtil
import com.ms.engage.utils.PulsePreferencesUtility
import com.ms.engage.utils.UiUtility
import com.ms.engage.utils.UrlUtils
import com.ms.engage.utils.Utility
import com.ms.engage.utils.show
import com.ms.engage.widget.BaseFragmentBinding
import com.ms.engage.widget.LinkifyWithMangoApps
import org.json.JSONObject
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.net.URLEncoder
import java.nio.charset.StandardCharsets

class SearchWebViewFragment : BaseFragmentBinding() {
    /**
     * Backing field for the view binding; it is set in getLayoutView, so reading binding before
     * then throws.
     */
    private var _binding: MaSearchWebviewBinding? = null
    val binding: MaSearchWebviewBinding
        get() = _binding!!
    /**
     * The keyword value is appended straight after this template, followed by further parameters.
     * The template is built when the fragment is constructed, from Engage.domain and Engage.url as
     * they are at that moment.
     */
    private val searchUrl = "https://${Engage.domain}.${Engage.url}/mobile/search/index?search_page=beta-search-list-page&keyword="

    // Handles tel:, mailto: and other links opened from the search page
    internal fun handleUrl(url: String): Boolean {
        // A false result means nothing was handled; this happens when the fragment is detached or
        // its activity is no longer alive.
        if (isAdded && UiUtility.isActivityAlive(requireActivity())) {
            if (url.startsWith("tel:")) {
                // A device with no telephony service gets false, and the tel: link is left
                // unhandled.
                if (requireActivity().getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager? == null) {
                    return false
                }
                val intent = Intent(Intent.ACTION_DIAL, Uri.parse(url))
                (activity as BaseActivity).isActivityPerformed = true
                startActivity(intent)
            } else if (url.startsWith("mailto:")) {
                val start = url.indexOf(":") + 1
                val end = if (url.indexOf("?") != -1) url.indexOf("?") else url.length
                val email = url.substring(start, end)
                val intent = Intent(Intent.ACTION_SEND)
                intent.type = "message/rfc822"
                intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(UrlUtils.urlDecode(email)))
                // Subject and body are read from the query map only when either word appears
                // anywhere in the URL. A missing key becomes an empty string rather than null.
                if (url.contains("subject") || url.contains("body")) {
                    val queryMap = Utility.getURLQueryMap(url)
                    intent.putExtra(
                        Intent.EXTRA_SUBJECT,
                        if (queryMap["subject"] != null) UrlUtils.urlDecode(queryMap["subject"]) else ""
                    )
                    intent.putExtra(
                        Intent.EXTRA_TEXT,
                        if (queryMap["body"] != null) UrlUtils.urlDecode(queryMap["body"]) else ""
                    )
                }
                (activity as BaseActivity).isActivityPerformed = true
                startActivity(intent)
            } else {
                // Any other scheme goes to LinkifyWithMangoApps as a VIEW intent, and the method
                // returns true whatever that handler does.
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                LinkifyWithMangoApps(requireActivity(), intent).handleLinkifyText()
            }
            return true
        }
        return false
    }

    override fun getLayoutView(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): View {
        _binding = MaSearchWebviewBinding.inflate(inflater, container, false)
        setBinding(binding)
        return binding.root
    }

    override fun initUI() {
        val pref = PulsePreferencesUtility.get(requireContext())
        binding.searchWebView.show()
        KUtility.forceDarkMode(requireContext(), binding.searchWebView)
        // Page navigation and chrome events go to helper clients that receive this fragment.
        binding.searchWebView.webViewClient = InitWebViewClient(this)
        binding.searchWebView.webChromeClient = InitWebChromeClient(this)
        val settings = binding.searchWebView.getSettings()
        CommonWebViewSettings.setWebViewSettings(settings, requireActivity())
        settings.setDatabasePath(requireContext().getDir("database", Context.MODE_PRIVATE).getPath())
        // A stored DefaultUserAgent replaces the default; an empty or missing preference keeps the
        // WebView's own user agent.
        val userAgent = pref.getString("DefaultUserAgent", "").toString()
        if (userAgent.isNotEmpty()) {
            settings.setUserAgentString(userAgent)
        }
        settings.setJavaScriptEnabled(true)

        val cookieManager = CookieManager.getInstance()
        cookieManager?.setAcceptCookie(true)
        val cookieString = Utility.getCookie()
        if (Engage.url == null) {
            Utility.getServerUrl(requireContext())
        }

        // The session cookie is set for the search URL, the bare server host and the tenant root,
        // so requests to each of them carry it. flush writes the cookies out before the first page
        // load.
        if (cookieString != null) {
            cookieManager?.setCookie(searchUrl, cookieString)
            cookieManager?.setCookie(Engage.url, "$cookieString; Domain=${Engage.url}")
            cookieManager?.setCookie("https://${Engage.domain}.${Engage.url}/", cookieString)
            CookieManager.getInstance().flush()
        }
        cookieManager?.setAcceptThirdPartyCookies(binding.searchWebView, true)

        binding.searchWebView.setDownloadListener(FileDownloadListener(this))
        // The query argument holds the first search term; passing false makes updateSearch build
        // and load a full URL instead of calling page script.
        val initUrl = requireArguments().getString("query", "")
        updateSearch(initUrl, false)
    }
    fun isSearchAuth(authUrl: String?): Boolean {
        // Only URLs on this tenant's host that contain the connection-test path are intercepted.
        // The bottom sheet receives the URL and a RefreshListener, and true signals that the URL
        // was taken over.
        if (authUrl != null && authUrl.contains("https://${Engage.domain}.${Engage.url}") && authUrl.contains("search_gateway/fs/test_connection")) {
            val authDialog =
                AuthorizeBottomSheetFragment.newInstance()
            authDialog.setUrl(authUrl)
            authDialog.setOnRefresh(RefreshListener(2, this))
            authDialog.show(parentFragmentManager, "")
            return true
        } else {
            return false
        }
    }
    /**
     * from selects the mode: false loads a new page URL, and true sends the term to the page that
     * is already loaded.
     */
    fun updateSearch(searchTerm: String, from: Boolean) {
        if (!from) {
            // Search data held by the activity takes precedence over searchTerm. It is cleared at
            // once, so it applies to this load only.
            val mdata = (activity as MASearchView).getSearchData()
            var url = searchUrl
            if (mdata.isNotEmpty()) {
                (activity as MASearchView).setSearchData("")
                // The decoded data is split into key=value pairs on & and =; the !! makes a null
                // result throw.
                val pairs = Utility.getParameterFromString(Utility.getBase64DecodedString(mdata), "&", "=")!!
                var txt = ""
                if (pairs.isNotEmpty()) {
                    // The query value is appended to the URL as it stands. The edit box gets its
                    // URL-decoded form, or the raw value if decoding fails.
                    txt = pairs["query"]?.takeIf{ it.isNotEmpty()} ?: ""
                    if (txt.isNotEmpty()) {
                        try{
                            val decodedText = URLDecoder.decode(txt, StandardCharsets.UTF_8.name())
                            (activity as MASearchView).setTextToEdit(decodedText)
                        } catch (e: UnsupportedEncodingException) {
                            (activity as MASearchView).setTextToEdit(txt)
                        }
                    }
                }
                var teamKeyForToolbar = ""
                // The key argument is appended only when it contains &team_id; otherwise nothing
                // follows _mdata.
                val teamKey = if (requireArguments().getString("key", "").contains("&team_id")) {
                    requireArguments().getString("key", "")
                } else {
                    teamKeyForToolbar
                }
                // For example, txt=cats and mdata=abc give a URL ending in
                // keyword=cats&_mdata=abc.
                url = url + txt + "&_mdata=" + mdata + teamKey
            } else {
                // A typed term is URL-encoded, so hello world becomes hello+world, and then the
                // key argument is appended unchanged.
                val encodedQuery = URLEncoder.encode(searchTerm, "UTF-8")
                val inputUrl = requireArguments().getString("key", "")
                url = url + encodedQuery  + inputUrl
            }

            if (KUtility.isFederatedSearchOn()) {
                // Each theme colour is sent as lowercase ARGB hex without a leading #, so opaque
                // white 0xFFFFFFFF becomes ffffffff. The four values are joined in this order:
                // background, active text, inactive text, indicator.
                val backgroundColorHex = CommonHelper.toStringValue(Integer.toHexString(ContextCompat.getColor(requireContext(), R.color.theme_color_dark)))
                val activeTextColorHex = CommonHelper.toStringValue(Integer.toHexString(ContextCompat.getColor(requireContext(), R.color.selected_tab_text_color)))
                val inactiveTextColorHex = CommonHelper.toStringValue(Integer.toHexString(ContextCompat.getColor(requireContext(), R.color.default_tab_text_color)))
                val indicatorColorHex = CommonHelper.toStringValue(Integer.toHexString(ContextCompat.getColor(requireContext(), R.color.tab_indicator_color)))
                url += "&tab_colors=$backgroundColorHex,$activeTextColorHex,$inactiveTextColorHex,$indicatorColorHex"
            }
            binding.fullSearchProgressBar.show()
            MAThemeUtil.setProgressBarColor(binding.fullSearchProgressBar)
            binding.searchWebView.loadUrl(url)
        } else {
            val jsString =
                "javascript:handleMobileSearch(" + JSONObject.quote(searchTerm) + ")"
            binding.searchWebView.evaluateJavascript(jsString, null)

            // Runs one second later so the page has time to handle the search before the toolbar
            // icon is reset and the page is sent back one step; the callback calls
            // requireActivity(), so it does nothing if the fragment is no longer attached when it fires.
            binding.searchWebView.postDelayed({
                if (!isAdded) return@postDelayed
                (requireActivity() as MASearchView).setNavigationIcon()
                (requireActivity() as MASearchView).getSearchNavIcon()?.setColorFilter(ContextCompat.getColor(requireContext(), R.color.theme_color))
                // If the page is not on its first screen, it is sent back one step and the
                // activity is marked as being on the first screen.
                if (!(requireActivity() as MASearchView).isOnFirstScreen()) {
                    val jsBack = "javascript:goToPreviousPage()"
                    binding.searchWebView.evaluateJavascript(jsBack, null)
                    (requireActivity() as MASearchView).setOnFirstScreen(true)
                }
            }, 1000)

        }
    }
    companion object {
        const val TAG = "SearchWebViewFragment"
    }
}

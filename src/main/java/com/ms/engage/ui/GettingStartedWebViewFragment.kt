/*
 * Shows the HTML of the current getting-started step in a WebView that has the session cookie.
 * initUI stores the cookie for Engage.url in the CookieManager. When both the step text and the
 * cookie exist, it appends the cookie to the src of each img tag whose host matches Engage.url,
 * then loads the HTML. The step comes from the host's list at its currentFragment index, so
 * onAttach must have found a GettingStartedActivity.
 */
package com.ms.engage.ui

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import com.ms.engage.Engage
import com.ms.engage.databinding.LayoutWebviewStepBinding
import com.ms.engage.utils.CommonWebViewSettings
import com.ms.engage.utils.KUtility
import com.ms.engage.utils.Utility
import com.ms.engage.widget.BaseFragmentBinding

class GettingStartedWebViewFragment : BaseFragmentBinding() {
    private var _binding: LayoutWebviewStepBinding? = null
    val binding: LayoutWebviewStepBinding get() = _binding!!
    /**
     * Assigned only in onAttach when the host is a GettingStartedActivity; initUI reads it without
     * a check.
     */
    private lateinit var gettingStartedActivity: GettingStartedActivity

    override fun getLayoutView(inflater: LayoutInflater, container: ViewGroup?): View {
        _binding = LayoutWebviewStepBinding.inflate(inflater, container, false)
        setBinding(binding)
        return binding.root
    }

    override fun initUI() {
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)

        val cookieStr = Utility.getCookie()
        cookieStr?.let { str ->
            cookieManager.setCookie(Engage.url, str)
            cookieManager.flush()
        }

        cookieManager.setAcceptThirdPartyCookies(binding.webViewContent, true)

        KUtility.forceDarkMode(requireContext(), binding.webViewContent)
        CommonWebViewSettings.setWebViewSettings(binding.webViewContent.settings, requireActivity())

        var stepText: String? = ""
        // When currentFragment is past the end of the list, stepText stays empty and the WebView
        // gets an empty page.
        if (gettingStartedActivity.gettingStartedItems.isNotEmpty() &&
            gettingStartedActivity.gettingStartedItems.size > gettingStartedActivity.currentFragment) {

            stepText = gettingStartedActivity.gettingStartedItems[gettingStartedActivity.currentFragment].content
        }

        if (!stepText.isNullOrEmpty() && !cookieStr.isNullOrEmpty()) {
            // Append the cookie to the src URL of every <img> tag in the step content that points to the Engage host
            val imgTags = stepText.split("<img".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            // Index 0 holds the text before the first tag, and each later element holds a tag's
            // remainder; joinToString puts the "<img" delimiters back.
            if (imgTags.isNotEmpty()) {
                // Any exception skips the whole rewrite, because stepText is reassigned only at
                // the end of the try.
                try {
                    val modifiedTags = imgTags.copyOf()
                    for ((index, imgTag) in imgTags.withIndex()) {
                        if (imgTag.contains("src=")) {
                            var modifiedImgUrl = imgTag.substring(imgTag.indexOf("src="))
                            val imgStyle = modifiedImgUrl.split("style=".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                            modifiedImgUrl = imgStyle[0]
                            modifiedImgUrl = modifiedImgUrl.split("src=".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[1]
                            modifiedImgUrl = modifiedImgUrl.replace("\"", "")
                            if (!isEngageHost(modifiedImgUrl)) {
                                continue
                            }
                            // The replace covers only the current tag, so each URL gets the cookie once.
                            modifiedTags[index] = imgTag.replace(
                                modifiedImgUrl.trim { it <= ' ' },
                                "$modifiedImgUrl&amp;$cookieStr"
                            )
                        }
                    }
                    stepText = modifiedTags.joinToString("<img")
                } catch (ignored: Exception) {
                }
            }
        }

        binding.webViewContent.loadDataWithBaseURL(null, stepText, "text/html", "UTF-8", null)
    }

    private fun isEngageHost(url: String): Boolean {
        val host = Uri.parse(url.trim { it <= ' ' }).host ?: return false
        val engageHost = Uri.parse(Engage.url).host ?: return false
        return host.equals(engageHost, ignoreCase = true)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is GettingStartedActivity) {
            gettingStartedActivity = context
        }
    }

}

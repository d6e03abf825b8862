package dispatch

import android.view.View
import android.webkit.WebView
import com.ms.engage.widget.CustomWebView

/**
 * Kind 24: an HTML comment of a feed has loaded. The loading indicator goes and the web view
 * shows.
 */
class FeedWebListener(
    @JvmField val kind: Int,
    @JvmField val loadingIndicator: View,
    @JvmField val webView: View,
) : CustomWebView.FeedWebListener {
    override fun onPageLoaded(webView: WebView, url: String) {
        loadingIndicator.visibility = View.GONE
        this.webView.visibility = View.VISIBLE
    }
}

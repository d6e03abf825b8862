/*
 * Applies stored text to a view given at call time, and the constructor used fixes the mode. Mode
 * 0 treats the view as a TextView, styling it and making URLs, emails and phone numbers tappable.
 * Any other mode treats it as a WebView and loads decoded HTML against an https base URL. Passing
 * the wrong view type throws ClassCastException.
 */
package com.ms.assistantcore.util

import android.content.Context
import android.text.method.LinkMovementMethod
import android.text.util.Linkify
import android.util.Patterns
import android.webkit.WebView
import android.widget.TextView
import androidx.core.text.util.LinkifyCompat
import com.ms.assistantcore.R
import com.ms.engage.Engage
import com.ms.engage.utils.KUtility
import com.ms.engage.utils.Utility

class ViewConfigurer : Function1<Any, Unit> {
    @JvmField
    val mode: Int
    @JvmField
    val context: Context
    @JvmField
    val text: String?

    // Configures a WebView with the given HTML content
    constructor(context: Context, text: String?) {
        mode = 1
        this.context = context
        this.text = text
    }

    // Configures a TextView with the given linkified text
    constructor(text: String?, context: Context) {
        mode = 0
        this.text = text
        this.context = context
    }

    override fun invoke(view: Any) {
        when (mode) {
            0 -> {
                val textView = view as TextView
                // Null text is shown as an empty string.
                textView.text = text ?: ""
                // The single-argument setTextSize uses sp units.
                textView.textSize = 14f
                textView.setTextColor(context.getColor(R.color.textColor))

                LinkifyCompat.addLinks(
                    textView,
                    Linkify.WEB_URLS or Linkify.EMAIL_ADDRESSES or Linkify.PHONE_NUMBERS
                )
                // A second pass links Patterns.PHONE matches with the tel: scheme, using the
                // platform phone match and transform filters.
                Linkify.addLinks(
                    textView,
                    Patterns.PHONE,
                    "tel:",
                    Linkify.sPhoneNumberMatchFilter,
                    Linkify.sPhoneNumberTransformFilter
                )
                // Without this movement method, the link spans are drawn but taps on them do
                // nothing.
                textView.movementMethod = LinkMovementMethod.getInstance()
            }

            else -> {
                // The WebView mode requires non-null text; `!!` throws otherwise.
                val htmlString = text!!
                val webView = view as WebView
                KUtility.forceDarkMode(context, webView)
                val stringBuilder = HTTPS_STR + Engage.domain + "." + Engage.url
                val str = Utility.decodeTags(htmlString).toString()
                webView.loadDataWithBaseURL(stringBuilder, str, "text/html", "UTF-8", null)
            }
        }
    }

}

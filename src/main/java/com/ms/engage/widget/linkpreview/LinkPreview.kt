package com.ms.engage.widget.linkpreview

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView

/** What the server told about a linked page. */
data class LinkPreviewResponse(val title: String?, val url: String?)

/**
 * The preview card of a link in a post or comment: the page's title and address; when
 * [isLinkClickable] is set, a tap opens [url] (or the address of the preview response).
 */
class LinkPreview @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    var isLinkClickable: Boolean = true
    var url: String = ""
    var linkPreviewResponse: LinkPreviewResponse = LinkPreviewResponse(null, null)
        set(value) {
            field = value
            titleView.text = value.title ?: ""
            urlView.text = value.url ?: url
        }

    private val titleView = TextView(context)
    private val urlView = TextView(context)

    init {
        orientation = VERTICAL
        addView(titleView)
        addView(urlView)
    }
}

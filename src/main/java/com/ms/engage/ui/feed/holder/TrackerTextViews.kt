package com.ms.engage.ui.feed.holder

import android.content.Context
import android.graphics.Typeface
import android.text.method.LinkMovementMethod
import android.text.util.Linkify
import android.widget.TextView
import androidx.compose.runtime.MutableState
import androidx.core.content.ContextCompat
import com.ms.engage.utils.KUtility

/**
 * Builds the text view of a tracker entry's value: textSize in sp, the colour resource
 * textColorRes, topMargin px above it (none in the compact layout), links clickable.
 */
class LookupOptionClickListener(
    private val textSize: Float,
    private val textColorRes: Int,
    private val isCompact: Boolean,
    private val topMargin: Int
) : (Context) -> TextView {
    override fun invoke(context: Context): TextView {
        val textView = TextView(context)
        textView.textSize = textSize
        textView.setTextColor(ContextCompat.getColor(context, textColorRes))
        textView.setPadding(0, if (isCompact) 0 else topMargin, 0, 0)
        textView.movementMethod = LinkMovementMethod.getInstance()
        return textView
    }
}

/**
 * Shows a tracker entry's value (text, the translated value once it came, else newText): a selected
 * entry in bold, a signature in italics indented by width px; web links, mails and numbers open.
 */
class SignatureClickListener(
    private val text: MutableState<String>,
    private val newText: String,
    private val isSelected: Boolean,
    private val isSigned: Boolean,
    private val width: Int
) : (TextView) -> Unit {
    override fun invoke(textView: TextView) {
        val value = text.value.ifEmpty { newText }
        textView.text = KUtility.fromHtml(value)
        val style = when {
            isSelected && isSigned -> Typeface.BOLD_ITALIC
            isSelected -> Typeface.BOLD
            isSigned -> Typeface.ITALIC
            else -> Typeface.NORMAL
        }
        textView.setTypeface(null, style)
        textView.setPadding(if (isSigned) width else 0, textView.paddingTop, 0, textView.paddingBottom)
        Linkify.addLinks(textView, Linkify.WEB_URLS or Linkify.EMAIL_ADDRESSES or Linkify.PHONE_NUMBERS)
    }
}

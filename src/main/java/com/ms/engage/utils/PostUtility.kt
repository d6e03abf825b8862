package com.ms.engage.utils

import com.ms.engage.Cache.CustomGalleryItem

// The body of a post made from a template: a visible div (text, then the pictures) and, for the
// post editor on the web, one hidden input per row holding that row's JSON
// (KUtility.makeHiddenTagForParagraph).
object PostUtility {

    fun buildDivForPost(text: String?, galleryItems: ArrayList<CustomGalleryItem>?, attachmentItems: ArrayList<*>?): String {
        val html = StringBuilder("<div class='ma-post'>")
        if (!text.isNullOrEmpty()) {
            text.split("\n").forEach { html.append("<p>").append(Utility.encodeTags(it)).append("</p>") }
        }
        galleryItems?.forEach { item ->
            val source = if (!item.gifSmallUrl.isNullOrEmpty()) item.gifSmallUrl else item.sdcardPath
            html.append("<p><img src='").append(Utility.encodeTags(source)).append("'/></p>")
        }
        return html.append("</div>").toString()
    }

    fun buildInputHiddenTagsForPost(text: String?, galleryItems: ArrayList<CustomGalleryItem>?, attachmentItems: ArrayList<*>?): String {
        val tags = StringBuilder()
        if (!text.isNullOrEmpty()) {
            val row = KUtility.makeHiddenTagForParagraph(text, "row_0", "block_0")
            tags.append("<input type='hidden' name='row_0' value='").append(Utility.encodeTags(row)).append("'/>")
        }
        return tags.toString()
    }
}

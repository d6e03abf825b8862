/*
 * Holds one streaming provider entry; each read-only property returns its constructor value, so
 * name changes show through.
 */
package com.ms.masharemodule.model

data class StreamingProviderItemModel(
    var name: String,
    val value: String,
    val is_embed: Boolean,
    val icon_url: String
) {
    val streamingProviderItemName: String
        get() = name

    val streamingProviderItemValue: String
        get() = value

    val streamingProviderItemIsEmbedFlag: Boolean
        get() = is_embed

    val streamingProviderItemIconURL: String
        get() = icon_url
}

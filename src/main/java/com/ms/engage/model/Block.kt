package com.ms.engage.model

import com.google.gson.annotations.SerializedName

/** One block of a [HiddenRow]: its data, id, type (IMAGE, VIDEO, PARAGRAPH...) and column count. */
data class Block(
    @SerializedName("blockData") val blockData: BlockData,
    @SerializedName("blockId") val blockId: String,
    @SerializedName("blockType") val blockType: String,
    @SerializedName("colCount") val colCount: Int
)

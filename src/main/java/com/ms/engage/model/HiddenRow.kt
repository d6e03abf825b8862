package com.ms.engage.model

import com.google.gson.annotations.SerializedName

/** One row of a post's block layout, as the post carries it in its hidden tag JSON. */
data class HiddenRow(
    @SerializedName("rowId") val rowId: String,
    @SerializedName("blocks") val blocks: ArrayList<Block?>
)

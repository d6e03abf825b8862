package com.ms.engage.ui.stockticker

import androidx.compose.runtime.Composable

/** The message shown when there is no ticker to show (an empty message gives the generic one). */
@Composable
fun MessageView(msg: String) {
    NoDataMessage(msg)
}

/** The placeholder shown while the ticker loads. */
@Composable
fun ProgressView() {
    ShimmerStockTickerPlaceholder()
}

/** The loaded ticker, read from Cache.stockStickerModel. */
@Composable
fun StockTickerDetails() {
    StockStickerContent()
}

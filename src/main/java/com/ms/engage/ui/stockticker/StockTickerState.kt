package com.ms.engage.ui.stockticker

/**
 * Where the stock ticker sheet stands. Success and ShowCacheData only say that
 * Cache.stockStickerModel holds what to show (fresh from the server, or kept from an earlier load).
 */
sealed class StockTickerState {
    data object Progress : StockTickerState()
    data object Success : StockTickerState()
    data object ShowCacheData : StockTickerState()
    data object Empty : StockTickerState()
    data class Failed(val msg: String) : StockTickerState()
}

/*
 * Fetches the stock ticker once, when the view model is created, and turns the reply into
 * Cache.stockStickerModel plus a state on a StateFlow. After the start, only cacheModified changes
 * that state: an error reply becomes Failed, a reply without ticker data becomes Empty, and
 * otherwise the cache is filled and Success is set.
 */
package com.ms.engage.ui.stockticker

import androidx.lifecycle.ViewModel
import com.ms.engage.Cache.Cache
import com.ms.engage.utils.RequestUtility
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import ms.imfusion.comm.ICacheModifiedListener
import ms.imfusion.comm.MResponse
import ms.imfusion.comm.MTransaction

/**
 * Loads the company's stock ticker (RequestUtility.getStockTickerDetailsRequest) into
 * Cache.stockStickerModel. A ticker kept from an earlier load is shown while the new one loads.
 */
class StockTickerViewModel : ViewModel(), ICacheModifiedListener {
    /**
     * The first state depends on the cache at construction: a kept ticker starts as ShowCacheData
     * so the old values appear at once, otherwise Progress until the reply comes.
     */
    private val _state = MutableStateFlow<StockTickerState>(
        if (Cache.stockStickerModel != null) StockTickerState.ShowCacheData else StockTickerState.Progress
    )
    val state: StateFlow<StockTickerState> = _state.asStateFlow()

    init {
        // The request is sent from init, so it goes out once per view model, with this object as
        // the listener that gets the reply.
        RequestUtility.getStockTickerDetailsRequest(this)
    }

    override fun cacheModified(transaction: MTransaction?): MResponse? {
        val response = transaction?.mResponse ?: return null
        // Replies of other request types are passed back unchanged and leave the state as it is.
        if (transaction.requestType != STOCK_TICKER) return response
        if (response.isError) {
            _state.value = StockTickerState.Failed(response.errorString ?: "")
            return response
        }
        // The ticker fields may sit under "data" or "stock"; a missing value, or one that is not a
        // map, counts as empty.
        val data = (response.response["data"] ?: response.response["stock"]) as? Map<*, *>
        if (data == null || data.isEmpty()) {
            _state.value = StockTickerState.Empty
            return response
        }
        // text returns the first key that has a value, so with only "price" present stockAmount
        // gets that price; with neither key the field becomes an empty string.
        fun text(vararg keys: String) = keys.firstNotNullOfOrNull { data[it]?.toString() } ?: ""
        Cache.stockStickerModel = Cache.StockTickerModel().apply {
            companyName = text("company_name", "name")
            stockExchangeName = text("stock_exchange_name", "exchange")
            currencyIcon = text("currency_icon", "currency_symbol")
            stockAmount = text("stock_amount", "price")
            currencyCode = text("currency_code", "currency")
            gainLossPercentage = text("gain_loss_percentage", "change_percent")
        }
        _state.value = StockTickerState.Success
        return response
    }

    companion object {
        const val STOCK_TICKER = 792
    }
}

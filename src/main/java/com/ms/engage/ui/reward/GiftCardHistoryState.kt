package com.ms.engage.ui.reward

import com.ms.engage.utils.Constants
import okhttp3.ResponseBody

/** What the redemption history screen shows, from first load to paged list, refreshes and errors. */
sealed class GiftCardHistoryState {
    object Initialize : GiftCardHistoryState()
    object Loading : GiftCardHistoryState()
    object PaginateState : GiftCardHistoryState()
    object FetchedListState : GiftCardHistoryState()
    /** The list after a pull to refresh; pointCount is the user's points, for the empty view. */
    data class PullToUpdateDataList(val pointCount: String?) : GiftCardHistoryState()
    /** The list after a push told of a new redemption. */
    object PullToFirebaseUpdateDataList : GiftCardHistoryState()
    /** A failed request; apiError is the server's answer for API errors. */
    data class ErrorToastState(val errorType: Constants.ErrorType, val apiError: ResponseBody?) : GiftCardHistoryState()
}

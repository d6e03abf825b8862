package com.ms.engage.ui.recognition.viewmodel

/**
 * The state of a received or given recognitions list: the error text of the last load (empty when
 * none), whether a load runs, and whether the last page came back full (so another may follow).
 */
data class RecognitionListState(
    val error: String = "",
    val isLoading: Boolean = false,
    val isDataComplete: Boolean = false,
    val page: Int = 0,
)

package com.ms.engage.ui.reward.viewmodel

/** States of the recognition widget, as RecognitionWidgetViewModel emits them. */
sealed class RecognitionWidgetState {
    object Progress : RecognitionWidgetState()

    object EMPTY : RecognitionWidgetState()

    data class Failed(val msg: String) : RecognitionWidgetState()

    data class Success(val model: RecognitionEntryModel) : RecognitionWidgetState()
}

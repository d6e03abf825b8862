package com.ms.engage.ui.task

/**
 * All fields default, so an empty stage has blank id and title and is unselected.
 */
data class OnBoardingItemStage(var id:String ="", var title: String = "", var isSelected:Boolean = false) {
}

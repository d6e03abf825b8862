package com.ms.engage.ui.task

/**
 * All fields default, so an empty stage has blank id and title and is unselected.
 */
data class OnBoardingItemStage(var id:String ="", var title: String = "", var isSelected:Boolean = false) {
    /** The selection flag under the name the staff filter dialog uses. */
    var isShow: Boolean
        get() = isSelected
        set(value) {
            isSelected = value
        }

    /** The title under the name the staff filter dialog shows. */
    val name: String?
        get() = title
}

package com.ms.engage.ui.learns.adapters

/** Told when a chapter of the course content list is chosen. */
interface ChapterClickListener {
    fun chapterClicked(chapterId: String)
}

package com.ms.engage.ui.learns.adapters

import android.content.Context
import com.ms.engage.model.LearnModel

/** Told when a course of a curriculum is opened, or resumed from its own details screen. */
interface OnCurricullumCourseListener {
    fun onCurricullumCourseClicked(model: LearnModel)
    fun onCurricullumResumeCourseClicked(model: LearnModel, context: Context)
}

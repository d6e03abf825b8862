package com.ms.engage.ui.learns.adapters

import com.ms.engage.model.CourseCategoryModel

/** Told when a course category is chosen in the category list. */
interface OnCourseCategoryListener {
    fun onItemViewClick(model: CourseCategoryModel)
}

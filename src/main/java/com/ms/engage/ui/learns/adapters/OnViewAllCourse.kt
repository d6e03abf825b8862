package com.ms.engage.ui.learns.adapters

import com.ms.engage.model.LearnSectionModel

/** Told when "view all" of a learning section is chosen. */
interface OnViewAllCourse {
    fun onViewAllClick(model: LearnSectionModel)
}

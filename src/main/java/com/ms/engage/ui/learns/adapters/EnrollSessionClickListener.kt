package com.ms.engage.ui.learns.adapters

import com.ms.engage.model.ILTSessionModel

/** Told when a session of an instructor-led course is enrolled in (enrolling true) or left. */
interface EnrollSessionClickListener {
    fun enrolledSession(model: ILTSessionModel, enrolling: Boolean)
}

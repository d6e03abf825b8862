package com.ms.engage.ui.learns.fragments

/** The course catalog tab, or one category of it when opened from the category list. */
class CourseCatalogFragment : BaseCourseCatalogFragment()

package com.ms.engage.ui.learns.fragments

/** The "my learning" tab: the user's own learning sections (in progress, assigned, completed...). */
class MyLearningFragment : BaseSectionLearningFragment()

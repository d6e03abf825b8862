package com.ms.engage.ui.task

/** The onboarding journey of a widget: its stages in order. */
data class OnBoarding(val allStages: ArrayList<OnBoardingStage> = ArrayList()) {
    /** The same stages, under the name the staff summary list reads. */
    val stages: ArrayList<OnBoardingStage> get() = allStages

    companion object {
        /** The onboarding_journey.json answer: the stages, alone or under "stages". */
        fun from(data: Any?): OnBoarding {
            val list = when (data) {
                is List<*> -> data
                is Map<*, *> -> data["stages"] as? List<*> ?: emptyList<Any>()
                else -> emptyList<Any>()
            }
            return OnBoarding(list.filterIsInstance<Map<*, *>>().mapTo(ArrayList()) { OnBoardingStage.from(it) })
        }
    }
}

/** One stage of an onboarding journey: its title, its progress in percent and its tasks. */
data class OnBoardingStage(
    val id: String = "",
    val title: String = "",
    val label: String = "",
    val percent: Int = 0,
    val tasks: ArrayList<StageTask> = ArrayList()
) {
    /** The same tasks, under the name the recent-list content reads. */
    val task: ArrayList<StageTask> get() = tasks

    companion object {
        fun from(map: Map<*, *>): OnBoardingStage = OnBoardingStage(
            id = map["id"]?.toString() ?: "",
            title = map["title"]?.toString() ?: "",
            label = map["label"]?.toString() ?: "",
            percent = (map["percent"] as? Number)?.toInt() ?: map["percent"]?.toString()?.toIntOrNull() ?: 0,
            tasks = (map["tasks"] as? List<*>)?.filterIsInstance<Map<*, *>>()?.mapTo(ArrayList()) { StageTask.from(it) } ?: ArrayList()
        )
    }
}

/** One task of an onboarding stage; dates are epoch milliseconds. */
data class StageTask(
    val id: String = "",
    val title: String = "",
    val status: String = "",
    val startDate: String = "",
    val endDate: String = "",
    val isOverDue: Boolean = false,
    val onboardingPlaylist: OnboardingPlaylist? = null
) {
    companion object {
        fun from(map: Map<*, *>): StageTask = StageTask(
            id = map["id"]?.toString() ?: "",
            title = map["title"]?.toString() ?: "",
            status = map["status"]?.toString() ?: "",
            startDate = map["start_date"]?.toString() ?: "",
            endDate = map["end_date"]?.toString() ?: "",
            isOverDue = map["is_over_due"] == true || map["is_over_due"]?.toString() == "true",
            onboardingPlaylist = (map["onboarding_playlist"] as? Map<*, *>)?.let {
                OnboardingPlaylist(it["header_text"]?.toString() ?: "", it["full_name"]?.toString() ?: "")
            }
        )
    }
}

/** The onboarding a staff task belongs to: its heading and the staff member it onboards. */
data class OnboardingPlaylist(val headerText: String = "", val fullName: String = "")

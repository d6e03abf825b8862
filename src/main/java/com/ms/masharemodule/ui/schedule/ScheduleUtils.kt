package com.ms.masharemodule.ui.schedule

import com.ms.masharemodule.CustomScheduleRepo
import com.ms.masharemodule.cache.ShareCache
import com.ms.masharemodule.ui.schedule.viewmodel.CustomActualHoursViewModel

object ScheduleUtils {

    /** Loads the chosen week's actual hours again (the error row's Retry). */
    fun getActualHours(viewModel: CustomActualHoursViewModel, repo: CustomScheduleRepo) {
        viewModel.getCustomActualHoursList(repo, ShareCache.selectedActualHoursWeekNumber, true)
    }
}

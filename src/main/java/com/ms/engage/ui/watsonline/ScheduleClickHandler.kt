package com.ms.engage.ui.watsonline

import android.widget.Toast
import com.ms.engage.widget.MAToast

/** The schedule's calendar part asks the screen to show a message (its showToastMessage). */
class ScheduleClickHandler(private val activity: CustomScheduleActivity) : (String) -> Unit {
    override fun invoke(message: String) {
        if (message.isNotEmpty()) MAToast.makeText(activity, message, Toast.LENGTH_SHORT)
    }
}

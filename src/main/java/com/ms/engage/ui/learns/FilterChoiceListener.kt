package com.ms.engage.ui.learns

import android.content.DialogInterface
import com.ms.engage.model.SessionLocationFilterModel
import com.ms.engage.model.SessionTimeFilterModel

/**
 * A choice in the session filter dialog: the chosen location (or time) is kept as the screen's
 * selection and shown on its row, then the dialog closes.
 */
class FilterChoiceListener(
    private val isLocation: Boolean,
    private val activity: ILTSessionFilterActivity,
    private val locationList: ArrayList<SessionLocationFilterModel>?,
    private val timeList: ArrayList<SessionTimeFilterModel>?
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        if (isLocation) {
            val model = locationList!![which]
            activity.selectedLocationString = model.locationId
            activity.binding.selectedLocation.text = model.locationName
        } else {
            val model = timeList!![which]
            activity.selectedTimeString = model.timeId
            activity.binding.selectedTime.text = model.timeTitle
        }
        dialog?.dismiss()
    }
}

package com.ms.engage.ui.company.location

import android.view.View
import android.widget.AdapterView
import com.ms.engage.R

/**
 * The location screen's more-options menu: each row is a string resource id (holidays, people at
 * the location, the location's group); the menu closes and the chosen screen opens.
 */
class MoreOptionsListener(private val screen: LocationDetailsScreen) : AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        screen.morePopup?.dismiss()
        when (parent?.getItemAtPosition(position) as? Int) {
            R.string.str_view_holidays -> screen.openHolidaysOfLocation()
            R.string.str_view_ppl_at_location -> screen.openColleaguesList()
            R.string.str_go_to_location_grp -> screen.openGroupOfLocation()
        }
    }
}

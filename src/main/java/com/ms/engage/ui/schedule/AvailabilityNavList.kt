package com.ms.engage.ui.schedule

/** The screens of the add-availability flow; the confirm screen takes the picked week after its route. */
sealed class AvailabilityNavList(val route: String) {
    object AddAvailabilityDetails : AvailabilityNavList("add_availability_details")
    object AvailabilityConfirmScreen : AvailabilityNavList("availability_confirm_screen/")
}

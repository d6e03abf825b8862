/*
 * Reconfigures the create-event form whenever an event-type tab is chosen. It first resets the
 * form's selections. It then finds the custom event setting whose id equals the selected tab's
 * `source` and picks a colour. A first `when` fills the attendee options by event category, and a
 * second `when` sets which fields are visible. All state lives in Compose state holders and shared
 * refs owned by the caller, so every write here changes that screen's state directly. The selected
 * tab is read from `tabIndex`, not from the `index` argument, so `tabIndex` must already hold the
 * new tab when this runs.
 */
package com.ms.masharemodule.ui.calendar

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

import com.ms.masharemodule.model.ColorItem
import com.ms.masharemodule.model.CustomEventSettingItemModel
import com.ms.masharemodule.model.EventDetailsHashModel
import com.ms.masharemodule.ui.common.ColorModel

import kotlin.jvm.internal.Ref

/**
 * Holds no state of its own: each parameter is a reference to a state object or list owned by the
 * calling screen, and the text parameters are the labels placed into the option lists.
 */
class CalendarTabSelectHandler(
    private val tabs: ArrayList<CalendarTabModel>,
    private val tabIndex: MutableIntState,
    private val selectedCompanyLocationResourceItem: MutableState<Any?>,
    private val selectedCompanyLocationResourceItemIndex: MutableState<Int>,
    private val selectedOtherCategoryResourceItem: MutableState<Any?>,
    private val selectedOtherCategoryResourceItemIndex: MutableState<Int>,
    private val selectedResourceReservationItem: MutableState<Any?>,
    private val selectedResourceReservationItemIndex: MutableState<Int>,
    private val selectedLocationGroupItem: MutableState<Any?>,
    private val selectedLocationGroupItemIndex: MutableState<Int>,
    private val showOtherMailSection: MutableState<Boolean>,
    private val attendeesOptions: MutableState<MutableList<Any?>>,
    private val selectedAddAttendeesOption: MutableState<String>,
    private val moreOptionsLabel: String,
    private val shouldShowSpaceResourcePopupField: MutableState<Boolean>,
    private val shouldShowOtherResourcePopupField: MutableState<Boolean>,
    private val isAllDay: MutableState<Boolean>,
    private val meetingLinkModel: MutableState<Any?>,
    private val eventLink: MutableState<String>,
    private val eventTabObject: MutableState<CustomEventSettingItemModel?>,
    private val colorModel: ColorModel,
    private val eventAdditionalInfoDataObj: MutableState<Any?>,
    private val selectedEventColor: MutableState<String>,
    private val colorsList: ArrayList<ColorItem>,
    private val eventDetailsHashModelObj: MutableState<EventDetailsHashModel?>,
    private val inviteTeamText: String,
    private val inviteByEmailText: String,
    private val shouldShowTypeField: MutableState<Boolean>,
    private val companyLocationResourceArray: SnapshotStateList<Any>,
    private val selectedEventTypeOption: MutableState<String>,
    private val eventTypeOnlineText: String,
    private val selectedEventTypeOptionIndex: MutableState<Int>,
    private val selectedEventOnlineOption: MutableState<String>,
    private val eventMeetingTypeCustomText: String,
    private val selectedEventOnlineOptionIndex: MutableState<String>,
    private val inviteSpecificTeamMembersText: String,
    private val attendeesOptionSelected: MutableState<String>,
    private val notifyOnlyFewMembersText: String,
    private val showWhereField: MutableState<Boolean>,
    private val selectedAttendeesList: Ref.ObjectRef<MutableList<Any?>>,
    private val selectedAttendeesTeamList: Ref.ObjectRef<MutableList<Any?>>,
    private val emailTags: MutableState<List<Any>?>,
    private val refreshUIOnTabClick: MutableState<Boolean>,
    private val isResourceReservationEnabled: MutableState<Boolean>
) : (Int) -> Unit {

    override fun invoke(index: Int) {
        // The guard checks only the upper bound of `tabIndex`, so a value in range of `tabs` is
        // assumed. When it fails, the reset and setup are skipped but the final check after this
        // block still runs.
        if (tabs.size > 0 && tabIndex.intValue < tabs.size) {
            selectedCompanyLocationResourceItem.value = null
            selectedCompanyLocationResourceItemIndex.value = 0

            selectedOtherCategoryResourceItem.value = null
            selectedOtherCategoryResourceItemIndex.value = 0

            selectedResourceReservationItem.value = null
            selectedResourceReservationItemIndex.value = 0

            selectedLocationGroupItem.value = null
            selectedLocationGroupItemIndex.value = 0

            showOtherMailSection.value = false
            // The list is cleared in place, keeping the same object inside the state. The branches
            // below add to it, except the "R" branch and the "S" audience, which swap in a new
            // empty list.
            attendeesOptions.value.clear()
            selectedAddAttendeesOption.value = moreOptionsLabel
            shouldShowSpaceResourcePopupField.value = false
            shouldShowOtherResourcePopupField.value = false
            isAllDay.value = false
            meetingLinkModel.value = null
            eventLink.value = ""

            // Every tab's `source` must match the id of an entry in `customEventArray`; otherwise
            // the `!!` throws `NullPointerException` before any category setup happens.
            eventTabObject.value = colorModel.customEventArray.firstOrNull {
                it.id == tabs[tabIndex.intValue].source
            }!!
            // Category "U" also falls into the `else` branch of the first `when` below, which
            // parses `additionalInfo` again and writes the same state.
            if (eventTabObject.value?.eventCategory == "U" && eventTabObject.value?.additionalInfo?.length!! > 0) {
                eventAdditionalInfoDataObj.value =
                    parseEventAdditionalInfoData(eventTabObject.value!!.additionalInfo)
            }

            // Both branches end the same way: a non-empty `eventDefaultColor` wins, otherwise the
            // first entry of `colorsList` is used. For example, a default of "" gives
            // `colorsList[0].code`. This means `colorsList` must not be empty.
            if (!colorModel.userChangeEventColorSetting && !colorModel.isAdmin) {
                selectedEventColor.value =
                    if (eventTabObject.value?.eventDefaultColor?.length!! > 0) {
                        eventTabObject.value?.eventDefaultColor.toString()
                    } else {
                        colorsList[0].code
                    }
            } else {
                selectedEventColor.value = colorsList[0].code
                if (eventTabObject.value?.eventDefaultColor?.length!! > 0) {
                    selectedEventColor.value =
                        eventTabObject.value?.eventDefaultColor.toString()
                }
            }

            when {
                // The first `when` sets up attendees by category. "M", "A" and "C" offer team
                // invites, plus email invites when `canInviteOONUsersToEvent` is set. "T" offers
                // specific team members only, and "R" offers nothing. Each of these clears the
                // parsed detail and additional-info objects.
                eventTabObject.value?.eventCategory == "M" -> {
                    eventAdditionalInfoDataObj.value = null
                    eventDetailsHashModelObj.value = null
                    if (!colorModel.canInviteOONUsersToEvent) {
                        attendeesOptions.value.add(inviteTeamText)
                    } else {
                        attendeesOptions.value.add(inviteTeamText)
                        attendeesOptions.value.add(inviteByEmailText)
                    }
                    shouldShowTypeField.value = true
                    companyLocationResourceArray.isEmpty()
                    // The type and online-option values set here are written again by the second
                    // `when`, which has the final say for these categories.
                    selectedEventTypeOption.value = eventTypeOnlineText
                    selectedEventTypeOptionIndex.value = 0
                    selectedEventOnlineOption.value = eventMeetingTypeCustomText
                    selectedEventOnlineOptionIndex.value = "custom_event"
                }

                eventTabObject.value?.eventCategory == "A" -> {
                    eventAdditionalInfoDataObj.value = null
                    eventDetailsHashModelObj.value = null
                    if (!colorModel.canInviteOONUsersToEvent) {
                        attendeesOptions.value.add(inviteTeamText)
                    } else {
                        attendeesOptions.value.add(inviteTeamText)
                        attendeesOptions.value.add(inviteByEmailText)
                    }
                    shouldShowTypeField.value = false
                    selectedEventTypeOption.value = ""
                    selectedEventTypeOptionIndex.value = -1
                    selectedEventOnlineOption.value = ""
                    selectedEventOnlineOptionIndex.value = ""
                }

                eventTabObject.value?.eventCategory == "T" -> {
                    eventAdditionalInfoDataObj.value = null
                    eventDetailsHashModelObj.value = null
                    attendeesOptions.value.add(inviteSpecificTeamMembersText)
                    shouldShowTypeField.value = true
                    selectedEventTypeOption.value = eventTypeOnlineText
                    selectedEventTypeOptionIndex.value = 0
                    selectedEventOnlineOption.value = eventMeetingTypeCustomText
                    selectedEventOnlineOptionIndex.value = "custom_event"
                    // The preselected value is `inviteTeamText`, even though the only entry added
                    // to the list is `inviteSpecificTeamMembersText`.
                    attendeesOptionSelected.value = inviteTeamText
                }

                eventTabObject.value?.eventCategory == "C" -> {
                    eventAdditionalInfoDataObj.value = null
                    eventDetailsHashModelObj.value = null
                    if (!colorModel.canInviteOONUsersToEvent) {
                        attendeesOptions.value.add(inviteTeamText)
                    } else {
                        attendeesOptions.value.add(inviteTeamText)
                        attendeesOptions.value.add(inviteByEmailText)
                    }
                    shouldShowTypeField.value = true
                    selectedEventTypeOption.value = eventTypeOnlineText
                    selectedEventTypeOptionIndex.value = 0
                    selectedEventOnlineOption.value = eventMeetingTypeCustomText
                    selectedEventOnlineOptionIndex.value = "custom_event"
                }

                eventTabObject.value?.eventCategory == "R" -> {
                    eventAdditionalInfoDataObj.value = null
                    eventDetailsHashModelObj.value = null
                    // Unlike the branches that add to the cleared list, this replaces the list
                    // object inside the state.
                    attendeesOptions.value = ArrayList()
                    attendeesOptionSelected.value = ""
                }

                else -> {
                    // When `eventDetailHash` is empty, `eventDetailsHashModelObj` keeps its value
                    // from an earlier tab, and that older `audience` then decides the options
                    // below.
                    if (eventTabObject.value?.eventDetailHash?.length!! > 0) {
                        eventDetailsHashModelObj.value =
                            parseEventDetailsHash(eventTabObject.value!!.eventDetailHash)
                    }

                    if (eventTabObject.value?.additionalInfo?.length!! > 0) {
                        eventAdditionalInfoDataObj.value =
                            parseEventAdditionalInfoData(eventTabObject.value!!.additionalInfo)
                    }

                    // Audience "G" adds `notifyOnlyFewMembersText` and "T" adds
                    // `inviteSpecificTeamMembersText`. Both preselect `inviteTeamText` and hide
                    // the type field. Audience "S" swaps in an empty list, and any other audience
                    // leaves the list empty as cleared above.
                    if (eventDetailsHashModelObj.value?.audience == "T" || eventDetailsHashModelObj.value?.audience == "G") {
                        if (eventDetailsHashModelObj.value?.audience == "G") {
                            attendeesOptions.value.add(notifyOnlyFewMembersText)
                        } else {
                            attendeesOptions.value.add(inviteSpecificTeamMembersText)
                        }
                        attendeesOptionSelected.value = inviteTeamText
                        shouldShowTypeField.value = false
                        selectedEventTypeOption.value = ""
                        selectedEventTypeOptionIndex.value = -1
                        selectedEventOnlineOption.value = ""
                        selectedEventOnlineOptionIndex.value = ""
                    } else if (eventDetailsHashModelObj.value?.audience == "S") {
                        attendeesOptions.value = ArrayList()
                        attendeesOptionSelected.value = ""
                    }
                }
            }

            // Check event type...
            when {
                // The second `when` sets field visibility. "M", "C" and "T" show the type field
                // and both resource popups, default to online with the custom meeting option, and
                // hide the where field. "A" and any unlisted category hide the type field and both
                // popups and show the where field instead.
                eventTabObject.value?.eventCategory == "M" || eventTabObject.value?.eventCategory == "C" || eventTabObject.value?.eventCategory == "T" -> {
                    shouldShowTypeField.value = true
                    shouldShowSpaceResourcePopupField.value = true
                    shouldShowOtherResourcePopupField.value = true

                    selectedEventTypeOption.value = eventTypeOnlineText
                    selectedEventTypeOptionIndex.value = 0
                    selectedEventOnlineOption.value = eventMeetingTypeCustomText
                    selectedEventOnlineOptionIndex.value = "custom_event"
                    showWhereField.value = false
                }

                eventTabObject.value?.eventCategory == "A" -> {
                    shouldShowTypeField.value = false
                    shouldShowSpaceResourcePopupField.value = false
                    shouldShowOtherResourcePopupField.value = false
                    selectedEventTypeOption.value = ""
                    selectedEventTypeOptionIndex.value = -1
                    selectedEventOnlineOption.value = ""
                    selectedEventOnlineOptionIndex.value = ""
                    showWhereField.value = true
                }

                // "R" shows only the other-resource popup, which the check at the end hides again
                // when resource reservation is enabled.
                eventTabObject.value?.eventCategory == "R" -> {
                    shouldShowTypeField.value = false
                    shouldShowSpaceResourcePopupField.value = false
                    shouldShowOtherResourcePopupField.value = true
                    selectedEventTypeOption.value = ""
                    selectedEventTypeOptionIndex.value = -1
                    selectedEventOnlineOption.value = ""
                    selectedEventOnlineOptionIndex.value = ""
                    showWhereField.value = false
                }

                else -> {
                    shouldShowTypeField.value = false
                    shouldShowSpaceResourcePopupField.value = false
                    shouldShowOtherResourcePopupField.value = false
                    selectedEventTypeOption.value = ""
                    selectedEventTypeOptionIndex.value = -1
                    selectedEventOnlineOption.value = ""
                    selectedEventOnlineOptionIndex.value = ""
                    showWhereField.value = true
                }
            }

            // The attendee lists are shared refs, so clearing them in place empties the lists the
            // caller holds as well.
            selectedAttendeesList.element.clear()
            selectedAttendeesTeamList.element.clear()
            emailTags.value = emptyList()
            // The flag is flipped rather than set to true, so its value changes on every tab
            // click, even when the same tab is picked twice, and observers always see a change.
            refreshUIOnTabClick.value = !refreshUIOnTabClick.value
        }

        when {
            // This runs even when the guard above skipped the setup, using whatever
            // `eventTabObject` an earlier call left behind. It must come after the second `when`,
            // which otherwise would turn the popup back on for "R".
            eventTabObject.value!!.eventCategory == "R" && isResourceReservationEnabled.value -> {
                shouldShowOtherResourcePopupField.value = false
            }
        }
    }
}

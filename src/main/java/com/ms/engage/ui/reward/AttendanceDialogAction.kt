/*
 * Wraps two separate click behaviours in one no-argument callable, chosen by which constructor
 * built the instance. The first constructor stores Compose state holders for country and state
 * selection. Invoking it opens a single-choice list of sorted country names, and
 * CountrySelectListener handles the pick using those same holders. The second stores attendance
 * form state and a navigation controller; invoking it checks the current values with checkMandatoy
 * and, only if they pass, looks up display names in the config and navigates with them in the
 * route. invoke only reads the fields that the constructor for its mode has set.
 */
package com.ms.engage.ui.reward

import android.content.Context
import androidx.appcompat.app.AlertDialog
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import com.ms.engage.R
import com.ms.engage.ui.feed.CancelClickListener
import com.ms.engage.ui.schedule.AttendanceNavList
import com.ms.engage.ui.schedule.cacheOptionTypeId
import com.ms.engage.ui.schedule.checkMandatoy
import com.ms.engage.ui.schedule.imageUrl
import com.ms.engage.ui.schedule.use12HoursFormat
import com.ms.engage.utils.RadioButtonAdapter
import com.ms.engage.utils.UiUtility
import com.ms.engage.utils.Utility
import com.ms.masharemodule.model.AttendanceConfig
import java.net.URLEncoder
import kotlin.jvm.internal.Ref

/**
 * Mode 0 shows the country selection dialog; mode 1 validates the attendance form and
 * navigates to the confirmation screen.
 */
class AttendanceDialogAction : Function0<Unit> {
    /**
     * Fixed at construction: the country constructor sets 0 and the form constructor sets 1. Any
     * value other than 0 takes the form branch.
     */
    private val mode: Int

    /**
     * These lateinit fields are set only by the country-dialog constructor, so reading them on a
     * form-mode instance would throw UninitializedPropertyAccessException.
     */
    private lateinit var context: Context
    private lateinit var countryName: MutableState<String>
    private lateinit var selectedCountryPosition: MutableIntState
    private lateinit var update: () -> Unit
    private lateinit var countryCode: MutableState<String>
    private lateinit var stateName: MutableState<String>
    private lateinit var stateCode: MutableState<String>
    private lateinit var selectedStatePosition: MutableIntState

    /**
     * Set only by the form constructor. The state holders and the BooleanRef are read in invoke,
     * so they give the values current at click time, not at construction.
     */
    private lateinit var selectedOptionTypeId: MutableState<String>
    private lateinit var selectedOptionReasonId: MutableState<String>
    private lateinit var shiftDate: MutableState<Number>
    private lateinit var outFromTime: MutableState<String>
    private lateinit var outUntilTime: MutableState<String>
    private lateinit var isTimeRequiredType: Ref.BooleanRef
    /**
     * If this is null, no lookup happens and both the type and reason names stay empty strings in
     * the route.
     */
    private var attendanceConfig: AttendanceConfig? = null
    private lateinit var navController: NavHostController

    constructor(
        context: Context,
        countryName: MutableState<String>,
        selectedCountryPosition: MutableIntState,
        update: () -> Unit,
        countryCode: MutableState<String>,
        stateName: MutableState<String>,
        stateCode: MutableState<String>,
        selectedStatePosition: MutableIntState
    ) {
        mode = 0
        this.context = context
        this.countryName = countryName
        this.selectedCountryPosition = selectedCountryPosition
        this.update = update
        this.countryCode = countryCode
        this.stateName = stateName
        this.stateCode = stateCode
        this.selectedStatePosition = selectedStatePosition
    }

    constructor(
        selectedOptionTypeId: MutableState<String>,
        selectedOptionReasonId: MutableState<String>,
        shiftDate: MutableState<Number>,
        outFromTime: MutableState<String>,
        outUntilTime: MutableState<String>,
        isTimeRequiredType: Ref.BooleanRef,
        config: AttendanceConfig?,
        navController: NavHostController
    ) {
        mode = 1
        this.selectedOptionTypeId = selectedOptionTypeId
        this.selectedOptionReasonId = selectedOptionReasonId
        this.shiftDate = shiftDate
        this.outFromTime = outFromTime
        this.outUntilTime = outUntilTime
        this.isTimeRequiredType = isTimeRequiredType
        this.attendanceConfig = config
        this.navController = navController
    }

    override fun invoke() {
        when (mode) {
            0 -> {
                val style: Int = R.style.AppCompatAlertDialogStyle
                val builder: AlertDialog.Builder = AlertDialog.Builder(context, style)
                builder.setTitle("Select Country")
                builder.setIcon(0)
                builder.setCancelable(true)
                builder.setPositiveButton(R.string.cancel_txt, CancelClickListener(9))
                // The positions exchanged with the adapter and the listener are indexes into this
                // sorted copy of Utility.countryMap's values.
                val countryList = ArrayList(Utility.countryMap.values)
                countryList.sort()
                val spinnerPosition: Int = countryList.indexOf(countryName.value)
                // A current name that is not in the list, such as an empty one, gives indexOf -1
                // and falls back to position 0, which becomes the pre-checked item.
                selectedCountryPosition.intValue = if (spinnerPosition == -1) 0 else spinnerPosition
                val countryArray = countryList.toTypedArray()
                val resource: Int = R.layout.radio_button_adapter_list_item
                val arrayAdapter = RadioButtonAdapter(context, ArrayList<String>(mutableListOf(*countryArray)), resource)
                // The listener receives the same sorted countryList, so a clicked position maps to
                // the same name the adapter displays.
                val singleChoiceItems: AlertDialog.Builder = builder.setSingleChoiceItems(
                    arrayAdapter,
                    selectedCountryPosition.intValue,
                    CountrySelectListener(
                        countryList,
                        update,
                        selectedCountryPosition,
                        countryName,
                        countryCode,
                        stateName,
                        stateCode,
                        selectedStatePosition
                    )
                )
                val anAlertDialog: AlertDialog = singleChoiceItems.create()
                UiUtility.showThemeAlertDialog(anAlertDialog, context, "Select Country")
            }
            else -> {
                val optionTypeId = cacheOptionTypeId
                val optionTypeId2: String = selectedOptionTypeId.value
                val optionReasonId: String = selectedOptionReasonId.value
                // shiftDate holds a generic Number, and toLong drops any fractional part before
                // validation.
                val shiftDateTimeStamp: Long = shiftDate.value.toLong()
                val outFrom: String = outFromTime.value
                val outUntil: String = outUntilTime.value
                val isTimeRequired: Boolean = isTimeRequiredType.element
                // The form goes forward only if checkMandatoy accepts these values under the
                // current use12HoursFormat setting. Otherwise invoke does nothing more.
                if (checkMandatoy(optionTypeId2, optionReasonId, shiftDateTimeStamp, outFrom, outUntil, isTimeRequired, use12HoursFormat)) {
                    // Both names start empty, so an id with no match still produces a well-formed
                    // route segment.
                    var typeName: String? = ""
                    var reasonName: String? = ""
                    val attConfig: AttendanceConfig? = attendanceConfig
                    if (attConfig != null) {
                        val types = attConfig.attendance_type
                        if (types != null) {
                            // Ids are compared as strings with the selected id. The loop never
                            // breaks, so if several types share an id, the last one's name wins,
                            // and a null name becomes "".
                            for (type in types) {
                                if (type.id.toString() == selectedOptionTypeId.value) {
                                    typeName = type.name
                                    if (typeName == null) {
                                        typeName = ""
                                    }
                                }
                            }
                        }
                    }
                    val attConfig2: AttendanceConfig? = attendanceConfig
                    if (attConfig2 != null) {
                        val reasons = attConfig2.attendance_reason
                        if (reasons != null) {
                            for (reason in reasons) {
                                if (reason.id.toString() == selectedOptionReasonId.value) {
                                    // reason.name is never null (it defaults to ""). The
                                    // shared imageUrl is overwritten for every matching reason,
                                    // with a missing URL stored as an empty string.
                                    reasonName = reason.name
                                    imageUrl.value = reason.imageUrl ?: ""
                                }
                            }
                        }
                    }
                    // URLEncoder applies form encoding, so a type "Sick Leave" and a reason "A &
                    // B" append "Sick+Leave||A+%26+B" to the base route. The "||" separator itself
                    // is not encoded.
                    val route: String = AttendanceNavList.AttendanceConfirmScreen.route +
                        URLEncoder.encode(typeName, "UTF-8") + "||" + URLEncoder.encode(reasonName, "UTF-8")
                    navController.navigate(route)
                }
            }
        }
    }
}

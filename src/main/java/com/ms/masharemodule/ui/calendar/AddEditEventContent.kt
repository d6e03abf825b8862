/*
 * Builds the scrolling add/edit-event form as one Compose column: title, description label, a time
 * or time-zone row, colour swatch with an info popup, footer, submit button, and the colour and
 * date pickers. Nearly all state comes in through the constructor as MutableState or Ref holders
 * owned by the caller. Widgets here read those holders and write to them in click and selection
 * callbacks, so the caller sees each edit without a return value. Date, time-format, category and
 * save handling go to handler objects that receive the same state holders. The date picker and
 * loading spinner only appear while their flags are true.
 */
package com.ms.masharemodule.ui.calendar

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Button
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties

import com.ms.masharemodule.model.ReminderResponseDetails
import com.ms.masharemodule.ui.calendar.viewmodel.CalenderViewModel
import com.ms.masharemodule.ui.common.BottomSheetDropdownSelector
import com.ms.masharemodule.ui.common.ColorModel
import com.ms.masharemodule.ui.common.NativeMethodHandler
import com.ms.masharemodule.ui.common.toComposeColor
import com.ms.masharemodule.ui.utility.getDateInLocalDateFormat
import com.ms.masharemodule.ui.utility.getEventTimeArray

import kotlin.jvm.internal.Ref

import network.chaintech.kmp_date_time_picker.ui.datepicker.WheelDatePickerView
import network.chaintech.kmp_date_time_picker.utils.DateTimePickerView
import network.chaintech.kmp_date_time_picker.utils.WheelPickerDefaults

/**
 * Holds every label, list and state holder the form needs; the class keeps no state of its own.
 * MutableState values are shared with the caller, so a write here, such as a new title or colour,
 * is visible wherever the same holder is read. Ref.BooleanRef and Ref.ObjectRef are plain mutable
 * boxes rather than Compose state. Their element is read during composition, so a change to them
 * shows up only when something else triggers recomposition.
 */
class AddEditEventContent(
    private val scrollState: ScrollState,
    private val showTitleLabel: Ref.BooleanRef,
    private val titleLabel: String,
    private val viewModel: CalenderViewModel,
    private val showReadOnlyText: Ref.BooleanRef,
    private val colorModel: ColorModel,
    private val titleText: MutableState<String>,
    private val keyboardController: SoftwareKeyboardController?,
    private val charCountLabel: String,
    private val descriptionLabel: String,
    private val isAllDay: MutableState<Boolean>,
    private val footerText: String,
    private val isColorPickerVisible: MutableState<Boolean>,
    private val colorList: ArrayList<String>,
    private val selectedColor: MutableState<String>,
    private val showDatePicker: MutableState<Boolean>,
    private val selectedDate: MutableState<String>,
    private val datePickerTitle: String,
    private val datePickerDoneText: String,
    private val isLoading: MutableState<Boolean>,
    private val titleHint: String,
    private val timeLabel: String,
    private val timeFormatLabel: String,
    private val selectedTimeFormat: MutableState<String>,
    private val startTimeText: MutableState<String>,
    private val selectedTimeState: MutableState<Int>,
    private val selectedEndTime: MutableState<String>,
    private val dropdownLabel: String,
    private val optionList: Ref.ObjectRef<ArrayList<String>>,
    private val selectedTimeZone: MutableState<String>,
    private val selectedCategory: MutableState<String>,
    private val categoryList: List<String>,
    private val sectionTitle: String,
    private val optionValues: ArrayList<String>,
    private val optionLabels: ArrayList<String>,
    private val selectedUnit: MutableState<Int>,
    private val sectionHeader: String,
    private val iconFontFamily: FontFamily,
    private val infoPopupVisible: MutableState<Boolean>,
    private val infoPopupText: String,
    private val isSaveEnabled: MutableState<Boolean>,
    private val draftState: MutableState<ReminderResponseDetails?>,
    private val eventName:String,
    private val saveStatus: MutableState<Boolean>,
    private val nativeHandler: NativeMethodHandler?,
    private val nativeTag: String,
    private val eventState:MutableState<Boolean>,
    private val deleteLabel: String,
    private val saveLabel: String,
    private val submitLabel: String
) {
    // Emits the whole form in a fixed top-to-bottom order. Each section reads its state holder on
    // every composition. Its own callbacks only write to the holders, which makes Compose redraw
    // the sections that read them.
    @Composable
    fun Content(padding: PaddingValues) {

        // Horizontal padding is applied before verticalScroll, so the 15 dp insets stay fixed
        // while the content scrolls. spacedBy(12.dp) puts 12 dp between every pair of children,
        // including the Spacers. Each explicit Spacer therefore adds to that gap rather than
        // replacing it.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding( start = 15.dp, end = 15.dp)
                .verticalScroll(scrollState),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // The top gap of 15 dp sits in front of the first 12 dp arrangement gap.
            Spacer(modifier = Modifier.height(15.dp))
            // Has only the showTitleLabel branch. When that flag is false, no title label, field
            // or counter is emitted at all, and the form starts at the description label.
            when {
                showTitleLabel.element -> {
                    // colorUtil is dereferenced with !!, so composing this branch throws a
                    // NullPointerException if the view model has no colorUtil yet.
                    ShowLabel(
                        titleLabel,
                        viewModel.colorUtil!!,
                        isRequired = true,
                    )
                    when {
                        // When the read-only flag is set, the title is shown as plain text on a
                        // 40% alpha card background and cannot be edited. The character counter is
                        // also omitted in this case.
                        showReadOnlyText.element -> {
                            Box(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .background(
                                        toComposeColor(colorModel.cardWhiteColor).copy(alpha = 0.4f),
                                        RoundedCornerShape(8.dp)
                                    )
                                    .padding(10.dp)
                            ) {
                                // Shows the current titleText value, so a title set by the caller
                                // still appears in read-only mode.
                                Text(
                                    text = titleText.value,
                                    color = toComposeColor(colorModel.black_dark)
                                )
                            }
                        }
                        else -> {
                            // Title input field
                            OutlinedTextField(
                                value = titleText.value,
                                onValueChange = { newText -> titleText.value = newText },
                                modifier = Modifier.fillMaxWidth().background(Color.White, RoundedCornerShape(8.dp)),
                                enabled = !showReadOnlyText.element,
                                textStyle = LocalTextStyle.current.copy(
                                    fontSize = 16.sp,
                                    lineHeight = 20.sp
                                ),
                                placeholder = { GrayCaptionText(titleHint) },
                                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                                keyboardActions = KeyboardActions(onDone = { keyboardController?.hide() }),
                                singleLine = false,
                                maxLines = 5,
                                minLines = 5,
                                colors = TextFieldDefaults.outlinedTextFieldColors(
                                    textColor = toComposeColor(colorModel.black_dark),
                                    backgroundColor = toComposeColor(colorModel.cardWhiteColor),
                                    cursorColor = if (colorModel.isDarkMode) Color.White else Color.Black,
                                    focusedBorderColor = toComposeColor(colorModel.themeColor),
                                    unfocusedBorderColor = toComposeColor(colorModel.feedListBGColor)
                                )
                            )

                            // Character count, out of a limit of 250
                            val remaining = 250 - titleText.value.length
                            // Shows how many characters remain out of 250. For example, a
                            // 12-character title shows "238 characters left".
                            val remainingCharacters = charCountLabel.format(remaining.toString())
                            // The counter is not clamped. A 260-character title gives remaining =
                            // -10, and that negative number is shown. align(Alignment.End) works
                            // here because the Text is a direct child of the outer Column.
                            Text(
                                text = remainingCharacters,
                                color = toComposeColor(colorModel.dark_gray),
                                modifier = Modifier
                                    .align(Alignment.End) // Align to the end (right side)
                                    .padding(top = 0.dp)
                            )

                        }
                    }
                }
            }

            //Description
            ShowLabel(
                descriptionLabel,
                colorModel = colorModel,
                isRequired = true
            )

            // isAllDay selects the layout. When it is false, the time row with the date button and
            // time-format dropdown is shown. When it is true, the time-zone dropdown, category
            // dropdown and section title are shown instead. Only one of the two cards is ever
            // composed.
            when {
                !isAllDay.value -> {
                    // Both branches use the same card styling, so only the inner row changes when
                    // isAllDay is toggled.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(toComposeColor(colorModel.cardWhiteColor), RoundedCornerShape(8.dp))
                            .padding(0.dp)
                    ) {
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(16.dp),
                            verticalArrangement = Arrangement.spacedBy(12.dp)
                        ) {

                            // The label has weight(1f), so it takes all width left over. This
                            // pushes the date box and the time-format dropdown to the right edge.
                            Row(
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Text(
                                    timeLabel,
                                    modifier = Modifier.weight(1f),
                                    color = toComposeColor(colorModel.black_dark)
                                )
                                // Tapping the bordered box only sets showDatePicker to true. The
                                // picker itself is composed further down, once that flag is read
                                // on the next composition.
                                Box(
                                    modifier = Modifier
                                        .border(0.5.dp, Color.LightGray)
                                        .background(toComposeColor(colorModel.cardWhiteColor), RoundedCornerShape(10.dp))
                                        .clickable { showDatePicker.value = true },
                                ) {
                                    Row(
                                        modifier = Modifier.padding(8.dp),
                                        verticalAlignment = Alignment.CenterVertically
                                    ) {
                                        // Shows startTimeText, which the date picker's done
                                        // handler receives as one of its states. The box content
                                        // therefore follows whatever that handler writes there.
                                        Text(
                                            text = startTimeText.value,
                                            color = toComposeColor(colorModel.black_dark)
                                        )
                                    }
                                }
                                Spacer(modifier = Modifier.width(8.dp))

                                // Options come from getEventTimeArray using colorModel.timeformat,
                                // and the selected entry is selectedTimeFormat. A selection is
                                // passed to a new EventDateTimeChangeHandler built with the time,
                                // format and end-time states, colorModel and the constant 2. The
                                // generic casts are unchecked because of erasure, so the states
                                // are handed over with no runtime type check.
                                BottomSheetDropdownSelector(
                                    label = timeFormatLabel,
                                    colorModel,
                                    options = getEventTimeArray(colorModel.timeformat),
                                    selected = selectedTimeFormat.value,
                                    onSelectionChange = EventDateTimeChangeHandler(
                                        selectedTimeState as MutableState<Any?>,
                                        selectedTimeFormat as MutableState<Any?>,
                                        selectedEndTime as MutableState<Any?>,
                                        colorModel
                                    ,2)
                                )
                            }
                        }
                    }

                }
                else -> {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(toComposeColor(colorModel.cardWhiteColor), RoundedCornerShape(8.dp))
                            .padding(0.dp)
                    ) {
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(16.dp),
                            verticalArrangement = Arrangement.spacedBy(12.dp)
                        )
                        {
                            Row(
                                modifier = Modifier.padding(start = 0.dp),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // The options are optionList.element, read at composition time. If
                                // that element is replaced, the dropdown lists the new entries at
                                // the next recomposition. Picking an entry writes it straight into
                                // selectedTimeZone.
                                BottomSheetDropdownSelector(
                                    label = dropdownLabel,
                                    colorModel,
                                    options = optionList.element,
                                    selected = selectedTimeZone.value,
                                    onSelectionChange = { selectedTimeZone.value = it }
                                )

                                Spacer(modifier = Modifier.width(20.dp))
                                // A category pick is handled by UnitSelectionAction. It receives
                                // the same optionList ObjectRef the dropdown above reads, plus
                                // selectedTimeZone, the value and label lists and selectedUnit.
                                // The category state and the time-zone state are therefore handed
                                // to one handler together. 120.dp is passed as the argument named
                                // modifier.
                                DropdownSelector(
                                    colorModel = colorModel,
                                    optionList = categoryList,
                                    selectedValue = selectedCategory.value,
                                    onValueSelected = UnitSelectionAction(
                                        selectedCategory,
                                        optionList,
                                        optionValues,
                                        selectedTimeZone,
                                        optionLabels,
                                        selectedUnit,
                                    ),
                                    modifier = 120.dp
                                )

                                Spacer(modifier = Modifier.width(10.dp))
                                // The weight(1f) makes the section title take the remaining width
                                // after the two dropdowns and spacers, so a long title wraps
                                // rather than pushing them.
                                Text(
                                    text = sectionTitle,
                                    modifier = Modifier.padding(start = 10.dp).weight(1f),
                                    color = toComposeColor(colorModel.black_dark)
                                )
                            }
                        }
                    }
                }
            }

            Spacer(modifier = Modifier.height(5.dp))

            // SpaceBetween puts the section header at the left and the swatch with the info icon
            // at the right, whatever the header's width.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(toComposeColor(colorModel.cardWhiteColor), RoundedCornerShape(8.dp))
                    .padding(12.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = sectionHeader,
                    color = toComposeColor(colorModel.black_dark)
                )

                Row {
                    // The 32 dp swatch is filled with selectedColor, so it redraws whenever a
                    // colour is picked. Tapping it only sets isColorPickerVisible to true; the
                    // picker is shown by SelectColorPopup below.
                    Box(
                        modifier = Modifier
                            .size(32.dp)
                            .background(toComposeColor(selectedColor.value), RoundedCornerShape(8.dp))
                            .border(0.5.dp, Color.LightGray, RoundedCornerShape(8.dp))
                            .clickable { isColorPickerVisible.value = true }
                            .padding(10.dp)
                    )

                    // The icon box is only 24 dp, and the 5 dp start and top padding nudge the
                    // glyph down and right next to the swatch.
                    Box(
                        modifier = Modifier
                            .size(24.dp)
                            .padding(start = 5.dp, top = 5.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        // The string is drawn in iconFontFamily rather than the body font, and a
                        // tap sets infoPopupVisible to true.
                        Text(
                            "circle-info",
                            color = toComposeColor(colorModel.black_dark),
                            fontSize = 16.sp,
                            fontFamily = iconFontFamily,
                            modifier = Modifier.padding(0.dp).clickable {
                                infoPopupVisible.value = true
                            }
                        )

                        // If popup is visible, show it
                        if (infoPopupVisible.value) {
                            // The popup exists only while infoPopupVisible is true. focusable =
                            // true lets it take focus, so a back press or an outside tap calls
                            // onDismissRequest, which clears the flag and removes the popup.
                            Popup(
                                alignment = Alignment.TopCenter,
                                onDismissRequest = { infoPopupVisible.value = false },
                                properties = PopupProperties(focusable = true)
                            ) {
                                // The popup shows infoPopupText as gray caption text.
                                GrayCaptionText(infoPopupText)
                            }
                        }
                    }
                }

            }
            Spacer(modifier = Modifier.height(20.dp))

            // Footer text
            Text(
                text = footerText,
                fontSize = 12.sp,
                color = Color.Gray
            )

            // The button colours are rebuilt on each composition from colorModel.themeColor, so
            // they follow theme changes with no cached value.
            val buttonColors = ButtonDefaults.buttonColors(
                backgroundColor = toComposeColor(colorModel.themeColor), // Background color
                contentColor = Color.White // Text color
            )
            // The click is handled by a ReminderSaveAction object passed directly as onClick. It
            // receives the save, loading, draft, title, unit, status, date, format, colour, event
            // and time-zone states, plus the view model, the native handler and its tag, and the
            // delete and save labels. A new instance is built on every composition, so it always
            // holds the current holders.
            Button(
                onClick = ReminderSaveAction(isSaveEnabled, isLoading, draftState, titleText, colorModel, eventName, selectedUnit, saveStatus, viewModel, nativeHandler, nativeTag, selectedDate, selectedTimeFormat, selectedColor, eventState, selectedTimeZone, deleteLabel, saveLabel),
                modifier = Modifier.fillMaxWidth().padding(top = 5.dp),
                colors=buttonColors
            ) {
                // The button's content is submitLabel in the themed button's text style.
                ButtonTextContent(submitLabel)
            }
            // The 50 dp bottom spacer keeps the button clear of the screen edge when the form is
            // scrolled to the end.
            Spacer(modifier = Modifier.height(50.dp))


            // This is composed on every pass, with visibility passed as
            // isColorPickerVisible.value. Its two callbacks close the picker by clearing that flag
            // and store the picked colour string in selectedColor, which redraws the swatch.
            SelectColorPopup(
                isColorPickerVisible.value,
                viewModel,
                colorList,
                selectedColor.value,
                { isColorPickerVisible.value = false },
                { selectedColor.value = it }
            )

            // The date picker is composed only while showDatePicker is true. It is closed either
            // by the done handler, which receives showDatePicker, or by onDismiss clearing the
            // flag.
            if (showDatePicker.value) {
                // The wheel starts from selectedDate, converted to a date in colorModel.timeZone.
                // Reopening the picker therefore starts from the last stored date, not from today.
                val currentDate = getDateInLocalDateFormat(selectedDate.value, colorModel.timeZone)

                // It is shown as a bottom sheet with five visible rows in 180 dp, top-rounded
                // corners and no drag handle. The container colour switches between two fixed hex
                // values on isDarkMode.
                WheelDatePickerView(
                    modifier = Modifier.fillMaxWidth().padding(top = 22.dp, bottom = 26.dp),
                    showDatePicker = showDatePicker.value,
                    title = datePickerTitle,
                    doneLabel = datePickerDoneText,
                    titleStyle = TextStyle(
                        color = toComposeColor(colorModel.black_dark),
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Bold
                    ),
                    doneLabelStyle = TextStyle(
                        color = toComposeColor(colorModel.themeColor),
                        fontSize = 16.sp,
                        fontWeight = FontWeight(600)
                    ),
                    startDate = currentDate,
                    height = 180.dp,
                    rowCount = 5,
                    dateTextStyle = TextStyle(fontWeight = FontWeight(600)),
                    dateTextColor = toComposeColor(colorModel.themeColor),
                    containerColor = toComposeColor(if (colorModel.isDarkMode) "#58585A" else "#EFEFF3"),
                    shape = RoundedCornerShape(18.dp, 18.dp, 0.dp, 0.dp),
                    dateTimePickerView = DateTimePickerView.BOTTOM_SHEET_VIEW,
                    selectorProperties = WheelPickerDefaults.selectorProperties(
                        borderColor = Color.LightGray
                    ),
                    dragHandle = {},
                    onDoneClick = EventDateTimeChangeHandler(selectedDate as MutableState<Any?>, startTimeText as MutableState<Any?>, showDatePicker as MutableState<Any?>, colorModel, 1),
                    onDismiss = { showDatePicker.value = false }
                )
            }

            // The spinner is appended as the last child of the Column, not layered over it. It
            // therefore appears below the footer and button area while isLoading is true. Its
            // colour also dereferences colorUtil with !!, so a null colorUtil throws here too.
            if (isLoading.value) {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    CircularProgressIndicator(
                        color = toComposeColor(viewModel.colorUtil!!.themeColor)
                    )
                }
            }
        }
    }
}

/*
 * Collects settings in its Builder and, on show, hands them to a PickerDialogFragment that builds
 * the date and time pickers in code inside an AlertDialog. The builder itself serves as the
 * fragment's settings, so the fragment reads the listener, bounds and flags straight from it.
 * Whichever of OK, Cancel, Clear or a dialog cancel comes first reports to the listener; the
 * fragment's reported flag stops a second report from onCancel. A fragment the system recreates
 * has no settings, shows no dialog and reports nothing.
 */
package com.ms.engage.datetimepicker

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.DatePicker
import android.widget.LinearLayout
import android.widget.TimePicker
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.ms.engage.R
import java.text.DateFormat
import java.util.Calendar
import java.util.Date

/**
 * A dialog that picks a date, and a time unless it shows the date only. The date and time pages
 * are switched by the two buttons at its top; OK reports the pick, Clear (when shown) reports a
 * clear, Cancel or a back press reports a cancel. Built with [Builder].
 */
class SlideDateTimePicker private constructor(
    private val fragmentManager: FragmentManager,
    private val settings: Builder
) {

    fun show() {
        // A new fragment is made on each show. settings is a plain field, not a fragment argument,
        // so it is lost when the system recreates the fragment.
        val fragment = PickerDialogFragment()
        fragment.settings = settings
        fragment.show(fragmentManager, TAG)
    }

    class Builder(private val fragmentManager: FragmentManager) {
        /**
         * Required; build throws when it is unset.
         */
        internal var listener: SlideDateTimeListener? = null
        internal var initialDate: Date? = null
        /**
         * Epoch milliseconds, like maxDate; null means no bound.
         */
        internal var minDate: Long? = null
        internal var maxDate: Long? = null
        internal var showClear = false
        internal var showDateOnly = false
        internal var is24HourTime = false
        internal var landOnTime = false
        internal var todayDisabled = false

        fun setListener(listener: SlideDateTimeListener?) = apply { this.listener = listener }

        fun setInitialDate(initialDate: Date?) = apply { this.initialDate = initialDate }

        fun setMinDate(minDate: Long) = apply { this.minDate = minDate }

        fun setMinDate(minDate: Date) = apply { this.minDate = minDate.time }

        fun setMaxDate(maxDate: Date) = apply { this.maxDate = maxDate.time }

        fun setMaxDate(maxDate: Long) = apply { this.maxDate = maxDate }

        fun setShowClear(showClear: Boolean) = apply { this.showClear = showClear }

        fun setShowDateOnly(showDateOnly: Boolean) = apply { this.showDateOnly = showDateOnly }

        fun setIs24HourTime(is24HourTime: Boolean) = apply { this.is24HourTime = is24HourTime }

        /** Opens on the time page instead of the date page (ignored when only the date is shown). */
        fun setLandOnTime(landOnTime: Boolean) = apply { this.landOnTime = landOnTime }

        /** Today (and any earlier day) cannot be picked. */
        fun setTodayDisabled(todayDisabled: Boolean) = apply { this.todayDisabled = todayDisabled }

        fun build(): SlideDateTimePicker {
            // checkNotNull throws IllegalStateException with this message when no listener was
            // set.
            checkNotNull(listener) { "SlideDateTimePicker needs a listener" }
            return SlideDateTimePicker(fragmentManager, this)
        }
    }

    class PickerDialogFragment : DialogFragment() {
        internal var settings: Builder? = null
        /**
         * Set by each button and by onCancel, so those paths report at most one outcome to the
         * listener.
         */
        private var reported = false

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            val settings = settings
            if (settings == null) {
                // Recreated by the system without its builder: nothing to report to.
                showsDialog = false
                // super builds a plain Dialog, which the showsDialog flag set above keeps from
                // being shown.
                return super.onCreateDialog(savedInstanceState)
            }
            val context = requireContext()
            val calendar = Calendar.getInstance()
            // Without an initial date, both pickers start at the current moment.
            settings.initialDate?.let { calendar.time = it }

            val datePicker = DatePicker(context)
            // No change listener is attached here; one is added below only when the tabs are
            // shown.
            datePicker.init(
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), null
            )
            var minDate = settings.minDate
            if (settings.todayDisabled) {
                // For example, at 15:20 on 14 March this gives 00:00 on 15 March, so today cannot
                // be picked.
                val tomorrow = Calendar.getInstance()
                tomorrow.add(Calendar.DAY_OF_MONTH, 1)
                tomorrow.set(Calendar.HOUR_OF_DAY, 0)
                tomorrow.set(Calendar.MINUTE, 0)
                tomorrow.set(Calendar.SECOND, 0)
                tomorrow.set(Calendar.MILLISECOND, 0)
                // maxOf keeps a given minDate when it is later than tomorrow.
                minDate = maxOf(minDate ?: 0L, tomorrow.timeInMillis)
            }
            minDate?.let { datePicker.minDate = it }
            // A maxDate before the effective minimum is ignored, so the picker never gets an empty
            // range.
            settings.maxDate?.let { if (minDate == null || it >= minDate) datePicker.maxDate = it }

            val timePicker = TimePicker(context)
            timePicker.setIs24HourView(settings.is24HourTime)
            timePicker.hour = calendar.get(Calendar.HOUR_OF_DAY)
            timePicker.minute = calendar.get(Calendar.MINUTE)

            val layout = LinearLayout(context)
            layout.orientation = LinearLayout.VERTICAL
            if (!settings.showDateOnly) {
                val tabs = LinearLayout(context)
                tabs.orientation = LinearLayout.HORIZONTAL
                val dateTab = Button(context)
                val timeTab = Button(context)
                // Each tab's button is disabled while its own page shows, so only the other page's
                // button can be pressed.
                val showPage = { time: Boolean ->
                    datePicker.visibility = if (time) View.GONE else View.VISIBLE
                    timePicker.visibility = if (time) View.VISIBLE else View.GONE
                    dateTab.isEnabled = time
                    timeTab.isEnabled = !time
                }
                // Tab labels start from the initial values and then follow the pickers' changes
                // below.
                dateTab.text = DateFormat.getDateInstance(DateFormat.MEDIUM).format(calendar.time)
                timeTab.text = DateFormat.getTimeInstance(DateFormat.SHORT).format(calendar.time)
                datePicker.setOnDateChangedListener { _, year, month, day ->
                    val picked = Calendar.getInstance()
                    // Only the date fields are set; the time part stays at now, which the date
                    // format does not show.
                    picked.set(year, month, day)
                    dateTab.text = DateFormat.getDateInstance(DateFormat.MEDIUM).format(picked.time)
                }
                timePicker.setOnTimeChangedListener { _, hour, minute ->
                    val picked = Calendar.getInstance()
                    // Only hour and minute are set; the date part does not affect the short time
                    // format.
                    picked.set(Calendar.HOUR_OF_DAY, hour)
                    picked.set(Calendar.MINUTE, minute)
                    timeTab.text = DateFormat.getTimeInstance(DateFormat.SHORT).format(picked.time)
                }
                dateTab.setOnClickListener { showPage(false) }
                timeTab.setOnClickListener { showPage(true) }
                val weight = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
                tabs.addView(dateTab, weight)
                // Uses a copy of the same params, so the two buttons share the row equally.
                tabs.addView(timeTab, LinearLayout.LayoutParams(weight))
                layout.addView(tabs)
                layout.addView(datePicker)
                layout.addView(timePicker)
                // landOnTime picks the first page; date-only mode skips this branch, so it has no
                // effect there.
                showPage(settings.landOnTime)
            } else {
                layout.addView(datePicker)
            }

            val builder = AlertDialog.Builder(context)
                .setView(layout)
                .setPositiveButton(android.R.string.ok) { _, _ ->
                    val picked = Calendar.getInstance()
                    // Starts from the initial moment, so a date-only pick keeps its time of day.
                    // For example, an initial 09:30 with 2 May picked gives 2 May 09:30.
                    picked.time = calendar.time
                    picked.set(datePicker.year, datePicker.month, datePicker.dayOfMonth)
                    if (!settings.showDateOnly) {
                        picked.set(Calendar.HOUR_OF_DAY, timePicker.hour)
                        picked.set(Calendar.MINUTE, timePicker.minute)
                        // Seconds and milliseconds are zeroed only when a time was picked.
                        picked.set(Calendar.SECOND, 0)
                        picked.set(Calendar.MILLISECOND, 0)
                    }
                    // Set before the listener call, so a listener that cancels the dialog does not
                    // cause a second report.
                    reported = true
                    settings.listener?.onDateTimeSet(picked.time)
                }
                .setNegativeButton(android.R.string.cancel) { _, _ ->
                    reported = true
                    settings.listener?.onDateTimeCancel()
                }
            if (settings.showClear) {
                // Reported through onDateTimeClear, which by default reaches onDateTimeSet with
                // cleared true.
                builder.setNeutralButton(R.string.str_clear) { _, _ ->
                    reported = true
                    settings.listener?.onDateTimeClear()
                }
            }
            return builder.create()
        }

        override fun onCancel(dialog: android.content.DialogInterface) {
            super.onCancel(dialog)
            // Nothing is reported when a button has already reported; a fragment without settings
            // calls no listener here.
            if (!reported) {
                reported = true
                settings?.listener?.onDateTimeCancel()
            }
        }
    }

    companion object {
        private const val TAG = "SlideDateTimePicker"
    }
}

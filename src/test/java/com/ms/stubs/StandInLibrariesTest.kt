package com.ms.stubs

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import androidx.compose.runtime.mutableStateOf
import androidx.test.core.app.ApplicationProvider
import com.ms.assistantcore.util.formFeedbackEmail
import com.ms.engage.ui.picker.MilestonePickerLambda
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.LocalTime
import network.chaintech.kmp_date_time_picker.utils.TimeFormat
import network.chaintech.ui.datetimepicker.SnappedDateTime
import network.chaintech.ui.datetimepicker.SnappedTime
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

// The app's code through the stand-ins of unserved libraries (stubs/): the Intune package
// manager helper and the date-time picker wheel's snapped values. The calendar stand-in runs in
// CalenderViewModelTest (multi-day events).
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StandInLibrariesTest {
    @Test
    fun feedbackEmailOpensTheMailAppFoundThroughTheManagedPackageManager() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val mail = ComponentName("com.google.android.gm", "com.google.android.gm.ComposeActivity")
        shadowOf(app.packageManager).addActivityIfNotPresent(mail)
        shadowOf(app.packageManager).addIntentFilterForActivity(mail,
            IntentFilter(Intent.ACTION_SEND).apply { addDataType("message/rfc822") })
        val screen = Robolectric.buildActivity(Activity::class.java).setup().get()
        formFeedbackEmail(screen, "alice@acme", "acme.standin.test")
        val sent = shadowOf(screen).nextStartedActivity
        assertEquals(mail, sent.component)
        assertEquals("Report a Problem", sent.getStringExtra(Intent.EXTRA_SUBJECT))
    }

    @Test
    fun milestoneWheelKeepsTheTimeWithinItsBounds() {
        val min = LocalDateTime(2026, 12, 12, 9, 0)
        val max = LocalDateTime(2026, 12, 12, 17, 30)
        val state = mutableStateOf(LocalDateTime(2026, 12, 12, 10, 15))
        var reported: SnappedDateTime? = null
        val wheel = MilestonePickerLambda(min, max, { reported = it }, state)

        assertEquals(1, wheel(SnappedTime.Hour(LocalTime(14, 0), 13), TimeFormat.HOUR_12))
        assertEquals(LocalDateTime(2026, 12, 12, 14, 15), state.value)
        assertEquals(14, reported!!.snappedIndex)

        assertEquals(14, wheel(SnappedTime.Hour(LocalTime(18, 0), 18), TimeFormat.HOUR_24))
        assertEquals(LocalDateTime(2026, 12, 12, 14, 15), state.value)

        assertEquals(45, wheel(SnappedTime.Minute(LocalTime(0, 45), 45), TimeFormat.HOUR_24))
        assertEquals(45, state.value.minute)
    }
}

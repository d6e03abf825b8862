/*
 * Gathers small helpers that the calendar activity, its listeners and nearby screens call instead
 * of repeating the same expressions. They fall into a few groups: dereferencing an activity's
 * instance holder with a non-null assertion, building strings through StringBuilder, closing
 * Compose composer groups in a fixed order, formatting parts of a week day's date, and resolving
 * localized strings with the user's locale. The object keeps no fields, but several helpers change
 * the builder, list or segment passed to them. The listeners in this package import
 * getActivityOrThrow from here, so a change to it reaches all of them.
 */
package com.ms.engage.ui.calendar

import android.content.Context
import android.text.Editable
import android.text.SpannableStringBuilder
import androidx.compose.foundation.border
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ScopeUpdateScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.kizitonwose.calendar.compose.weekcalendar.WeekCalendarState
import com.kizitonwose.calendar.core.WeekDay
import com.ms.engage.Cache.AdvancedTask
import com.ms.engage.model.MAMenuItem
import com.ms.engage.ui.reward.viewmodel.RecognitionWidgetState
import com.ms.engage.ui.task.TaskDetailsFragment
import com.ms.engage.ui.watsonline.CustomScheduleActivity
import com.ms.engage.utils.Utility
import com.ms.engage.widget.OCCustomMultiAutoCompleteTextView
import com.ms.masharemodule.CalendarRepo
import com.ms.masharemodule.cache.ShareCache
import com.ms.masharemodule.model.StoreScheduleListResponse
import com.ms.masharemodule.ui.calendar.viewmodel.CalenderViewModel
import com.ms.masharemodule.ui.common.ColorModel
import com.ms.masharemodule.ui.utility.StringUtil
import com.ms.masharemodule.ui.utility.toDayName
import com.sun.mail.util.PropUtil
import java.io.File
import java.util.Properties
import javax.mail.internet.InternetHeaders
import kotlin.sequences.Sequence
import kotlinx.datetime.LocalDate
import kotlinx.io.Buffer
import kotlinx.io.Segment
import org.jetbrains.compose.resources.StringResource

object CalendarUtils {
    /**
     * Reads the instance holder through get() and asserts non-null, so it throws
     * NullPointerException once the holder yields null. The JvmName is needed because the static
     * overload below would otherwise compile to the same JVM signature.
     */
    @JvmName("getActivityOrThrowExtension")
    fun CalendarActivity.getActivityOrThrow() = this.instance.get()!!

    @JvmStatic
    fun getActivityOrThrow(activity: CalendarActivity) = activity.getActivityOrThrow()

    /**
     * Linear mapping with no clamping: value 5, inMin 2, scale 3, offset 1 gives (5 - 2) * 3 + 1 =
     * 10.
     */
    fun scaleAndOffset(
        value: Float,
        inMin: Float,
        scale: Float,
        offset: Float
    ): Float = (value - inMin) * scale + offset

    /**
     * Only the first visible week is read; an index outside its days list throws
     * IndexOutOfBoundsException.
     */
    fun getVisibleWeekDay(state: WeekCalendarState, index: Int): WeekDay =
        state.firstVisibleWeek.days[index]

    /**
     * The editable is wrapped in a new SpannableStringBuilder, so the view receives a copy of the
     * text and spans rather than the editable itself.
     */
    @JvmStatic
    fun setViewSpannableText(editable: Editable, view: OCCustomMultiAutoCompleteTextView): Unit =
        view.setSpannableText(SpannableStringBuilder(editable))

    /**
     * Returns the builder's whole contents, not just the appended part: a builder holding "a:"
     * with suffix "/x" yields "a:" plus the package name plus "/x".
     */
    fun appendPackageName(context: Context, builder: StringBuilder, suffix: String): String =
        builder.append(context.packageName).append(suffix).toString()

    /**
     * The flag is written as "true" or "false" before the suffix; appendBooleanAndString delegates
     * here with the same arguments.
     */
    @JvmStatic
    fun appendFlagAndSuffix(builder: StringBuilder, suffix: String, flag: Boolean): String =
        builder.append(flag).append(suffix).toString()

    @JvmStatic
    fun appendBooleanAndString(builder: StringBuilder, suffix: String, flag: Boolean): String =
        appendFlagAndSuffix(builder, suffix, flag)

    @JvmStatic
    fun setMenuItemTitleAndCode(
        context: Context,
        titleRes: Int,
        item: MAMenuItem,
        code: Int
    ): Unit {
        item.setTittle(context.getString(titleRes)).setCode(code)
    }

    /**
     * A File converts to its path text, so prefix "p:" and a file at a/b give "p:a/b".
     */
    fun concatWithFile(file: File, prefix: String): String =
        "$prefix$file"

    /**
     * Composer groups must end innermost first, so both open nodes are closed before their
     * enclosing restart group; the scope from endRestartGroup is returned unchanged.
     */
    fun Composer.endNodesAndRestartGroup(): ScopeUpdateScope? {
        this.endNode()
        this.endNode()
        return this.endRestartGroup()
    }

    /**
     * Any Number is accepted as the corner radius and read as a Float in dp, so an Int 8 becomes
     * 8f dp.
     */
    fun roundedBorder(
        shapeRadius: Number,
        modifier: Modifier,
        borderWidthNormal: Dp,
        borderColorNormal: Color
    ): Modifier {
        return modifier.border(
            borderWidthNormal,
            borderColorNormal,
            shape = RoundedCornerShape(shapeRadius.toFloat().dp)
        )
    }

    // Commits the written bytes to the segment and returns the buffer's current size
    @Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
    fun writeBackAndGetSize(
        segment: Segment,
        data: ByteArray,
        bytesToCommit: Int,
        byteCount: Int,
        buffer: Buffer
    ): Long {
        // The suppression above lets these calls reach kotlinx.io members that are not public; the
        // limit grows by byteCount, which is passed separately from bytesToCommit.
        segment.writeBackData(data, bytesToCommit)
        segment.limit = segment.limit + byteCount
        return buffer.sizeMut
    }

    /**
     * StringBuilder writes a null String as "null", so concatStrings(null, "x") yields "nullx";
     * newBuilder and builderWith delegate here unchanged.
     */
    @JvmStatic
    fun concatStrings(a: String?, b: String?): java.lang.StringBuilder = StringBuilder().append(a).append(b)

    @JvmStatic
    fun newBuilder(a: String?, b: String?): java.lang.StringBuilder = concatStrings(a, b)

    @JvmStatic
    fun builderWith(a: String?, b: String?): java.lang.StringBuilder = concatStrings(a, b)

    fun getSequenceIterator(
        sequence: Sequence<Any?>,
        sequenceName: String,
        transform: (Any?) -> Any?,
        transformName: String
    ): Iterator<Any?> {
        return sequence.iterator()
    }

    /**
     * The parent activity's adTask must be set, or the assertion throws NullPointerException.
     */
    fun getParentAdTask(fragment: TaskDetailsFragment): AdvancedTask =
        fragment.parentActivity.adTask!!

    /**
     * Both the cached custom schedule data and its store schedule response must be non-null.
     */
    fun getCustomScheduleResponse(cache: ShareCache): StoreScheduleListResponse {
        return cache.customScheduleDataCached!!.storeScheduleResponse!!
    }

    /**
     * Ends the replace group before the two nodes, the reverse order of endNodesAndRestartGroup.
     */
    fun Composer.endReplaceAndNodes() {
        this.endReplaceGroup()
        this.endNode()
        this.endNode()
    }

    // Cuts `start` characters from the front and `end` characters from the back
    @JvmStatic
    fun trimString(
        end: Int,
        start: Int,
        value: String
    ): String {
        // For example end 1, start 2 and "abcdef" give substring(2, 5) = "cde"; when start plus
        // end exceeds the length, substring throws StringIndexOutOfBoundsException.
        return value.substring(start, value.length - end)
    }

    fun addInternetHeader(
        name: String,
        value: String,
        list: MutableList<Any?>
    ) {
        // Each call builds a new InternetHeaderMaker only to reach the protected constructor; the
        // header goes into list, not into the maker's own header set.
        list.add(InternetHeaderMaker().make(name, value))
    }

    // InternetHeader is protected in InternetHeaders: a subclass makes it.
    private class InternetHeaderMaker : InternetHeaders() {
        fun make(name: String, value: String): Any = InternetHeader(name, value)
    }

    /**
     * Null arguments appear as "null" here, while concatThreeStrings takes non-null parameters and
     * seeds its builder with a.
     */
    @JvmStatic
    fun stringBuilderOf(a: String?, b: String?, c: String?): java.lang.StringBuilder =
        StringBuilder().append(a).append(b).append(c)

    @JvmStatic
    fun concatThreeStrings(
        a: String,
        b: String,
        c: String)
        : java.lang.StringBuilder {
        return StringBuilder(a).append(b).append(c)
    }

    fun getMailBooleanProperty(
        prefix: String,
        name: String,
        suffix: String,
        props: Properties,
        def: Boolean
    ): Boolean {
        // The key is the three parts joined with no separator, e.g. "mail." + "smtp" + ".auth" =
        // "mail.smtp.auth"; def applies when that key is absent.
        return PropUtil.getBooleanProperty(props, prefix + name + suffix, def)
    }

    fun getBaseUrl(repo: CalendarRepo): String =
        repo.configuration.baseURl

    @Composable
    fun getLocalizedString(
        viewModel: CalenderViewModel,
        manager: StringUtil,
        key: StringResource
    ): String {
        // Requires the view model's colorUtil to be set, then resolves the string exactly as the
        // ColorModel overload does.
        val colorModel = viewModel.colorUtil!!
        return manager.getMAString(key, colorModel.userLocale)
    }

    @Composable
    fun getLocalizedString(
        colorModel: ColorModel,
        manager: StringUtil,
        key: StringResource
    ): String {
        return manager.getMAString(key, colorModel.userLocale)
    }

    /**
     * Passes the month number as decimal text, March giving "3"; the day and year helpers below do
     * the same with their own fields.
     */
    fun getFormattedMonth(day: WeekDay): String =
        Utility.getFormattedDateParameter(day.date.monthNumber.toString())

    fun getFormattedDayOfMonth(day: WeekDay): String =
        Utility.getFormattedDateParameter(day.date.dayOfMonth.toString())

    fun getFormattedYear(day: WeekDay): String =
        Utility.getFormattedDateParameter(day.date.year.toString())

    /**
     * Leading and trailing characters with code at or below a space are dropped, so "  hi\n"
     * counts as 2.
     */
    @JvmStatic
    fun getTrimmedTextLength(view: OCCustomMultiAutoCompleteTextView): Int =
        view.text.toString().trim { it <= ' ' }.length

    /**
     * The enum constant name, such as "MONDAY", is what toDayName receives.
     */
    fun getDayNameOfWeek(date: LocalDate): String =
        date.dayOfWeek.name.toDayName()

    fun getColumnAt(model: RecognitionWidgetState.Success, index: Int) =
        model.model.columns[index]

    fun getScheduleActivityOrThrow(activity: CustomScheduleActivity) =
        activity.instance.get()!!
}

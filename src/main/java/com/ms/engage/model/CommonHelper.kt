/*
 * Top-level helper functions, each wrapping one or two calls: comparing cursor values, intent
 * actions and stored preferences, showing, hiding, animating and tagging views, unwrapping weak
 * references, slicing, lowercasing and building strings, and writing intent extras. They keep no
 * state of their own. Any view, intent, builder or list passed in is changed in place for the
 * caller.
 */
package com.ms.engage.model

import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.compose.animation.AnimatedContentScope
import androidx.navigation.NavBackStackEntry

import com.facebook.drawee.view.SimpleDraweeView
import com.google.android.material.textfield.TextInputLayout
import com.ms.engage.handler.TransactionQManager
import com.ms.engage.ui.NewReaderPostDetailActivity
import com.ms.engage.ui.SelectProjects
import com.ms.engage.ui.calendar.AddEditCalendarActivity
import com.ms.engage.ui.calendar.AddEditReminderActivity
import com.ms.engage.utils.KUtility
import com.ms.engage.utils.PulsePreferencesUtility
import com.ms.engage.utils.UiUtility
import com.ms.engage.utils.hide
import com.ms.engage.utils.show

import java.lang.ref.WeakReference
import java.util.Arrays
import java.util.Locale

fun isCursorValueEqual(cursor: Cursor, columnName: String?, value: String): Boolean {
    return cursor.getString(cursor.getColumnIndex(columnName))
        .equals(value)
}

/**
 * TextUtils.equals tolerates a null intent action, so an intent with no action gives false here
 * rather than throwing.
 */
fun isIntentActionEqual(paramName: String?, intent: Intent, action: String): Boolean {
    return TextUtils.equals(intent.action, action)
}

/**
 * The id must resolve to a view under rootView, because show() is called directly on the lookup
 * result.
 */
fun showViewById(rootView: View, id: Int, valueName: String) {
    rootView.findViewById<View>(id).show()
}

/**
 * Runs the same animation as startViewAnimation and also returns the view's id, so callers can
 * start the animation and use the id in one expression.
 */
fun startViewAnimationAndGetId(nextFloat: Float, prevFloat: Float?, view: View): Int {
    view.startAnimation(
        UiUtility.getAnimation(
            prevFloat,
            nextFloat,
        ),
    )
    return view.id
}

fun getViewIdForEvent(view: View, viewName: String, event: MotionEvent, eventName: String): Int {
    return view.id
}

fun comparePreference(
    preferencesUtility: PulsePreferencesUtility,
    instance: Context,
    key: String,
    defValue: String,
    texName: String?,
): Int {
    // Returns the sign-bearing result of String.compareTo: for example, a stored "b" against
    // texName "a" gives 1. A null texName, or a null stored value, throws through !!.
    return preferencesUtility.get(instance).getString(
        key,
        defValue,
    )!!
        .compareTo(texName!!)
}

fun hashListCombined(usersList: ArrayList<*>, value: Int, value1: Int): Int {
    // Int arithmetic that wraps silently on overflow; for example, a list hash of 10 with value 3
    // and value1 31 gives (10 + 3) * 31 = 403.
    return (usersList.hashCode() + value) * value1
}

fun setAspectRatioLayout(
    value: Float,
    value1: Float,
    drewView: SimpleDraweeView,
): ViewGroup.LayoutParams {
    // With value 16f and value1 9f the ratio is about 1.78. A zero value1 yields Infinity or NaN,
    // not an exception.
    drewView.aspectRatio = value / value1
    return drewView.layoutParams
}

fun tagLayoutWithQueue(it: Int, layoutEngageClipPlayer: LinearLayout): TransactionQManager {
    layoutEngageClipPlayer.tag = it
    // Tagging the layout happens before the queue manager is fetched; the returned manager comes
    // from getInstance and is not tied to the layout.
    return TransactionQManager.getInstance()
}

fun getActivityInstance(companion: NewReaderPostDetailActivity): NewReaderPostDetailActivity {
    // Both the held reference and its referent must be present, or !! throws NullPointerException.
    // The same holds for the calendar, reminder and generic variants below.
    return companion.instance!!.get()!!
}

fun getCalendarInstance(companion: AddEditCalendarActivity.Companion): Any {
    return companion.instance!!.get()!!
}

fun getReminderInstance(companion: AddEditReminderActivity.Companion): Any {
    return companion.instance!!.get()!!
}

fun getWeakReferent(sInstance: WeakReference<*>?): Any {
    return sInstance!!.get()!!
}

fun intToString(userCount: Int): String {
    // "" + 5 gives "5".
    return "" + userCount
}

fun substringRange(
    value: Int,
    value1: Int,
    startIndex: Int,
    reactionModel: String,
): String {
    // Cuts from startIndex up to the exclusive end value + value1. For example, "reaction" with
    // start 0 and 2 + 2 gives "reac". Out-of-range bounds throw IndexOutOfBoundsException.
    return reactionModel.subSequence(
        startIndex,
        value + value1,
    ).toString()
}

fun getInputText(binding: TextInputLayout): String {
    return binding.editText!!.text.toString()
}

fun toStringValue(userModel: String?): String {
    // A null argument becomes the text "null", not an empty string.
    return "" + userModel
}

fun toLowerCaseChecked(fileBean: String, valueName: String, args: String?): String {
    // Uses the device's default locale, so the result can differ between locales, as with the
    // Turkish dotted and dotless i.
    return fileBean.lowercase(Locale.getDefault())
}

fun buildString(
    stringBuilder: StringBuilder,
    string1: String?,
    s2: String?,
    s3: Boolean,
    s4: String?,
): String {
    // Appends onto whatever the builder already holds. Null strings are appended as "null" and the
    // Boolean as "true" or "false": an empty builder with "a", null, true, "b" gives "anulltrueb".
    return stringBuilder.append(string1)
        .append(s2)
        .append(s3)
        .append(s4)
        .toString()
}

fun putExtrasAndCreateList(
    intent: Intent,
    fAvaliableReactions: String,
    value: String,
    tagnotificationEnabled: String,
    value1: Int,
): ArrayList<String?> {
    intent.putExtra(fAvaliableReactions, value)
    intent.putExtra(
        tagnotificationEnabled,
        value1,
    )
    // The returned list is new and empty; it holds none of the extras just written.
    return ArrayList<String?>()
}

fun startViewAnimation(nextFloat: Float, prevFloat: Float?, view: View) {
    view.startAnimation(
        UiUtility.getAnimation(
            prevFloat,
            nextFloat,
        ),
    )
}

fun addToListAndPutExtra(
    toInt: Int,
    selectVenue: ArrayList<String?>,
    intent: Intent,
    venueContstant: String?,
    value: ArrayList<String?>?,
) {
    // Only selectVenue receives the new number. The list stored in the intent is the separate
    // value argument.
    selectVenue.add(toInt.toString())
    intent.putStringArrayListExtra(
        venueContstant,
        value,
    )
}

fun hideViewById(rootView: View, id: Int, valueName: String) {
    rootView.findViewById<View>(id).hide()
}

fun appendProjectString(
    selectProject: SelectProjects?,
    project: Int,
    value: StringBuilder,
    s: String,
) {
    value.append(selectProject!!.getString(project))
        .append(s)
}

fun checkAnimatedContentScope(valueNumber: Number, scope: AnimatedContentScope, s: String?, backStackEntry: NavBackStackEntry, s1: String?) {
    valueNumber.toInt()
}

fun appendAndPutExtra(builder: StringBuilder, string: String?, intent: Intent, stringContant: String) {
    builder.append(string)
    // The extra holds the builder's full content, including anything appended before this call.
    intent.putExtra(stringContant, builder.toString())
}

fun setHintFromHtml(builder: StringBuilder, string: String?, kUtility: KUtility?, nameView: TextView) {
    builder.append(string)
    nameView.hint = kUtility!!.fromHtml(builder.toString())
}

fun formatAndSetText(args: Array<Any?>, l: Int, format: String, spaceStr: String, views: TextView) {
    // Arrays.copyOf keeps the first l arguments, or pads with nulls if l exceeds the array size.
    // For example, args [a, b, c] with l = 2 passes only a and b to the format.
    views.text = String.format(format, *(Arrays.copyOf(args, l)))
}

fun isSubstringEmpty(
    value: Int,
    value1: Int,
    i: Int,
    reactionModel: String,
): Boolean {
    // True only when the start index equals value + value1, for example i = 4 with 2 + 2. Bounds
    // outside the string throw the same way as in substringRange.
    return TextUtils.isEmpty(
        reactionModel.subSequence(
            i,
            value + value1,
        ).toString(),
    )
}

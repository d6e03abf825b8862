/*
 * Gives Java and Kotlin callers one static entry point, CommonHelper, to helpers that mostly
 * forward to package-level functions, plus a set of helpers defined here. The local ones are:
 * aliases that size a SimpleDraweeView from an image's width and height; a dotted version
 * comparison against a stored preference; Intent extras built from text and lists; and
 * single-choice pickers. Each picker writes the chosen value into a KeyValue and its text into a
 * TextInputLayout. All three pickers share showChoices, which shows the list and calls back with
 * the tapped item before dismissing.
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
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.ms.engage.Cache.KeyValue
import com.ms.engage.utils.Utility

/**
 * The helpers of CommonHelper.kt under the name their callers use, CommonHelper.name(...), and
 * the few helpers those callers also need: layout sizing for images, HTML labels, version
 * comparison, and the pickers of the address editor.
 */
object CommonHelper {

    /**
     * Each member from here through toStringValue passes its arguments and result through
     * unchanged. The package-level function is called by its full name because inside this object
     * an unqualified call with the same name and types would resolve to the member itself and
     * recurse.
     */
    @JvmStatic
    fun addToListAndPutExtra(toInt: Int, selectVenue: ArrayList<String?>, intent: Intent, venueContstant: String?, value: ArrayList<String?>?): Unit = com.ms.engage.model.addToListAndPutExtra(toInt, selectVenue, intent, venueContstant, value)

    @JvmStatic
    fun appendAndPutExtra(builder: StringBuilder, string: String?, intent: Intent, stringContant: String): Unit = com.ms.engage.model.appendAndPutExtra(builder, string, intent, stringContant)

    @JvmStatic
    fun checkAnimatedContentScope(valueNumber: Number, scope: AnimatedContentScope, s: String?, backStackEntry: NavBackStackEntry, s1: String?): Unit = com.ms.engage.model.checkAnimatedContentScope(valueNumber, scope, s, backStackEntry, s1)

    @JvmStatic
    fun comparePreference(preferencesUtility: PulsePreferencesUtility, instance: Context, key: String, defValue: String, texName: String?): Int = com.ms.engage.model.comparePreference(preferencesUtility, instance, key, defValue, texName)

    @JvmStatic
    fun formatAndSetText(args: Array<Any?>, l: Int, format: String, spaceStr: String, views: TextView): Unit = com.ms.engage.model.formatAndSetText(args, l, format, spaceStr, views)

    @JvmStatic
    fun getActivityInstance(companion: NewReaderPostDetailActivity): NewReaderPostDetailActivity = com.ms.engage.model.getActivityInstance(companion)

    @JvmStatic
    fun getCalendarInstance(companion: AddEditCalendarActivity.Companion): Any = com.ms.engage.model.getCalendarInstance(companion)

    @JvmStatic
    fun getInputText(binding: TextInputLayout): String = com.ms.engage.model.getInputText(binding)

    @JvmStatic
    fun getReminderInstance(companion: AddEditReminderActivity.Companion): Any = com.ms.engage.model.getReminderInstance(companion)

    @JvmStatic
    fun getViewIdForEvent(view: View, viewName: String, event: MotionEvent, eventName: String): Int = com.ms.engage.model.getViewIdForEvent(view, viewName, event, eventName)

    /**
     * The result type is non-null Any, so what a null or cleared reference gives is decided by the
     * package-level function.
     */
    @JvmStatic
    fun getWeakReferent(sInstance: WeakReference<*>?): Any = com.ms.engage.model.getWeakReferent(sInstance)

    @JvmStatic
    fun hideViewById(rootView: View, id: Int, valueName: String): Unit = com.ms.engage.model.hideViewById(rootView, id, valueName)

    @JvmStatic
    fun intToString(userCount: Int): String = com.ms.engage.model.intToString(userCount)

    /**
     * Reached both directly and through the columnEquals alias below.
     */
    @JvmStatic
    fun isCursorValueEqual(cursor: Cursor, columnName: String?, value: String): Boolean = com.ms.engage.model.isCursorValueEqual(cursor, columnName, value)

    @JvmStatic
    fun isIntentActionEqual(paramName: String?, intent: Intent, action: String): Boolean = com.ms.engage.model.isIntentActionEqual(paramName, intent, action)

    @JvmStatic
    fun isSubstringEmpty(value: Int, value1: Int, i: Int, reactionModel: String): Boolean = com.ms.engage.model.isSubstringEmpty(value, value1, i, reactionModel)

    @JvmStatic
    fun putExtrasAndCreateList(intent: Intent, fAvaliableReactions: String, value: String, tagnotificationEnabled: String, value1: Int): ArrayList<String?> = com.ms.engage.model.putExtrasAndCreateList(intent, fAvaliableReactions, value, tagnotificationEnabled, value1)

    /**
     * The Float form that the Int overload and the whole applyAspectRatio family below end up
     * calling.
     */
    @JvmStatic
    fun setAspectRatioLayout(value: Float, value1: Float, drewView: SimpleDraweeView): ViewGroup.LayoutParams = com.ms.engage.model.setAspectRatioLayout(value, value1, drewView)

    /** As above, for a width and height in whole pixels. */
    @JvmStatic
    fun setAspectRatioLayout(value: Int, value1: Int, drewView: SimpleDraweeView): ViewGroup.LayoutParams = setAspectRatioLayout(value.toFloat(), value1.toFloat(), drewView)

    /**
     * Reached both directly and through the setHtmlHint alias below.
     */
    @JvmStatic
    fun setHintFromHtml(builder: StringBuilder, string: String?, kUtility: KUtility?, nameView: TextView): Unit = com.ms.engage.model.setHintFromHtml(builder, string, kUtility, nameView)

    @JvmStatic
    fun showViewById(rootView: View, id: Int, valueName: String): Unit = com.ms.engage.model.showViewById(rootView, id, valueName)

    @JvmStatic
    fun startViewAnimation(nextFloat: Float, prevFloat: Float?, view: View): Unit = com.ms.engage.model.startViewAnimation(nextFloat, prevFloat, view)

    @JvmStatic
    fun startViewAnimationAndGetId(nextFloat: Float, prevFloat: Float?, view: View): Int = com.ms.engage.model.startViewAnimationAndGetId(nextFloat, prevFloat, view)

    @JvmStatic
    fun tagLayoutWithQueue(it: Int, layoutEngageClipPlayer: LinearLayout): TransactionQManager = com.ms.engage.model.tagLayoutWithQueue(it, layoutEngageClipPlayer)

    @JvmStatic
    fun toStringValue(userModel: String?): String = com.ms.engage.model.toStringValue(userModel)

    /** The view keeps the image's aspect ratio; the caller then sets the height it wants. */
    @JvmStatic
    fun applyAspectRatio(width: Number, height: Number, view: SimpleDraweeView): ViewGroup.LayoutParams =
        setAspectRatioLayout(width.toFloat(), height.toFloat(), view)

    /**
     * Same as applyAspectRatio. Number.toFloat keeps fractional sizes, so 1.5 and 2 arrive as 1.5f
     * and 2.0f.
     */
    @JvmStatic
    fun applyImageSize(width: Number, height: Number, view: SimpleDraweeView): ViewGroup.LayoutParams =
        setAspectRatioLayout(width.toFloat(), height.toFloat(), view)

    /**
     * Another name for applyAspectRatio, with the same conversion and result.
     */
    @JvmStatic
    fun getImageLayoutParams(width: Number, height: Number, view: SimpleDraweeView): ViewGroup.LayoutParams =
        setAspectRatioLayout(width.toFloat(), height.toFloat(), view)

    /**
     * Another name for applyAspectRatio, with the same conversion and result.
     */
    @JvmStatic
    fun resizeToImage(width: Number, height: Number, view: SimpleDraweeView): ViewGroup.LayoutParams =
        setAspectRatioLayout(width.toFloat(), height.toFloat(), view)

    /**
     * Alias of isCursorValueEqual, taking the same arguments in the same order.
     */
    @JvmStatic
    fun columnEquals(cursor: Cursor, columnName: String?, value: String): Boolean =
        isCursorValueEqual(cursor, columnName, value)

    /**
     * Alias of getWeakReferent, so it behaves the same on a null or cleared reference.
     */
    @JvmStatic
    fun getReferent(reference: WeakReference<*>?): Any = getWeakReferent(reference)

    /**
     * Alias of setHintFromHtml, with the same arguments.
     */
    @JvmStatic
    fun setHtmlHint(builder: StringBuilder, string: String?, kUtility: KUtility?, view: TextView) =
        setHintFromHtml(builder, string, kUtility, view)

    /** Like setHtmlHint, for a label: the HTML goes into the text. */
    @JvmStatic
    fun applyHtmlLabel(builder: StringBuilder, string: String?, kUtility: KUtility?, view: TextView) {
        // The caller's builder is changed in place, and the appended text stays in it after the
        // call.
        builder.append(string)
        // kUtility is asserted non-null, so a null one throws NullPointerException before the text
        // is set.
        view.text = kUtility!!.fromHtml(builder.toString())
    }

    /**
     * Compares the stored dotted version (such as "11.5.2") with another, number by number: below
     * zero when the stored one is older, zero when equal, above zero when newer.
     */
    @JvmStatic
    fun compareVersion(preferencesUtility: PulsePreferencesUtility, instance: Context, key: String, defValue: String, version: String): Int {
        // If the preference is missing or getString gives null, defValue is used before splitting
        // on dots.
        val stored = (preferencesUtility.get(instance).getString(key, defValue) ?: defValue).split(".")
        val other = version.split(".")
        // The shorter list is padded with zeros, and a part that is blank, not a number or too
        // large for Int also counts as 0. For example, stored "11.5" against "11.5.2" compares 11
        // with 11, 5 with 5, then 0 with 2, and returns a negative value.
        for (i in 0 until maxOf(stored.size, other.size)) {
            val a = stored.getOrNull(i)?.trim()?.toIntOrNull() ?: 0
            val b = other.getOrNull(i)?.trim()?.toIntOrNull() ?: 0
            // The first part that differs decides the result and later parts are never read, so
            // "12.0" counts as newer than "11.9.9".
            if (a != b) return a.compareTo(b)
        }
        // Versions that differ only by trailing zeros count as equal, so "11.5" equals "11.5.0".
        return 0
    }

    /** Puts a text extra and a number extra, and gives a new list for the caller to fill. */
    @JvmStatic
    fun putExtrasAndNewList(intent: Intent, key: String, value: Any?, key1: String, value1: Int): ArrayList<Any> {
        // An Int keeps its type in the extra. Any other value, null included, goes in as a String,
        // and null stays null.
        when (value) {
            is Int -> intent.putExtra(key, value)
            else -> intent.putExtra(key, value?.toString())
        }
        intent.putExtra(key1, value1)
        // The returned list is new and empty and has no tie to the intent.
        return ArrayList()
    }

    /** Adds the count to the list as text, then puts the given list as a string-list extra. */
    @JvmStatic
    fun addCountAndPutExtra(count: Int, list: ArrayList<in String>, intent: Intent, key: String?, value: ArrayList<*>?) {
        // Only the list gets the count. The extra is built from value, so the count appears in it
        // only when the caller passes the same list as both.
        list.add(count.toString())
        // Each element is copied as its toString(), with nulls kept as null. A null value puts a
        // null extra.
        intent.putStringArrayListExtra(key, value?.mapTo(ArrayList()) { it?.toString() })
    }

    @JvmStatic
    fun putUrlExtra(builder: StringBuilder, id: String?, intent: Intent, key: String) {
        // The builder keeps the appended id after the call, so using it again appends to the
        // longer text.
        intent.putExtra(key, builder.append(id).toString())
    }

    /** Tags the progress layout with the message's view id and gives the queue that draws upload progress. */
    @JvmStatic
    fun getProgressHandler(viewId: Int, progressLayout: View): TransactionQManager {
        // The tag is viewId as a boxed Int, and it replaces any earlier tag on the layout.
        progressLayout.tag = viewId
        return TransactionQManager.getInstance()
    }

    /** A single-choice list; the chosen item becomes the field's value and its text. */
    @JvmStatic
    fun showTypeSelectionDialog(context: Context?, keyValue: KeyValue, list: ArrayList<String>, layout: TextInputLayout) {
        // Without a context no dialog is shown, and the field is left as it was.
        if (context == null) return
        // The KeyValue and the text change only when an item is tapped. Closing the dialog without
        // a pick changes nothing.
        showChoices(context, list) { choice ->
            keyValue.value = choice
            layout.editText?.setText(choice)
        }
    }

    /** The states of the field's country ("code:name" entries); the state's code goes in the layout's tag. */
    @JvmStatic
    fun showCountryStateDialog(context: Context, keyValue: KeyValue, countryKey: String?, layout: TextInputLayout) {
        val states = Utility.getStatesByCountryName(countryKey)
        // Entries are split on "|" and any entry without ":" is dropped. An empty state string
        // gives an empty list.
        val entries = if (TextUtils.isEmpty(states)) emptyList() else states.split("|").filter { it.contains(":") }
        // The list shows the text after the first ":", so an entry "AB:Alpha" shows Alpha and
        // saves AB.
        showChoices(context, ArrayList(entries.map { it.substringAfter(":") })) { name ->
            val entry = entries.first { it.substringAfter(":") == name }
            keyValue.value = entry.substringBefore(":")
            // The code is copied into the layout's tag as well as into the KeyValue.
            layout.tag = keyValue.value
            layout.editText?.setText(name)
        }
    }

    /** The countries by name; the chosen country's key becomes the field's value. */
    @JvmStatic
    fun showCountryListViewSelectionDialog(fragment: Fragment, addressView: View, layout: TextInputLayout, keyValue: KeyValue) {
        // A fragment that has no context shows nothing and leaves the field unchanged.
        val context = fragment.context ?: return
        // Names come from the map values' toString() and are sorted in plain string order, that
        // is, by character code.
        val countries = ArrayList(Utility.countryMap.values.map { it.toString() }.sorted())
        showChoices(context, countries) { name ->
            keyValue.value = Utility.getCountryKey(name)
            layout.editText?.setText(name)
        }
    }

    private fun showChoices(context: Context, items: ArrayList<String>, onChosen: (String) -> Unit) {
        // The dialog has no buttons, so cancelling it only closes it and never calls onChosen.
        AlertDialog.Builder(context)
            .setItems(items.toTypedArray()) { dialog: DialogInterface, which: Int ->
                onChosen(items[which])
                // onChosen runs before the dialog is dismissed.
                dialog.dismiss()
            }
            .show()
    }
}

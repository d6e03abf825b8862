/*
 * Handles a click on an editable tracker field by reading the stored answer for model.id from
 * TrackerFormUtility.answersById, splitting it into two strings and opening a dialog seeded with
 * them. The two Ref holders are passed in from outside, so the values written here are seen by
 * anything else holding the same Ref. mode picks the branch: MODE_TEXTV_TRACKER and MODE_LINK
 * split on "::::" and call showLinkDialog, while any other value parses a phone number and calls
 * showPhoneNumberDialog. Every branch ends with clearFieldFocus.
 */
package com.ms.engage.ui.trackers

import android.app.Activity
import android.view.View
import com.ms.engage.databinding.TrackerEditableFieldLayoutBinding
import com.ms.engage.model.BaseTrackerFormModel
import com.ms.engage.model.TrackerEditableTypeModel
import com.ms.engage.utils.Utility
import kotlin.jvm.internal.Ref

/**
 * mode holds one of the companion constants or any other value, and binding.edtOption is the view
 * each dialog is attached to.
 */
class TrackerFieldClickListener(
    val model: TrackerEditableTypeModel,
    val primaryRef: Ref.ObjectRef<String>,
    val secondaryRef: Ref.ObjectRef<String>,
    val activity: Activity,
    val binding: TrackerEditableFieldLayoutBinding,
    val mode: Int
) : View.OnClickListener {

    /**
     * Takes binding before activity and forwards to the primary constructor, so either argument
     * order builds the same listener.
     */
    constructor(
        model: TrackerEditableTypeModel,
        primaryRef: Ref.ObjectRef<String>,
        secondaryRef: Ref.ObjectRef<String>,
        binding: TrackerEditableFieldLayoutBinding,
        activity: Activity,
        mode: Int
    ) : this(model, primaryRef, secondaryRef, activity, binding, mode)

    override fun onClick(view: View) {

        when (mode) {
            MODE_TEXTV_TRACKER -> {
                if (TrackerFormUtility.answersById.containsKey(model.id)) {
                    val answer = TrackerFormUtility.answersById[model.id] as BaseTrackerFormModel
                    // Unlike MODE_LINK, the whole stored answer is copied into primaryRef even
                    // when it has no separator.
                    primaryRef.element = answer.answerType

                    // Split the stored answer at the last "::::" separator.
                    if (primaryRef.element!!.contains("::::")) {
                        // For "abc::::def::::ghi" the last separator is at index 10, so
                        // secondaryRef becomes "abc::::def" and primaryRef becomes "ghi".
                        secondaryRef.element = primaryRef.element!!.substring(
                            0,
                            primaryRef.element!!.lastIndexOf("::::")
                        )
                        // Only the secondary part goes through decodeTags; the primary part is
                        // kept as stored.
                        secondaryRef.element = Utility.decodeTags(secondaryRef.element)
                        primaryRef.element = primaryRef.element!!.substring(
                            primaryRef.element!!.lastIndexOf("::::") + 4
                        )
                    }
                }

                // Both refs must hold non-null strings here because of the !! calls; an empty
                // primaryRef falls back to the text currently in edtOption.
                TrackerFormUtility.showLinkDialog(
                    activity,
                    binding.edtOption,
                    model,
                    if (secondaryRef.element!!.isEmpty()) "" else secondaryRef.element!!,
                    if (primaryRef.element!!.isEmpty()) binding.edtOption.text.toString() else primaryRef.element!!
                )

                TrackerFormUtility.clearFieldFocus(activity)
            }

            MODE_LINK -> {
                if (TrackerFormUtility.answersById.containsKey(model.id)) {
                    val answer = TrackerFormUtility.answersById[model.id] as BaseTrackerFormModel
                    // Here the split runs when the stored answer contains "::::".
                    if (answer.answerType.isNotEmpty() && answer.answerType.contains("::::")){
                        // Without a separator, primaryRef keeps whatever value it already held
                        // before the click.
                        primaryRef.element = answer.answerType
                        secondaryRef.element = primaryRef.element!!.substring(
                            0,
                            primaryRef.element!!.lastIndexOf("::::")
                        )
                        secondaryRef.element = Utility.decodeTags(secondaryRef.element)
                        primaryRef.element = primaryRef.element!!.substring(
                            primaryRef.element!!.lastIndexOf("::::") + 4
                        )
                    }
                }

                TrackerFormUtility.showLinkDialog(
                    activity,
                    binding.edtOption,
                    model,
                    if (secondaryRef.element!!.isEmpty()) "" else secondaryRef.element!!,
                    if (primaryRef.element!!.isEmpty()) binding.edtOption.text.toString() else primaryRef.element!!
                )

                TrackerFormUtility.clearFieldFocus(activity)
            }

            // Phone number field
            else -> {
                // A missing stored answer for model.id falls back to an empty string.
                val text: String =
                    TrackerFormUtility.answersById[model.id]?.let {
                        it.answerType
                    } ?: ""
                primaryRef.element = TrackerFormUtility.parseCountryCode(text).toString()
                // A parsed country code of -1 becomes an empty string; any other code gets a plus
                // prefix, so 91 becomes "+91".
                primaryRef.element =
                    if (primaryRef.element == "-1") "" else "+${primaryRef.element}"
                secondaryRef.element = TrackerFormUtility.parseNationalNumber(text).toString()
                // The national number gets the same -1 check but no prefix.
                secondaryRef.element =
                    if (secondaryRef.element == "-1") "" else secondaryRef.element

                TrackerFormUtility.showPhoneNumberDialog(
                    activity,
                    binding.edtOption,
                    model,
                    primaryRef.element!!,
                    secondaryRef.element!!
                )

                TrackerFormUtility.clearFieldFocus(activity)
            }
        }
    }

    companion object {
        /**
         * Any mode other than these two values takes the phone-number branch in onClick.
         */
        const val MODE_TEXTV_TRACKER = 0
        const val MODE_LINK = 1
    }
}

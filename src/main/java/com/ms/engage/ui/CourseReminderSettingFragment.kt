/*
 * Lets the user edit a subject and message for a course reminder, sends it through RequestUtility,
 * and then handles the server reply. initUI fills both fields from string templates that include
 * the lowercased course label. Text watchers keep the character counters and the host's send
 * button in step with the fields. sendReminder is called with the target user and course, and
 * cacheModified gets the resulting transaction: an error shows a toast, while success closes the
 * host activity. Both sendReminder and enableLastBtn read parentActivity, so the fragment must be
 * attached to a ChooseHashTagsActivity.
 */
package com.ms.engage.ui

import android.content.Context
import android.os.Build
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.R
import com.ms.engage.databinding.LayoutCourseReminderSettingBinding
import com.ms.engage.ui.hashtag.ChooseHashTagsActivity
import com.ms.engage.utils.KUtility
import com.ms.engage.utils.MAThemeUtil
import com.ms.engage.utils.RequestUtility
import com.ms.engage.utils.Utility
import com.ms.engage.widget.BaseFragmentBinding
import com.ms.engage.widget.MAToast

import java.util.Locale

import ms.imfusion.comm.MTransaction

class CourseReminderSettingFragment : BaseFragmentBinding() {

    /**
     * Set only in onAttach when the host is a ChooseHashTagsActivity; under any other host the
     * lateinit stays unset and reading it throws.
     */
    lateinit var parentActivity: ChooseHashTagsActivity
    private var _binding: LayoutCourseReminderSettingBinding? = null
    /**
     * Non-null view of _binding, valid only after getLayoutView has run; before that the !!
     * throws.
     */
    private val binding get() = _binding!!

    companion object {
        val TAG: String? = CourseReminderSettingFragment::class.java.canonicalName
    }

    /**
     * A reply already marked handled is ignored. On error, only request type 728 shows its error
     * text, and only if that text is non-empty; other types show nothing. On success the keyboard
     * is hidden before the host finishes, and the success toast uses the finishing activity as its
     * context.
     */
    fun cacheModified(transaction: MTransaction) {
        val mResponse = transaction.mResponse

        if (mResponse.isHandled) {
            return
        }

        if (mResponse.isError) {
            val errorMessage = mResponse.errorString

            when (transaction.requestType) {
                728 -> {
                    if (!errorMessage.isNullOrEmpty()) {
                        MAToast.makeText(requireContext(), errorMessage, 0)
                    }
                }
            }
        } else {
            Utility.hideKeyboard(requireActivity())
            if (requireActivity() is ChooseHashTagsActivity) {
                (requireActivity() as ChooseHashTagsActivity).isActivityPerformed = true
                requireActivity().finish()
                MAToast.makeText(
                    requireActivity(),
                    getString(R.string.str_lms_reminder_sent_success),
                    0
                )
            }
        }
    }

    /**
     * Both fields are trimmed before sending, and the course id is sent as its decimal string, so
     * 42 becomes "42".
     */
    fun sendReminder(userId: String, courseId: Int) {
        val subject = binding.subject.text.toString().trim()
        val message = binding.msgTxt.text.toString().trim()
        RequestUtility.sendCourseReminder(userId, courseId.toString(), subject, message, parentActivity)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is ChooseHashTagsActivity) {
            parentActivity = context
        }
    }

    /**
     * The send action is enabled only when both fields are non-empty. The check uses the untrimmed
     * text, so a subject of two spaces still counts.
     */
    private fun enableLastBtn() {
        parentActivity.headerBar.getActionBtnTextByTag(R.string.str_send).isEnabled =
            binding.subject.text!!.isNotEmpty() && binding.msgTxt.text!!.isNotEmpty()
    }

    /**
     * Stores the binding that initUI and every later binding access rely on.
     */
    override fun getLayoutView(inflater: LayoutInflater, container: ViewGroup?): View {
        _binding = LayoutCourseReminderSettingBinding.inflate(inflater, container, false)
        setBinding(binding)
        return binding.root
    }

    override fun initUI() {

        // The hints get a red asterisk through HTML to mark both fields as required.
        binding.subjectTextInputLayout.hint =
            KUtility.fromHtml(getString(R.string.str_subject) + " <span style=\"color:red;\">*</span>")
        binding.msgTextInputLayout.hint =
            KUtility.fromHtml(getString(R.string.str_message) + " <span style=\"color:red;\">*</span>")
        binding.subjectTextInputLayout.setPlaceholderText(
            String.format(
                getString(R.string.str_Enter),
                KUtility.fromHtml(getString(R.string.str_subject) + " here")
            )
        )

        binding.msgTextInputLayout.setPlaceholderText(
            String.format(
                getString(R.string.str_Enter),
                KUtility.fromHtml(getString(R.string.str_message) + " here")
            )
        )

        // This watcher is attached before the prefill below, so setText already updates the
        // counter and the send button. At that moment msgTxt is still empty, so the button stays
        // disabled until the message prefill fires its own watcher.
        binding.subject.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // do nothing
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Shows the current length against 100, for example "27/100"; the limit itself is
                // not enforced here.
                binding.titleCount.text = "${binding.subject.text!!.length}/100"
                enableLastBtn()
            }

            override fun afterTextChanged(s: Editable?) {
                // do nothing
            }
        })
        binding.subject.setText(
            String.format(
                getString(R.string.str_lms_reminder_complete_course),
                ConfigurationCache.lmsCourseLabelSingular.lowercase(Locale.ROOT)
            )
        )
        // Requesting focus and then selecting at length() puts the cursor after the prefilled
        // subject.
        binding.subject.requestFocus()
        binding.subject.setSelection(binding.subject.length())

        // textCursorDrawable exists only from API 29, so older devices keep the default cursor
        // colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            binding.subject.textCursorDrawable!!
                .setTint(MAThemeUtil.getThemeColor(requireContext()))
            binding.msgTxt.textCursorDrawable!!
                .setTint(MAThemeUtil.getThemeColor(requireContext()))
        }

        binding.msgTxt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // do nothing
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Uses the same counter scheme as the subject, with a limit of 500.
                binding.msgCount.text = "${binding.msgTxt.text!!.length}/500"
                enableLastBtn()
            }

            override fun afterTextChanged(s: Editable?) {
                // do nothing
            }

        })

        binding.msgTxt.setText(
            String.format(
                getString(R.string.str_lms_reminder_message),
                ConfigurationCache.lmsCourseLabelSingular.lowercase(Locale.ROOT)
            )
        )

        // The course label is lowercased with Locale.ROOT so the text does not vary with the
        // device locale.
        binding.reminderNote.text = String.format(
            getString(R.string.str_lms_reminder_note),
            ConfigurationCache.lmsCourseLabelSingular.lowercase(Locale.ROOT)
        )

        // Both input layouts get the same card-white box, medium hint text and theme colour.
        binding.subjectTextInputLayout.setBoxBackgroundColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.cardWhite
            )
        )
        binding.subjectTextInputLayout.setHintTextAppearance(android.R.style.TextAppearance_Medium)
        MAThemeUtil.setThemeColorToTextInputLayout(requireContext(), binding.subjectTextInputLayout)

        binding.msgTextInputLayout.setBoxBackgroundColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.cardWhite
            )
        )
        binding.msgTextInputLayout.setHintTextAppearance(android.R.style.TextAppearance_Medium)
        MAThemeUtil.setThemeColorToTextInputLayout(requireContext(), binding.msgTextInputLayout)
    }
}

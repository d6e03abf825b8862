/*
 * Every submit path here ends the same way: it reads the dialog's fields, sends one request
 * through RequestUtility with the given ICacheModifiedListener, hides the keyboard and dismisses
 * the dialog. Each editor-action listener builds the matching click listener from its own
 * arguments and calls its onClick, so the keyboard's done key and the button share one code path.
 * The rename listeners check the input first; if it is rejected, they only set an error on the
 * field and the dialog stays open. The text watchers just write the current length into a counter
 * view.
 */
package com.ms.engage.utils

import android.app.Dialog
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView
import com.ms.engage.Cache.AdvancedDocument
import com.ms.engage.Cache.Comment
import com.ms.engage.Cache.Post
import com.ms.engage.R
import ms.imfusion.comm.ICacheModifiedListener

// The flag, rename and report dialogs built by UiUtility (layout flag_this_feed_layout): their
// submit buttons, keyboard actions and character counters.

// The reason picked in the dialog: inappropriate content, or against the domain's policy.
private fun flagType(group: RadioGroup?): String =
    if (group?.checkedRadioButtonId == R.id.againstPolicy) "against_policy" else "inappropriate"

/**
 * Hardware Enter counts only on key-down, so one press cannot submit twice through both its down
 * and up events; any other action id or key is left to the field.
 */
private fun isDone(actionId: Int, event: KeyEvent?): Boolean =
    actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEND ||
        (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN)

/** Flags a feed with the picked reason and the comment typed. */
class FlagFeedSubmitClickListener(
    private val dialog: Dialog,
    private val context: Context,
    private val feedId: String,
    private val contentId: String?,
    private val listener: ICacheModifiedListener,
    private val comment: EditText?,
    private val group: RadioGroup?
) : View.OnClickListener {
    override fun onClick(view: View?) {
        // With no radio group, or nothing picked, the reason is "inappropriate". A missing comment
        // field sends "".
        RequestUtility.sendFeedFlagRequest(feedId, listener, flagType(group), comment?.text?.toString()?.trim() ?: "")
        comment?.hideKeyboard()
        dialog.dismiss()
    }
}

/** The keyboard's done key flags the feed as the Submit button does. */
class FlagFeedEditorActionListener(
    dialog: Dialog, context: Context, feedId: String, contentId: String?,
    listener: ICacheModifiedListener, comment: EditText?, group: RadioGroup?
) : TextView.OnEditorActionListener {
    /**
     * Built once, with the same dialog and fields as the Submit button, so both send the same
     * request.
     */
    private val submit = FlagFeedSubmitClickListener(dialog, context, feedId, contentId, listener, comment, group)

    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        // Returning false leaves the key unconsumed, so the field keeps its normal handling.
        if (!isDone(actionId, event)) return false
        submit.onClick(v)
        return true
    }
}

/** Flags a comment (or reply) with the picked reason and the comment typed. */
class FlagContentSubmitClickListener(
    private val dialog: Dialog,
    private val context: Context,
    private val id: String?,
    private val listener: ICacheModifiedListener,
    private val flagged: Comment,
    private val contentId: String?,
    private val comment: EditText?,
    private val group: RadioGroup?
) : View.OnClickListener {
    override fun onClick(view: View?) {
        // Unlike the feed flag, this sends the flagged Comment object itself, plus contentId.
        RequestUtility.sendFlagCommentReplyRequest(listener, flagged, flagType(group), comment?.text?.toString()?.trim() ?: "", contentId)
        comment?.hideKeyboard()
        dialog.dismiss()
    }
}

/** Shows how many characters the flag comment has. */
open class FlagContentTextWatcher(private val count: TextView?, private val context: Context) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable?) {
        // Counts the raw text, spaces included, while submit sends it trimmed: "ab " shows 3 but
        // sends "ab".
        count?.text = (s?.length ?: 0).toString()
    }
}

/**
 * Same counter as FlagContentTextWatcher, for the feed flag dialog.
 */
class FlagFeedTextWatcher(count: TextView?, context: Context) : FlagContentTextWatcher(count, context)

/** Renames a file or folder to the name typed, keeping a file's extension. */
class RenameSubmitClickListener(
    private val nameField: EditText,
    private val document: AdvancedDocument,
    private val context: Context,
    private val dialog: Dialog,
    private val entryRowId: String,
    private val listener: ICacheModifiedListener
) : View.OnClickListener {
    override fun onClick(view: View?) {
        val name = nameField.text?.toString()?.trim() ?: ""
        // A name such as "a/b" fails isFilenameValid. The error is shown and nothing is sent.
        if (name.isEmpty() || !FileUtility.isFilenameValid(name)) {
            nameField.error = context.getString(R.string.str_invalid_name)
            return
        }
        if (document.isFolder) {
            // A folder gets the typed name unchanged.
            RequestUtility.sendRenameFolderRequest(listener, entryRowId, name)
        } else {
            val extension = FileUtility.getExtentionOfFile(document.name)
            // The extension comes from the old name, not the typed one. For "report.pdf" renamed
            // to "summary", the request carries "summary.pdf". With no old extension, the name is
            // sent as typed.
            RequestUtility.sendRenameFileRequest(listener, entryRowId, if (extension.isEmpty()) name else "$name.$extension")
        }
        nameField.hideKeyboard()
        dialog.dismiss()
    }
}

/**
 * The done key renames just as the button does, through a shared RenameSubmitClickListener.
 */
class RenameEditorActionListener(
    nameField: EditText, document: AdvancedDocument, context: Context, dialog: Dialog,
    entryRowId: String, listener: ICacheModifiedListener
) : TextView.OnEditorActionListener {
    private val submit = RenameSubmitClickListener(nameField, document, context, dialog, entryRowId, listener)

    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (!isDone(actionId, event)) return false
        submit.onClick(v)
        return true
    }
}

/** Renames a wiki page (post) to the title typed, keeping its icon. */
class DoneClickListener(
    private val titleField: EditText,
    private val context: Context,
    private val post: Post,
    private val dialog: Dialog,
    private val feedId: String?,
    private val listener: ICacheModifiedListener
) : View.OnClickListener {
    override fun onClick(view: View?) {
        val title = titleField.text?.toString()?.trim() ?: ""
        // Only a blank title is rejected here. File rename also checks for forbidden characters.
        if (title.isEmpty()) {
            titleField.error = context.getString(R.string.str_invalid_name)
            return
        }
        // The title goes through Utility.encodeChars before sending, and post.id names the page.
        RequestUtility.sendRenamePost(listener, post.id, Utility.encodeChars(title), context, "", "")
        titleField.hideKeyboard()
        dialog.dismiss()
    }
}

/**
 * The done key renames the wiki page as DoneClickListener does.
 */
class PeopleItemClickListener(
    titleField: EditText, context: Context, post: Post, dialog: Dialog, feedId: String?, listener: ICacheModifiedListener
) : TextView.OnEditorActionListener {
    private val submit = DoneClickListener(titleField, context, post, dialog, feedId, listener)

    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        // Other actions return false and stay with the field.
        if (!isDone(actionId, event)) return false
        submit.onClick(v)
        return true
    }
}

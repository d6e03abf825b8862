package listeners

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.ms.engage.R
import com.ms.engage.model.TaskChecklistItem
import com.ms.engage.ui.feed.holder.BaseFeedHolder
import com.ms.engage.ui.task.TaskCheckListAdapter
import com.ms.engage.utils.KUtility
import kotlin.jvm.internal.Ref

/**
 * Clicks of several screens, picked by kind:
 * - 0, (holder, item, checkList): a task checklist checkbox; the item's completed state follows it.
 * - 4, (view, holder, feed): a feed author's photo or name; opens the profile whose id is the view tag.
 * - 7, (fragment, commentText, voteDialog): Cancel of the poll vote dialog; hides the keyboard and closes it.
 * - 13, (activity, prefix, countryData): the phone prefix of a tracker form; picks a country code.
 */
class ComposeCancelListener(
    @JvmField val target: Any?,
    @JvmField val kind: Int,
    @JvmField val arg1: Any?,
    @JvmField val arg2: Any?,
) : View.OnClickListener {

    constructor(
        holder: TaskCheckListAdapter.ViewHolder,
        item: Ref.ObjectRef<TaskChecklistItem>,
        checkList: ArrayList<TaskChecklistItem>,
    ) : this(holder, 0, item, checkList)

    @Suppress("UNCHECKED_CAST")
    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                val holder = target as TaskCheckListAdapter.ViewHolder
                val item = arg1 as Ref.ObjectRef<TaskChecklistItem>
                val checkList = arg2 as ArrayList<TaskChecklistItem>
                val checked = (v as? CheckBox)?.isChecked ?: holder.binding.taskCheckBox.isChecked
                val index = checkList.indexOf(item.element)
                item.element = item.element.copy(isCompleted = checked)
                if (index >= 0) checkList[index] = item.element
            }
            4 -> {
                val view = target as View
                val userId = view.tag as String? ?: return
                KUtility.showUserProfile(userId, (arg1 as BaseFeedHolder).context)
            }
            7 -> {
                val commentText = arg1 as EditText
                val imm = commentText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(commentText.windowToken, 0)
                (arg2 as Dialog).dismiss()
            }
            else -> {
                val activity = target as Activity
                val prefix = arg1 as TextView
                val countryData = arg2 as Array<String>
                val checked = countryData.indexOf(prefix.text.toString())
                AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle)
                    .setTitle(R.string.country_code)
                    .setSingleChoiceItems(countryData, checked) { dialog: DialogInterface, which: Int ->
                        prefix.text = countryData[which]
                        dialog.dismiss()
                    }
                    .setNegativeButton(R.string.cancel_txt, null)
                    .show()
            }
        }
    }
}

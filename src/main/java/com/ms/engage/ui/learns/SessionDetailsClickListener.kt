/*
 * Dispatches a click by kind, and the casts of owner and item depend on kind matching the pairs
 * the KDoc lists. A mismatched pair fails with a ClassCastException when the view is clicked. Kind
 * 0 builds a themed alert titled with the configured session label, and any kind other than 0
 * takes the prerequisite path.
 */
package com.ms.engage.ui.learns

import android.content.Intent
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.R
import com.ms.engage.model.ILTSessionModel
import com.ms.engage.model.PreRequisiteModel
import com.ms.engage.utils.UiUtility

/**
 * Kind 0 (owner the course screen, item its enrolled session): shows the session's description.
 * Kind 1 (owner a prerequisite, item the prerequisite list adapter): opens that course.
 */
class SessionDetailsClickListener(private val kind: Int, private val owner: Any, private val item: Any) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (kind == 0) {
            val activity = owner as CourseDetailsActivity
            val session = item as ILTSessionModel
            // The title string is a format pattern whose placeholder receives the singular session
            // label from the configuration cache.
            val title = String.format(activity.getString(R.string.str_session_details), ConfigurationCache.lmsSessionLabelSingular)
            val builder = AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle)
            builder.setTitle(title)
            builder.setMessage(session.iltSessionDesc)
            builder.setPositiveButton(R.string.ok, DismissDialogClickListener(1))
            val dialog = builder.create()
            UiUtility.showThemeAlertDialog(dialog, activity, title)
        } else {
            val model = owner as PreRequisiteModel
            val adapter = item as CourseDetailsActivity.CoursePreRequisiteAdapter
            // The adapter's context starts a new course details screen for the prerequisite, using
            // its id and name as the extras.
            val intent = Intent(adapter.context, CourseDetailsActivity::class.java)
            intent.putExtra("courseId", model.id)
            intent.putExtra("courseName", model.name)
            adapter.context.startActivity(intent)
        }
    }
}

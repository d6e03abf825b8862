/*
 * Builds its whole view in code: the team name, a status line and a Join button. The button sends
 * the join request with this fragment as the listener. cacheModified then updates the team's
 * membership, posts the status text on the main thread and passes the transaction on to the host
 * activity. setProject has to come before the view is created, because the name is read only once.
 */
package com.ms.engage.ui

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.ms.engage.Cache.Project
import com.ms.engage.R
import com.ms.engage.utils.RequestUtility
import ms.imfusion.comm.ICacheModifiedListener
import ms.imfusion.comm.MResponse
import ms.imfusion.comm.MTransaction

/**
 * Shown in place of a team's content to someone not in it: the team's name and a Join button,
 * which asks to join (request 126; for a private team the request waits for approval). The screen
 * under it hears the answer too.
 */
class ProjectJoinFragment : Fragment(), ICacheModifiedListener {

    private var project: Project? = null
    private var status: TextView? = null

    /**
     * The Join click and cacheModified read this field later, so it must be set before
     * onCreateView runs.
     */
    fun setProject(project: Project?) {
        this.project = project
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        root.gravity = Gravity.CENTER
        val name = TextView(context)
        name.text = project?.name ?: ""
        name.textSize = 18f
        val message = TextView(context)
        val join = Button(context)
        join.setText(R.string.str_join)
        join.setOnClickListener {
            val team = project ?: return@setOnClickListener
            // The button is disabled before the request goes out, so more taps do not send a
            // second request.
            join.isEnabled = false
            RequestUtility.sendTeamJoinRequest(this, team, 126)
        }
        status = message
        root.addView(name)
        root.addView(message)
        root.addView(join)
        return root
    }

    override fun cacheModified(transaction: MTransaction): MResponse {
        val response = transaction.mResponse
        // The user becomes a member at once only after a successful join of a team that is not
        // private. A private team's request only waits for approval, so isMyGroup keeps its value.
        if (!response.isError && project?.isPrivate != true) {
            project?.isMyGroup = true
        }
        // The status text is set through a post to the main looper and is skipped if the fragment
        // is no longer added by then.
        Handler(Looper.getMainLooper()).post {
            if (!isAdded) return@post
            status?.text = if (response.isError) response.errorString ?: ""
                else getString(if (project?.isPrivate == true) R.string.str_request_sent else R.string.str_successfully_join)
        }
        // A host activity that listens gets the same transaction, and its response is the one
        // returned; otherwise this fragment's response is returned.
        return (activity as? ICacheModifiedListener)?.cacheModified(transaction) ?: response
    }
}

/*
 * Moves a wiki page to a team picked from a radio list built at runtime. onMAMCreate builds the
 * whole layout in code: a toolbar, a name field prefilled from Cache.masterPostList, a scrollable
 * RadioGroup with one button per MATeamsCache.projects entry, and a Move button. sendMove shows a
 * progress dialog and sends the request. cacheModified takes the reply of type 392 and forwards it
 * through mHandler, and handleUI closes the dialog, then either finishes with RESULT_OK or shows
 * the error.
 */
package com.ms.engage.ui

import android.app.Activity
import android.os.Bundle
import android.os.Message
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.ScrollView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import com.ms.engage.Cache.Cache
import com.ms.engage.Cache.MATeamsCache
import com.ms.engage.R
import com.ms.engage.utils.RequestUtility
import com.ms.engage.widget.MAToast
import com.ms.engage.widget.MAToolBar
import ms.imfusion.comm.MResponse
import ms.imfusion.comm.MTransaction

/**
 * Moves a wiki page (extra "wikiID") to one of the user's teams, under the name typed (the
 * page's own name at first): Move sends it (v2/wikis/move_wiki_page.json, request 392) and the
 * screen ends with RESULT_OK once the server agrees.
 */
class MoveWiki : BaseActivity() {

    /**
     * Stays empty when the extra is missing, and the request is then sent with an empty id.
     */
    private var wikiId = ""
    private lateinit var teams: RadioGroup
    private lateinit var pageName: EditText

    override fun onMAMCreate(savedInstanceState: Bundle?) {
        super.onMAMCreate(savedInstanceState)
        wikiId = intent.getStringExtra("wikiID") ?: ""
        val root = LinearLayout(this)
        root.orientation = LinearLayout.VERTICAL
        val toolbar = Toolbar(this)
        root.addView(toolbar)
        pageName = EditText(this)
        // An uncached page leaves the field empty.
        pageName.setText(Cache.masterPostList[wikiId]?.name ?: "")
        root.addView(pageName, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        teams = RadioGroup(this)
        for ((index, team) in MATeamsCache.projects.withIndex()) {
            val option = RadioButton(this)
            // Ids run from 1 to n in project order, so they are distinct and never -1, the value
            // checkedRadioButtonId returns when nothing is checked.
            option.id = index + 1
            option.text = team.name
            // The tag carries the team id that sendMove sends.
            option.tag = team.id
            teams.addView(option)
        }
        val scroll = ScrollView(this)
        scroll.addView(teams)
        // A height of 0 with weight 1 lets the list take the remaining space, which keeps the Move
        // button below it on screen.
        root.addView(scroll, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        val move = Button(this)
        move.setText(R.string.str_move)
        move.setOnClickListener { sendMove() }
        root.addView(move, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        setContentView(root)
        MAToolBar(this, toolbar).setActivityName(getString(R.string.str_move), this, true)
    }

    private fun sendMove() {
        // With no team checked, the lookup returns null and the tap does nothing.
        val chosen = teams.findViewById<RadioButton>(teams.checkedRadioButtonId) ?: return
        // The "DIALOG" tag must match the one handleUI dismisses.
        ProgressDialogHandler.show(this, getString(R.string.processing_str), true, false, "DIALOG")
        RequestUtility.sendMoveWiki(this, wikiId, chosen.tag.toString(), pageName.text.toString().trim(), this)
    }

    override fun cacheModified(transaction: MTransaction): MResponse {
        if (transaction.requestType == 392) {
            val response = transaction.mResponse
            response.isHandled = true
            // what 1, arg1 392, arg2 3 for success or 4 for error, and obj the error string.
            mHandler.sendMessage(mHandler.obtainMessage(1, 392, if (response.isError) 4 else 3, response.errorString))
            return response
        }
        return super.cacheModified(transaction)
    }

    override fun handleUI(msg: Message) {
        if (msg.what == 1 && msg.arg1 == 392) {
            ProgressDialogHandler.dismiss(this, "DIALOG")
            // Only success ends the screen; on error it stays open for another try, and a toast
            // appears only when an error string exists.
            if (msg.arg2 == 3) {
                setResult(Activity.RESULT_OK)
                isActivityPerformed = true
                finish()
            } else if (msg.obj != null) {
                MAToast.makeText(this, msg.obj.toString(), Toast.LENGTH_SHORT)
            }
            return
        }
        super.handleUI(msg)
    }
}

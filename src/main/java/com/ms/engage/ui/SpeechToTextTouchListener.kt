/*
 * Toggles speech recognition from a microphone icon on one of three screens chosen by mode: 0 for
 * the compose screen, 1 for feed details, and any other value for the reader post detail. Each
 * branch checks the audio permission first. With permission, a per-screen flag decides whether to
 * turn the icon red and start listening or to stop listening, and the flag is flipped on every
 * call. The MotionEvent action is never read. Without permission, the branch asks for it and
 * consumes the event.
 */
package com.ms.engage.ui

import android.content.Context
import android.content.Intent
import android.speech.SpeechRecognizer
import android.view.MotionEvent
import android.view.View

import androidx.core.content.ContextCompat

import com.ms.engage.R
import com.ms.engage.model.CommonHelper
import com.ms.engage.utils.PermissionUtil
import com.ms.engage.widget.TextAwesome

/**
 * speechToText is nullable but is dereferenced with !! when listening starts, so it must be set
 * for any screen that can start listening.
 */
class SpeechToTextTouchListener(
    val activity: EngageBaseActivity,
    val speechToText: TextAwesome?,
    val speechRecognizer: SpeechRecognizer,
    val speechRecognizerIntent: Intent,
    val mode: Int
) : View.OnTouchListener {
    override fun onTouch(view: View?, motionEvent: MotionEvent?): Boolean {
        when (mode) {
            0 -> {
                // The activity must match the mode's screen type, or the cast throws
                // ClassCastException.
                val composeActivity: MAComposeScreen? = activity as MAComposeScreen?
                if (PermissionUtil.checkAudioPermission(composeActivity!!._instance.get())) {
                    // isFirstLoad true means idle: a call starts listening and clears it; e.g.
                    // true starts and sets false, and the next call stops and sets true.
                    if (composeActivity.isFirstLoad) {
                        speechToText!!.setTextColor(
                            ContextCompat.getColor(
                                composeActivity._instance.get()!!, R.color.alert_red
                            )
                        )
                        speechRecognizer.startListening(speechRecognizerIntent)
                        composeActivity.isFirstLoad = false
                    } else {
                        speechRecognizer.stopListening()
                        composeActivity.isFirstLoad = true
                    }
                } else {
                    // The permission request goes to the parent activity when one exists, else to
                    // the screen's own instance.
                    PermissionUtil.askAudioPermission(
                        (if (composeActivity.parent == null) composeActivity._instance.get() else composeActivity.parent) as BaseActivity?
                    )
                    // True consumes the event when permission is missing; the listening branches
                    // return false, so the event is passed on.
                    return true
                }
                return false
            }
            1 -> {
                val view: FeedDetailsView? = activity as FeedDetailsView?
                if (PermissionUtil.checkAudioPermission(view!!.activityRef.get() as Context?)) {
                    // isExpanded2 plays the idle flag here: true starts listening, false stops it.
                    if (view.isExpanded2) {
                        speechToText!!.setTextColor(
                            ContextCompat.getColor(
                                view.activityRef.get() as Context, R.color.alert_red
                            )
                        )
                        speechRecognizer.startListening(speechRecognizerIntent)
                        view.isExpanded2 = false
                    } else {
                        speechRecognizer.stopListening()
                        view.isExpanded2 = true
                    }
                } else {
                    PermissionUtil.askAudioPermission(
                        (if (view.parent == null) view.activityRef.get() else view.parent) as BaseActivity?
                    )
                    return true
                }
                return false
            }
            else -> {
                val readerPostDetailActivity: NewReaderPostDetailActivity? =
                    activity as NewReaderPostDetailActivity?
                if (PermissionUtil.checkAudioPermission(readerPostDetailActivity!!.getInstance().get())) {
                    // isListeningStopped true means idle, so this call starts listening and clears
                    // it.
                    if (readerPostDetailActivity.isListeningStopped) {
                        speechToText!!.setTextColor(
                            ContextCompat.getColor(
                                CommonHelper.getActivityInstance(readerPostDetailActivity) as Context,
                                R.color.alert_red
                            )
                        )
                        speechRecognizer.startListening(speechRecognizerIntent)
                        readerPostDetailActivity.isListeningStopped = false
                    } else {
                        speechRecognizer.stopListening()
                        readerPostDetailActivity.isListeningStopped = true
                    }
                } else {
                    // A non-null parent is cast to the non-null BaseActivity type, so a parent of
                    // another type throws here.
                    PermissionUtil.askAudioPermission(
                        if (readerPostDetailActivity.parent == null) readerPostDetailActivity.getInstance()
                            .get() as BaseActivity? else readerPostDetailActivity.parent as BaseActivity
                    )
                    return true
                }
                return false
            }
        }
    }
}

/*
 * Every banner is shown through the main-thread handler. makeText and resume post work to it, and
 * showNext takes the head of the queue and builds a PopupWindow in the activity held by
 * BaseActivity.baseIntsance. It then posts dismissRunnable after the banner's duration, and that
 * runnable closes the banner and calls showNext again. The queue, the durations map and popup are
 * state shared by these calls. popup being non-null is what keeps a second banner from opening.
 */
package com.ms.engage.widget

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.facebook.drawee.generic.RoundingParams
import com.facebook.drawee.view.SimpleDraweeView
import com.ms.engage.ui.BaseActivity
import java.util.LinkedList

/**
 * The in-app banner of a push message: the sender's photo and name with the message, shown at the
 * top of the screen in front for the given time; tapping it opens the message. Banners that arrive
 * while one is showing, or while no screen is in front, wait their turn.
 */
object NotificationToast {

    /**
     * Banners in arrival order: makeText appends to the tail and showNext takes from the head.
     */
    private val queue = LinkedList<MAToastItem>()
    /**
     * The duration of each queued banner, keyed by its item and removed when the banner is shown.
     */
    private val durations = HashMap<MAToastItem, Long>()
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Non-null while a banner is on screen. showNext returns early in that state, so only one
     * banner shows at a time.
     */
    private var popup: PopupWindow? = null
    /**
     * This is kept as one instance so that removeCallbacks in dismissPopUp can cancel the pending
     * timer.
     */
    private val dismissRunnable = Runnable { dismissAndShowNext() }

    /** Queues a banner for the message and shows it when none is showing. */
    fun makeText(
        text: String?, intent: Intent, imageUrl: String?, userName: String?, isImp: Boolean,
        duration: Long, useNotificationChannels: Boolean, subType: String?, priority: Int
    ) {
        val item = MAToastItem(text, intent, imageUrl, userName, isImp)
        // Queueing and showing run on the main looper, because the popup's views must be built on
        // that thread.
        handler.post {
            queue.add(item)
            durations[item] = duration
            showNext()
        }
    }

    /** Shows the waiting banners once a screen is in front again. */
    fun resume() {
        handler.post { showNext() }
    }

    @JvmStatic
    fun dismissPopUp() {
        // The timer is cancelled first so that a leftover timer cannot close the next banner
        // early.
        handler.removeCallbacks(dismissRunnable)
        popup?.let { if (it.isShowing) it.dismiss() }
        popup = null
    }

    private fun dismissAndShowNext() {
        dismissPopUp()
        showNext()
    }

    private fun showNext() {
        // Returning here leaves the banner queued until the next makeText or resume.
        if (popup != null || queue.isEmpty()) return
        val activity: Activity = BaseActivity.baseIntsance?.get() ?: return
        // A popup needs a window that is attached and has a token, so a finishing screen or one
        // not yet attached shows nothing.
        if (activity.isFinishing || activity.window?.decorView?.windowToken == null) return
        val item = queue.removeFirst()
        // A banner with no stored duration stays for 5000 ms.
        val duration = durations.remove(item) ?: 5000L
        item.startTime = System.currentTimeMillis()

        val density = activity.resources.displayMetrics.density
        // 12 dp in pixels, for example 24 px at density 2.0.
        val padding = (12 * density).toInt()
        val layout = LinearLayout(activity)
        layout.orientation = LinearLayout.HORIZONTAL
        layout.gravity = Gravity.CENTER_VERTICAL
        layout.setPadding(padding, padding, padding, padding)
        layout.setBackgroundColor(if (item.isImp) Color.rgb(255, 243, 224) else Color.WHITE)
        val photo = SimpleDraweeView(activity)
        photo.hierarchy.roundingParams = RoundingParams.asCircle()
        if (!item.fromUserImageUrl.isNullOrEmpty()) photo.setImageURI(Uri.parse(item.fromUserImageUrl))
        val photoSize = (40 * density).toInt()
        layout.addView(photo, LinearLayout.LayoutParams(photoSize, photoSize).apply { marginEnd = padding })
        val texts = LinearLayout(activity)
        texts.orientation = LinearLayout.VERTICAL
        val name = TextView(activity)
        name.text = item.fromUserName
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
        name.setTextColor(Color.BLACK)
        val message = TextView(activity)
        message.text = item.text
        message.maxLines = 2
        message.setTextColor(Color.DKGRAY)
        texts.addView(name)
        texts.addView(message)
        // Width 0 with weight 1 lets the text column take the width left beside the photo.
        layout.addView(texts, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        layout.setOnClickListener {
            // A tap closes the banner without calling showNext, so queued banners wait for the
            // next makeText or resume.
            dismissPopUp()
            activity.startActivity(item.intent)
        }

        val window = PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.isOutsideTouchable = false
        // The identity check stops the dismissal of an older window from clearing the reference to
        // a newer one.
        window.setOnDismissListener { if (popup === window) popup = null }
        popup = window
        window.showAtLocation(activity.window.decorView, Gravity.TOP, 0, 0)
        handler.postDelayed(dismissRunnable, duration)
    }
}

/*
 * Wraps a target object and an integer kind as a Runnable, so one class can carry many small
 * deferred actions. Each call to run switches on kind, casts target to the type that kind expects
 * and calls one or two members on it. Only the constructor's caller ties a kind to a target type.
 * A mismatched target fails with a ClassCastException when run executes.
 */
package app.dispatch

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.os.Process
import android.os.Process.THREAD_PRIORITY_AUDIO
import android.view.View
import androidx.camera.camera2.internal.compat.ApiCompat
import androidx.camera.camera2.internal.compat.q_2
import androidx.camera.core.B_2
import androidx.camera.core.Preview
import androidx.camera.core.impl.CameraStateRegistry
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.video.Recorder
import androidx.camera.video.Recording
import androidx.camera.video.VideoCapture
import androidx.camera.video.internal.encoder.Encoder
import androidx.customview.widget.ViewDragHelper
import androidx.fragment.app.strictmode.FragmentStrictMode
import androidx.fragment.app.strictmode.Violation
import androidx.media3.exoplayer.analytics.AnalyticsListener
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector
import animators.ViewAlphaAnimatorListener
import com.google.android.material.animation.AnimatableView
import com.google.android.material.animation.AnimationUtils
import com.google.android.material.carousel.CarouselLayoutManager
import com.google.android.material.internal.MultiViewUpdateListener
import com.google.android.material.internal.ToolbarUtils
import com.google.android.material.motion.MaterialBackOrchestrator
import com.google.android.material.search.SearchBar
import com.google.android.material.sidesheet.SideSheetBehavior
import com.google.android.material.textfield.TextInputLayout
import com.google.common.util.concurrent.ListenableFuture
import com.ms.engage.ui.feed.greeting.BaseGreetingFeedFragment
import com.ms.engage.ui.hashtag.fragment.HashTagsDetailsFragment
import com.ms.engage.ui.ideas.adapters.IdeaCampaignRecyclerAdapter
import com.ms.engage.ui.ideas.fragments.IdeaCampaignDetailFragment
import com.ms.engage.ui.ideas.fragments.IdeaListFragment
import com.ms.engage.ui.library.fragment.LibraryItemListFragment
import com.ms.engage.utils.ExoPlayerUtil
import dropdown.DropdownMenuHelper
import dropdown.DropdownPopupHelper
import events.TimedEventCallback
import app.listeners.DispatchAdapter
import recording.RecordingCleanupTask
import recording.RecordingSession
import scanner.CameraScannerHolder

/** Runs one of several small tasks on [target], chosen by [kind]. */
class DispatchRunnable(val target: Any, val kind: Int) : Runnable {

    /**
     * Pairs the violation with kind 4, so running this instance rethrows it on whichever thread
     * executes it.
     */
    constructor(name: String, violation: Violation) : this(violation, 4)

    /**
     * Runs under the lock held by target.u: it sets w to null and, if v holds a value, clears v
     * before handing that value to e, so v is already null while e runs.
     */
    private fun clearPendingImage() {
        target as B_2
        synchronized(target.u) {
            target.w = null
            val imageProxy = target.v
            if (imageProxy != null) {
                target.v = null
                target.e(imageProxy)
            }
        }
    }

    /**
     * The kinds are not contiguous, and any kind without a branch here, such as 1, 2 or 8, makes
     * run return with no effect.
     */
    override fun run() {
        when (kind) {
            3 -> {
                (target as RecordingCleanupTask).cleanUp()
            }

            4 -> {
                val strictMode = FragmentStrictMode
                // Nothing catches the throw here, so it propagates to whatever thread or looper
                // executes this task.
                throw target as Violation
            }

            5 -> {
                BaseGreetingFeedFragment.Companion
                val baseFragment = target as BaseGreetingFeedFragment
                baseFragment.binding.feedList.let {
                    ExoPlayerUtil.onScroll(baseFragment.binding.feedList)
                }
            }

            6 -> {
                val materialBackHandlerWrapper = target as MaterialBackOrchestrator
                materialBackHandlerWrapper.startListeningForBackCallbacksWithPriorityOverlay()
            }

            7 -> {
                (target as HashTagsDetailsFragment).let { hashtagDetailFragment ->
                    hashtagDetailFragment.hashTagListAdapter!!.setFooter(true)
                    // The !! calls throw a NullPointerException if hashTagListAdapter is null. The
                    // full refresh comes after setFooter so the list rebinds with the footer state
                    // just set.
                    hashtagDetailFragment.hashTagListAdapter!!.notifyDataSetChanged()
                }
            }

            10 -> {
                IdeaCampaignRecyclerAdapter.Companion
                (target as IdeaCampaignRecyclerAdapter).notifyDataSetChanged()
            }
            // Scrolls so the attachments layout's midpoint sits at the middle of the scroll view,
            // using (top + bottom - height) / 2. For top 400, bottom 600 and height 800 this gives
            // 100, placing the layout's centre at 500, which is 400 into the 800-pixel view.
            11 -> {  (target as IdeaCampaignDetailFragment).binding.ideaScrollView.smoothScrollTo(
                0,
                (target.binding.attachmentsLayout.top+target.binding.attachmentsLayout.bottom-target.binding.ideaScrollView.height)/2
            )}
            12 -> {
                IdeaListFragment.Companion
                (target as IdeaListFragment).binding.swipeRefreshLayout.isRefreshing = true
                // Setting isRefreshing from code only shows the spinner and does not fire the
                // refresh listener, so onRefresh is called directly.
                target.onRefresh()

            }
            13-> {
                (target as DropdownMenuHelper).updateState(true)
            }
            14 -> {
                val dropdownPopupHelper = target as DropdownPopupHelper
                // The popup state is read once and used both for the update and for
                // wasPopupShowing, so both see the same value.
                val isShowing: Boolean = dropdownPopupHelper.autoCompleteView.isPopupShowing
                dropdownPopupHelper.updateDropdownState(isShowing)
                dropdownPopupHelper.wasPopupShowing = isShowing
            }
            16 -> {
                LibraryItemListFragment.Companion
                (target as LibraryItemListFragment).binding.swipeRefreshLayout.isRefreshing = true
            }
            18 -> {
                val qR = target as CameraScannerHolder
                qR.autoFocusManager.b=false;
                qR.autoFocusManager.a();
            }
            21 -> {
                val priorities = target as q_2
                ApiCompat.Api29Impl.onCameraAccessPrioritiesChanged(
                    priorities.b
                )
            }
            22 -> {
                clearPendingImage()
            }
            24 -> {
                (target as CameraStateRegistry.OnOpenAvailableListener).onOpenAvailable()
            }
            25 -> {
                (target as CameraStateRegistry.OnConfigureAvailableListener).onConfigureAvailable()
            }
            // Passing true allows the future's running task to be interrupted if it has started.
            26 -> {
                (target as ListenableFuture<*>).cancel(true)
            }
            27 -> {
                // The priority is set on the thread running this task and is not restored
                // afterwards, so it also applies to later work on that thread.
                Process.setThreadPriority(THREAD_PRIORITY_AUDIO)
                (target as Runnable) .run()
            }
        }
    }
}

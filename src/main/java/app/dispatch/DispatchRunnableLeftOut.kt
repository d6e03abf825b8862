// Library code that was merged into DispatchRunnable (kinds 0, 1, 2, 8, 9, 15, 17, 19, 20, 23, 28 and
// the last branch): CameraX, Material carousel/search/side sheet/text field, Media3 analytics/DRM and
// CameraX video tasks, which those libraries post and run themselves. Moved here verbatim from
// DispatchRunnable.run(); this file is left out of the build (tools/left-out.txt) because it names
// obfuscated, private or protected library members (ProcessCameraProvider.e, CarouselLayoutManager.F(),
// SearchBar.g0, SideSheetBehavior.o/k/a, DefaultAnalyticsCollector.sendEvent, Preview.notifyReset,
// Recorder.b, VideoCapture.d ...) that no served library exposes.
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
import sheets.SideSheetSettleTask

/**
 * Runs the step chosen by kind on target. The kind decides what type target must have, and each
 * branch casts it to that type, so a target of another type throws ClassCastException. Nothing is
 * returned, and kind 9 can leave early after it reschedules itself.
 */
internal fun DispatchRunnable.runLibraryKind() {
    when (kind) {
            // kind 0, from DispatchRunnable.run()
            0 -> {
                // All use cases are unbound first, and only then is every lifecycle registration
                // kept in the observers of the object in e dropped.
                val processCameraProvider = target as ProcessCameraProvider
                processCameraProvider.unbindAll()
                val cameraX = processCameraProvider.e
                // The keys are copied into a HashSet before the loop, so the unregisterLifecycle
                // calls never run over the live map while it is being walked. The copy and the
                // walk both happen under cameraX.lock, which keeps them in step with other code
                // that takes the same lock.
                synchronized(cameraX.lock) {
                    val keySet = HashSet(cameraX.observers.keys)
                    keySet.iterator().let {
                        while (it.hasNext()) {
                            // Each key is an observer, and its owner is the lifecycle that gets
                            // unregistered. A key of any other type throws ClassCastException.
                            val lifecycleOwner = it.next() as CameraLifecycleObserver
                            cameraX.unregisterLifecycle(lifecycleOwner.owner)
                        }
                    }
                }
            }
            // kind 1, from DispatchRunnable.run()
            1 -> {
                (target as CarouselLayoutManager).F()
            }
            // kind 2, from DispatchRunnable.run()
            2 -> {
                val recordingSession = target as RecordingSession
                val recorder = recordingSession.controller

                // Removing the session from o gives back its Recording, or null when it had none.
                // n is cleared only when it is that very object (===), so a Recording left in n by
                // another session stays.
                val recording = recorder.o.remove(recordingSession) as Recording?
                if (recording != null && recorder.n === recording) {
                    recorder.n = null
                }

            }
            // kind 8, from DispatchRunnable.run()
            8 -> {
                val searchBar = target as SearchBar
                val searchBarAnimationState = searchBar.g0
                // Every registered load-animation callback hears onAnimationStart before any
                // animator is built or started. An element of another type throws
                // ClassCastException.
                searchBarAnimationState.a.forEach {
                    (it as SearchBar.OnLoadAnimationCallback).onAnimationStart()
                }
                val navigationIconButton = searchBar.textView
                val logoView = searchBar.getCenterView()
                val menuItemView = ToolbarUtils.getSecondaryActionMenuItemView(searchBar)
                // animatorSet fades the text view from 0 to 1 over 250 ms after a 250 ms delay. If
                // the toolbar has a secondary action menu view, that view fades the same way. The
                // set is stored in d, and its end is handled by a_2.
                val animatorSet = AnimatorSet().apply {
                    startDelay = 250L
                }
                val navigationIconAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
                    addUpdateListener(MultiViewUpdateListener.alphaListener(navigationIconButton))
                    interpolator = AnimationUtils.LINEAR_INTERPOLATOR
                    duration = 250L
                }
                animatorSet.play(navigationIconAnimator)

                if (menuItemView != null) {
                    val overflowButtonAnimator =
                        ValueAnimator.ofFloat(0f, 1f).apply {
                            addUpdateListener(MultiViewUpdateListener.alphaListener(menuItemView))
                            interpolator = AnimationUtils.LINEAR_INTERPOLATOR
                            duration = 250L
                        }
                    animatorSet.play(overflowButtonAnimator)
                }
                animatorSet.addListener(com.google.android.material.search.a_2(searchBarAnimationState))
                searchBarAnimationState.d = animatorSet
                // Setting alpha to 0 now keeps these views hidden during animatorSet's 250 ms
                // start delay. Without it, they would show at their earlier alpha until the first
                // frame.
                navigationIconButton.alpha = 0f
                if (menuItemView != null) {
                    menuItemView.alpha = 0f
                }
                // The center view is handled in one of three ways. An AnimatableView plays its own
                // animation and is handed a DispatchAdapter of kind 18 that holds animatorSet. Any
                // other view fades in and out before animatorSet starts. With no center view,
                // animatorSet starts at once.
                if (logoView is AnimatableView) {
                    (logoView as AnimatableView).startAnimation(DispatchAdapter(animatorSet, 18))
                } else if (logoView != null) {
                    logoView!!.alpha = 0f
                    logoView!!.visibility = View.VISIBLE
                    val logoViewFadeInAnimator =
                        ValueAnimator.ofFloat(0f, 1f).apply {
                            addUpdateListener(MultiViewUpdateListener.alphaListener(logoView!!))
                            interpolator = AnimationUtils.LINEAR_INTERPOLATOR
                            // The fade in only takes time when h is set. With h false, both
                            // duration and delay are 0, so the logo jumps to full alpha and the
                            // sequence goes straight on to the fade out.
                            duration = (if (searchBarAnimationState.h) 250 else 0).toLong()
                            startDelay = (if (searchBarAnimationState.h) 500 else 0).toLong()
                        }

                    val logoViewFadeOutAnimator =
                        ValueAnimator.ofFloat(1f, 0f).apply {
                            addUpdateListener(MultiViewUpdateListener.alphaListener(logoView!!))
                            interpolator = AnimationUtils.LINEAR_INTERPOLATOR
                            duration = 250L
                            startDelay = 750L
                        }

                    // Timing with h set: the fade in runs from 500 to 750 ms and the fade out from
                    // 1500 to 1750 ms, since it waits 750 ms after the fade in ends.
                    // ViewAlphaAnimatorListener then hides the logo and starts animatorSet, whose
                    // 250 ms delay puts the text fade at 2000 to 2250 ms. With h false, the fade
                    // out runs from 750 to 1000 ms and the text fade from 1250 to 1500 ms.
                    AnimatorSet().apply {
                        playSequentially(logoViewFadeInAnimator, logoViewFadeOutAnimator)
                        searchBarAnimationState.e = this
                        addListener(
                            ViewAlphaAnimatorListener(
                                1,
                                logoView!!,
                                animatorSet
                            )
                        )
                        start()
                    }
                } else {
                    // With no center view nothing runs before animatorSet, so its own 250 ms delay
                    // is the only wait.
                    animatorSet.start()
                }
            }
            // kind 9, from DispatchRunnable.run() (posted by sheets/SideSheetSettleTask)
            9 -> {
                val task = target as SideSheetSettleTask
                // settlingPosted is cleared before anything else, so the scheduleSettling call
                // below always starts from a cleared flag.
                task.settlingPosted = false
                val behavior:SideSheetBehavior<*> = task.owner as SideSheetBehavior<*>
                val viewDragHelper: ViewDragHelper? = behavior.o
                // continueSettling(true) moves the view one step and returns true while it is
                // still settling. In that case the task reschedules itself with the same
                // targetState and returns. The code below therefore runs only once settling has
                // finished or when o is null.
                if (viewDragHelper != null && viewDragHelper.continueSettling(true)) {
                    task.scheduleSettling(task.targetState)
                    return
                }
                // The behavior gets a(targetState) only when k equals 2. For any other k, the
                // final run ends without that call.
                if (behavior.k == 2) {
                    behavior.a(task.targetState)
                }
            }
            // kind 15, from DispatchRunnable.run()
            15 -> {
                (target as TextInputLayout).let {
                    it.e.requestLayout()
                }
            }
            // kind 17, from DispatchRunnable.run()
            17 -> {
                val defaultAnalyticsCollector = target as DefaultAnalyticsCollector
                // The event time is taken for the player's current media period before anything is
                // released. The same eventTime goes both to sendEvent and into the
                // TimedEventCallback of kind 5.
                val eventTime: AnalyticsListener.EventTime = defaultAnalyticsCollector.generateCurrentPlayerMediaPeriodEventTime()
                defaultAnalyticsCollector.sendEvent(
                    eventTime,
                    1028,
                    TimedEventCallback(eventTime, 5)
                )
                // g is released only after the event above has been sent, so the release always
                // comes after that event.
                defaultAnalyticsCollector.g.release()
            }
            // kind 19, from DispatchRunnable.run()
            19 -> {
                val drmSessionHolder = target as androidx.media3.exoplayer.drm.d_2
                // The release and the removal happen only while d is false, and d is set to true
                // after them, so running this task a second time does nothing. A null c skips the
                // release, but the holder is still removed from e.m.
                if (!drmSessionHolder.d) {
                    if (drmSessionHolder.c != null) {
                        drmSessionHolder.c!!.release(drmSessionHolder.a)
                    }
                    drmSessionHolder.e.m.remove(drmSessionHolder)
                    drmSessionHolder.d = true
                }
            }
            // kind 20, from DispatchRunnable.run()
            20 -> {
                (target as androidx.media3.exoplayer.drm.b).release(null);
            }
            // kind 23, from DispatchRunnable.run()
            23 -> {
                (target as Preview).notifyReset()
            }
            // kind 28, from DispatchRunnable.run()
            28 -> {
                Recorder.b(target as Encoder)
            }
            // last branch (any other kind), from DispatchRunnable.run()
            else -> {
                // Every kind without a branch of its own arrives here, so its target must be a
                // VideoCapture or the cast throws ClassCastException.
                VideoCapture.d(target as VideoCapture<*>)
            }
    }
}

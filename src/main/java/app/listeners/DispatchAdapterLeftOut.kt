// Library code that was merged into DispatchAdapter: the Material bottom-sheet drag handle's
// accessibility command, the CameraX recorder's transformation listener, the Material masking and
// navigation-view canvas operations, the CameraX controller's rotation listener, CameraX shutdown and
// repository deinit (attachCompleter kinds 24, 27), the anggrayudi storage permission requests
// (onActivityResult kinds 3, 4) and the Media3 subtitle extractor (accept kind 8). Those libraries
// run their own copies. Moved here verbatim from DispatchAdapter.kt (the four supertypes they
// implement went with them); this file is left out of the build (tools/left-out.txt) because it names
// obfuscated or private library members (BottomSheetDragHandleView.a(), Recorder.p, MaskableFrameLayout.a,
// NavigationView.a, LifecycleCameraController.k/e/m, CameraX.a/d, CameraRepository.a/e,
// ActivityPermissionRequest.a, FragmentPermissionRequest.a/b/d, SubtitleExtractor.b/d/k/a).
package app.listeners

import decoder.BufferDecoder
import decoder.DecoderBufferImpl
import app.dispatch.DispatchRunnable
import subtitle.SubtitleSample
import tasks.DispatchTask
import textfield.DropdownPopupHelper

import android.animation.AnimatorSet
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Matrix
import android.os.Bundle
import android.os.SystemClock
import android.util.Size
import android.view.View

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.camera.core.CameraX
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.camera.core.SurfaceRequest
import androidx.camera.core.impl.CameraRepository
import androidx.camera.core.impl.LiveDataObservable
import androidx.camera.core.impl.utils.executor.CameraXExecutors
import androidx.camera.core.resolutionselector.ResolutionFilter
import androidx.camera.video.Recorder
import androidx.camera.view.CameraController
import androidx.camera.view.LifecycleCameraController
import androidx.camera.view.RotationProvider
import androidx.camera.view.j_2
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.core.app.ActivityCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityManagerCompat
import androidx.core.view.accessibility.AccessibilityViewCommand
import androidx.media3.common.C
import androidx.media3.common.util.Consumer
import androidx.media3.decoder.DecoderOutputBuffer
import androidx.media3.extractor.text.CuesWithTiming
import androidx.media3.extractor.text.SubtitleExtractor

import com.anggrayudi.storage.permission.ActivityPermissionRequest
import com.anggrayudi.storage.permission.FragmentPermissionRequest
import com.anggrayudi.storage.permission.PermissionReport
import com.anggrayudi.storage.permission.PermissionResult
import com.google.android.material.animation.AnimatableView
import com.google.android.material.bottomsheet.BottomSheetDragHandleView
import com.google.android.material.canvas.CanvasCompat
import com.google.android.material.carousel.MaskableFrameLayout
import com.google.android.material.navigation.NavigationView
import com.google.android.material.search.SearchBar
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.common.collect.ImmutableList
import com.ms.engage.Cache.Cache
import com.ms.engage.R
import com.ms.engage.ui.BaseActivity
import com.ms.engage.ui.dashboard.activities.MyGovernanceItemsListActivity
import com.ms.engage.ui.feed.greeting.BaseGreetingFeedFragment
import com.ms.engage.ui.feed.greeting.GreetingActivity
import com.ms.engage.ui.feed.setting.FeedSettingScreen
import com.ms.engage.ui.hashtag.fragment.BaseHashTagFeedFragment
import com.ms.engage.ui.ideas.activities.IdeaCampaignDetailActivity
import com.ms.engage.ui.ideas.activities.IdeaDetailView
import com.ms.engage.ui.library.LibraryActivity
import com.ms.engage.ui.library.fragment.LibraryItemListFragment
import com.ms.engage.ui.settings.NotificationSoundListFragment

import okhttp3.Call
import okhttp3.EventListener
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.internal.sse.RealEventSource
import okhttp3.sse.EventSource
import okhttp3.sse.EventSourceListener

// The supertypes moved out of DispatchAdapter's list, with their overrides.
internal abstract class DispatchAdapterLeftOut(@JvmField val target: Any, @JvmField val kind: Int) :
    AccessibilityViewCommand, CanvasCompat.CanvasOperation, RotationProvider.Listener,
    SurfaceRequest.TransformationInfoListener {
    // from DispatchAdapter (AccessibilityViewCommand)
    override fun perform(view: View, arguments: AccessibilityViewCommand.CommandArguments?): Boolean {
        // The command's result is the Boolean returned by a() on the handle view. Neither view nor
        // arguments plays any part.
        return ((this.target as BottomSheetDragHandleView).a())
    }
    // from DispatchAdapter (SurfaceRequest.TransformationInfoListener)
    override fun onTransformationInfoUpdate(info: SurfaceRequest.TransformationInfo) {
        // Each transformation update is passed on, together with the recorder, to Recorder.p.
        Recorder.p(this.target as Recorder, info)
    }
    // from DispatchAdapter (CanvasCompat.CanvasOperation)
    override fun run(canvas: Canvas) {
        val this_ = this.target
        // Kind 5 draws through MaskableFrameLayout.a. Every other kind treats target as a
        // NavigationView, so a target of another type throws ClassCastException.
        when (this.kind) {
        5 -> {
            MaskableFrameLayout.a(this_ as MaskableFrameLayout, canvas)
        }
        else -> {
            NavigationView.a((this_ as NavigationView), canvas)
        }
        }
    }
    // from DispatchAdapter (RotationProvider.Listener)
    override fun onRotationChanged(rotation: Int) {
        // target must be a LifecycleCameraController, even though it is held as a
        // CameraController. The same rotation then goes to k, e and m, in that order.
        val controller: CameraController = this.target as LifecycleCameraController
        controller.k.setTargetRotation(rotation)
        controller.e.setTargetRotation(rotation)
        controller.m.setTargetRotation(rotation)
    }


    // Branches of DispatchAdapter.attachCompleter.
    fun attachCompleterLibraryKind(completer: CallbackToFutureAdapter.Completer<Any?>): Any? {
        val this_ = this.target
        // For kinds 24 and 27, the returned String becomes the label CallbackToFutureAdapter gives
        // the future. Every other kind falls through and returns null below.
        when (this.kind) {
        // kind 24, from DispatchAdapter.attachCompleter
        24 -> {
            val cameraX = this_ as CameraX
            // The completer is not completed here. It goes into a DispatchTask of kind 15 together
            // with cameraX, and that task runs on d once the future from a.deinit() finishes.
            cameraX.a.deinit().addListener(DispatchTask(15, cameraX, completer), cameraX.d)
            return "CameraX shutdownInternal"
        }
        // kind 27, from DispatchAdapter.attachCompleter
        27 -> {
            val repository = this_ as CameraRepository
            // The completer is stored in e while the lock of a is held, so code that takes the
            // same lock sees it set. The label is also returned from inside the lock.
            synchronized(repository.a) {
                repository.e = completer
                return "CameraRepository-deinit"
            }
        }
        }
        return null
    }

    // Branches of DispatchAdapter.onActivityResult.
    fun onActivityResultLibraryKind(output: Any?) {
        val this_ = this.target
        when (this.kind) {
        // kind 3, from DispatchAdapter.onActivityResult
        3 -> {
            // Each entry maps a permission name to whether it was granted. A key that is not a
            // String, or a value that is not a Boolean, throws ClassCastException.
            val output = output as Map<*, *>
            val self = this_ as ActivityPermissionRequest
            val arrayList = ArrayList<PermissionReport>(output.size)
            for (i in output.entries) {
                val booleanValue = i.value as Boolean
                // The third value is true only when the permission was refused and
                // shouldShowRequestPermissionRationale returns false for it. For example,
                // {CAMERA=false} with no rationale gives (CAMERA, false, true), while a granted
                // entry always gets false.
                arrayList.add(
                    PermissionReport(
                        i.key as String,
                        booleanValue,
                        !(i.value as Boolean) && !ActivityCompat.shouldShowRequestPermissionRationale(self.a, i.key as String)
                    )
                )
            }
            // The finished list holds one report per map entry, in the map's iteration order, and
            // goes to self.a.
            self.a(arrayList)
        }
        // kind 4, from DispatchAdapter.onActivityResult
        4 -> {
            val output = output as Map<*, *>
            val self = this_ as FragmentPermissionRequest
            // An empty map is reported as interrupted, with b, and no reports are built.
            if (output.isEmpty()) {
                self.d.onPermissionRequestInterrupted(self.b)
            } else {
                // requireActivity throws IllegalStateException when the fragment is not attached.
                // The rationale checks below run against that activity.
                val requireActivity = self.a.requireActivity()
                val arrayList = ArrayList<PermissionReport>(output.size)
                for (i in output.entries) {
                    val booleanValue = i.value as Boolean
                    arrayList.add(
                        PermissionReport(
                            i.key as String,
                            booleanValue,
                            !(i.value as Boolean) && !ActivityCompat.shouldShowRequestPermissionRationale(requireActivity, i.key as String)
                        )
                    )
                }
                // Reports marked deniedPermanently are gathered into a separate list. For example,
                // {A=true, B=false} with no rationale for B gives [B].
                val arrayList2 = ArrayList<PermissionReport>()
                for (next in arrayList) {
                    if (next.deniedPermanently) {
                        arrayList2.add(next)
                    }
                }
                // With no permanent refusal, the whole list goes to onPermissionsChecked with
                // true. Otherwise only the permanent refusals go to
                // onShouldRedirectToSystemSettings, and onPermissionsChecked is not called.
                if (arrayList2.isEmpty()) {
                    self.d.onPermissionsChecked(PermissionResult(arrayList), true)
                } else {
                    self.d.onShouldRedirectToSystemSettings(arrayList2)
                }
            }
        }
        }
    }

    // Branch of DispatchAdapter.accept.
    fun acceptLibraryKind(v: Any) {
        val this_ = this.target
        when (this.kind) {
        // kind 8, from DispatchAdapter.accept
        8 -> {
            this_ as SubtitleExtractor
            v as CuesWithTiming
            // The sample keeps the cue's start time and the bytes b.encode makes from its cues and
            // duration. The sample is always added to d.
            val subtitleSample =
                SubtitleSample(v.startTimeUs, this_.b.encode(v.cues, v.durationUs))
            this_.d.add(subtitleSample)
            val file = this_.k
            // The sample also goes to a() only when k is C.TIME_UNSET or the cue starts at or
            // after k. With k at 5,000,000 µs, a cue at 4,000,000 µs is only stored, while one at
            // 6,000,000 µs is also passed on.
            if (file == C.TIME_UNSET || v.startTimeUs >= file) {
                this_.a(subtitleSample)
            }
        }
        }
    }
}

/*
 * Adapts one target object to many callback interfaces: OkHttp event listener and event source
 * factories, AndroidX activity results and future resolvers, a Media3 consumer and output-buffer
 * owner, a Material tab strategy, accessibility, animation and CameraX analysis and resolution
 * filtering. Each override casts target to the type it expects and works on it. Where several
 * behaviours share one interface, kind picks the branch. The two constructor fields are the only
 * state. A target whose type does not match the override or kind that runs fails with
 * ClassCastException at call time, not at construction.
 */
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
import android.text.InputType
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

// Shared callback adapter: [kind] selects which behaviour runs against [target].
class DispatchAdapter(@JvmField val target: Any, @JvmField val kind: Int) :
    EventListener.Factory, ActivityResultCallback<Any?>,
    CallbackToFutureAdapter.Resolver<Any?>, Consumer<Any?>,
    DecoderOutputBuffer.Owner<DecoderOutputBuffer>, TabLayoutMediator.TabConfigurationStrategy,
    EventSource.Factory, AccessibilityManagerCompat.TouchExplorationStateChangeListener,
    AnimatableView.Listener, ImageAnalysis.Analyzer, ResolutionFilter {
    /**
     * The call argument is ignored and the same target is handed back as the listener for every
     * call, so the target must itself be an EventListener.
     */
    override fun create(call: Call): EventListener {
        return (this.target as EventListener)
    }
    /**
     * Kind 7 stores the completer in the target's k field and returns a fixed label. Any other
     * kind treats the target as a LiveDataObservable and posts a DispatchTask to the main thread.
     * The returned value becomes the future's debug tag, as CallbackToFutureAdapter uses it.
     */
    override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<Any?>): Any? {
        val this_ = this.target
        when (this.kind) {
        7 -> {
            (this_ as j_2).k.set(completer)
            return "textureViewImpl_waitForNextFrame"
        }
        else -> {
            val observable = this_ as LiveDataObservable<*>
            CameraXExecutors.mainThreadExecutor().execute(DispatchTask(23, observable, completer))
            // The tag joins the observable's text with the uptime at attach, for example "obs
            // [fetch@12345]", so separate fetches of one observable get distinct tags.
            return observable.toString() + " [fetch@" + SystemClock.uptimeMillis() + "]"
        }
        }
    }
    /**
     * Kinds 13, 15, 16, 19, 20 and 22 pick their branches, and every other kind falls to the
     * NotificationSoundListFragment branch. Each branch casts output to ActivityResult first.
     */
    override fun onActivityResult(output: Any?) {
        val this_ = this.target
        when (this.kind) {
        13 -> {
            val f:ActivityResult  = output as ActivityResult
            val greetingFeedFragment: BaseGreetingFeedFragment = this_ as BaseGreetingFeedFragment
            greetingFeedFragment.greetingActivity =  greetingFeedFragment.activity as GreetingActivity
            if (greetingFeedFragment.greetingActivity != null) {


                // Result code 100 finishes the greeting activity with RESULT_OK. Otherwise a
                // pending selected row is refreshed alone and the selection reset to -1, and with
                // no selection the whole list is rebuilt.
                if (f.resultCode == 100) {

                    greetingFeedFragment.greetingActivity!!.setResult(Activity.RESULT_OK)
                    greetingFeedFragment.greetingActivity!!.finish()

                } else if (greetingFeedFragment.selPosition != -1 && greetingFeedFragment.feedAdapter != null) {
                    greetingFeedFragment.notifyFeedChanged(greetingFeedFragment.selPosition)
                    greetingFeedFragment.selPosition = -1
                } else {
                    greetingFeedFragment.buildListView()
                }
            }
        }
        15 -> {
            val result = output as ActivityResult

            val feedSettingScreen = this_ as FeedSettingScreen
            if (result.resultCode == Activity.RESULT_OK) {
                // A change is recorded both in the shared Cache entry and on the screen, so code
                // reading either one sees it; non-OK results leave both untouched.
                Cache.feedSetting.put("isDirty", true)
                feedSettingScreen.isSettingChanged = true
            }
        }
        16 -> {
            val result = output as ActivityResult

            val baseHashTagFeedFragment = this_ as BaseHashTagFeedFragment
            // When the fragment has no activity, the result is dropped and nothing is refreshed.
            if (baseHashTagFeedFragment.activity != null) {
                if (result.resultCode == 100) {
                    (baseHashTagFeedFragment.activity as BaseActivity).isActivityPerformed = true
                    baseHashTagFeedFragment.requireActivity().setResult(Activity.RESULT_OK)
                    baseHashTagFeedFragment.requireActivity().finish()
                } else if (baseHashTagFeedFragment.selPosition != -1 && baseHashTagFeedFragment.feedAdapter != null) {
                    baseHashTagFeedFragment.notifyFeedChanged(baseHashTagFeedFragment.selPosition)
                    baseHashTagFeedFragment.selPosition = -1
                } else {
                    baseHashTagFeedFragment.buildListView()
                }
            }
        }
    19 -> {
        val  result :ActivityResult = output as ActivityResult
        val campaignDetailActivity:IdeaCampaignDetailActivity= this_ as IdeaCampaignDetailActivity
            if (result.resultCode == Activity.RESULT_OK)  {
                // A missing intent or extra gives 0, and 0 is treated as no update, so a real
                // count of zero never overwrites the campaign's stored count.
                val commentCount : Int =result.data?.getIntExtra("comment_count",0)?:0

                if (commentCount!=0) {
                    campaignDetailActivity.ideaCampaign?.commentCount = commentCount
                }
            }
        }
        20 -> {
            val  resultCode :ActivityResult = output as ActivityResult
            val ideaDetailView: IdeaDetailView = this_ as IdeaDetailView
            if (resultCode.resultCode == Activity.RESULT_OK)  {
                val extras: Intent? =resultCode.data
                // Unlike kind 19, any count here, zero included, is written to the idea and the
                // comment section is redrawn; an OK result with no data changes nothing.
                if(extras != null) {
                    val commentCount = extras.getIntExtra("comment_count",0)
                    ideaDetailView.idea!!.commentCount = commentCount
                    ideaDetailView.setupCommentSection()
                }
            }
        }

        22->{
            val result = output as ActivityResult
            val fragmaent: LibraryItemListFragment = this_ as LibraryItemListFragment
            if (result.resultCode == Activity.RESULT_OK) {
                // An OK result reloads the list from the start: the runnable is posted to the
                // swipe layout, the offset returns to 0 and isGotZero is cleared before the
                // request is sent.
                fragmaent.binding.swipeRefreshLayout.post(DispatchRunnable(fragmaent, 16))
                fragmaent.offset = 0
                fragmaent.isGotZero = false
                fragmaent.sendRequest()

                val intent: Intent? = result.data
                if (intent != null) {
                    val extras: Bundle? = intent.extras
                    if (extras != null) {
                        val selectCategory = LibraryActivity.selectCategory!!
                        val libraryItemsCount = selectCategory.libraryItemsCount
                        // The uploaded count is added to the selected category, e.g. 10 existing
                        // plus 3 uploaded gives 13. A missing key reads as 0 and leaves the count
                        // as it was; selectCategory must be set whenever extras are present.
                        selectCategory.libraryItemsCount = extras.getInt("attachmentUploadCount") + libraryItemsCount

                    }
                }
            }
        }

        else -> {
            val  resultCode :ActivityResult = output as ActivityResult
            val fragmaent: NotificationSoundListFragment= this_ as NotificationSoundListFragment
            if (resultCode.resultCode == Activity.RESULT_OK)  {
                fragmaent.chooseHashTagsActivity.isActivityPerformed=true;
                fragmaent.chooseHashTagsActivity.finish()
            }
        }
        }
    }
    /**
     * Kind 17 makes the SearchBar focusable in touch mode exactly while touch exploration is on;
     * other kinds adjust a DropdownPopupHelper.
     */
    override fun onTouchExplorationStateChanged(enabled: Boolean) {
        val this_ = this.target
        when (this.kind) {
        17 -> {
            (this_ as SearchBar).setFocusableInTouchMode(enabled)
        }
        else -> {
            this_ as DropdownPopupHelper
            val aCTxtView = this_.autoCompleteTextView
            // Only a non-editable text view (TYPE_NULL) is handled. Its icon gets importance 2
            // (IMPORTANT_FOR_ACCESSIBILITY_NO) while exploration is on and 1 (YES) while it is
            // off.
            if (aCTxtView != null && aCTxtView.inputType == InputType.TYPE_NULL) {
                ViewCompat.setImportantForAccessibility(this_.iconView, (when (enabled) {
                    true -> { 2
                    }
                    else -> { 1
                    }
                }))
            }
        }
        }
    }
    /**
     * This and the other super<ImageAnalysis.Analyzer> overrides only forward to the interface
     * defaults, needed because several inherited interfaces declare members here.
     */
    override fun getDefaultTargetResolution(): Size? {
        return super<ImageAnalysis.Analyzer>.getDefaultTargetResolution()
    }
    override fun newEventSource(request: Request, listener: EventSourceListener): EventSource {
        val client = this.target as OkHttpClient
        // The event-stream Accept header is added only when the caller set none, so an Accept
        // value the caller chose is kept as is.
        val request5: Request = if (request.header("Accept") == null) {
            request.newBuilder().addHeader("Accept", "text/event-stream").build()
        } else {
            request
        }
        val eventSource = RealEventSource(request5, listener)
        // The source starts its connection on the target client before it is returned, so callers
        // get a source that is already connecting.
        eventSource.connect(client)
        return eventSource
    }
    /**
     * Each time the animatable view reports its end, the target AnimatorSet starts again, so the
     * animation repeats for as long as this listener stays registered.
     */
    override fun onAnimationEnd() {
        (this.target as AnimatorSet).start()
    }
    override fun updateTransform(matrix: Matrix?) {
        super<ImageAnalysis.Analyzer>.updateTransform(matrix)
    }
    /**
     * The input list is copied, not changed. The target size, if present, moves to the front, e.g.
     * [A, B, C] with target C gives [C, A, B]; without it the order stays. The rotation is not
     * used.
     */
    override fun filter(sizeList: MutableList<Size>, displayRotationDegrees: Int): MutableList<Size> {
        var result = ArrayList(sizeList)
        val size = this.target as Size
        if (result.contains(size)) {
            result.remove(size)
            result.add(0, size)
        }
        return result
    }
    /**
     * Each frame is passed to the wrapped analyzer, which owns closing the proxy.
     */
    override fun analyze(imageProxy: ImageProxy) {
        (this.target as ImageAnalysis.Analyzer).analyze(imageProxy)
    }
    override fun getTargetCoordinateSystem(): Int {
        return super<ImageAnalysis.Analyzer>.getTargetCoordinateSystem()
    }
    /**
     * There is a single branch, so every kind appends each value, cast to CuesWithTiming, to the
     * target ImmutableList.Builder.
     */
    override fun accept(v: Any) {
        val this_ = this.target
        when (this.kind) {
        else -> {
            (this_ as ImmutableList.Builder<CuesWithTiming>).add(v as CuesWithTiming)
        }
        }
    }
    /**
     * The buffer must be a DecoderBufferImpl; any other type throws before the decoder is reached.
     */
    override fun releaseOutputBuffer(buffer: DecoderOutputBuffer) {
        (this.target as BufferDecoder).releaseOutputBuffer(buffer as DecoderBufferImpl)
    }
    /**
     * Position 1 gets the unverified label; position 0 and any other position get the "all" label.
     */
    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        val stringId: Context = this.target as MyGovernanceItemsListActivity
        tab.setText((when (position) {
                1 -> { stringId.getString(R.string.str_unverified)
                }
                0 -> { stringId.getString(R.string.all)
                }
                else -> { stringId.getString(R.string.all)
                }
            }))
    }
}

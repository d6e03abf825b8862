/*
 * Loads one tracker form from the server, draws its questions, and handles the replies to
 * submitting or updating an entry. onMAMCreate reads the intent extras, clears
 * TrackerFormUtility's shared fields and requests the form by encodedIds. cacheModified turns each
 * reply into a handler message (what 1, arg1 the request type, arg2 3 on success or 4 on error),
 * and handleUI does the view work for that message. Picker and dropdown callbacks read the
 * current* fields, which other code sets before opening a picker. They write the chosen answers
 * into TrackerFormUtility.answerHashmap and then re-run question rules.
 */
package com.ms.engage.ui.trackers

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Picture
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Animatable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.PictureDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Message
import android.text.method.LinkMovementMethod
import android.util.Base64
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.caverock.androidsvg.SVG
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.image.ImageInfo
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.microsoft.intune.mam.client.widget.MAMTextView
import com.ms.engage.Cache.Cache
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.Cache.MFile
import com.ms.engage.R
import com.ms.engage.callback.IFileDownloadListener
import com.ms.engage.callback.IFileUploadListener
import com.ms.engage.databinding.TrackerFormLayoutBinding
import com.ms.engage.model.CommonHelper
import com.ms.engage.model.TrackerChoiceModel
import com.ms.engage.model.TrackerFormModel
import com.ms.engage.model.TrackerFormOptionsModel
import com.ms.engage.model.TrackerLookupsTypeModel
import com.ms.engage.ui.EngageBaseActivity
import com.ms.engage.ui.FlowLayout
import com.ms.engage.ui.ProgressDialogHandler
import com.ms.engage.ui.picker.viewmodel.SelectTrackerCallBack
import com.ms.engage.ui.picker.viewmodel.SelectedDropDownCallBack
import com.ms.engage.ui.schedule.ScheduleActionFunction
import com.ms.engage.ui.learns.fragments.ActionClickListener
import com.ms.engage.ui.uac.UACRepoProvider
import com.ms.engage.utils.KUtility
import com.ms.engage.utils.MAThemeUtil
import com.ms.engage.utils.RequestUtility
import com.ms.engage.utils.TranslationModel
import com.ms.engage.utils.TranslationUtility
import com.ms.engage.utils.UiUtility
import com.ms.engage.utils.Utility
import com.ms.engage.utils.hide
import com.ms.engage.utils.show
import com.ms.engage.utils.showAnimation
import com.ms.engage.widget.CustomErrorDialog
import com.ms.engage.widget.LinkifyWithMangoApps
import com.ms.engage.widget.MAToast
import com.ms.engage.widget.MAToolBar
import com.ms.engage.widget.TextAwesome

import actions.TrackerEntryAction
import listeners.TrackerFormLayoutListener

import java.lang.ref.WeakReference
import java.util.regex.Pattern

import ms.imfusion.comm.ICacheModifiedListener
import ms.imfusion.comm.MResponse
import ms.imfusion.comm.MTransaction

/**
 * Acts as the click target for the toolbar action button and as the callback for both pickers, the
 * cache layer and file transfers. All the interface methods read or write the shared fields below.
 */
class TrackerFormActivity : EngageBaseActivity(), View.OnClickListener, SelectTrackerCallBack, SelectedDropDownCallBack, ICacheModifiedListener,
    IFileUploadListener, IFileDownloadListener {

    /**
     * Set once in onMAMCreate and never cleared in this class. setSelectedTrackerList checks it
     * for null before touching any view.
     */
    private var _binding: TrackerFormLayoutBinding? = null
    /**
     * Throws a NullPointerException through the !! if read before onMAMCreate has inflated the
     * layout.
     */
    val binding: TrackerFormLayoutBinding
        get() = _binding!!
    /**
     * Created each time the more-action button is clicked in onClick, replacing any earlier popup
     * reference.
     */
    var moreOptionsPopup: PopupWindow? = null
    /**
     * Assigned from Cache.currentFormData when the form reply is handled. Most code after that
     * point dereferences it with !!, so it must be set before any picker callback or submit reply
     * arrives.
     */
    var trackerFormModel: TrackerFormModel? = null


    /**
     * Subtracted from the image height in updateViewSize. It starts at 0 and nothing in this class
     * changes it.
     */
    var portraitSizeToReduce = 0
    /**
     * This field and the next three are never assigned in this class. The picker callbacks below
     * use them to know which question's chips, placeholder text, answer key and model to update.
     */
    var currentSelectionView: FlowLayout? = null
    var currentEditText: TextView? = null
    var currentAnswerKey: String? = null
    var currentLoookupModel: TrackerLookupsTypeModel? = null
    /**
     * Share link: the more-action toolbar button is added only when this is non-empty and the form
     * allows sharing.
     */
    var mLink: String? = null
    var mLinkFull: String? = null
    /**
     * Passed on to TrackerDetailsWebView when a grid-type form is shown there instead of in the
     * app.
     */
    var url: String? = null
    /**
     * Text and icon colour computed from the modern-style background so that header content stays
     * readable; it stays 0 for classic forms.
     */
    var contrastColor: Int = 0

    /**
     * Holds the toolbar navigation icon's filter from before the modern-style tint, so that
     * onMAMDestroy can put it back.
     */
    private var originalNavColorFilter: ColorFilter? = null

    /**
     * When true, a grid-type form is still rendered in the app instead of being sent to the web
     * view.
     */
    private var fromEditTrackerEntry = false

    /**
     * Non-empty means an existing entry is being edited. In that case encodedIds is rebuilt in
     * onMAMCreate, the header is not shown and the submit button reads "Save".
     */
    var trackerEntryId: String = ""
    /**
     * Id string sent with the form request. It is either taken from the intent as-is or replaced
     * by the Base64 key built for entry editing.
     */
    var encodedIds: String = ""

    /**
     * With fromTask, decides whether RESULT_OK is set after a successful submit. fromTask also
     * forces a task refresh through Cache.forceTaskRefresh.
     */
    private var fromBaseView = false
    private var fromTask = false
    var feedId: String? = null
    private var stepId: String? = null
    /**
     * On a successful submit or update, marks both approval caches dirty so that approval screens
     * reload.
     */
    private var isTrackerApprovalFlow: Boolean = false

    /**
     * Created at the end of onMAMCreate; onMAMDestroy reads it, so creation must have completed
     * before the activity is destroyed.
     */
    lateinit var headerBar: MAToolBar

    /**
     * Weak self-reference handed to helpers and dialogs; most calls unwrap it with !!, which
     * relies on the activity still being alive.
     */
    lateinit var instance: WeakReference<TrackerFormActivity>

    /**
     * Attached to the root's view tree only when the form has questions.
     */
    var listener: ViewTreeObserver.OnGlobalLayoutListener = TrackerFormLayoutListener(this, 4)

    /**
     * The intent must carry extras, since every extras read uses !!. Shared tracker fields are
     * cleared before the request so that answers from an earlier form are not mixed into this one.
     */
    override fun onMAMCreate(savedInstanceState: Bundle?) {
        super.onMAMCreate(savedInstanceState)
        instance = WeakReference(this@TrackerFormActivity)
        _binding = TrackerFormLayoutBinding.inflate(layoutInflater).also {
            // With the side-navigation extra or inner-view bottom bars enabled, the layout goes
            // inside the menu drawer; otherwise it becomes the plain content view.
            if (intent.hasExtra("from_side_navigation") || ConfigurationCache.isBottomBarEnabledForInnerViews) {
                setMenuDrawer(it.root)
            } else {
                setContentView(it.root)
            }
        }

        showAnimation(
            this@TrackerFormActivity,
            R.anim.slide_left_in,
            R.anim.slide_left_out
        )
        MAThemeUtil.setProgressBarColor(binding.progressBar)

        //make tracker globals null
        TrackerFormUtility.clearAllCacheFields()

        // The encodedIds extra defaults to an empty string when absent.
        TrackerFormUtility.getRegisterActivityIntent(this)
        encodedIds = intent.extras!!.getString("encodedIds", "")
        if (intent.extras!!.containsKey("fromTask")) {
            fromTask = intent.extras!!.getBoolean("fromTask")
        }
        // Only a non-empty trackerEntryId replaces encodedIds; an empty one leaves the intent's
        // value in place.
        if (intent.extras!!.containsKey("trackerEntryId")) {
            trackerEntryId = intent.extras!!.getString("trackerEntryId") ?: ""
            val trackerId = intent.extras!!.getString("trackerId")
            if (trackerEntryId.isNotEmpty()) {
                // For trackerEntryId "12", encodedIds "v9" and trackerId "7", the key is
                // "tracker_datarow_id=12&tracker_view_id=v9&tracker_id=7". That key is UTF-8
                // encoded and Base64'd without padding to become the new encodedIds.
                val key = "tracker_datarow_id=$trackerEntryId&tracker_view_id=$encodedIds&tracker_id=$trackerId"
                encodedIds = Base64.encodeToString(key.toByteArray(Charsets.UTF_8), Base64.NO_PADDING)
            }
        }
        stepId = intent.extras!!.getString("stepID", null)
        feedId = intent.extras!!.getString("feedID", null)
        if (intent.extras!!.containsKey("isTrackerApprovalFlow")) {
            isTrackerApprovalFlow = intent.extras!!.getBoolean("isTrackerApprovalFlow", false)
        }


        // These reads use defaults, so missing mlink, mLinkFull or url extras become empty strings
        // rather than null.
        mLink = intent.extras!!.getString("mlink", "")!!
        mLinkFull = intent.extras!!.getString("mLinkFull", "")!!
        url = intent.extras!!.getString("url", "")!!
        fromBaseView = intent.extras!!.getBoolean("fromBaseView", false)
        fromEditTrackerEntry = intent.extras!!.getBoolean("fromEditTrackerEntry", false)

        //now get tracker form from server using ids
        RequestUtility.getFormDetails(instance.get(), encodedIds, trackerEntryId.isNotEmpty(), stepId)

        // The toolbar is set up after the request is sent; the reply is handled later through
        // handleUI, by which point headerBar exists.
        headerBar = MAToolBar(instance.get(), binding.toolbar)
        headerBar.setActivityName("", instance.get(), true, false)

    }

    /**
     * When the form was not modern-styled, originalNavColorFilter is still null, so this
     * assignment leaves the navigation icon with no colour filter.
     */
    override fun onMAMDestroy() {
        super.onMAMDestroy()

        headerBar.toolbar.navigationIcon?.colorFilter = originalNavColorFilter

    }

    /**
     * Does no view work here; it only posts messages, with arg2 set to 4 for errors and 3 for
     * success, and returns the same response it was given. Request types not listed here go to the
     * base class, except 368 on success, which TrackerFormUtility handles.
     */
    override fun cacheModified(transaction: MTransaction?): MResponse {
        val response = transaction!!.mResponse
        if (response.isError) {
            val requestType = transaction.requestType
            if (requestType == 734) {
                // A non-empty server_error_msg takes priority over the generic errorString. For
                // example, a map with server_error_msg "Field required" posts that text, and an
                // empty server_error_msg falls back to errorString. The value must be a String, or
                // the cast throws.
                val errorString: String = if (response.response.containsKey("server_error_msg")) {
                    val serverError = response.response["server_error_msg"] as String
                    if (serverError.isNotEmpty()) {
                        serverError
                    } else {
                        response.errorString
                    }
                } else {
                    response.errorString
                }

                // The error text travels as the message object; handleUI shows it in a toast.
                mHandler.sendMessage(mHandler.obtainMessage(1, transaction.requestType, 4, errorString))
            } else if (requestType == 739) {
                mHandler.sendMessage(mHandler.obtainMessage(1, transaction.requestType, 4, response.errorString))
            } else if (requestType == 742) {
                val errorString: String = if (response.response.containsKey("server_error_msg")) {
                    val serverError = response.response["server_error_msg"] as String
                    if (serverError.isNotEmpty()) {
                        serverError
                    } else {
                        response.errorString
                    }
                } else {
                    response.errorString
                }

                mHandler.sendMessage(mHandler.obtainMessage(1, transaction.requestType, 4, errorString))

            } else {
                super.cacheModified(transaction)
            }
        } else {
            val requestType = transaction.requestType
            if (requestType == 734) {
                mHandler.sendMessage(mHandler.obtainMessage(1, transaction.requestType, 3, response.response))
            } else if (requestType == 739) {
                // No object is attached here; handleUI reads the loaded form from
                // Cache.currentFormData instead.
                mHandler.sendMessage(mHandler.obtainMessage(1, transaction.requestType, 3))
            } else if (requestType == 742) {
                mHandler.sendMessage(mHandler.obtainMessage(1, transaction.requestType, 3, response.response))
            } else if (requestType == 368) {
                TrackerFormUtility.cacheModified(transaction)
            } else {
                super.cacheModified(transaction)
            }
        }
        return response
    }

    /**
     * Only messages with what == 1 are handled; any other what is ignored here and not passed to
     * the base class.
     */
    override fun handleUI(msg: Message?) {
        msg?.let { message ->
            if (message.what == 1) {
                // Request type 739 is the reply that builds the form: on error it toasts and
                // closes; on success it renders from Cache.currentFormData.
                if (message.arg1 == 739) {
                    // An error message with no object falls through to the Cache.currentFormData
                    // check below instead of closing.
                    if (message.arg2 == 4) {
                        if (message.obj != null) {
                            MAToast.makeText(this, message.obj.toString(), Toast.LENGTH_SHORT)
                            isActivityPerformed = true
                            finish()
                            return
                        }
                    }
                    // If no form data was cached, the activity closes without showing anything.
                    if (Cache.currentFormData != null) {
                        trackerFormModel = Cache.currentFormData

                        // A grid-type form is handed to TrackerDetailsWebView and this activity
                        // finishes, unless an entry is being edited, in which case it is rendered
                        // here.
                        if (trackerFormModel!!.viewType != null && trackerFormModel!!.viewType == "grid" && !fromEditTrackerEntry) {
                            //Show in detailswebview
                            val intent = Intent(instance.get(), TrackerDetailsWebView::class.java)
                            // An empty encodedIds is left out, so the web view receives no
                            // trackerViewId extra.
                            if (encodedIds.isNotEmpty()) intent.putExtra("trackerViewId", encodedIds)
                            intent.putExtra("url", url)
                            // Requires the trackerId extra; the !! throws if it is missing.
                            intent.putExtra("trackerId", this@TrackerFormActivity.intent.extras!!.getString("trackerId")!!)
                            startActivity(intent)
                            isActivityPerformed = true
                            finish()
                            return
                        } else {
                            //show in app
                            hide(binding.progressBar)
                            // Only the app-rendering path reaches here, so the progress bar stays
                            // visible until the web view opens or the activity finishes.
                            show(binding.nestedScrollForm)


                            // The header, title, description and image are shown only when
                            // creating a new entry, not when editing one.
                            if (trackerEntryId.isEmpty()) {
                                show(binding.headerLayout)
                                // The share button needs both the form's canshare flag and a
                                // non-empty mLink.
                                if (trackerFormModel!!.canshare && !mLink.isNullOrEmpty()) {
                                    headerBar.setTextAwesomeButtonAction(R.drawable.more_action, R.string.far_fa_ellipsis_v, instance.get())
                                }
                                // A modern style without a background colour changes nothing here,
                                // and also skips the classic colours below.
                                if (trackerFormModel!!.isModernStyle) {
                                    if (!trackerFormModel!!.modernStyleBgColor.isNullOrEmpty()) {
                                        val navigationIcon = headerBar.toolbar.navigationIcon
                                        // Saved before the tint is applied so that onMAMDestroy
                                        // can restore it.
                                        originalNavColorFilter = navigationIcon?.colorFilter
                                        // Color.parseColor throws IllegalArgumentException for a
                                        // value it cannot parse, such as a colour missing its "#".
                                        val bgColor = Color.parseColor(trackerFormModel!!.modernStyleBgColor)
                                        window.statusBarColor = bgColor
                                        headerBar.actionBar.setBackgroundDrawable(ColorDrawable(bgColor))
                                        binding.headerLayout.setBackgroundColor(bgColor)
                                        // Status bar, action bar and header take the form colour,
                                        // and every text and icon on top of them uses this
                                        // contrast colour.
                                        contrastColor = UiUtility.getContrastColor(bgColor)
                                        binding.trackerTitle.setTextColor(contrastColor)
                                        binding.trackerDescription.setTextColor(contrastColor)
                                        binding.trackerDescription.setBackgroundColor(bgColor)
                                        headerBar.getActionBtnTextByTag(R.drawable.more_action)?.let {
                                            (it as TextAwesome).setTextColor(contrastColor)
                                        }
                                        // SRC_IN keeps the icon's shape and replaces its pixels
                                        // with the contrast colour.
                                        headerBar.toolbar.navigationIcon?.colorFilter = PorterDuffColorFilter(contrastColor, PorterDuff.Mode.SRC_IN)
                                    }
                                } else {
                                    // Classic style: grey description background with black title
                                    // and description text.
                                    val lightGrayTransparent = ContextCompat.getColor(instance.get()!!, R.color.tracker_bg_color)
                                    binding.trackerDescription.setBackgroundColor(lightGrayTransparent)
                                    val black = ContextCompat.getColor(instance.get()!!, R.color.black)
                                    binding.trackerTitle.setTextColor(black)
                                    binding.trackerDescription.setTextColor(black)
                                }

                                TranslationUtility.setTranslationText(trackerFormModel!!.trackerTitle, binding.trackerTitle, instance.get()!!)
                                if (trackerFormModel!!.trackerDescription.isNotEmpty()) {
                                    val description: String = trackerFormModel!!.trackerDescription
                                    // Makes links inside the HTML description tappable. The view
                                    // is made non-focusable so that taps reach the links instead
                                    // of focusing the text.
                                    binding.trackerDescription.movementMethod = LinkMovementMethod.getInstance()
                                    binding.trackerDescription.linksClickable = true
                                    binding.trackerDescription.isFocusable = false
                                    binding.trackerDescription.isFocusableInTouchMode = false
                                    // A cached translation is shown at once. Otherwise the
                                    // original is shown first and the translation callback
                                    // replaces it when it returns.
                                    if (Utility.checkTranslatedStringIfAvailable(description)) {
                                        val originalText = Utility.getTranslatedStringIfAvailable(description)
                                        binding.trackerDescription.fromHtml(Utility.decodeTags(originalText))
                                    } else {
                                        // Original text is rendered first so that the description
                                        // is visible while translation is pending.
                                        binding.trackerDescription.fromHtml(Utility.decodeTags(description))
                                        // Shows the translated description once it arrives
                                        TranslationUtility.getTranslationText(TranslationModel(description, instance.get()!!, description, "", { translatedText ->
                                            binding.trackerDescription.fromHtml(Utility.decodeTags(translatedText))
                                        }))
                                    }
                                    show(binding.trackerDescription)
                                } else {
                                    // INVISIBLE keeps the empty description's space in the layout
                                    // for modern-style forms.
                                    if (trackerFormModel!!.isModernStyle) {
                                        binding.trackerDescription.visibility = View.INVISIBLE
                                    } else {
                                        hide(binding.trackerDescription)
                                    }
                                }
                                // An image area is shown when the form has either icon properties
                                // or an image URL.
                                if (trackerFormModel!!.iconProperties.isNotEmpty() || trackerFormModel!!.imageurl.isNotEmpty()) {
                                    show(binding.trackerImageLayout)

                                    // A URL starting with "http" is loaded remotely through
                                    // Fresco. Any other value is treated as encoded markup
                                    // containing an SVG icon.
                                    if (trackerFormModel!!.imageurl.startsWith("http")) {
                                        // Resizes the image view once the image is loaded
                                        val baseControllerListener = object : BaseControllerListener<ImageInfo>() {
                                            // The view is resized only once the final image is
                                            // known, since the size comes from the loaded image's
                                            // dimensions.
                                            override fun onFinalImageSet(id: String?, imageInfo: ImageInfo?, animatable: Animatable?) {
                                                updateViewSize(binding.trackerImage, imageInfo)
                                            }
                                        }
                                        binding.trackerImage.hierarchy.setPlaceholderImage(R.drawable.placeholder_1, ScalingUtils.ScaleType.CENTER_CROP)

                                        if (trackerFormModel!!.imageurl.isNotEmpty()) {
                                            // Spaces would break Uri parsing, so "my image.png"
                                            // becomes "my%20image.png"; no other characters are
                                            // escaped.
                                            val displayImageUrl = trackerFormModel!!.imageurl.replace(" ", "%20")
                                            // Reuses the old controller and keeps the last image
                                            // on failure. Tapping retries a failed load, and
                                            // progressive JPEGs render while downloading.
                                            binding.trackerImage.setController(
                                                Fresco.newDraweeControllerBuilder()
                                                    .setAutoPlayAnimations(true)
                                                    .setTapToRetryEnabled(true)
                                                    .setRetainImageOnFailure(true)
                                                    .setControllerListener(
                                                        baseControllerListener
                                                    ).setOldController(binding.trackerImage.controller)
                                                    .setImageRequest(
                                                        ImageRequestBuilder
                                                            .newBuilderWithSource(Uri.parse(displayImageUrl))
                                                            .setProgressiveRenderingEnabled(true)
                                                            .build()
                                                    ).build()
                                            )
                                        } else {
                                            binding.trackerImage.setImageURI("")
                                        }


                                        show(binding.trackerImage)
                                        hide(binding.trackerSvgImage)
                                    } else {
                                        try{
                                            // Turns the stored icon text back into markup before
                                            // the SVG is cut out of it.
                                            val str = Utility.decodeFormIconTags(trackerFormModel!!.imageurl)

                                            // Keeps only the text between the first "<svg" and the
                                            // next one, with the tag prefix restored. "x<svg
                                            // w='1'>..</svg>" becomes "<svg w='1'>..</svg>". With
                                            // no "<svg" present, index 1 throws and the catch
                                            // hides the SVG view.
                                            val svgICon = "<svg" + str.split("<svg").toTypedArray()[1]
                                            val svg = SVG.getFromString(svgICon)
                                            val picture: Picture = svg.renderToPicture()
                                            val drawable = PictureDrawable(picture)

                                            // Extract color from SVG icon background
                                            val pattern = Pattern.compile("background-color:\\s*rgb\\((\\d+),\\s*(\\d+),\\s*(\\d+)\\)")
                                            val matcher = pattern.matcher(svgICon)
                                            if (matcher.find()) {
                                                val red = matcher.group(1)?.toInt()
                                                val green = matcher.group(2)?.toInt()
                                                val blue = matcher.group(3)?.toInt()
                                                if (red != null && green != null && blue != null) {
                                                    binding.trackerSvgImage.setBackgroundColor(Color.rgb(red, green, blue))
                                                }
                                            } else {
                                                // Without a background-color rule the view is
                                                // transparent, so no colour from an earlier form
                                                // remains.
                                                binding.trackerSvgImage.setBackgroundColor(Color.TRANSPARENT)
                                            }

                                            // Load it in the ImageView
                                            binding.trackerSvgImage.setImageDrawable(drawable)
                                            // The SVG view is shown only if parsing, rendering and
                                            // colour extraction all succeeded.
                                            show(binding.trackerSvgImage)
                                        } catch(e:Exception) {
                                            // Any failure while cutting, parsing or rendering the
                                            // SVG leaves the icon view hidden instead of crashing
                                            // the form.
                                            hide(binding.trackerSvgImage)
                                        }
                                        // This runs after the try as well, so the remote image
                                        // view is hidden whether or not the SVG parses.
                                        hide(binding.trackerImage)
                                    }
                                } else{
                                    // Neither an image URL nor icon properties: the whole image
                                    // area is hidden.
                                    hide(binding.trackerImageLayout)
                                }
                            }
                        }
                    } else {
                        isActivityPerformed = true
                        finish()
                        return
                    }



                    // Runs for both new and edited entries. Each question adds a label followed by
                    // its input view, so the layout alternates label and input in list order.
                    if (trackerFormModel!!.trackerFormTypeList.isNotEmpty()) {
                        // Registered only when there are questions; it is not removed anywhere in
                        // this class.
                        binding.root.viewTreeObserver.addOnGlobalLayoutListener(listener)
                        // Set up before the question views are created.
                        TrackerFormUtility.enableDisableSubmitButton(ScheduleActionFunction(this@TrackerFormActivity, 11))
                        for (trackerFormTypeModel in trackerFormModel!!.trackerFormTypeList) {
                            // The label's currencyInfo view must exist in every label layout,
                            // because findViewById's result is used without a null check.
                            val titleView = TrackerFormUtility.getTrackerFormTypeLabel(trackerFormTypeModel, instance.get()!!)
                            titleView.findViewById<TextView>(R.id.currencyInfo).setOnClickListener(
                                ComposeTitleWatcher(trackerFormTypeModel, this@TrackerFormActivity)
                            )
                            binding.formLinearLayout.addView(titleView)
                            // Questions are keyed by id. A duplicate id overwrites the earlier
                            // entry, so only the last such question stays in the map.
                            TrackerFormUtility.answerHashmap[trackerFormTypeModel.id] = trackerFormTypeModel


                            //Creates and return the view based on the Form type.
                            val elementView = TrackerFormUtility.getTrackerFormTypeView(
                                trackerFormTypeModel, instance.get()!!,
                                instance.get()!!, TrackerFormTypeSelectionListener(
                                    this@TrackerFormActivity, 0
                                )
                            )
                            // The input view is added right after its own label, which keeps each
                            // question's label and input together.
                            binding.formLinearLayout.addView(elementView)
                        }



                        //check all QUESTION RULES and apply at first time
                        for (trackerFormTypeModel in trackerFormModel!!.trackerFormTypeList) {
                            // This second pass starts only after every question's view is already
                            // in formLinearLayout.
                            if (trackerFormTypeModel.isRuleApply) {
                                TrackerFormUtility.checkQuestionRule(this, trackerFormTypeModel)
                            }
                        }
                        //remove all errors at first time
                        TrackerFormUtility.removeAllErrorOutlines(trackerFormModel!!, binding.formLinearLayout)

                    }

                    // An approved step hides the submit button, so the form can no longer be
                    // submitted.
                    if (trackerFormModel!!.stepApproved) {
                        hide(binding.submitButton)
                    } else {
                        // Editing always shows "Save"; for new entries the form's button text, if
                        // any, replaces the layout default and is translated.
                        if (trackerEntryId.isNotEmpty()) {
                            binding.submitButton.text = resources.getText(R.string.save_txt)
                        } else if (trackerFormModel!!.buttonText.isNotEmpty()) {
                            binding.submitButton.text = trackerFormModel!!.buttonText
                            TranslationUtility.setTranslationText(trackerFormModel!!.buttonText, binding.submitButton, instance.get()!!)
                        }
                        if (trackerFormModel!!.buttonColor.isNotEmpty()) {
                            // A colour stored without "#", such as "1A2B3C", becomes "#1A2B3C"
                            // before parsing. The change is written back into the model.
                            if (!trackerFormModel!!.buttonColor.contains("#")) {
                                trackerFormModel!!.buttonColor = "#" + trackerFormModel!!.buttonColor
                            }
                            binding.submitButton.backgroundTintList = ColorStateList.valueOf(Color.parseColor(trackerFormModel!!.buttonColor))
                        } else {
                            val themeColor = MAThemeUtil.getThemeColor(instance.get()!!)
                            binding.submitButton.backgroundTintList = ColorStateList.valueOf(themeColor)
                        }
                        show(binding.submitButton)
                        // Submit is wired only when the button is shown, so approved steps never
                        // get a click handler.
                        binding.submitButton.setOnClickListener(ActionClickListener(this@TrackerFormActivity, 14))
                    }
                } else if (message.arg1 == 734) {
                    ProgressDialogHandler.dismiss(instance.get()!!, "1")
                    if (message.arg2 == 3) {
                        // An empty map does nothing: no toast, no dialog, and the activity stays
                        // open.
                        val map = message.obj as HashMap<*, *>?
                        if (!map!!.isEmpty()) {
                            // A missing success key counts as failure. The value must be a
                            // Boolean, or the cast throws.
                            var success = false
                            if (map["success"] != null) {
                                success = map["success"] as Boolean
                            }

                            val successMsg = map["successMsg"]
                            // On success, approval, task and UAC caches are marked dirty before
                            // any dialog or redirect, so other screens reload whichever path is
                            // taken.
                            if (success) {
                                if (isTrackerApprovalFlow) {
                                    Cache.isApprovalFlowDirty = true
                                    Cache.isApprovalTrackerFlowDirty = true
                                }
                                if (fromTask) {
                                    Cache.forceTaskRefresh = true
                                }
                                UACRepoProvider.uacActionIsDirty = true
                                var isEnabledSuccessMsg = false
                                // A missing enable_success_msg counts as false, which sends a
                                // non-empty success message down the redirect-and-close path.
                                if (map["enable_success_msg"] != null) {
                                    isEnabledSuccessMsg = map["enable_success_msg"] as Boolean
                                }
                                if (successMsg != null) {
                                    val successText = successMsg as String
                                    // The dialog path receives the redirect URL and the caller
                                    // flags instead of finishing here.
                                    if (isEnabledSuccessMsg && successText.isNotEmpty()) {
                                        CustomErrorDialog(instance.get()!!).showDialog(successText, instance.get()!!, trackerFormModel!!.redirectUrl, fromBaseView, fromTask)
                                    } else {
                                        // Without a success dialog, a non-empty redirectUrl is
                                        // opened as a VIEW intent through the linkify handler just
                                        // before the activity closes.
                                        if (trackerFormModel!!.redirectUrl.isNotEmpty()) {
                                            val uri = Uri.parse(trackerFormModel!!.redirectUrl)
                                            val intent = Intent(Intent.ACTION_VIEW, uri)
                                            LinkifyWithMangoApps(instance.get(), intent).handleLinkifyText()
                                        }
                                        // uacActionIsDirty was set to true just above, so this
                                        // condition reduces to fromBaseView || fromTask.
                                        if (fromBaseView || (fromTask && UACRepoProvider.uacActionIsDirty)) {
                                            setResult(RESULT_OK)
                                        }
                                        isActivityPerformed = true
                                        finish()
                                    }
                                }
                            } else {
                                // On failure the server's message, if any, is shown in the same
                                // dialog; otherwise a generic error toast appears and the form
                                // stays open.
                                if (successMsg != null) {
                                    CustomErrorDialog(instance.get()!!).showDialog(successMsg.toString(), instance.get()!!, trackerFormModel!!.redirectUrl, fromBaseView, fromTask)
                                } else {
                                    MAToast.makeText(instance.get(), R.string.reminder_str_error, Toast.LENGTH_SHORT)
                                }
                            }
                        }
                    } else {
                        // Error replies carry the text built in cacheModified. An empty string
                        // shows nothing, and the form stays open for another attempt.
                        if (message.obj != null) {
                            val str = message.obj as String
                            if (str.isNotEmpty()) {
                                MAToast.makeText(instance.get(), str, Toast.LENGTH_SHORT)
                            }
                        }
                    }
                } else if (message.arg1 == 742) {
                    // As with submit, the progress dialog is dismissed before the reply is
                    // inspected.
                    ProgressDialogHandler.dismiss(instance.get()!!, "1")
                    if (message.arg2 == 3) {
                        // An empty map skips the toast and leaves the activity open.
                        val map = message.obj as HashMap<*, *>?
                        if (!map!!.isEmpty()) {
                            if (isTrackerApprovalFlow) {
                                Cache.isApprovalFlowDirty = true
                                Cache.isApprovalTrackerFlowDirty = true
                            }
                            // A missing message key gives null, which is passed on to the toast
                            // helper as is.
                            val resultMessage = map["message"] as String?
                            MAToast.makeText(instance.get(), resultMessage, Toast.LENGTH_SHORT)
                            setResult(RESULT_OK)
                            isActivityPerformed = true
                            finish()
                        }
                    } else {
                        // Same error handling as the submit reply: the text is toasted if
                        // non-empty and nothing else changes.
                        if (message.obj != null) {
                            val str = message.obj as String
                            if (str.isNotEmpty()) {
                                MAToast.makeText(instance.get(), str, Toast.LENGTH_SHORT)
                            }
                        }
                    }
                } else {
                    super.handleUI(message)
                }
            }
        }

    }

    /**
     * Home closes the activity. Every item, handled or not, returns true, so the menu event is
     * always consumed here.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                isActivityPerformed = true
                finish()
                return true
            }
            else -> {

            }
        }
        return true
    }

    /**
     * Only the toolbar action button tagged with the more-action drawable opens the popup; other
     * views are ignored. A null view throws through the !!.
     */
    override fun onClick(v: View?) {
        if (v!!.id == R.id.image_action_btn) {
            if (Utility.getViewTag(v) == R.drawable.more_action) {
                // The popup offers a single option, the get-link string, and its clicks go to
                // TrackerEntryAction.
                moreOptionsPopup = UiUtility.showMoreOptionsAsPopup(intArrayOf(R.string.str_get_link), instance.get(), TrackerEntryAction(this, 4), getString(R.string.share_an_update))
                // Anchored to the top end of the window, inset horizontally by arrow_padding and
                // placed vertically at half the header height plus arrow_padding.
                moreOptionsPopup!!.showAtLocation(findViewById<View>(R.id.image_action_btn), Gravity.TOP or Gravity.END,
                    resources.getDimension(R.dimen.arrow_padding).toInt(),
                    (resources.getDimension(R.dimen.headerbar_height) / 2).toInt() + resources.getDimension(R.dimen.arrow_padding).toInt())

            }
        }
    }

    /**
     * Clears the current question's answer but keeps its model in the map. currentAnswerKey must
     * be non-null whenever currentLoookupModel is set.
     */
    fun removeAnswerFromHashmap() {
        if (currentLoookupModel != null) {
            currentLoookupModel!!.answerType = ""
            TrackerFormUtility.answerHashmap[currentAnswerKey!!] = currentLoookupModel!!
        }
    }

    /**
     * Joins answers with "," or, for team trackers, "___", then trims the trailing separator.
     * ["a","b"] becomes "a,b", or "a___b" for team trackers. Does nothing when no question is
     * current.
     */
    fun addAnswerFromHashmap(answerList: ArrayList<String>, isTeamTracker: Boolean = false) {
        if (currentLoookupModel != null) {
            var answers = ""
            for (answer in answerList) {
                answers = answers + if (isTeamTracker) "${answer}___" else "$answer,"
            }
            answers = if (isTeamTracker) {
                answers.substring(0, answers.length - 3)
            } else {
                answers.substring(0, answers.length - 1)
            }
            currentLoookupModel!!.answerType = answers
            TrackerFormUtility.answerHashmap[currentAnswerKey!!] = currentLoookupModel!!
        }


    }

    /**
     * Rebuilds the current dropdown selection from the comma-separated answer string by matching
     * ids in Cache.trackerChoiceModelArrayList. An empty answer or no current question returns an
     * empty list.
     */
    override fun getSelectedDropDownList(): ArrayList<TrackerChoiceModel> {
        val dropDownModelArrayList = ArrayList<TrackerChoiceModel>()
        if (currentLoookupModel != null) {
            if (!currentLoookupModel!!.answerType.isNullOrEmpty()) {
                val answerList: ArrayList<String>
                if (currentLoookupModel!!.answerType.contains(",")) {
                    // dropLastWhile removes only trailing empty pieces, so "a,b," gives [a, b].
                    answerList = ArrayList(currentLoookupModel!!.answerType.split(",").dropLastWhile { it.isEmpty() })
                } else {
                    answerList = ArrayList()
                    answerList.add(currentLoookupModel!!.answerType)
                }
                for (entry in answerList) {
                    if (entry.isNotEmpty()) {
                        // Only the text before the first ":" is used as the id; "x1:Red" gives id
                        // "x1". An entry of just ":" splits to nothing and is skipped.
                        val answers = entry.split(":").dropLastWhile { it.isEmpty() }.toTypedArray()
                        if (answers.isEmpty()) continue
                        for (trackerChoiceModel in Cache.trackerChoiceModelArrayList) {
                            // Ids are compared ignoring case, and only the first matching choice
                            // is added for each answer.
                            if (trackerChoiceModel.id.equals(answers[0], ignoreCase = true)) {
                                dropDownModelArrayList.add(trackerChoiceModel)
                                break
                            }
                        }
                    }
                }
            }
        }
        return dropDownModelArrayList
    }

    /**
     * A non-empty list swaps the placeholder for chips, with one chip per choice and the first
     * flagged. An empty list restores the placeholder and clears both chips and answer. Rules for
     * the question are then re-checked and error outlines cleared.
     */
    override fun setSelectedDropDownList(list: ArrayList<TrackerChoiceModel>) {
        if (list.isNotEmpty()) {
            val answerList = ArrayList<String>()
            for (model in list) {
                // currentEditText and currentSelectionView must be set before this callback runs,
                // or the !! throws.
                hide(currentEditText!!)
                show(currentSelectionView!!)
                TrackerFormUtility.createChip(model.name, currentSelectionView, list.indexOf(model) == 0)
                answerList.add(model.name)
            }
            addAnswerFromHashmap(answerList)
        } else {
            show(currentEditText!!)
            hide(currentSelectionView!!)
            currentSelectionView!!.removeAllViews()
            removeAnswerFromHashmap()
        }

        if (currentLoookupModel != null) {
            if (currentLoookupModel!!.isRuleApply) {
                TrackerFormUtility.checkQuestionRule(this, currentLoookupModel!!)
            }
        }
        //remove all errors
        if (trackerFormModel != null) {
            TrackerFormUtility.removeAllErrorOutlines(trackerFormModel!!, binding.formLinearLayout)
        }
    }

    /**
     * Parses the stored answer string back into option models. "," is tried first and then "___",
     * so a team answer stored as "u1___u2" splits into [u1, u2].
     */
    override fun getSelectedTrackerList(type: Int, columnId: String): ArrayList<TrackerFormOptionsModel> {
        val trackerOptionsList = ArrayList<TrackerFormOptionsModel>()
        if (currentLoookupModel != null) {
            val answerTypes = currentLoookupModel!!.answerType
            if (answerTypes.isNotEmpty()) {


                val answerList: ArrayList<String> = if (answerTypes.contains(",")) {
                    ArrayList(answerTypes.split(",").dropLastWhile { it.isEmpty() })
                } else if (answerTypes.contains("___")) {
                    ArrayList(answerTypes.split("___").dropLastWhile { it.isEmpty() })
                } else {
                    val waitingList = ArrayList<String>()
                    waitingList.add(answerTypes)
                    waitingList
                }

                // 1 uses team options, 2 the general options, anything else the user options
                val trackerOptionsModelList = when {
                    // A column id missing from the chosen cache gives an empty list, so nothing
                    // matches and an empty result is returned.
                    type == 1 -> Cache.trackerTeamOptions[columnId] ?: ArrayList()
                    type == 2 -> Cache.trackerOptions[columnId] ?: ArrayList()
                    else -> Cache.trackerUserOptions[columnId] ?: ArrayList()
                }

                for (answer in answerList) {
                    if (answer.isNotEmpty()) {
                        for (trackerOptionsModel in trackerOptionsModelList) {
                            // Ids are compared exactly, including case. Every option with a
                            // matching id is added, so an id listed twice in the options yields
                            // two entries.
                            if (trackerOptionsModel.optionId == answer) {
                                trackerOptionsList.add(trackerOptionsModel)
                            }
                        }
                    }
                }

            }
        }
        return trackerOptionsList
    }

    /**
     * Does nothing while the layout is not inflated. Otherwise it updates chips and the stored
     * answer, clears the question's default value and re-checks its rules.
     */
    override fun setSelectedTrackerList(list: ArrayList<TrackerFormOptionsModel>, type: Int, columnId: String) {
        if (_binding != null) {
            if (!list.isNullOrEmpty()) {
                var count = 0
                val answerList = ArrayList<String>()
                for (model in list) {
                    // Only the first 10 choices get chips, but every choice's optionId is stored.
                    // 13 choices give 10 chips, a "+3" label and 13 ids in the answer.
                    count++
                    if (count <= 10) {
                        if (currentEditText != null) {
                            hide(currentEditText!!)
                        }
                        if (currentSelectionView != null) {
                            show(currentSelectionView!!)
                        }

                        // indexOf finds the first equal element, so the first-chip flag goes to
                        // the chip whose model equals the list's first entry.
                        TrackerFormUtility.createChip(model.optionName, currentSelectionView, list.indexOf(model) == 0)
                    }
                    answerList.add(model.optionId)
                }
                if (list.size > 10) {
                    val textView = MAMTextView(currentSelectionView!!.context)
                    textView.setPadding(25, 15, 25, 15)
                    textView.text = "+" + (list.size - 10)
                    textView.setTextColor(ContextCompat.getColor(currentSelectionView!!.context, R.color.black_dark))
                    currentSelectionView!!.addView(textView)
                }
                // Team type (1) joins ids with "___", which matches how getSelectedTrackerList
                // splits them back.
                addAnswerFromHashmap(answerList, type == 1)
            } else {
                show(currentEditText!!)
                hide(currentSelectionView!!)
                currentSelectionView!!.removeAllViews()
                removeAnswerFromHashmap()
            }

            // The default is cleared after any selection change, including when the selection was
            // emptied.
            currentLoookupModel!!.defaultValue = ""
            if (this.currentLoookupModel != null) {
                if (currentLoookupModel!!.isRuleApply) {
                    TrackerFormUtility.checkQuestionRule(this, currentLoookupModel!!)
                }
            }
            //remove all errors
            TrackerFormUtility.removeAllErrorOutlines(trackerFormModel!!, binding.formLinearLayout)
        }
    }




    /**
     * Sizes the header image from the loaded image's dimensions; a null ImageInfo leaves the view
     * unchanged. For portrait images the aspect ratio uses the height minus portraitSizeToReduce,
     * so 600×900 with 0 reduction keeps a 2:3 ratio. The layout height is then set to wrap
     * content. Both orientations scale with FIT_CENTER.
     */
    fun updateViewSize(draweeView: SimpleDraweeView, imageInfo: ImageInfo?) {
        if (imageInfo == null) {
            return
        }
        if (KUtility.isPortraitImage(imageInfo)) {
            CommonHelper.setAspectRatioLayout(imageInfo.width, imageInfo.height - portraitSizeToReduce, draweeView).height = ViewGroup.LayoutParams.WRAP_CONTENT
            draweeView.hierarchy.actualImageScaleType = ScalingUtils.ScaleType.FIT_CENTER
        } else {
            draweeView.hierarchy.actualImageScaleType = ScalingUtils.ScaleType.FIT_CENTER
        }
    }


    /**
     * The download callbacks here and below are empty; only upload handling and onFileHandled do
     * any work.
     */
    override fun OnDownloadCancel() {}

    override fun OnDownloadSuccess() {}

    override fun OnDownloadFailure(error: String?) {}

    /**
     * Only the first object is passed on; the second is ignored.
     */
    override fun onUploadFileHandled(obj1: Any?, obj2: Any?) { TrackerFormUtility.onUploadFileHandled(obj1) }

    override fun onFileOpened() {
    }

    override fun onDownloadStarted(obj1: Any?, obj2: Any?) {}

    /**
     * Stores the numeric download status on the file. A null or empty status becomes -1, and a
     * non-numeric one makes toInt throw. A non-null objs must be an MFile, or the cast throws; a
     * null objs changes nothing.
     */
    override fun onFileHandled(objs: Any?, downloadStatus: String?) {
        val  status = if (!downloadStatus.isNullOrEmpty()){
            downloadStatus.toInt()
        }else{
            -1
        }
        objs?.let {
            val mFile = objs as MFile
            mFile.fileDownloadStatus = status
        }
    }

}

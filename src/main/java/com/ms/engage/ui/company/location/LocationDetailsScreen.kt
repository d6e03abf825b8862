/*
 * Shows the details of one office location, read from Cache.officeLocationMaster by the id in the
 * launching intent, as a header image, a toolbar title and rows added to binding.additional.
 * onMAMCreate inflates the layout, chooses withSection from the server version and calls init,
 * which either renders a cached model at once or shows the progress bar and sends a detail
 * request; a pull to refresh sends it again. Responses reach cacheModified, which posts a message
 * to mHandler, and handleUI then renders with showDetails or showDetailsWithSections, or closes
 * the screen on error. Rendered rows carry tags that onClick reads to open a profile or a related
 * location, and startActivity is overridden to route view links and fall back to BaseWebView.
 */
package com.ms.engage.ui.company.location

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.drawable.Animatable
import android.net.Uri
import android.os.Bundle
import android.os.Message
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast
import androidx.cardview.widget.CardView
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.image.ImageInfo
import com.facebook.imagepipeline.request.ImageRequest
import com.ms.engage.R
import com.ms.engage.Cache.Cache
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.Engage
import com.ms.engage.databinding.LocationDetailsScreenBinding
import com.ms.engage.databinding.LocationSectionViewBinding
import com.ms.engage.model.CommonHelper
import com.ms.engage.model.OfficeLocationModel
import com.ms.engage.model.OfficeLocationModelLite
import com.ms.engage.ui.AssociateLocationView
import com.ms.engage.ui.BaseWebView
import com.ms.engage.ui.ColleagueProfileView
import com.ms.engage.ui.EngageBaseActivity
import com.ms.engage.ui.SelfProfileView
import com.ms.engage.ui.calendar.CalendarActivity
import com.ms.engage.ui.people.ColleaguesListView
import com.ms.engage.utils.Constants
import com.ms.engage.utils.KUtility
import com.ms.engage.utils.RequestUtility
import com.ms.engage.utils.UiUtility
import com.ms.engage.utils.Utility
import com.ms.engage.widget.LinkifyWithMangoApps
import com.ms.engage.widget.MAToast
import com.ms.engage.widget.MAToolBar
import java.lang.ref.WeakReference
import ms.imfusion.comm.ICacheModifiedListener
import ms.imfusion.comm.MResponse
import ms.imfusion.comm.MTransaction

/**
 * The activity is its own click and swipe-refresh listener, so rows, the people button and the
 * refresh layout are all given instance.get() as their listener.
 */
@StabilityInferred(parameters = 0)
class LocationDetailsScreen : EngageBaseActivity(), View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Set in onMAMCreate; reading binding before that throws on the !!.
     */
    private var _binding: LocationDetailsScreenBinding? = null
    val binding: LocationDetailsScreenBinding
        get() = _binding!!
    /**
     * Filled from the "locationID" extra in init and used as the key for
     * Cache.officeLocationMaster, Cache.officeLocationMasterLite and every detail request.
     */
    private var locationId = ""
    private var locationName = ""
    /**
     * Starts as a raw 15 and init replaces it with 15dp converted to pixels; it is the left indent
     * of each user row.
     */
    private var paddingPx = 15
    private var toolBar: MAToolBar? = null
    /**
     * get() returns this activity and is used as the Context and listener in most calls; the !!
     * and casts on it rely on it still being set.
     */
    var instance: WeakReference<LocationDetailsScreen> = WeakReference(this)
    /**
     * Holds the popup last built for the toolbar's more button; each tap on that button replaces
     * it.
     */
    internal var morePopup: PopupWindow? = null
    /**
     * Chosen once in onMAMCreate from Utility.isServerVersion13_1; it picks both the request sent
     * by loadLocationDetails and the renderer used in init and handleUI.
     */
    private var withSection = false

    // Opens the location group link of the current location
    internal fun openGroupOfLocation() {
        // Does nothing when the location is not cached; the group text is trimmed so surrounding
        // spaces do not end up in the URI, and the intent is handed to LinkifyWithMangoApps
        // instead of being started directly.
        val model = Cache.officeLocationMaster[locationId]
        if (model != null) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(model.locationGroup.trim()))
            LinkifyWithMangoApps(instance.get(), intent).handleLinkifyText()
        }
    }

    /**
     * Opens CalendarActivity in its location calendar mode for this location; the more menu offers
     * it only when the cached model has holidaysAvailable.
     */
    internal fun openHolidaysOfLocation() {
        val intent = Intent(instance.get(), CalendarActivity::class.java)
        intent.putExtra("screenType", "locationcalendar")
        intent.putExtra("location_id", locationId)
        startActivity(intent)
    }

    /**
     * Opens the colleague list filtered to this single location, with the everyone header.
     */
    fun openColleaguesList() {
        val intent = Intent(instance.get(), ColleaguesListView::class.java)
        val locationList = ArrayList<String>().apply { add(locationId) }
        // An entry built from locationId and locationName is added only when none exists for the
        // id, so an existing lite model is kept as is.
        if (Cache.officeLocationMasterLite[locationId] == null) Cache.officeLocationMasterLite[locationId] = OfficeLocationModelLite(locationId, locationName)
        intent.putExtra("toHeaderEveryone", true)
        intent.putExtra("locationList", locationList)
        isActivityPerformed = true
        startActivity(intent)
    }

    /**
     * The detail request takes this activity as its cache listener, so the result arrives later in
     * cacheModified rather than as a return value; withSection must already be set, which
     * onMAMCreate does before init.
     */
    fun loadLocationDetails() {
        if(withSection) RequestUtility.getOfficeLocationDetailsWithSection(instance.get() as ICacheModifiedListener, locationId)
        else RequestUtility.getOfficeLocationDetails(instance.get() as ICacheModifiedListener, locationId)
    }

    /**
     * Builds a Fresco controller for imgUrl that reuses the view's old controller and plays
     * animations; an empty URL leaves the view untouched.
     */
    fun loadImage(drawView: SimpleDraweeView, imgUrl: String) =
        if (imgUrl.isNotEmpty()) {
            // Both the intermediate and final image resize the view, so its aspect ratio follows
            // whichever image is on screen.
            val listener = object : BaseControllerListener<ImageInfo>() {
                override fun onIntermediateImageSet(id: String?, imageInfo: ImageInfo?) {
                    updateViewSize(drawView, imageInfo)
                }

                override fun onFinalImageSet(id: String?, imageInfo: ImageInfo?, animatable: Animatable?) {
                    updateViewSize(drawView, imageInfo)
                }
            }
            drawView.controller = Fresco.newDraweeControllerBuilder().setImageRequest(ImageRequest.fromUri(imgUrl))
                .setOldController(drawView.controller).setAutoPlayAnimations(true)
                .setControllerListener(listener).build()
        } else {
        }

    /**
     * Rebuilds the detail area from model.detailsList. The container and toolbar actions are
     * cleared first so a refresh does not duplicate rows or buttons, then the more button is added
     * again. Each entry takes the first matching branch: type image loads the header image, key
     * name sets the toolbar title, type UT adds a label row and one row per user, type OLT adds a
     * linked row, and any other entry may become a plain text row. A null model leaves only the
     * more button.
     */
    fun showDetails(model: OfficeLocationModel?) {
        binding.additional.removeAllViews()
        toolBar!!.removeAllActionViews()
        toolBar!!.setTextAwesomeButtonAction(R.drawable.more_action, R.string.far_fa_ellipsis_v,instance.get())
        if (model != null) {
            model.detailsList?.let { detailsListList ->
                for (detailsModel in detailsListList) {
                    // Because the checks run in this order, an entry of type image whose key is
                    // name loads the image and does not set the title.
                    if (detailsModel.type.equals("image", ignoreCase = true)) {
                        val drawView =
                            binding.locationImg
                        loadImage(drawView, detailsModel.value.toString())
                        binding.locationImg.visibility = View.VISIBLE
                    } else if (detailsModel.key.equals("name", ignoreCase = true)) {
                        toolBar?.setActivityName(detailsModel.value.toString(),instance.get(), true)
                    } else if (detailsModel.type.equals("UT", ignoreCase = true)) {
                        val value = detailsModel.value
                        // The UT row is added only for a non-empty list; its value text is hidden
                        // because the user rows added below serve as the value.
                        if (detailsModel.isArray && value is ArrayList<*> && value.isNotEmpty()) {
                            val viewItem = LayoutInflater.from(instance.get()).inflate(R.layout.location_addtional_item_details, null)
                            viewItem.findViewById<TextView>(R.id.label).text = detailsModel.label + " :"
                            viewItem.findViewById<TextView>(R.id.value).visibility = View.GONE
                            binding.additional.addView(viewItem)
                            if (detailsModel.value is ArrayList<*>) {
                                // Each list element is read as a map with id, name and thumbnail
                                // keys.
                                val tempNameList = detailsModel.value as ArrayList<HashMap<String, Any>>?
                                for (objModel in tempNameList!!) {
                                    val userview = LayoutInflater.from(instance.get()).inflate(R.layout.location_user_item, null)
                                    // An id of "-1" marks a name with no profile: such rows get
                                    // black plain text and no tag. Other rows get an underlined
                                    // name and the id as tag, which onClick later compares with
                                    // Engage.felixId.
                                    if (objModel["id"].toString() != "-1") { //Underline name when we have resource available
                                        userview.findViewById<TextView>(R.id.userName).text = KUtility.fromHtml("<u>${objModel["name"]}</u>")
                                        userview.tag = objModel["id"].toString()
                                    }
                                    else {  //Non-clickable names
                                        userview.findViewById<TextView>(R.id.userName).text = objModel["name"].toString()
                                        userview.findViewById<TextView>(R.id.userName).setTextColor(ContextCompat.getColor(this,R.color.black))
                                    }

                                    // A missing thumbnail, or one Utility.isDefaultPhoto reports
                                    // as the default, is replaced by clearing the URI and showing
                                    // a placeholder drawable that Cache builds from the name.
                                    if (objModel["thumbnail"] != null && !Utility.isDefaultPhoto(objModel["thumbnail"].toString())) userview.findViewById<SimpleDraweeView>(R.id.userImg).setImageURI(objModel["thumbnail"].toString())
                                    else {
                                        userview.findViewById<SimpleDraweeView>(R.id.userImg).setImageURI("")
                                        userview.findViewById<SimpleDraweeView>(R.id.userImg).hierarchy.setPlaceholderImage(Cache.getDefaultDrawableFromMessageSenderName(this, objModel["name"].toString()))
                                    }
                                    // Every user row gets the listener, including "-1" rows; their
                                    // missing tag is what makes onClick ignore them.
                                    userview.setOnClickListener(instance.get())
                                    userview.setPadding(paddingPx,0,0,0)
                                    binding.additional.addView(userview)
                                }
                            }
                        }
                    } else if (detailsModel.type.equals("OLT", ignoreCase = true)) {
                        // An OLT row is shown underlined in the theme colour so it reads as a
                        // link; an empty value adds no row.
                        val value = detailsModel.value.toString()
                        if (value.isNotEmpty()) {
                            val viewItem = LayoutInflater.from(instance.get()).inflate(R.layout.location_addtional_item_details, null)
                            viewItem.findViewById<TextView>(R.id.label).text = detailsModel.label + " :"
                            viewItem.findViewById<TextView>(R.id.value).text = KUtility.fromHtml("<u>$value</u>")
                            viewItem.findViewById<TextView>(R.id.value).setTextColor(ContextCompat.getColor(this,R.color.theme_color))
                            // OLT rows store the location model id as the plain tag, the value under
                            // R.id.value and the label under R.id.sendIm. onClick reads them to open
                            // AssociateLocationView.
                            viewItem.findViewById<TextView>(R.id.value).tag = model.id
                            viewItem.findViewById<TextView>(R.id.value).setTag(R.id.value,value)
                            viewItem.findViewById<TextView>(R.id.value).setTag(R.id.sendIm,detailsModel.label)
                            viewItem.findViewById<TextView>(R.id.value).setOnClickListener(instance.get())
                            binding.additional.addView(viewItem)
                        }
                    } else if (!detailsModel.isArray && detailsModel.value.toString().isNotEmpty() &&
                            (detailsModel.visibilityInfo.equals(Constants.LOCATION_VISIBLITY_BOTH,ignoreCase = true)
                                    || detailsModel.visibilityInfo.equals(Constants.LOCATION_VISIBLITY_DETAIL,ignoreCase = true))) {
                        // Plain rows are added only for non-array entries with a non-empty value
                        // whose visibilityInfo equals the both or detail constant, ignoring case.
                        val viewItem = LayoutInflater.from(instance.get()).inflate(R.layout.location_addtional_item_details, null)
                        viewItem.findViewById<TextView>(R.id.label).text = detailsModel.label + ":"
                        // The movement method and linksClickable let the spans made by
                        // Utility.linkifyHtml react to taps; without them the links would show but
                        // not open.
                        viewItem.findViewById<TextView>(R.id.value).movementMethod = LinkMovementMethod.getInstance()
                        viewItem.findViewById<TextView>(R.id.value).linksClickable = true
                        viewItem.findViewById<TextView>(R.id.value).text = Utility.linkifyHtml(detailsModel.value.toString(),KUtility.allLinkFlag)
                        binding.additional.addView(viewItem)
                    }
                }
            }
        }
    }

    /**
     * Sectioned renderer used when withSection is true; it requires a non-null model. For each
     * section of model.detailsListWithSection it adds a header with the section label, then
     * renders that section's subFileds with the same branch rules as showDetails. The difference
     * is a divider under each row, shown for every entry but the last of its section.
     */
    fun showDetailsWithSections(model: OfficeLocationModel?) {
        binding.additional.removeAllViews()
        toolBar!!.removeAllActionViews()
        toolBar!!.setTextAwesomeButtonAction(R.drawable.more_action, R.string.far_fa_ellipsis_v,instance.get())
        model!!.detailsListWithSection.forEach {
            val sectionViewBinding = LocationSectionViewBinding.inflate(LayoutInflater.from(instance.get()))

            sectionViewBinding.label.text = it.label
            binding.additional.addView(sectionViewBinding.root)
            for ((index, detailsModel) in it.subFileds.withIndex()) {
                if (detailsModel.type.equals("image", ignoreCase = true)) {
                    val drawView =
                        binding.locationImg
                    loadImage(drawView, detailsModel.value.toString())
                    binding.locationImg.visibility = View.VISIBLE
                } else if (detailsModel.key.equals("name", ignoreCase = true)) {
                    toolBar?.setActivityName(detailsModel.value.toString(),instance.get(), true)
                } else if (detailsModel.type.equals("UT", ignoreCase = true)) {
                    val value = detailsModel.value
                    if (detailsModel.isArray && value is ArrayList<*> && value.isNotEmpty()) {
                        val viewItem = LayoutInflater.from(instance.get()).inflate(R.layout.location_addtional_item_details, null)
                        viewItem.findViewById<TextView>(R.id.label).text = detailsModel.label + " :"
                        viewItem.findViewById<TextView>(R.id.value).visibility = View.GONE
                        // With three subFileds, indices 0 and 1 show the divider and index 2 hides
                        // it. The index counts every entry, including image and name entries that
                        // add no row, so if the last entry is an image the last visible row keeps
                        // its divider.
                        viewItem.findViewById<View>(R.id.divider).visibility = if(index != it.subFileds.size -1) View.VISIBLE else View.GONE
                        binding.additional.addView(viewItem)
                        if (detailsModel.value is ArrayList<*>) {
                            val tempNameList = detailsModel.value as ArrayList<HashMap<String, Any>>?
                            for (objModel in tempNameList!!) {
                                val userview = LayoutInflater.from(instance.get()).inflate(R.layout.location_user_item, null)
                                if (objModel["id"].toString() != "-1") { //Underline name when we have resource available
                                    userview.findViewById<TextView>(R.id.userName).text = KUtility.fromHtml("<u>${objModel["name"]}</u>")
                                    userview.tag = objModel["id"].toString()
                                }
                                else {  //Non-clickable names
                                    userview.findViewById<TextView>(R.id.userName).text = objModel["name"].toString()
                                    userview.findViewById<TextView>(R.id.userName).setTextColor(ContextCompat.getColor(this,R.color.black))
                                }

                                if (objModel["thumbnail"] != null && !Utility.isDefaultPhoto(objModel["thumbnail"].toString())) userview.findViewById<SimpleDraweeView>(R.id.userImg).setImageURI(objModel["thumbnail"].toString())
                                else {
                                    userview.findViewById<SimpleDraweeView>(R.id.userImg).setImageURI("")
                                    userview.findViewById<SimpleDraweeView>(R.id.userImg).hierarchy.setPlaceholderImage(Cache.getDefaultDrawableFromMessageSenderName(this, objModel["name"].toString()))
                                }
                                userview.setOnClickListener(instance.get())
                                userview.setPadding(paddingPx,0,0,0)
                                binding.additional.addView(userview)
                            }
                        }
                    }
                } else if (detailsModel.type.equals("OLT", ignoreCase = true)) {
                    val value = detailsModel.value.toString()
                    if (value.isNotEmpty()) {
                        val viewItem = LayoutInflater.from(instance.get()).inflate(R.layout.location_addtional_item_details, null)
                        viewItem.findViewById<TextView>(R.id.label).text = detailsModel.label + " :"
                        viewItem.findViewById<View>(R.id.divider).visibility = if(index != it.subFileds.size -1) View.VISIBLE else View.GONE
                        viewItem.findViewById<TextView>(R.id.value).text = KUtility.fromHtml("<u>$value</u>")
                        viewItem.findViewById<TextView>(R.id.value).setTextColor(ContextCompat.getColor(this,R.color.theme_color))
                        // Same tag layout as the OLT rows in showDetails, read by onClick for
                        // R.id.value.
                        viewItem.findViewById<TextView>(R.id.value).tag = model.id
                        viewItem.findViewById<TextView>(R.id.value).setTag(R.id.value,value)
                        viewItem.findViewById<TextView>(R.id.value).setTag(R.id.sendIm,detailsModel.label)
                        viewItem.findViewById<TextView>(R.id.value).setOnClickListener(instance.get())
                        binding.additional.addView(viewItem)
                    }
                } else if (!detailsModel.isArray && detailsModel.value.toString().isNotEmpty() &&
                    (detailsModel.visibilityInfo.equals(Constants.LOCATION_VISIBLITY_BOTH,ignoreCase = true)
                            || detailsModel.visibilityInfo.equals(Constants.LOCATION_VISIBLITY_DETAIL,ignoreCase = true))) {
                    val viewItem = LayoutInflater.from(instance.get()).inflate(R.layout.location_addtional_item_details, null)
                    viewItem.findViewById<TextView>(R.id.label).text = detailsModel.label + ":"
                    viewItem.findViewById<View>(R.id.divider).visibility = if(index != it.subFileds.size -1) View.VISIBLE else View.GONE

                    viewItem.findViewById<TextView>(R.id.value).movementMethod = LinkMovementMethod.getInstance()
                    viewItem.findViewById<TextView>(R.id.value).linksClickable = true
                    viewItem.findViewById<TextView>(R.id.value).text = Utility.linkifyHtml(detailsModel.value.toString(),KUtility.allLinkFlag)
                    binding.additional.addView(viewItem)
                }
            }
        }
    }
    /**
     * Cache.requestInProgress is cleared before the base class sees the transaction. A result the
     * base marks as handled stops here. Otherwise request types 460 and 501 post message what 1
     * with arg1 set to the request type and arg2 set to 4 with the error string on error, or to 3
     * with transaction.extraInfo otherwise. Views are changed only in handleUI, never in this
     * callback, and other request types get only the base handling.
     */
    override fun cacheModified(transaction: MTransaction): MResponse {
        Cache.requestInProgress = false
        val res = super.cacheModified(transaction)
        val requestType = transaction.requestType
        when {
            res.isHandled -> { }
            res.isError -> {
                when (requestType) {
                    460,
                    501 -> {
                        mHandler.sendMessage(mHandler.obtainMessage(1, requestType, 4, res.errorString))
                    }
                }
            }
            else -> {
                when (requestType) {
                    460,
                    501 -> {
                        mHandler.sendMessage(mHandler.obtainMessage(1, requestType, 3, transaction.extraInfo))
                    }
                }
            }
        }
        return res
    }

    /**
     * Only what 1 with arg1 460 or 501 is acted on here; any other what goes to the base, and a
     * what 1 message with another arg1 is dropped.
     */
    override fun handleUI(message: Message) {
        if(message.what == 1){
            when (message.arg1) {
                460, 501 -> {
                    // arg2 4 is the error flag from cacheModified: the error text is shown and the
                    // screen closes.
                    if (message.arg2 == 4) {
                        MAToast.makeText(instance.get(), message.obj as String, Toast.LENGTH_LONG)
                        isActivityPerformed = true
                        finish()
                    } else {
                        // The progress bar is hidden and the layout shown even when obj is null,
                        // so a response with no extra info leaves the earlier rows in place.
                        binding.progressBar.visibility = View.GONE
                        binding.detailLayout.visibility = View.VISIBLE
                        // obj only gates the render; the model itself is re-read from
                        // Cache.officeLocationMaster.
                        message.obj?.let {
                            val model = Cache.officeLocationMaster[locationId]
                            if(withSection) showDetailsWithSections(model) else showDetails(model)
                        }
                    }
                    // Both paths stop the refresh spinner started by a pull or by a forced refresh
                    // in init.
                    binding.mRefresh.isRefreshing = false
                }
            }
        }else super.handleUI(message)
    }

    /**
     * Sets up listeners, then reads the launch extras; it needs the binding, so it runs at the end
     * of onMAMCreate. With no extras it stops after the listener setup.
     */
    fun init() {
        // Converts the 15dp row indent to pixels for this display.
        paddingPx = UiUtility.dpToPx(instance.get(), 15f)
        UiUtility.setSwipeRefreshLayoutColor(binding.mRefresh,instance.get())
        binding.pplAtLocation.setOnClickListener(instance.get())
        binding.mRefresh.setOnRefreshListener(instance.get())

        intent.extras?.let { data ->
            locationName = getString(R.string.str_locations)
            toolBar = MAToolBar(instance.get(), binding.toolbar)
            locationName = data.getString("name",null)

            // Without a locationID extra the screen closes at once, since every lookup and request
            // is keyed by it.
            if(data.containsKey("locationID")){
                locationId = data.getString("locationID", null)
                val model = Cache.officeLocationMaster[locationId]
                // A cached model with a non-empty detailsList is rendered at once. When it carries
                // isForceRefresh, the spinner starts, a new request is sent and the flag is
                // cleared, so reopening the screen does not force another load.
                if (model != null && model.detailsList.isNotEmpty()) {
                    if (withSection) showDetailsWithSections(model) else showDetails(model)
                    if(model.isForceRefresh) {
                        binding.mRefresh.isRefreshing = true
                        loadLocationDetails()
                        model.isForceRefresh = false
                    }
                } else {
                    // With nothing cached, the detail layout is hidden behind the progress bar and
                    // the toolbar shows the name extra until handleUI renders the response.
                    binding.progressBar.visibility = View.VISIBLE
                    binding.detailLayout.visibility = View.GONE
                    loadLocationDetails()
                    toolBar!!.setActivityName(locationName,instance.get(), true)
                }
            }else{
                isActivityPerformed = true
                finish()
            }

        }
    }

    /**
     * Routes taps by view id; the user and value branches read tags set while rendering, and views
     * without a tag do nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id){
            R.id.pplAtLocation -> {
                openColleaguesList()
            }

            R.id.userItem -> {
                v!!.tag?.let{
                    // The tag is compared with Engage.felixId: the user's own id opens
                    // SelfProfileView and any other id opens ColleagueProfileView, both with the
                    // same extras.
                    intent = if((it as String) == Engage.felixId)
                        Intent(instance.get(),
                            SelfProfileView::class.java)
                    else Intent(instance.get(), ColleagueProfileView::class.java)
                    intent.putExtra("felixId", it)
                    intent.putExtra("following", "")
                    intent.putExtra("FROM_LINK",true)
                    intent.putExtra("currentTabNumber",1)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    isActivityPerformed = true
                    startActivity(intent)
                }
            }

            R.id.value -> {
                // The plain tag, the R.id.value tag and the R.id.sendIm tag become
                // AssociateLocationView's locationID, name and dimension_name extras.
                v!!.tag?.let { locId ->
                    val viewPage = Intent(instance.get(), AssociateLocationView::class.java)
                    val dimensionName = v.getTag(R.id.sendIm).toString()
                    viewPage.putExtra("locationID", locId.toString())
                    viewPage.putExtra("name",v.getTag(R.id.value).toString())
                    viewPage.putExtra("dimension_name",dimensionName)
                    isActivityPerformed = true
                    startActivity(viewPage)
                }
            }

            // Only acts when the button's tag equals R.drawable.more_action, the icon given to
            // setTextAwesomeButtonAction when rendering.
            R.id.image_action_btn -> {
                v!!.tag?.let {
                    if ((it as Int) == R.drawable.more_action) {
                        // Menu entries depend on the cached model: holidays only when
                        // holidaysAvailable, people always, and the group link only when
                        // locationGroup is non-empty; with no cached model the list is empty.
                        val menuResId: ArrayList<Int> = ArrayList()
                        val model = Cache.officeLocationMaster[locationId]
                        model?.let{
                            if (model.holidaysAvailable) menuResId.add(R.string.str_view_holidays)
                            menuResId.add(R.string.str_view_ppl_at_location)
                            if (!TextUtils.isEmpty(model.locationGroup)) menuResId.add(R.string.str_go_to_location_grp)
                        }

                        // Choices go to MoreOptionsListener, which is given this activity.
                        morePopup = UiUtility.showMoreOptionsAsPopup(menuResId.toIntArray(), instance.get(), MoreOptionsListener(this), getString(R.string.team_chat_desc),false)
                        val actionView = findViewById<View>(R.id.image_action_btn)
                        // Anchored to the top end of the window: if arrow_padding is 8px and
                        // headerbar_height 56px, the popup sits 8px from the end edge and 28 + 8 =
                        // 36px from the top.
                        morePopup!!.showAtLocation(actionView, Gravity.END or Gravity.TOP,
                            resources.getDimension(R.dimen.arrow_padding).toInt(),
                            (resources.getDimension(R.dimen.headerbar_height) / 2).toInt() + resources.getDimension(R.dimen.arrow_padding).toInt()
                        )
                    }
                }
            }
            else -> super.onClick(v)
        }
    }

    /**
     * The binding is inflated before anything reads it and is wrapped in the menu drawer when
     * ConfigurationCache enables the bottom bar for inner views; withSection is set before init so
     * the first request and render use the same mode.
     */
    public override fun onMAMCreate(savedInstanceState: Bundle?) {
        super.onMAMCreate(savedInstanceState)
        _binding = LocationDetailsScreenBinding.inflate(layoutInflater)
        if(ConfigurationCache.isBottomBarEnabledForInnerViews) setMenuDrawer(binding.root)
        else setContentView(binding.root)
        val bottomBar: CardView = binding.bottomNavigation.findViewById(R.id.bottom_navigation)
        KUtility.showHideBottomBarNav(bottomBar)
        withSection = Utility.isServerVersion13_1(baseContext)
        init()
    }

    /**
     * The toolbar home button closes the screen; every other item goes to the base.
     */
    override fun onOptionsItemSelected(item: MenuItem) = if (item.itemId == android.R.id.home) {
        isActivityPerformed = true
        finish()
        true
    } else super.onOptionsItemSelected(item)

    /**
     * Pull to refresh sends the request again; the spinner is stopped in handleUI when a 460 or
     * 501 response arrives.
     */
    override fun onRefresh() {
        loadLocationDetails()
    }

    /**
     * Every launch from this activity passes through here, including those in its own methods. A
     * view intent whose browser application id extra equals this app's package and whose URL lacks
     * /maps/search/ goes to LinkifyWithMangoApps, and handleLinkifyText's result decides whether
     * the normal launch is skipped. Map search links, intents from other packages and intents of
     * other actions go straight to the system launch.
     */
    override fun startActivity(intent: Intent) {
        var res = false
        if (CommonHelper.isIntentActionEqual("intent", intent, Intent.ACTION_VIEW)) {
            val extrasPackageName = intent.getStringExtra("com.android.browser.application_id")
            var intentData = ""
            res = if (TextUtils.equals(applicationContext.packageName, extrasPackageName)) {
                intentData = intent.data?.toString()?.trim() ?: ""
                if (!intentData.contains("/maps/search/")) {
                    val intentLinkify = LinkifyWithMangoApps(instance.get(), intent)
                    intentLinkify.handleLinkifyText()
                } else {
                    false
                }
            } else {
                false
            }
        }
        if (!res) {
            try {
                isActivityPerformed = true
                super.startActivity(intent)
            } catch (anfe: ActivityNotFoundException) {
                // No app can handle the intent, fall back to the in-app web view
                val originalURL = intent.data?.toString()?.trim()
                // With a URL the page opens in BaseWebView with an empty title and the header bar
                // shown; with no URL a short toast says no app is available.
                if (!originalURL.isNullOrEmpty()) {
                    val browser = Intent(instance.get(), BaseWebView::class.java)
                    browser.putExtra("url", originalURL)
                    browser.putExtra("headertitle", "")
                    browser.putExtra("showHeaderBar",true)
                    browser.putExtra("fromFallBack",true)
                    isActivityPerformed = true
                    // This call re-enters this override with an explicit intent for BaseWebView.
                    instance.get()!!.startActivity(browser)
                } else {
                    MAToast.makeText(instance.get(), getString(R.string.url_app_not_available), Toast.LENGTH_SHORT)
                }
            }
        }
    }

    /**
     * Sets the view's layout from the image's width and height through
     * CommonHelper.setAspectRatioLayout, then makes the returned params wrap their height; a null
     * imageInfo leaves the view as is.
     */
    internal fun updateViewSize(drawView: SimpleDraweeView, imageInfo: ImageInfo?) {
        imageInfo?.let {
            val layoutParams = CommonHelper.setAspectRatioLayout(it.width, it.height, drawView)
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
    }

}

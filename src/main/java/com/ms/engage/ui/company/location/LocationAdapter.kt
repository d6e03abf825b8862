/*
 * Shows office locations in a RecyclerView, one card per location built from its list of
 * extra-info entries, plus an optional trailing footer row that calls the load-more listener when
 * it is attached. Two lists are kept: locationList is what the rows display, and mainData is the
 * full set that the filter searches. setData replaces both, setDataMain replaces only the searched
 * set, and filter results replace only the displayed list. LocationFilter keeps locations where
 * some word of the name starts with the query, and when three or fewer match it also starts a
 * server search through RequestUtility.
 */
package com.ms.engage.ui.company.location

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Point
import android.graphics.drawable.Animatable
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.image.ImageInfo
import com.facebook.imagepipeline.request.ImageRequest
import com.ms.engage.Cache.Cache
import com.ms.engage.R
import com.ms.engage.databinding.OldFeedsFooterLayoutBinding
import com.ms.engage.model.CommonHelper
import com.ms.engage.model.LocationExtraInfoModel
import com.ms.engage.model.OfficeLocationModel
import com.ms.engage.ui.AssociateLocationView
import com.ms.engage.utils.Constants
import com.ms.engage.utils.KUtility
import com.ms.engage.utils.MAThemeUtil
import com.ms.engage.utils.RequestUtility
import com.ms.engage.utils.Utility
import com.ms.engage.widget.recycler.OnLoadMoreListener
import java.util.Locale
import ms.imfusion.comm.ICacheModifiedListener
import listeners.ReactionClickListener

/**
 * Two contexts are passed in: mContext, an Activity, inflates the footer, reads the window manager
 * and decides whether server search runs, while context supplies colors and strings and inflates
 * the OLT rows.
 */
class LocationAdapter(
    private val mContext: Activity,
    private var locationList: List<OfficeLocationModel>?,
    private val onClickListener: View.OnClickListener,
    private val loadMoreListener: OnLoadMoreListener,
    private val context: Context,
    private val viewModel: ICacheModifiedListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), Filterable {
    /**
     * Inflates the location rows, the UT and fallback extra rows, and the user rows.
     */
    private val inflater: LayoutInflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    private var locationFilter: LocationFilter? = null
    private var emptyView: TextView? = null
    /**
     * When true, one extra position after the last location is the footer; with 5 locations the
     * count is 6 and position 5 has view type 2.
     */
    internal var isFooter: Boolean = false
    /**
     * When true, publishResults skips the server search, whatever the match count.
     */
    var isFilterString: Boolean = false
    /**
     * The filter reads only this list, never locationList, so widening a query after narrowing it
     * brings earlier rows back.
     */
    private val mainData: MutableList<OfficeLocationModel> = ArrayList()

    /**
     * Only mainData receives a copy here; locationList stays the list that was passed in.
     */
    init {
        mContext.windowManager.defaultDisplay.getSize(Point())
        mainData.clear()
        if (locationList != null) {
            mainData.addAll(locationList!!)
        }
    }

    /**
     * Created on first use and then reused, so count and oldConstraint carry over from one query
     * to the next.
     */
    override fun getFilter(): Filter {
        if (null == locationFilter) locationFilter = LocationFilter()
        return locationFilter as LocationFilter
    }

    /**
     * Returns null for any position past the displayed list, such as the footer position.
     */
    fun getItem(position: Int): OfficeLocationModel? {
        if (this.locationList != null && position < this.locationList!!.size) {
            return this.locationList!![position]
        }
        return null
    }

    override fun getItemCount(): Int {
        return if (isFooter) locationList!!.size + 1
        else locationList!!.size
    }

    /**
     * The id is the position itself, so ids follow positions and change when filtering reorders
     * rows; the footer and out-of-range positions get 0.
     */
    override fun getItemId(position: Int): Long {
        if (this.locationList != null && position < this.locationList!!.size) {
            return position.toLong()
        }
        return 0
    }

    /**
     * Type 1 is a location row and type 2 the footer; onCreateViewHolder and
     * onViewAttachedToWindow rely on these same two values.
     */
    override fun getItemViewType(position: Int): Int {
        return if (isFooter && position == locationList!!.size) 2
        else 1
    }

    @SuppressLint("InflateParams", "SetTextI18n")
    override fun onBindViewHolder(holder1: RecyclerView.ViewHolder, position: Int) {
        // Footer holders are skipped here because their content is set once in FooterHolder.
        if (holder1.itemViewType == 1) {
            val itemHolder = holder1 as ItemHolder
            // Recycled holders still hold the previous location's extra rows, image and title, so
            // they are cleared before any entry is applied.
            itemHolder.additional.removeAllViews()
            itemHolder.locationImg.visibility = View.GONE
            itemHolder.title.text = ""
            val locationView: View = holder1.itemView.findViewById(R.id.locationItem)
            val model: OfficeLocationModel = locationList!![position]
            // The click listener on the row can read the bound model from this tag.
            locationView.tag = model

            // Each entry takes the first branch that fits, checked in this order: type image, key
            // name, type OLT, type UT, then the fallback. An entry whose type is image and whose
            // key is name is therefore shown only as an image. Extra rows are added in dataList
            // order.
            for (i in 0 until model.dataList.size) {
                val labelModel: LocationExtraInfoModel = model.dataList[i]
                val value = labelModel.value.toString()
                if (labelModel.type.equals("image", ignoreCase = true)) {
                    itemHolder.locationImg.setImageURI(value)
                    itemHolder.locationImg.visibility = View.VISIBLE
                    val img = itemHolder.locationImg
                    // With an empty URL the image view stays visible but gets no resizing
                    // controller.
                    if (value.isNotEmpty()) {
                        // Resize the image view to the loaded image's aspect ratio
                        val listener = object : BaseControllerListener<ImageInfo>() {
                            override fun onFinalImageSet(id: String?, imageInfo: ImageInfo?, animatable: Animatable?) {
                                updateViewSize(img, imageInfo)
                            }
                        }
                        // Passing the old controller lets Fresco reuse it; the listener resizes
                        // the view once the final image is set.
                        val controller = Fresco.newDraweeControllerBuilder().setImageRequest(ImageRequest.fromUri(value)).setOldController(img.controller).setAutoPlayAnimations(true).setControllerListener(listener).build()
                        img.controller = controller
                    }
                } else if (labelModel.key.equals("name", ignoreCase = true)) {
                    itemHolder.title.text = value
                    itemHolder.title.visibility = View.VISIBLE
                    // The name is also stored on the row under the R.id.locationItem key, beside
                    // the model tag.
                    locationView.setTag(R.id.locationItem, value)
                } else if (labelModel.type.equals("OLT", ignoreCase = true)) {
                    // An OLT value becomes an underlined link in the theme color. Its view holds
                    // the model id, the value and the label under separate tag keys, and taps go
                    // to ReactionClickListener with this adapter.
                    if (value.isNotEmpty()) {
                        val linkTextView20 = LayoutInflater.from(context).inflate(R.layout.location_addtional_item, null)
                        val label = linkTextView20.findViewById<TextView>(R.id.label)
                        label.text = "${labelModel.label}:"
                        val linkTextView2 = linkTextView20.findViewById<TextView>(R.id.value)
                        linkTextView2.text = KUtility.fromHtml("<u>$value</u>")
                        linkTextView2.setTextColor(ContextCompat.getColor(linkTextView2.context, R.color.theme_color))
                        linkTextView2.tag = model.id
                        linkTextView2.setTag(R.id.value, value)
                        linkTextView2.setTag(R.id.sendIm, labelModel.label)
                        linkTextView2.setOnClickListener(ReactionClickListener(linkTextView2, value, labelModel.label, this))
                        itemHolder.additional.addView(linkTextView20)
                    }
                } else if (labelModel.type.equals("UT", ignoreCase = true)) {
                    val `object` = labelModel.value
                    // A UT entry is drawn only when it is flagged as an array and its value is a
                    // non-empty ArrayList; each element is cast to a map read by the keys id, name
                    // and thumbnail.
                    if (labelModel.isArray && `object` is ArrayList<*> && `object`.isNotEmpty()) {
                        val linkTextView20 = inflater.inflate(R.layout.location_addtional_item, null)
                        val label = linkTextView20.findViewById<TextView>(R.id.label)
                        label.text = "${labelModel.label}:"
                        val linkTextView2 = linkTextView20.findViewById<TextView>(R.id.value)
                        // The header row shows only the label; the user rows added after it carry
                        // the values.
                        linkTextView2.visibility = View.GONE
                        itemHolder.additional.addView(linkTextView20)

                        for (obj in `object`) {
                            val objMap = obj as HashMap<String, Any>
                            val locationAssoView = inflater.inflate(R.layout.location_user_item, null)
                            val userName = locationAssoView.findViewById<TextView>(R.id.userName)
                            val userImg = locationAssoView.findViewById<SimpleDraweeView>(R.id.userImg)

                            // An id of "-1" gets a plain black name and no tag, while any other id
                            // is stored as the row's tag and the name is underlined. A missing id
                            // becomes the string "null", which is not "-1", so it is tagged.
                            if (objMap["id"].toString() != "-1") {
                                locationAssoView.tag = objMap["id"].toString()
                                userName.text = KUtility.fromHtml("<u>${objMap["name"]}</u>")
                            } else {
                                userName.text = objMap["name"].toString()
                                userName.setTextColor(ContextCompat.getColor(context, R.color.black))
                            }

                            val image = objMap["thumbnail"]
                            // If the thumbnail is missing or is the default photo, the URI is
                            // cleared and a placeholder drawable derived from the name is shown
                            // instead.
                            if (image != null && !Utility.isDefaultPhoto(image.toString())) {
                                userImg.setImageURI(image.toString())
                            } else {
                                userImg.setImageURI("")
                                userImg.hierarchy.setPlaceholderImage(Cache.getDefaultDrawableFromMessageSenderName(context, objMap["name"].toString()))
                            }
                            // User rows share the same click listener as location rows; the two
                            // can be told apart by their tags.
                            locationAssoView.setOnClickListener(onClickListener)
                            itemHolder.additional.addView(locationAssoView)
                        }
                    }
                } else {
                    // Fallback entries appear only when they are not arrays, have a non-empty
                    // value, and have a visibility of both or list.
                    if (!labelModel.isArray && value.isNotEmpty() && (labelModel.visibilityInfo.equals(Constants.LOCATION_VISIBLITY_BOTH, ignoreCase = true) || labelModel.visibilityInfo.equals(Constants.LOCATION_VISIBLITY_LIST, ignoreCase = true))) {
                        val linkTextView20 = inflater.inflate(R.layout.location_addtional_item, null)
                        val label = linkTextView20.findViewById<TextView>(R.id.label)
                        label.text = "${labelModel.label} :"
                        val linkTextView2 = linkTextView20.findViewById<TextView>(R.id.value)
                        // Without LinkMovementMethod, the links that linkifyHtml produces would
                        // not respond to taps.
                        linkTextView2.movementMethod = LinkMovementMethod.getInstance()
                        linkTextView2.linksClickable = true
                        linkTextView2.text = Utility.linkifyHtml(value, KUtility.allLinkFlag)
                        itemHolder.additional.addView(linkTextView20)
                    }
                }
            }
        }
    }

    /**
     * Any view type other than 1 gets the footer holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == 1) {
            val convertView = inflater.inflate(R.layout.location_list_item, parent, false)
            return ItemHolder(convertView)
        } else {
            val binding = OldFeedsFooterLayoutBinding.inflate(LayoutInflater.from(mContext), parent, false)
            return FooterHolder(binding)
        }
    }

    /**
     * onLoadMore runs each time the footer is attached, so scrolling it out of view and back in
     * asks for more again.
     */
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        if (holder.itemViewType == 2) {
            loadMoreListener.onLoadMore()
        }
    }

    /**
     * Both lists get copies of the argument, so later changes to that list do not reach the
     * adapter. Nothing is redrawn here; the caller must notify the adapter.
     */
    fun setData(list: MutableList<OfficeLocationModel>) {
        this.locationList = ArrayList(list)
        this.mainData.clear()
        this.mainData.addAll(list)
    }

    /**
     * The displayed list is unchanged until the next filter pass publishes new results.
     */
    fun setDataMain(list: MutableList<OfficeLocationModel>) {
        this.mainData.clear()
        this.mainData.addAll(list)
    }

    fun setEmptyView(view: TextView) {
        emptyView = view
    }

    /**
     * A tap anywhere on the row goes to onClickListener; the model sits in the tag of the
     * locationItem view.
     */
    internal inner class ItemHolder(convertView: View) : RecyclerView.ViewHolder(convertView) {
        var locationImg: SimpleDraweeView = convertView.findViewById(R.id.locationImg)
        var title: TextView = convertView.findViewById(R.id.title)
        var additional: LinearLayout = convertView.findViewById(R.id.additional)
        init {
            convertView.setOnClickListener(onClickListener)
        }
    }

    /**
     * The footer text and theme colors are set once at creation, because onBindViewHolder never
     * binds the footer.
     */
    internal inner class FooterHolder(val binding: OldFeedsFooterLayoutBinding) : RecyclerView.ViewHolder(binding.root) {
        init {
            binding.oldFeedsId.text = mContext.getString(R.string.fetching_older)
            MAThemeUtil.setTextViewThemeColor(binding.oldFeedsId)
            MAThemeUtil.setProgressBarColor(binding.oldFeedsFooterProgressbar)
        }
    }

    /**
     * The height of the layout params returned by CommonHelper.setAspectRatioLayout is set to
     * WRAP_CONTENT afterwards; a null imageInfo leaves the view unchanged.
     */
    internal fun updateViewSize(drawView: SimpleDraweeView, imageInfo: ImageInfo?) {
        if (imageInfo != null) {
            val lp = CommonHelper.setAspectRatioLayout(imageInfo.width, imageInfo.height, drawView)
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
    }

    inner class LocationFilter : Filter() {
        /**
         * Holds the last published count; it keeps its old value when a result has no values.
         */
        internal var count: Int = 0
        internal var oldConstraint: CharSequence? = ""

        override fun performFiltering(constraint: CharSequence?): FilterResults {
            // The query is lowercased with the default locale, while names are lowercased with
            // Locale.ROOT.
            val constraintString = constraint?.toString()?.lowercase() ?: ""
            val results = FilterResults()
            val filterLocation: MutableList<OfficeLocationModel> = ArrayList()

            // Locate the first and last non-whitespace characters of the query
            var new1 = 0
            // Example: for "  ab " the start index moves from 0 to 2 at 'a', then the end index
            // moves from 4 to 3 at 'b', giving new1 = 2 and new2 = 3. For an all-space query, new1
            // passes new2 before any non-space is found.
            var new2 = constraintString.length - 1
            var startFlag = false
            while (new1 <= new2) {
                val l1 = if (startFlag) new2 else new1
                val match: Boolean = constraintString[l1].code <= 32
                if (startFlag) {
                    if (!match) break else new2--
                } else {
                    if (match) new1++ else startFlag = true
                }
            }

            // The trimmed bounds go to CommonHelper.isSubstringEmpty; when it reports empty, the
            // else branch returns every item of mainData.
            if (!CommonHelper.isSubstringEmpty(new2, 1, new1, constraintString)) {
                var strCheck: String
                var i = 0

                if (mainData.isNotEmpty()) {
                    val size = mainData.size
                    while (i < size) {
                        // Only the first entry whose key is exactly "name" is used here,
                        // case-sensitive, unlike the case-insensitive check in onBindViewHolder. A
                        // location with no such entry is searched as the text "null".
                        val name: Any? = mainData[i].dataList.find { it.key == "name" }?.value
                        strCheck = name.toString()
                        var j = 0
                        // Example: "North Office" splits into ["north", "office"], so the query
                        // "off" matches through the second word and the location is added once.
                        val lowerCaseData: List<String> = strCheck.lowercase(Locale.ROOT).split(" ").dropLastWhile { it.isEmpty() }
                        if (lowerCaseData.isNotEmpty()) {
                            while (j < lowerCaseData.size) {
                                if (lowerCaseData[j].startsWith(constraintString) || lowerCaseData[j].equals(constraintString, ignoreCase = true)) {
                                    // break stops after the first matching word, so a location is
                                    // never added twice.
                                    filterLocation.add(mainData[i])
                                    break
                                }
                                j++
                            }
                        }
                        i++
                    }
                }

                results.values = filterLocation
                results.count = filterLocation.size
            } else {
                // For a blank query the result is a copy of mainData in its original order.
                var i = 0
                val size = mainData.size
                while (i < size) {
                    filterLocation.add(mainData[i])
                    i++
                }
                results.values = filterLocation
                results.count = filterLocation.size
            }
            return results
        }

        override fun publishResults(constraint: CharSequence, results: FilterResults) {
            if (results.values != null) {
                // The displayed list becomes the filter's result list; mainData is left as it was.
                this@LocationAdapter.locationList = results.values as ArrayList<OfficeLocationModel>
                count = results.count
            }

            // Few local matches: also search on the server
            if (count <= 3 && mContext !is AssociateLocationView && !isFilterString) {
                // With 2 matches this sends the trimmed query to the server and shows the
                // searching message in the empty view if one was set; with 4 matches it does
                // neither. It also never runs inside AssociateLocationView.
                RequestUtility.searchOfficeLocation(constraint.toString().trim(), viewModel, mContext)
                if (emptyView != null) {
                    emptyView!!.text = context.resources.getString(R.string.searching_on_server)
                }
            }

            // A full refresh is used because the new list can differ from the old one in any way.
            notifyDataSetChanged()
            // Only recorded here; this class never reads it.
            oldConstraint = constraint
        }
    }

    companion object
}

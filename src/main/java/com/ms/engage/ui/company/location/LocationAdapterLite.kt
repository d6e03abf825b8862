/*
 * A RecyclerView adapter that lists office locations with a check box or a radio button and
 * records the user's picks in the shared Cache.selectedLocation map. A row tap in multi mode
 * toggles that location and redraws; in any other mode it replaces the selection, tells the
 * LocationSelection caller and finishes the activity. LocationFilter matches queries against the
 * words of each name and swaps the matches into the adapter's data. When three or fewer rows match
 * a non-blank query, it also starts a server search. An optional footer row asks loadMoreListener
 * for more items when it is attached.
 */
package com.ms.engage.ui.company.location

import android.app.Activity
import android.content.Context
import android.graphics.Point
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.Filter
import android.widget.Filterable
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ms.engage.Cache.Cache
import com.ms.engage.R
import com.ms.engage.model.OfficeLocationModelLite
import com.ms.engage.ui.DecorationCallBack
import com.ms.engage.ui.LocationSelection
import com.ms.engage.utils.MAThemeUtil
import com.ms.engage.utils.RequestUtility
import com.ms.engage.widget.recycler.OnLoadMoreListener
import java.util.Locale

open class LocationAdapterLite(
    private val mContext: Activity,
    locationList: List<OfficeLocationModelLite>?,
    private val decorationCallBack: DecorationCallBack,
    private val loadMoreListener: OnLoadMoreListener,
    private val activity: LocationSelection?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), Filterable {

    /**
     * Starts as the given list and is replaced by setData and by filter results, so after a search
     * it holds only the matches. Item count, view types and binding read it with !!, so it must be
     * non-null before the list is shown.
     */
    private var data: List<OfficeLocationModelLite>? = locationList

    private val layoutInflater: LayoutInflater

    /**
     * Adds one row past the last location; publishResults clears it for any non-empty query.
     */
    internal var isFooter = false
    /**
     * A value of 1 (MULTI_ACTION) gives check boxes and toggling. Any other value gives radio
     * buttons and single selection that closes the screen.
     */
    var action: Int
    var locationFilter: LocationFilter? = null

    init {
        @Suppress("DEPRECATION")
        mContext.windowManager.defaultDisplay.getSize(Point())
        layoutInflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        action = 1
    }

    fun getData(): List<OfficeLocationModelLite>? {
        return data
    }

    fun setData(list: List<OfficeLocationModelLite>) {
        // Copying into a new ArrayList means later changes to the caller's list do not reach the
        // adapter.
        data = ArrayList(list)
    }

    override fun getFilter(): Filter {
        // Created once and reused, so count carries over from one query to the next.
        if (null == locationFilter)
            locationFilter = LocationFilter()
        return locationFilter!!
    }

    override fun getItemCount(): Int {
        // For example, 10 locations with the footer on give 11 rows, and the footer sits at
        // position 10.
        return if (isFooter) data!!.size + 1 else data!!.size
    }

    fun setActionMode(action: Int) {
        this.action = action
    }

    fun getItem(position: Int): OfficeLocationModelLite? {
        // Returns null past the end of data, for example at the footer position.
        return if (data != null && position < data!!.size) data!![position] else null
    }

    override fun getItemId(position: Int): Long {
        return if (data != null && position < data!!.size) position.toLong() else 0
    }

    override fun getItemViewType(position: Int): Int {
        return if (isFooter && position == data!!.size) {
            TYPE_FOOTER
        } else TYPE_ITEM
    }

    override fun onBindViewHolder(holder1: RecyclerView.ViewHolder, position: Int) {
        if (holder1.itemViewType == TYPE_ITEM) {
            (holder1 as ItemHolder).apply {
                // The tag holds the model, so the click listener reads the location bound to this
                // view when it is tapped.
                locationItem.tag = data!![position]
                locationName.text = data!![position].name
                locationItem.setOnClickListener { v ->

                    run {
                        val pModel = v.tag as OfficeLocationModelLite

                        when (action) {

                            MULTI_ACTION -> {
                                // The map is keyed by id, so a second tap on the same location
                                // removes it.
                                if (Cache.selectedLocation.containsKey(pModel.id)) {
                                    Cache.selectedLocation.remove(pModel.id)
                                } else Cache.selectedLocation[pModel.id] = pModel
                                Cache.onFilterTextChange.onFilterTextChange()

                                // Redraws every row so each check box matches the map again.
                                notifyDataSetChanged()
                            }

                            else -> {
                                // Clearing first leaves exactly one selected location.
                                Cache.selectedLocation.clear()
                                Cache.selectedLocation[pModel.id] = pModel

                                if (Cache.comingFromTemStatus) {
                                    Cache.locationStatusChange?.locationList?.add(pModel)
                                    notifyDataSetChanged()
                                }

                                Cache.onFilterTextChange.onFilterTextChange()

                                activity?.onLocationSelect(pModel)

                                // Finishing comes after the callback, so the caller gets the
                                // choice before the screen closes.
                                mContext.finish()

                            }
                        }
                    }
                }

                if (action == MULTI_ACTION) run {
                    checkBox.visibility = View.VISIBLE
                    radioButton.visibility = View.GONE
                    // The checked state is rebuilt from the map on every bind, so a recycled row
                    // never shows the previous row's state.
                    checkBox.isChecked = Cache.selectedLocation.containsKey(data!![position].id)
                } else {
                    checkBox.visibility = View.GONE
                    radioButton.visibility = View.VISIBLE
                    radioButton.isChecked = Cache.selectedLocation.containsKey(data!![position].id)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = mContext
        return if (viewType == TYPE_ITEM) {
            val item = layoutInflater.inflate(
                R.layout.select_location, parent, false
            )
            ItemHolder(item)
        } else {
            val footer: View
            footer = LayoutInflater.from(context)
                .inflate(
                    R.layout.old_feeds_footer_layout,
                    parent, false
                )
            FooterHolder(footer)
        }
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        // Loading starts each time the footer view is attached, that is, when it scrolls into
        // view.
        if (holder.itemViewType == TYPE_FOOTER) loadMoreListener.onLoadMore()
    }

    inner class FooterHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val footerTxt: TextView = itemView.findViewById<View>(R.id.old_feeds_id) as TextView

        init {
            footerTxt.text = mContext.getString(R.string.fetching_older)
        }
    }

    class ItemHolder(mainView: View) : RecyclerView.ViewHolder(mainView) {

        internal var locationName: TextView = mainView.findViewById<View>(R.id.location_name) as TextView
        internal var checkBox: CheckBox = mainView.findViewById<View>(R.id.checkBox) as CheckBox
        internal var radioButton: RadioButton =
            mainView.findViewById<View>(R.id.radioBtn) as RadioButton
        internal var locationItem: View =
            mainView.findViewById<View>(R.id.locationItem) as View

        init {

            // Theme colours are applied once, when the holder is created, not on every bind.
            MAThemeUtil.setCheckBoxColor(checkBox)
            MAThemeUtil.setRadioColor(radioButton)
        }
    }

    inner class LocationFilter : Filter() {

        var oldConstraint: CharSequence? = ""

        internal var count = 0

        override fun performFiltering(constraint: CharSequence?): FilterResults {

            // A null query becomes empty. Lowercasing uses the default locale, to match the
            // lowercased names below.
            val charSequence = (constraint?.toString()?.lowercase(Locale.getDefault()) ?: "")

            val filterResults = FilterResults()

            val filteredStringList = ArrayList<OfficeLocationModelLite>()
            // One list for the whole pass: setData and publishResults swap in other lists meanwhile.
            val data = this@LocationAdapterLite.data

            // A blank query matches every location
            if (charSequence.trim { it <= ' ' }.isEmpty()) {


                for (i in data!!.indices) {
                    filteredStringList.add(data!![i])
                }

                filterResults.values = filteredStringList
                filterResults.count = filteredStringList.size
            } else {
                for (i in data!!.indices) {

                    val name = data?.get(i)?.name

                    // Names are split on single spaces and the query must start one word. For
                    // example, "North Park Office" with the query "pa" gives the words north, park
                    // and office, and park matches. The query "north pa" matches nothing, because
                    // it contains a space and no single word starts with it.
                    val split = name.toString().lowercase(Locale.getDefault()).split(" ")
                        .dropLastWhile { it.isEmpty() }.toTypedArray()

                    for (splitString in split) {
                        if (splitString.startsWith(charSequence) || splitString.equals(
                                charSequence, ignoreCase = true
                            )
                        ) {
                            filteredStringList.add(data!![i])
                            // The break adds a location only once, even when several of its words
                            // match.
                            break
                        }
                    }
                }
            }
            filterResults.values = filteredStringList
            filterResults.count = filteredStringList.size

            return filterResults
        }

        @Suppress("UNCHECKED_CAST")
        override fun publishResults(
            constraint: CharSequence, results: FilterResults
        ) {
            if (results.values != null) {
                // Data is replaced only when the results are an ArrayList; otherwise the current
                // list stays.
                if (results.values is ArrayList<*>) data = results.values as List<OfficeLocationModelLite>
                count = results.count
            }

            if (constraint.isNotEmpty()) isFooter = false
            // A blank query also notifies the Cache listener, the same way selection changes do.
            if (Cache.onFilterTextChange != null) if (constraint.toString().trim { it <= ' ' }.isEmpty()) Cache.onFilterTextChange.onFilterTextChange()

            notifyDataSetChanged()
            // Header decorations depend on the rows, so they are rebuilt after the list changes.
            decorationCallBack.setHeaderDecorator()

            // Uses the count from the results just published. For example, the query "lon" with 2
            // local matches triggers a server search for "lon".
            if (count <= 3 && constraint.trim().isNotEmpty()) RequestUtility.searchOfficeLocationLite(
                constraint.toString().trim(),
                activity,
                mContext
            )

            oldConstraint = constraint
        }

    }

    companion object {


        /**
         * The view types and the action mode are separate constants; MULTI_ACTION is compared only
         * with action.
         */
        private const val TYPE_ITEM = 1
        private const val TYPE_FOOTER = 2
        private const val MULTI_ACTION = 1
    }
}

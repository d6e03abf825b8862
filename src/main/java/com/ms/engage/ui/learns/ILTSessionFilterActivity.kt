/*
 * Lets the user pick a session location and a time window for one cached course, and stores the
 * choice inside that course's credits string as "prefix::locationId|timeId". On creation, the
 * course id comes from the intent extras. Any existing suffix is parsed to restore the labels;
 * otherwise the first location and the first time entry are preselected. The two rows open
 * single-choice dialogs built from the cached locations and the computed time list. The Done
 * button writes the selection back and finishes with RESULT_OK, while back and home just finish.
 */
package com.ms.engage.ui.learns

import android.os.Bundle
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.ms.engage.R
import com.ms.engage.Cache.Cache
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.databinding.ActivityIltSessionFilterBinding
import com.ms.engage.model.SessionLocationFilterModel
import com.ms.engage.model.SessionTimeFilterModel
import com.ms.engage.ui.EngageBaseActivity
import com.ms.engage.ui.FilterCategoryModel
import com.ms.engage.utils.UiUtility
import com.ms.engage.widget.MAToolBar
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Implements View.OnClickListener so the toolbar's text button, registered with this activity,
 * reports its clicks to onClick.
 */
class ILTSessionFilterActivity: EngageBaseActivity(), View.OnClickListener {

    lateinit var headerBar: MAToolBar
    /**
     * Weak self-reference used as the context for the toolbar, dialogs and theme helper.
     */
    lateinit var instance: WeakReference<ILTSessionFilterActivity>
    var listData: ArrayList<FilterCategoryModel> = ArrayList()
    private var _binding : ActivityIltSessionFilterBinding? = null
    val binding : ActivityIltSessionFilterBinding
        get() = _binding!!
    var timeFilterList: ArrayList<SessionTimeFilterModel>? = null
    /**
     * Holds a location id, not a name. It stays empty when nothing is cached and nothing could be
     * defaulted.
     */
    var selectedLocationString: String? = ""
    /**
     * Holds a time id: either "upcoming_sessions" or a "yyyy-MM-dd" first-of-month date from
     * buildTimeFilterList.
     */
    var selectedTimeString: String? = ""
    var courseId: String? = null
    var isReqSend : Boolean = false

    override fun onMAMCreate(savedInstanceState: Bundle?) {
        super.onMAMCreate(savedInstanceState)
        instance = WeakReference(this)
        _binding = ActivityIltSessionFilterBinding.inflate(layoutInflater)
        setContentView(binding.root)
        headerBar = MAToolBar(instance.get(), binding.toolbar)

        val extras: Bundle? = intent.extras
        if(extras != null){
            courseId = extras.getString("courseId")
        }

        val learnModel = Cache.learnMasterMap[courseId]
        timeFilterList = buildTimeFilterList()
        // The part after "::" must contain "|", or index 1 is out of range. For example,
        // "P::L1|upcoming_sessions" yields location "L1" and time "upcoming_sessions".
        if(learnModel != null && learnModel.credits.contains("::")){
            val credits = learnModel.credits.split("::")[1]
            selectedLocationString = credits.split("|")[0]
            selectedTimeString = credits.split("|")[1]
            // If no cached location has the stored id, the label keeps its layout text but the id
            // is still kept.
            for (locItem in Cache.sessionOfficeLocationModelArrayList) {
                if (locItem.locationId == selectedLocationString) {
                    binding.selectedLocation.text = locItem.locationName
                    break
                }
            }
            // Month ids are recomputed from today, so a stored month that has since passed finds
            // no match and the label stays unchanged.
            for (timeItem in timeFilterList!!) {
                if (timeItem.timeId == selectedTimeString) {
                    binding.selectedTime.text = timeItem.timeTitle
                    break
                }
            }
        } else {
            // No saved suffix, so the first entry of each list becomes the selection.
            if (Cache.sessionOfficeLocationModelArrayList.isNotEmpty()) {
                selectedLocationString = Cache.sessionOfficeLocationModelArrayList[0].locationId
                binding.selectedLocation.text = Cache.sessionOfficeLocationModelArrayList[0].locationName
            }
            if (timeFilterList != null && timeFilterList!!.isNotEmpty()) {
                selectedTimeString = timeFilterList!![0].timeId
                binding.selectedTime.text = timeFilterList!![0].timeTitle
            }
        }

        headerBar.removeAllActionViews()
        headerBar.setActivityName(getString(R.string.str_filters), instance.get(), true)
        headerBar.setTextButtonAction(R.string.done, getString(R.string.done), instance.get())

        binding.rlLocation.setOnClickListener(FilterClickListener(this, 0))
        binding.rlTime.setOnClickListener(FilterClickListener(this, 1))

    }

    /**
     * selectedItem is compared with display titles, not ids. When it is not found, indexOf gives
     * -1, which leaves no item checked in the dialog. Only the list matching isLocation is
     * non-null in the listener, so the chosen index maps to that list's model.
     */
    fun showSingleChoiceDialog(title: String?, selectedItem: String, isLocation: Boolean) {


        val builder: AlertDialog.Builder = AlertDialog.Builder(
            instance.get()!!,
            R.style.AppCompatAlertDialogStyle
        )
        builder.setTitle(title)
        builder.setIcon(0)
        builder.setCancelable(true)

        val items: Array<CharSequence>
        var selectedIndex = 0
        var locationList: ArrayList<SessionLocationFilterModel>? = null
        var timeList: ArrayList<SessionTimeFilterModel>? = null

        if(isLocation){
            locationList = Cache.sessionOfficeLocationModelArrayList
            items = Array<CharSequence>(locationList!!.size) { i -> locationList[i].locationName }
            if(selectedItem.isNotEmpty()){
                selectedIndex = items.indexOf(selectedItem)
            }
        } else {
            // Rebuilt on each call so the months always start at the current month.
            timeList = buildTimeFilterList()
            items = Array<CharSequence>(timeList!!.size) { i -> timeList[i].timeTitle }
            if(selectedItem.isNotEmpty()){
                selectedIndex = items.indexOf(selectedItem)
            }
        }
        builder.setSingleChoiceItems(items,selectedIndex, FilterChoiceListener(isLocation, this, locationList, timeList))

        val alertDialog = builder.create()
        UiUtility.showThemeAlertDialog(alertDialog,instance.get(),title)
    }

    /**
     * Returns 7 entries: the "upcoming_sessions" entry first, then the current month and the next
     * five. Each month's id is its first day as "yyyy-MM-dd" and its title is "MMM yyyy" in
     * English.
     */
    fun buildTimeFilterList(): ArrayList<SessionTimeFilterModel> {

        val filterList: ArrayList<SessionTimeFilterModel> = ArrayList()
        // The title is filled with the configured plural session label.
        val upcoming = java.lang.String.format(
            getString(R.string.str_upcoming),
            ConfigurationCache.lmsSessionLabelPlural
        )
        filterList.add(0, SessionTimeFilterModel("upcoming_sessions",upcoming))

        //current month + next 5
        for(i in 0 until 6){
            val calendar = Calendar.getInstance()
            // Pinning the day to 1 before adding months keeps each id on the first of the month
            // and avoids day clamping in shorter months.
            calendar.set(Calendar.DAY_OF_MONTH, 1)
            calendar.add(Calendar.MONTH, i)
            val monthYear = SimpleDateFormat("MMM yyyy", Locale.ENGLISH).format(calendar.time)


            // 2. Create a Date object from the calendar
            val date = calendar.time

            // 3. Define the desired date and time format
            val formatter = SimpleDateFormat("yyyy-MM-dd")
            val formattedDate = formatter.format(date)

            filterList.add(SessionTimeFilterModel(formattedDate, monthYear))
        }

        return  filterList

    }

    override fun onClick(v: View?) {
        super.onClick(v)
        // Handles only the toolbar Done button; its tag is the string resource id that was passed
        // when the button was set up.
        if (v!!.id == R.id.action_btn && v.tag == R.string.done) {

            // Throws if the course is not in the cache.
            val learnModel = Cache.learnMasterMap[courseId]!!
            if(learnModel.id == courseId){
                if(learnModel.credits.contains("::")){
                    // Keeps everything before the first "::" and replaces the old suffix. For
                    // example, "P::L1|upcoming_sessions" with location L2 becomes "P::L2|"
                    // followed by the new time id.
                    val credits = learnModel.credits.split("::")[0]
                    learnModel.credits = credits + "::" + selectedLocationString + "|" + selectedTimeString

                    // Location "All" with upcoming sessions means no filter, so the suffix is
                    // dropped and credits returns to its bare prefix.
                    if(selectedLocationString == "all_sessions") {
                        // Compares against the "upcoming_sessions" id that the time list stores.
                        if (selectedTimeString == "upcoming_sessions") {
                            learnModel.credits = credits
                        }
                    }
                } else {
                    // The first time a filter is saved, the suffix is appended to the whole
                    // credits string.
                    learnModel.credits = learnModel.credits + "::" + selectedLocationString + "|" + selectedTimeString
                }
            }

            // The caller sees RESULT_OK only on this path, after the credits have been updated.
            setResult(RESULT_OK)
            isActivityPerformed = true
            finish()
        }
    }

    /**
     * Back finishes without writing credits or setting a result, so the caller receives the
     * default canceled result.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            isActivityPerformed = true
            finish()
            return true
        }
        return false
    }

    /**
     * The toolbar home arrow behaves like back: no credits change, no result set.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId) {
            android.R.id.home -> {
                super.onOptionsItemSelected(item);
                isActivityPerformed = true
                finish()
                return true

            }
            else->{
                return false
            }
        }
    }

    companion object {
        const val TAG = "ILTSessionFilterActivity"
    }

}

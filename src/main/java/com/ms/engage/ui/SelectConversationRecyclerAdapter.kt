/*
 * Shows people and teams in one RecyclerView list for picking conversation participants, with a
 * header row before each group and a checkbox on item rows. The grouped source `list` is flattened
 * into `conversationList` by resetListWithDefaultValues, setUserList or setTeamList, and that flat
 * list drives item count, view types, binding and click positions. Typing runs userFilter, which
 * matches name words against the query on a worker thread, records match offsets in each model's
 * indexList and publishes a new grouped activeList, which is reflattened only when isViaChat is
 * set. Checkbox state is read from Cache.selectedComposeUsers and Cache.selectedProjects, and
 * clicks are reported by position through IOnItemClicked.
 */
package com.ms.engage.ui

import android.annotation.SuppressLint
import android.net.Uri
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.ms.engage.Cache.Cache
import com.ms.engage.Cache.EngageUser
import com.ms.engage.Cache.MAColleaguesCache
import com.ms.engage.Cache.MATeamsCache
import com.ms.engage.Cache.Project
import com.ms.engage.Engage
import com.ms.engage.R
import com.ms.engage.databinding.GroupViewLayoutBinding
import com.ms.engage.databinding.MaContactItemLayoutBinding
import com.ms.engage.utils.MAThemeUtil
import com.ms.engage.utils.PulsePreferencesUtility
import com.ms.engage.utils.TimeUtility
import com.ms.engage.utils.UiUtility
import com.ms.engage.utils.Utility
import com.ms.engage.utils.hide
import com.ms.engage.utils.show
import ms.imfusion.model.MModel
import java.util.Locale
import java.util.Vector

/**
 * labels supplies the header titles, index 0 for the people header and index 1 for the teams
 * header. tabTag selects the checkbox rules in onBindViewHolder. Word matching in the filter runs
 * only while searchWithSpace is false, so with it true a non-empty query leaves every result group
 * empty.
 */
@StabilityInferred(parameters = 0)
class SelectConversationRecyclerAdapter(var context: BaseActivity,
    var list: Vector<Vector<MModel>>, var labels:ArrayList<String> , private val tabTag:String,
    var searchWithSpace: Boolean, private val callBack: IOnItemClicked, var isViaChat: Boolean = false):
    RecyclerView.Adapter<RecyclerView.ViewHolder>(), Filterable {
    /**
     * Flat rows shown by the RecyclerView: each group starts with a placeholder EngageUser whose
     * objectType is PEOPLE or TEAMS, followed by that group's models. Positions given to the click
     * callback index into this list.
     */
    var conversationList = ArrayList<MModel>()
    /**
     * Own presence read from preferences in init; any value other than Offline, compared ignoring
     * case, lets colleague rows show a presence icon.
     */
    var strPresence: String = ""
    /**
     * Trimmed, lowercased query of the last filter pass, or empty after an empty query;
     * highlightFilterText underlines its first occurrence in each name.
     */
    var filterText = ""
    /**
     * Grouped result of the latest filter pass; it starts as the same Vector object as list.
     */
    var activeList: Vector<Vector<MModel>> = this.list
    /**
     * Source searched by every filter pass. Nothing here reassigns it, so each query is matched
     * against the full list rather than narrowing the previous result.
     */
    var tempActiveList: Vector<Vector<MModel>> = this.list
    private val userList = ArrayList<MModel>()
    private val teamList = ArrayList<MModel>()
    /**
     * Last query published while activeList held more than one group; init resets it to empty.
     */
    var oldConstraint: CharSequence = ""
    /**
     * Header arrow state per group, toggled by tapping the header and set back to true on every
     * publish and reset. Here only the arrow text reads these flags.
     */
    private var isPeopleExpanded = true
    private var isTeamsExpanded = true

    /**
     * True when Engage.emailProfileSubfieldEnabled is false; every colleague binding path then
     * ends with contactItemAboutTxt set to GONE.
     */
    private val hideAboutText = Engage.emailProfileSubfieldEnabled.not()

    /**
     * Matches the query against the start of each space-separated word of a model's name and
     * rebuilds the groups in their original order, keeping only matching models.
     */
    private val userFilter = object : Filter() {
        override fun performFiltering(s: CharSequence): FilterResults {
            var constraint = s.toString()
            // Lowercasing with the default locale matches the way names are lowercased below, so
            // the comparison ignores case.
            constraint = constraint.trim().lowercase(Locale.getDefault())
            val t = FilterResults()
            // Empty query: hand back the unfiltered source and clear every match offset left by
            // earlier passes. count is set to the number of groups, not rows.
            if (TextUtils.isEmpty(constraint)) {
                filterText = ""
                t.values = tempActiveList
                t.count = tempActiveList.size
                val count = tempActiveList.size
                for (index in 0 until count) {
                    val vector = tempActiveList[index]
                    for (modelItem in vector) {
                        modelItem.indexList = null
                    }
                }
                return t
            }
            // Apply the filter according to the index
            val resultFave = Vector<MModel>()
            val resultMobile = Vector<MModel>()
            val resultDesktop = Vector<MModel>()
            val resultSerached = Vector<MModel>()
            val oFinal = Vector<Vector<MModel>>()
            oFinal.add(resultFave)
            val count = tempActiveList.size
            when (count) {
                2 -> {
                    oFinal.add(resultMobile)
                }
                3 -> {
                    oFinal.add(resultMobile)
                    oFinal.add(resultDesktop)
                }
                4 -> {
                    oFinal.add(resultMobile)
                    oFinal.add(resultDesktop)
                    oFinal.add(resultSerached)
                }
                else -> {
                }
            }
            for (index in 0 until count) {
                val vector = tempActiveList[index]
                if (vector.isNotEmpty()) {
                    for (modelItem in vector) {
                        // Offsets are cleared per model on each pass, so indexList only ever holds
                        // offsets for the current query.
                        modelItem.indexList = null
                        val in_name = modelItem.name.lowercase(Locale.getDefault())
                        if (!searchWithSpace) {
                            // Split on single spaces keeps interior empty pieces and dropLastWhile
                            // removes trailing ones, so 'ann  lee ' yields ['ann', '', 'lee']; an
                            // empty piece never starts with a non-empty query.
                            val names = in_name.split(" ".toRegex(), limit = 0).dropLastWhile { it.isEmpty() }
                            for ( i in names.indices) {
                                // A word matches when it starts with the query; e.g. query 'jo'
                                // matches the word 'jones' in 'mary jones'.
                                if (names[i].startsWith(constraint) || names[i].equals(constraint, ignoreCase = true)) {
                                    // Locates this word in the full name. For the first match of a
                                    // model, a hit preceded by a non-space is pushed forward until
                                    // a space precedes it. Example: name 'ajo jo' with word 'jo'
                                    // first finds 1 inside 'ajo', so the search restarts at 2 and
                                    // settles on 4, the start of the second word.
                                    var indexed = in_name.indexOf(names[i], 0)
                                    var indx: Int
                                    if (modelItem.indexList == null) { // when the index array is empty
                                        if (indexed > 0) { // see whether the char at position - 1 is space or not
                                            if (in_name[indexed - 1] != ' ') { // find next indexed
                                                indx = 0
                                                do {
                                                    indx = indexed + 1
                                                    indexed = in_name.indexOf(names[i], indx)
                                                } while (in_name[indexed - 1] != ' ')
                                            }
                                        } else {
                                            // if index of is negative then it is assigned 0
                                            if (indexed < 0)
                                                indexed = 0
                                        }
                                    } else { // when the index array is not empty
                                        // Later matches of the same model continue from the last
                                        // recorded offset; when that offset is above zero the
                                        // search restarts there and moves its start forward until
                                        // the hit follows a space.
                                        indexed = modelItem.indexList[modelItem.indexList.size - 1]
                                        if (indexed > 0) { // if value exists
                                            indx = 0
                                            do { // find next index
                                                indx += indexed
                                                indexed = in_name.indexOf(names[i], indx)
                                            } while (in_name[indexed - 1] != ' ')
                                        } else { // previous match was at the start

                                            // find indexof next string
                                            indx = 1
                                            // Previous match was at offset 0, so the search starts
                                            // at 1. Example: 'joann jo' with words 'joann' then
                                            // 'jo' records 0 for the first and 6 for the second,
                                            // because the character at 5 is a space.
                                            indexed = in_name.indexOf(names[i], 1)
                                            if (in_name[indexed - 1] != ' ') {
                                                // find next index
                                                do {
                                                    indx += indexed
                                                    indexed = in_name.indexOf(names[i], indx)
                                                } while (in_name[indexed - 1] != ' ')
                                            }
                                        }
                                    }
                                    // if arraylist is null create new arraylist
                                    if (modelItem.indexList == null)
                                        modelItem.indexList = ArrayList()
                                    // indexList gathers one offset per matching word, in word
                                    // order.
                                    modelItem.indexList.add(indexed) // add indexvalue to returned array list
                                    // Skip duplicates
                                    when (index) {
                                        0 -> {
                                            if (resultFave.contains(modelItem).not()) {
                                                resultFave.add(modelItem)
                                            }
                                        }
                                        1 -> {
                                            if (resultMobile.contains(modelItem).not()) {
                                                resultMobile.add(modelItem)
                                            }
                                        }
                                        2 -> {
                                            if (resultDesktop.contains(modelItem).not()) {
                                                resultDesktop.add(modelItem)
                                            }
                                        }
                                        else -> {
                                            if (resultSerached.contains(modelItem).not()) {
                                                resultSerached.add(modelItem)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // filterText is set here during filtering, before publishResults runs, so the rebind
            // it triggers already underlines the new query.
            filterText = constraint.trim()
            t.values = oFinal
            t.count = oFinal.size
            return t
        }

        @SuppressLint("NotifyDataSetChanged")
        override fun publishResults(constraint: CharSequence, results: FilterResults) {
            if (results.values != null) {
                // Both paths of performFiltering put a Vector of Vectors in values, which this
                // cast relies on.
                activeList = results.values as Vector<Vector<MModel>>
                // Only in chat mode is the flat list rebuilt from the filtered groups: the first
                // group gets a PEOPLE header and every later one a TEAMS header, and empty groups
                // still get their header row.
                if (isViaChat) {
                    conversationList.clear()
                    activeList.forEachIndexed { index, group ->
                         if (index == 0) {
                             val modelItem = EngageUser("", "")
                             modelItem.objectType = PEOPLE
                             conversationList.add(modelItem)
                         }  else {
                             val modelItem = EngageUser("", "")
                             modelItem.objectType = TEAMS
                             conversationList.add(modelItem)
                         }
                        conversationList.addAll(ArrayList(group))
                    }
                    notifyDataSetChanged()
                }
            }
            // An empty query rebuilds conversationList from the full list, replacing whatever the
            // chat branch built.
            if (constraint.isEmpty()) {
                resetListWithDefaultValues()
            }
            if (activeList.size > 1) {
                oldConstraint = constraint
            }
            // Every publish reopens both headers.
            isPeopleExpanded = true
            isTeamsExpanded = true
            notifyDataSetChanged()
        }
    }

    /**
     * Reads own presence and the server version before building rows. isServer13_2 lives in the
     * companion, so this assignment is shared by every instance of the adapter.
     */
    init {
        strPresence = PulsePreferencesUtility.get(context).getString(
            "self_presence", "Offline") ?: ""
        isServer13_2 = Utility.isServerVersion13_2(context)
        // Builds rows from list so the adapter has items before the first layout.
        resetListWithDefaultValues()
        oldConstraint = ""
    }

    /**
     * Counts header rows as well as models.
     */
    override fun getItemCount(): Int {
        return conversationList.count()
    }

    /**
     * Header placeholders report PEOPLE or TEAMS; other rows report their own objectType, which
     * binding treats as 0 for users and 1 for projects. ITEM is used only when the model or its
     * objectType is null.
     */
    override fun getItemViewType(position: Int): Int {
        super.getItemViewType(position)
        val modelItem = conversationList[position]
        return modelItem?.objectType?.toInt() ?: ITEM
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder.itemViewType) {
            // Header row: title from labels and an up or down arrow from the group's expanded
            // flag.
            PEOPLE.toInt() -> {
                if (holder is HeaderItemLayout) {
                    holder.binding.groupLabel.text = labels[0]
                    holder.binding.groupRefresh.hide()
                    if(isPeopleExpanded){
                        holder.binding.expand.setText(R.string.fa_angle_up)
                    } else {
                        holder.binding.expand.setText(R.string.fa_angle_down)
                    }
                    // Toggles the flag and redraws every row, which swaps this header's arrow.
                    holder.itemView.setOnClickListener {
                        isPeopleExpanded = !isPeopleExpanded
                        notifyDataSetChanged()
                    }
                }
            }
            TEAMS.toInt() -> {
                if (holder is HeaderItemLayout) {
                    holder.binding.groupLabel.text = labels[1]
                    holder.binding.groupRefresh.hide()
                    if(isTeamsExpanded) {
                        holder.binding.expand.setText(R.string.fa_angle_up)
                    } else {
                        holder.binding.expand.setText(R.string.fa_angle_down)
                    }
                    holder.itemView.setOnClickListener {
                        isTeamsExpanded = !isTeamsExpanded
                        notifyDataSetChanged()
                    }
                }
            }
            else -> {
                // Item rows always get a ConversationItemLayout, since onCreateViewHolder creates
                // one for every view type that is not a header.
                val modelItem = conversationList[position]
                holder as ConversationItemLayout
                val binding = holder.binding
                // Both listeners report the position captured at bind time, an index into
                // conversationList.
                holder.binding.checkboxBtn.setOnClickListener {
                    callBack.onItemClicked(position)
                }
                // Tapping the row flips the box itself before reporting, while tapping the box
                // lets it toggle on its own.
                holder.itemView.setOnClickListener {
                    binding.checkboxBtn.isChecked = !binding.checkboxBtn.isChecked
                    callBack.onItemClicked(position)
                }
                // Checkbox is shown, with the model as its tag, only for teamTab or
                // conversationTab.
                if (tabTag.equals("teamTab", ignoreCase = true) || tabTag.equals("conversationTab", ignoreCase = true)) {
                    holder.binding.checkboxBtn.tag = modelItem
                    holder.binding.checkboxBtn.show()
                } else {
                    holder.binding.checkboxBtn.hide()
                }
                if (tabTag == "teamTab") {
                    // In teamTab each item is cast to EngageUser; it is checked when its emailId
                    // is a key in Cache.selectedComposeUsers.
                    holder.binding.checkboxBtn.isChecked = Cache.selectedComposeUsers[(modelItem as EngageUser).emailId] != null
                } else if (tabTag.equals("conversationTab", ignoreCase = true)) { // for create conversation
                    if(modelItem != null) {
                        holder.binding.checkboxBtn.show()
                        // objectType 0 reads user selection by emailId, 1 reads project selection
                        // by id from Cache.selectedProjects.
                        when(modelItem.objectType){
                            0 -> {
                                holder.binding.checkboxBtn.isChecked = Cache.selectedComposeUsers[(modelItem as EngageUser).emailId] != null
                            }
                            1 -> {
                                holder.binding.checkboxBtn.isChecked = Cache.selectedProjects[(modelItem as Project).id] != null
                            }
                        }
                    }
                }
                if (modelItem != null) {
                    when (modelItem.objectType) {
                        0 -> {
                            modelItem as EngageUser
                            // Row content comes from the colleague cache entry with the same id;
                            // when the cache has no entry, nothing in this branch is updated.
                            val everyoneProfile = com.ms.engage.Cache.MAColleaguesCache.getColleague(modelItem.id)
                            if (everyoneProfile != null) {
                                // Holds the colleague's name, which becomes the underlined title
                                // at the end of this branch.
                                val email = everyoneProfile.name
                                // Presence text on servers passing isServerVersion18_3, otherwise
                                // the colleague's email; it fills the about line in several
                                // branches below.
                                var presenceStr: CharSequence? =
                                    if (Utility.isServerVersion18_3(context)) everyoneProfile.presenceStr else everyoneProfile.emailId
                                val additionalInfo: CharSequence? = everyoneProfile.additionalInfo

                                // Extra info and its dash separator show only when the text is
                                // non-empty; the trimmed text is shown.
                                if (additionalInfo != null && additionalInfo.isNotEmpty()) {
                                    holder.binding.additionalInfoAboutItem.text = additionalInfo.trim().toString()

                                    holder.binding.additionalInfoAboutItem.show()
                                    holder.binding.dashLayout.show()
                                } else {
                                    holder.binding.additionalInfoAboutItem.hide()
                                    holder.binding.dashLayout.hide()
                                }

                                processView(holder.binding.contactItemImage, position)

                                val userType: String? = everyoneProfile.userType
                                // Bottom icon: Google contacts get the Google icon; colleagues
                                // found in neither MAColleaguesCache.everyone nor
                                // searchColleaguesList get no icon and show presenceStr; the rest
                                // get a presence icon.
                                if (userType != null && userType == "Google") {
                                    holder.binding.bottomImageview.setImageResource(R.drawable.google_contact_icon)
                                    holder.binding.bottomImageview.show()
                                    holder.binding.contactItemAboutTxt.show()
                                } else if (!MAColleaguesCache.everyone
                                        .contains(everyoneProfile)
                                    && !MAColleaguesCache.searchColleaguesList.contains(everyoneProfile)
                                ) {
                                    if(hideAboutText){
                                        holder.binding.contactItemAboutTxt.visibility = View.GONE
                                    } else {
                                        holder.binding.contactItemAboutTxt.visibility = View.VISIBLE
                                        holder.binding.contactItemAboutTxt.text = presenceStr
                                    }
                                    holder.binding.bottomImageview.visibility = View.GONE
                                } else {
                                    holder.binding.bottomImageview.show()
                                    val bottomImageview = holder.binding.bottomImageview
                                    val profilePresence = everyoneProfile.presenceStr
                                    bottomImageview.visibility = View.VISIBLE
                                    // When own presence is not Offline, the icon comes from
                                    // UiUtility.getPresenceStatusIcon and is swapped for the
                                    // mobile bullet when the colleague's presence reads On mobile
                                    // or Online on mobile, which also writes 3 into the cached
                                    // colleague's presence. When own presence is Offline every
                                    // colleague shows the offline bullet.
                                    if (!strPresence.equals(
                                            "Offline",
                                            ignoreCase = true
                                        )
                                    ) {
                                        bottomImageview.setImageResource(
                                            UiUtility.getPresenceStatusIcon(
                                                everyoneProfile
                                            )
                                        )
                                        if (profilePresence!!.isNotEmpty()) {
                                            if (profilePresence.equals(
                                                    "On mobile",
                                                    ignoreCase = true
                                                )
                                                || profilePresence.equals(
                                                    "Online on mobile",
                                                    ignoreCase = true
                                                )
                                            ) {
                                                bottomImageview.setImageResource(R.drawable.onmobile_bullet)
                                                everyoneProfile.presence = 3
                                            }
                                        }
                                    } else {
                                        bottomImageview.setImageResource(R.drawable.offline_bullet)
                                    }
                                    if(hideAboutText){
                                        holder.binding.contactItemAboutTxt.visibility = View.GONE
                                    } else {
                                        holder.binding.contactItemAboutTxt.visibility = View.VISIBLE
                                    }
                                }

                                // On servers flagged by isServer13_2, users with a userType other
                                // than Addressbook get a custom status line; this replaces any
                                // about text set above.
                                if (isServer13_2 && everyoneProfile.userType != null && everyoneProfile.userType != "Addressbook") {
                                    var customStatus: CharSequence? = everyoneProfile.customStatus
                                    // A customStatusModel replaces the plain customStatus with its
                                    // display text plus, for DND, a '| ' part holding the
                                    // do-not-disturb string and, when an expiry is set, the
                                    // formatted expiry time. Example: display 'Busy' with DND and
                                    // no expiry becomes 'Busy | ' followed by the DND string.
                                    if (everyoneProfile.customStatusModel != null) {
                                        val displayStatus = everyoneProfile.customStatusModel.displayStatus
                                        var dndMsg = ""
                                        if (everyoneProfile.customStatusModel.isDND) {
                                            val dndString = context.getString(R.string.str_do_not_distrub_until)
                                            // An expiry time of 0 adds no until-text.
                                            if (everyoneProfile.customStatusModel.statusExpireTime != 0L) {
                                                val expString = context.getString(R.string.str_until_format)
                                                dndMsg = " " + String.format(
                                                    expString,
                                                    TimeUtility.getAckFormatTime(
                                                        everyoneProfile.customStatusModel.statusExpireTime
                                                    )
                                                )
                                            }
                                            dndMsg = "| $dndString$dndMsg"
                                        }
                                        customStatus = "$displayStatus $dndMsg"
                                    }
                                    if (customStatus != null && customStatus.isNotEmpty()) {
                                        holder.binding.contactItemAboutTxt.visibility = if (hideAboutText) View.GONE else View.VISIBLE
                                    } else {
                                        // Empty custom status falls back to presenceStr, or to
                                        // serverEmailId when that is set and is not a valid email
                                        // address.
                                        val activeEmail: String? = modelItem.serverEmailId
                                        if (activeEmail != null && !Utility.isValidEmail(activeEmail)) {
                                            presenceStr = modelItem.serverEmailId
                                        }
                                        if(hideAboutText){
                                            holder.binding.contactItemAboutTxt.visibility = View.GONE
                                        } else {
                                            holder.binding.contactItemAboutTxt.visibility = View.VISIBLE
                                        }
                                        customStatus = presenceStr
                                    }
                                    holder.binding.contactItemAboutTxt.text = customStatus
                                } else {
                                    // Other servers: serverEmailId is shown only when it is set
                                    // and not a valid email address; otherwise presenceStr.
                                    if (modelItem.serverEmailId != null) {
                                        if (Utility.isValidEmail(modelItem.serverEmailId)) {
                                            holder.binding.contactItemAboutTxt.text = presenceStr
                                        } else holder.binding.contactItemAboutTxt.text = modelItem.serverEmailId
                                    } else {
                                        holder.binding.contactItemAboutTxt.text = presenceStr
                                    }
                                    if(hideAboutText){
                                        holder.binding.contactItemAboutTxt.visibility = View.GONE
                                    } else {
                                        holder.binding.contactItemAboutTxt.visibility = View.VISIBLE
                                    }

                                }
                                // Title is underlined at the current filter text.
                                holder.binding.contactName.text = highlightFilterText(email, modelItem)
                            }
                        }
                        1 -> {
                            modelItem as Project
                           // Team name comes from MATeamsCache when cached, else the row's own
                           // name; every user-only view is hidden.
                           val aProject = MATeamsCache.getTeam(modelItem.id)
                            val chatName = if (aProject != null) aProject.name else modelItem.name
                            holder.binding.apply {
                                contactItemAboutTxt.visibility = View.GONE
                                bottomImageview.visibility = View.GONE
                                additionalInfoAboutItem.visibility = View.GONE
                                dashLayout.visibility = View.GONE
                                processView(contactItemImage, position)
                                contactName.text = highlightFilterText(chatName, modelItem)
                            }
                        }
                        else -> {
                            // Any other objectType only clears the model's match offsets and binds
                            // nothing.
                            modelItem.indexList = null
                        }
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Both header types inflate the same group layout; every other view type, including 0, 1
        // and ITEM, gets the contact item layout.
        return when(viewType){
            PEOPLE.toInt() ->{
                val view = GroupViewLayoutBinding.inflate(LayoutInflater.from(parent.context))
                 HeaderItemLayout(view)
            }
            TEAMS.toInt() ->{
                val view = GroupViewLayoutBinding.inflate(LayoutInflater.from(parent.context))
                HeaderItemLayout(view)
            }
            else -> {
                val view = MaContactItemLayoutBinding.inflate(LayoutInflater.from(parent.context))
                ConversationItemLayout(view)
            }
        }

    }

    /**
     * Sets the avatar for the row at position, read from conversationList rather than from the
     * holder. Users and projects get circle rounding when the photo shape setting is 2 and a
     * placeholder drawn from their name before any URL is loaded.
     */
    fun processView(profileImgView: SimpleDraweeView?, position: Int) {

        if (profileImgView != null) {
            val modelProfile = conversationList[position]
            profileImgView.show()
            if (modelProfile != null) {
                if (modelProfile.objectType.toInt() == 0) { // User
                    modelProfile as EngageUser
                    var url = modelProfile.imageUrl
                    if (Utility.getPhotoShape(context) == 2) {
                        val roundingParams = profileImgView.hierarchy.roundingParams
                        if (roundingParams != null) {
                            roundingParams.setRoundAsCircle(true)
                            profileImgView.hierarchy.roundingParams = roundingParams
                        }
                    }
                    // tab2 or Addressbook users load any non-blank URL, cutting a trailing
                    // '/photo' to the text before it while keeping the slash, so 'a/u/7/photo'
                    // becomes 'a/u/7/'.
                    if (tabTag == "tab2" || modelProfile.userType == "Addressbook") {
                        profileImgView.show()
                        profileImgView.hierarchy.setPlaceholderImage(Cache.getDefaultDrawableFromUserName(context, modelProfile))
                        if (url != null) {
                            if (url.trim { it <= ' ' }.isNotEmpty()) {
                                if (url.endsWith("/photo" )){
                                    url = url.substring(0, url.lastIndexOf("/photo") + 1)
                                }
                                loadImage(profileImgView, url)
                            } else {
                                profileImgView.setImageURI(Uri.EMPTY)
                            }
                        } else {
                            profileImgView.setImageURI(Uri.EMPTY)
                        }
                    } else {
                        // Other users load the URL only when hasDefaultPhoto is false; otherwise
                        // the image is cleared with Uri.EMPTY, leaving the placeholder set just
                        // above.
                        profileImgView.hierarchy.setPlaceholderImage(Cache.getDefaultDrawableFromUserName(context, modelProfile))
                        if (url != null) {

                            if (url.trim { it <= ' ' }.isNotEmpty()) {
                                val hasPhoto = modelProfile.hasDefaultPhoto
                                if (!hasPhoto) {
                                    loadImage(profileImgView, url)
                                } else {
                                    profileImgView.setImageURI(Uri.EMPTY)
                                }
                            } else {
                                profileImgView.setImageURI(Uri.EMPTY)
                            }
                        } else {
                            profileImgView.setImageURI(Uri.EMPTY)
                        }
                    }
                } else if (modelProfile.objectType.toInt() == 1) {   // Conversation
                    modelProfile as Project
                    val profileImgUrl = modelProfile.profileImageUrl
                    if (Utility.getPhotoShape(context) == 2) {
                        val roundingParams = profileImgView.hierarchy.roundingParams
                        if (roundingParams != null) {
                            roundingParams.setRoundAsCircle(true)
                            profileImgView.hierarchy.roundingParams = roundingParams
                        }
                    }
                    profileImgView.hierarchy.setPlaceholderImage(Cache.getDefaultDrawableFromConvName(context, modelProfile))
                    if (profileImgUrl != null) {
                        if (profileImgUrl.trim { it <= ' ' }
                                .isNotEmpty()) {
                            val hasPhoto = modelProfile.hasDefaultPhoto
                            if (!hasPhoto) {
                                loadImage(profileImgView, profileImgUrl)
                            } else {
                                profileImgView.setImageURI(Uri.EMPTY)
                            }
                        } else {
                            profileImgView.setImageURI(Uri.EMPTY)
                        }
                    } else {
                        profileImgView.setImageURI(Uri.EMPTY)
                    }
                } else {
                    // Any other objectType, or a null model, just clears the image.
                    profileImgView.setImageURI(Uri.EMPTY)
                }
            } else {
                profileImgView.setImageURI(Uri.EMPTY)
            }
        }
    }

    /**
     * Receives the conversationList position of a tapped item row; header rows toggle expansion
     * and never call it.
     */
    interface IOnItemClicked {
        fun onItemClicked(position: Int)
    }

    /**
     * Every call returns the same Filter instance, so all queries share its state.
     */
    override fun getFilter(): Filter {
        return userFilter
    }

    /**
     * Filters the rows by the typed text; with searchServer, once the local filter is done, the
     * conversation screen's search (CallbackDispatcher.onSearch) asks the server when few rows match.
     */
    fun filterList(query: String, searchServer: Boolean) {
        // The listener runs after publishResults has updated the rows, and passes on the original
        // untrimmed query.
        userFilter.filter(query) {
            val screen = context
            if (searchServer && screen is MAConversationScreen) {
                CallbackDispatcher(screen, 0).onSearch(query)
            }
        }
    }

    /**
     * Underlines only the first occurrence of filterText in the name, compared in lowercase, even
     * when indexList holds several offsets. Example: filterText 'jo' on 'Mary Jones' finds 5 and
     * underlines 5 to 7. The length check keeps the span inside the original name.
     */
    private fun highlightFilterText(name: String, modelItem: MModel): SpannableString {
        val spannableString: SpannableString = SpannableString(name)
        var processed = false
        if (filterText.isNotEmpty()) {
            var fullName: String = name
            fullName = fullName.lowercase(Locale.getDefault())
            var searchName: String = filterText
            searchName = searchName.trim().lowercase(Locale.getDefault())
            val startIndex: Int = fullName.indexOf(searchName)

            val startUnderlineIndex: Int
            val endUnderlineIndex: Int
            if (startIndex != -1 && name.length >= startIndex + filterText.length) {
                startUnderlineIndex = startIndex
                endUnderlineIndex = startIndex + filterText.length
                spannableString.setSpan(UnderlineSpan(), startUnderlineIndex, endUnderlineIndex, 0)
            }
            processed = true
        }
        // Without filter text the model's match offsets are cleared.
        if (!processed) {
            modelItem.indexList = null
        }
        return spannableString
    }

    /**
     * Rebuilds rows from the unfiltered list: a PEOPLE header before group 0 and a TEAMS header
     * before every later group, each followed by that group's models. It does not notify the
     * adapter; publishResults follows it with notifyDataSetChanged and init runs it before the
     * first layout.
     */
    fun resetListWithDefaultValues() {
        isPeopleExpanded = true
        isTeamsExpanded = true
        conversationList.clear()
        list.forEachIndexed { index, modelItems: Vector<MModel> ->
             if (index == 0) {
                    val modelItem = EngageUser("", "")
                    modelItem.objectType = PEOPLE
                    conversationList.add(modelItem)
                }  else {
                    val modelItem = EngageUser("", "")
                    modelItem.objectType = TEAMS
                    conversationList.add(modelItem)
                }
            conversationList.addAll(modelItems.toList())
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setTeamList(prjList: ArrayList<Project>){
        val modelItem = EngageUser("","")
        modelItem.objectType = TEAMS
        conversationList.add(modelItem)
        conversationList.addAll(prjList)
        notifyDataSetChanged()
    }

    /**
     * Replaces all rows with a PEOPLE header and the contacts but does not notify; a following
     * setTeamList call refreshes both groups.
     */
    fun setUserList(contactList: ArrayList<EngageUser>){
        if(conversationList.isNotEmpty()) {
            conversationList.clear()
        }
        val modelItem = EngageUser("","")
        modelItem.objectType = PEOPLE
        conversationList.add(modelItem)
        conversationList.addAll(contactList)
    }

    inner class ConversationItemLayout(var binding: MaContactItemLayoutBinding): RecyclerView.ViewHolder(binding.root){
        init {
            // Checkbox tint is applied once when the holder is created, not on each bind.
            MAThemeUtil.setCheckBoxColor(binding.checkboxBtn)
        }
    }


    inner class HeaderItemLayout(var binding: GroupViewLayoutBinding): RecyclerView.ViewHolder(binding.root)

    /**
     * PEOPLE and TEAMS serve both as objectType values on header placeholders and as view types,
     * so they must stay distinct from the item objectTypes 0 and 1 and from ITEM.
     */
    companion object{
        const val TAG = "SelectConvAdapter"
        const val PEOPLE = 56
        const val TEAMS = 57
        const val ITEM = 1
        var isServer13_2 = false

        /**
         * Spaces in the URL become %20 before parsing. A failed load keeps the previously shown
         * image, and animated images do not start on their own.
         */
        private fun loadImage(view:SimpleDraweeView, url:String){
            val imageRequest = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(url.replace(" ".toRegex(), "%20")))
                .setLocalThumbnailPreviewsEnabled(true).build()
            val controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(imageRequest)
                .setRetainImageOnFailure(true)
                .setAutoPlayAnimations(false)
                .build()
            (view).controller = controller
        }
    }
}

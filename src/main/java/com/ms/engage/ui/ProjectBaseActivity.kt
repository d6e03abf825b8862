package com.ms.engage.ui

import android.content.Intent
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ms.engage.Cache.Cache
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.Cache.MATeamsCache
import com.ms.engage.Cache.Project
import com.ms.engage.Cache.TaskCache
import com.ms.engage.R
import com.ms.engage.utils.UiUtility

/**
 * Base of the module screens that also open inside a team (project): posts, wikis, files, tasks,
 * ideas, learning, calendar, the team wall and chat. With a projectId the screen carries the
 * team's module drawer on its right edge (drawer_layout with nav_view/options_list_id); picking a
 * module there opens that module of the team.
 */
open class ProjectBaseActivity : EngageBaseActivity() {

    /** The team the screen shows, when opened inside one. */
    @JvmField
    var project: Project? = null

    @JvmField
    var projectId: String = ""

    /** Opened from a link; the team may then be only the temporary one of MATeamsCache. */
    @JvmField
    var isFromLink: Boolean = false

    /** The app's landing page ("domain_landing_page": "D" the feed, "POST" the posts...). */
    @JvmField
    var landingPage: String = ""

    fun getLandingPage(): String = landingPage

    /** Shows the join screen of team over the container view containerId (for someone not in it). */
    fun attacheProjectJoinFragment(containerId: Int, team: Project?) {
        val fragment = ProjectJoinFragment()
        fragment.setProject(team)
        supportFragmentManager.beginTransaction().replace(containerId, fragment, "ProjectJoinFragment").commitAllowingStateLoss()
    }

    fun setLandingPage(landingPage: String) {
        this.landingPage = landingPage
    }

    /** Refreshes the actions of the screen's compose button; screens that have one override this. */
    open fun updateComposeActions() {
        updateUniversalComposeOptions()
    }


    /** Opened as the team's landing screen (with the app's bottom bar and menu). */
    @JvmField
    var isProjectLanding: Boolean = false

    private var moduleLabels = ArrayList<String>()
    private var moduleActions = ArrayList<Int>()

    companion object {
        /** Position of the module last picked in a team's drawer; -1 for none. */
        @JvmStatic
        var drawerSelectedIndex: Int = -1

        /** Extras of the team screens opened one over the other from the drawer. */
        @JvmStatic
        val storedStackParams = ArrayList<android.os.Bundle>()

        /** Forgets the team navigation: the opened screens and the picked module. */
        @JvmStatic
        fun clearStoredStackParams() {
            storedStackParams.clear()
            drawerSelectedIndex = -1
        }
    }

    /**
     * Reads the team the screen is opened for from the intent: its id ("projectId" or
     * "projectID"), whether it is the team's landing screen ("isProjectLanding") and whether it
     * came from a link ("FROM_LINK" or "isFromLink", when the team may be only MATeamsCache's
     * temporary one).
     */
    open fun readIntent() {
        val extras = intent?.extras ?: return
        projectId = extras.getString("projectId") ?: extras.getString("projectID") ?: projectId
        isProjectLanding = extras.getBoolean("isProjectLanding", isProjectLanding)
        isFromLink = extras.getBoolean("FROM_LINK", extras.getBoolean("isFromLink", isFromLink))
        if (projectId.isNotEmpty()) {
            project = MATeamsCache.getProject(projectId) ?: if (isFromLink) MATeamsCache.tempProject else project
        }
    }

    /**
     * Shows root with the team drawer. The team's landing screen keeps the app's bottom bar and
     * menu; the other team screens show the content alone.
     */
    open fun setProjectMenuDrawer(root: View, isProjectLanding: Boolean) {
        if (isProjectLanding) {
            super.setMenuDrawer(root)
        } else {
            setContentView(root)
        }
        setupProjectDrawer()
    }

    open fun setProjectMenuDrawer(layoutResID: Int, isProjectLanding: Boolean) {
        setProjectMenuDrawer(layoutInflater.inflate(layoutResID, null), isProjectLanding)
    }

    private fun setupProjectDrawer() {
        if (project == null && projectId.isEmpty()) {
            projectId = intent?.extras?.getString("projectId") ?: ""
        }
        if (project == null && projectId.isNotEmpty()) {
            project = MATeamsCache.getProject(projectId)
        }
        val list = findViewById<View>(R.id.nav_view)?.findViewById<RecyclerView>(R.id.options_list_id) ?: return
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = ModuleAdapter()
        list.visibility = View.VISIBLE
    }

    /** Opens the team drawer (rebuilding its modules) or closes it when open. */
    open fun toggleDrawerLayoutNew() {
        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout) ?: return
        if (drawer.isDrawerOpen(Gravity.END)) {
            drawer.closeDrawer(Gravity.END)
            return
        }
        refreshProjectModules()
        drawer.openDrawer(Gravity.END)
    }

    /** Hook for the calendar screens: reload events after an event was added or edited. */
    open fun refereshCalender() {
    }

    private fun refreshProjectModules() {
        val team = project ?: return
        Cache.getInstance().buildProjectActionList(this, team)
        moduleLabels = ArrayList()
        moduleActions = ArrayList()
        for (action in Cache.tempprojectActionsList) {
            moduleActions.add(action)
            moduleLabels.add(moduleLabel(action, team))
        }
        findViewById<View>(R.id.nav_view)?.findViewById<RecyclerView>(R.id.options_list_id)?.adapter?.notifyDataSetChanged()
    }

    private fun moduleLabel(action: Int, team: Project): String {
        val name = getString(action)
        return when {
            name.equals(getString(R.string.str_pages), true) -> team.pageLable
            name.equals(getString(R.string.str_tasks), true) -> TaskCache.taskNamePlural
            name.equals(getString(R.string.str_media_galleries), true) -> ConfigurationCache.mediaGalleryLabel
            name.equals(getString(R.string.str_trackers_module_title), true) -> ConfigurationCache.TrackersLabel
            name.equals(getString(R.string.str_learns_module_project), true) -> ConfigurationCache.LearnsLabel
            name.equals(getString(R.string.str_wikis), true) -> ConfigurationCache.WikisLabel
            name.equals(getString(R.string.tab_wall_str), true) -> ConfigurationCache.InboxLabel
            name.equals(getString(R.string.str_files), true) -> ConfigurationCache.FilesLabel
            name.equals(getString(R.string.str_posts), true) -> ConfigurationCache.PostLable
            name.equals(getString(R.string.str_calendars), true) -> ConfigurationCache.CalendarLabel
            else -> name
        }
    }

    /** The team screen for a drawer module: ProjectDetailsView opened on that module. */
    private fun openModule(position: Int) {
        val team = project ?: return
        drawerSelectedIndex = position
        val name = getString(moduleActions[position])
        val intent = Intent(this, ProjectDetailsView::class.java)
        intent.putExtra("projectId", team.id)
        intent.putExtra("projectName", team.name)
        val flag = when {
            name.equals(getString(R.string.tab_wall_str), true) || name.equals(getString(R.string.tab_feeds_str), true) -> "openTeamFeeds"
            name.equals(getString(R.string.str_calendars), true) || name.equals(getString(R.string.str_calendar), true) -> "openCalendar"
            name.equals(getString(R.string.members_txt), true) -> "openMembers"
            name.equals(getString(R.string.str_posts), true) -> "showPost"
            name.equals(getString(R.string.str_wikis), true) -> "showWiki"
            name.equals(getString(R.string.str_files), true) -> "showFile"
            name.equals(getString(R.string.str_tasks), true) -> "showTask"
            name.equals(getString(R.string.str_pages), true) -> "showPage"
            name.equals(getString(R.string.str_ideas), true) -> "showIdea"
            name.equals(getString(R.string.str_media_galleries), true) -> "showMediaGallery"
            name.equals(getString(R.string.str_trackers_module_title), true) -> "showTrackers"
            name.equals(getString(R.string.str_learns_module_project), true) -> "showLearns"
            name.equals(getString(R.string.str_messenger), true) -> "showChat"
            else -> null
        }
        if (flag != null) intent.putExtra(flag, true)
        intent.extras?.let { storedStackParams.add(it) }
        findViewById<DrawerLayout>(R.id.drawer_layout)?.closeDrawer(Gravity.END)
        isActivityPerformed = true
        startActivity(intent)
    }

    private inner class ModuleAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val row = TextView(parent.context)
            val padding = UiUtility.dpToPx(parent.context, 16f)
            row.setPadding(padding, padding, padding, padding)
            row.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            return object : RecyclerView.ViewHolder(row) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val row = holder.itemView as TextView
            row.text = moduleLabels[position]
            row.isSelected = position == drawerSelectedIndex
            row.setOnClickListener { openModule(holder.bindingAdapterPosition) }
        }

        override fun getItemCount(): Int = moduleLabels.size
    }
}

package com.ms.engage.ui

import android.os.Bundle
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.doAfterTextChanged
import com.ms.engage.Cache.Project
import com.ms.engage.R
import com.ms.engage.ui.search.SearchTypeHeadListFragment

/**
 * The search opened from a header's search bar: a search field and, under it, the type-ahead
 * matches of the text typed (SearchTypeHeadListFragment), whose last row runs the full search.
 * Extras: projectDetail (Project): the marker "show_from_idea_search" scopes the search to ideas,
 * any other project to that team; from_project / fromProject when opened inside a team.
 */
class SearchScreen : BaseActivity() {

    var project: Project? = null
    var searchKey = ""
    lateinit var searchField: EditText

    override fun onMAMCreate(savedInstanceState: Bundle?) {
        super.onMAMCreate(savedInstanceState)
        project = intent.getSerializableExtra("projectDetail") as? Project
        val projectId = project?.id ?: ""
        searchKey = when {
            projectId == "show_from_idea_search" -> "&module_name=idea"
            projectId.isNotEmpty() -> "&project_id=$projectId"
            else -> ""
        }
        val root = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        val toolbar = Toolbar(this)
        searchField = EditText(this).apply {
            hint = project?.name?.takeIf { projectId != "show_from_idea_search" }?.let { getString(R.string.str_search, it) } ?: getString(R.string.str_search_your_company)
            isSingleLine = true
            imeOptions = EditorInfo.IME_ACTION_SEARCH
            // The keyboard's search key runs the full search, as the type-ahead's last row does.
            setOnEditorActionListener { _, actionId, _ ->
                (actionId == EditorInfo.IME_ACTION_SEARCH).also { if (it) (supportFragmentManager.findFragmentByTag("SearchTypeHeadList") as? SearchTypeHeadListFragment)?.fullSearch() }
            }
            doAfterTextChanged { search(it?.toString()?.trim() ?: "") }
        }
        toolbar.addView(searchField, Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT, Toolbar.LayoutParams.WRAP_CONTENT))
        root.addView(toolbar)
        root.addView(FrameLayout(this).apply { id = R.id.container },
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        setContentView(root)
        val fragment = SearchTypeHeadListFragment()
        fragment.arguments = Bundle().apply {
            putString("key", searchKey)
            putString("module", project?.name ?: "")
            putString("query", "")
        }
        supportFragmentManager.beginTransaction().replace(R.id.container, fragment, "SearchTypeHeadList").commit()
        searchField.requestFocus()
    }

    /** Shows the matches of the text typed so far. */
    fun search(text: String) {
        val fragment = supportFragmentManager.findFragmentByTag("SearchTypeHeadList") as? SearchTypeHeadListFragment ?: return
        if (fragment.view != null) fragment.updateSearch(text)
    }
}

package com.ms.engage.ui.search

import android.os.Bundle
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.ms.engage.R
import com.ms.engage.ui.EngageBaseActivity

/** Who takes a search asked for by a link while a search screen is open. */
interface MASearchListener {
    fun searchFor(searchData: String)
}

/**
 * The company search: a search field in the header and the search page (SearchWebViewFragment).
 * Extra "search_data": the Base64 search a link asked for (it carries the query and the page's
 * own data); the page reads it once.
 */
class MASearchView : EngageBaseActivity(), MASearchListener {
    private var searchData: String = ""
    private var onFirstScreen = true
    private lateinit var toolbar: Toolbar
    private lateinit var searchField: EditText

    override fun onMAMCreate(savedInstanceState: Bundle?) {
        super.onMAMCreate(savedInstanceState)
        searchData = intent.getStringExtra("search_data") ?: ""
        val root = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        toolbar = Toolbar(this)
        searchField = EditText(this).apply {
            hint = getString(R.string.str_search_your_company)
            isSingleLine = true
            imeOptions = EditorInfo.IME_ACTION_SEARCH
            setOnEditorActionListener { v, actionId, event ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH || event?.keyCode == KeyEvent.KEYCODE_ENTER) {
                    search(v.text.toString(), true)
                    true
                } else false
            }
        }
        toolbar.addView(searchField, Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT, Toolbar.LayoutParams.WRAP_CONTENT))
        root.addView(toolbar)
        root.addView(FrameLayout(this).apply { id = R.id.container },
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        setContentView(root)
        setNavigationIcon()
        val fragment = SearchWebViewFragment()
        fragment.arguments = Bundle().apply {
            putString("query", "")
            putString("key", "")
        }
        supportFragmentManager.beginTransaction().replace(R.id.container, fragment, SearchWebViewFragment.TAG).commit()
    }

    private fun search(text: String, onPage: Boolean) {
        val fragment = supportFragmentManager.findFragmentByTag(SearchWebViewFragment.TAG) as? SearchWebViewFragment ?: return
        if (fragment.view != null) fragment.updateSearch(text, onPage)
    }

    /** A link asked for a search while this screen is open: the page is loaded again for it. */
    override fun searchFor(searchData: String) {
        this.searchData = searchData
        search("", false)
    }

    fun getSearchData(): String = searchData

    fun setSearchData(data: String) {
        searchData = data
    }

    /** Shows the query a link asked for in the search field. */
    fun setTextToEdit(text: String) {
        searchField.setText(text)
        searchField.setSelection(text.length)
    }

    /** The header's back arrow: it leaves the screen. */
    fun setNavigationIcon() {
        toolbar.navigationIcon = ContextCompat.getDrawable(this, androidx.appcompat.R.drawable.abc_ic_ab_back_material)
        toolbar.setNavigationOnClickListener {
            isActivityPerformed = true
            finish()
        }
    }

    /** The header's back arrow button (tinted by the search page). */
    fun getSearchNavIcon(): ImageView? =
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }
            .firstOrNull { it is ImageButton && it.drawable === toolbar.navigationIcon } as? ImageView

    /** Whether the search page shows its first screen (not a result opened from it). */
    fun isOnFirstScreen(): Boolean = onFirstScreen

    fun setOnFirstScreen(value: Boolean) {
        onFirstScreen = value
    }
}

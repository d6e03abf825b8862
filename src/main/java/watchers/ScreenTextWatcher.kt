package watchers

import android.text.Editable
import android.text.TextWatcher
import android.widget.Filterable
import android.widget.ListView
import com.ms.engage.invitecontacts.SelectColleaguesScreen

/**
 * Kind 2: the search field of the colleague picker. The typed text is kept as the screen's
 * filterText and filters the list of the tab in front (when its adapter can filter).
 */
class ScreenTextWatcher(@JvmField val screen: SelectColleaguesScreen, @JvmField val kind: Int) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        screen.filterText = s?.toString()?.trim() ?: ""
        val tag = screen.tabHost.currentTabTag ?: return
        val list = screen.supportFragmentManager.findFragmentByTag(tag)?.view
            ?.findViewById<ListView>(android.R.id.list) ?: return
        (list.adapter as? Filterable)?.filter?.filter(screen.filterText)
    }
}

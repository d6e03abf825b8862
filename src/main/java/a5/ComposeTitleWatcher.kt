package a5

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.ms.engage.ui.BaseActivity

/**
 * Kind 19: the shared calendar's events help link. The address it is given opens in the browser,
 * from the screen in front.
 */
class ComposeTitleWatcher(@JvmField val kind: Int) : (String) -> Unit {
    override fun invoke(url: String) {
        val context = BaseActivity.getBaseInstance()?.get() as Context? ?: return
        if (url.isEmpty()) return
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
}

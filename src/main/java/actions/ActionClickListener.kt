/*
 * One click listener serves two screens: kind decides how target and arg are cast, so a kind
 * paired with the wrong objects fails with ClassCastException only when clicked.
 */
package actions

import android.app.Dialog
import android.content.Intent
import android.view.View
import com.ms.engage.Cache.Cache
import com.ms.engage.ui.BaseActivity
import com.ms.engage.ui.ImagePageViewerActivity
import com.ms.engage.ui.ShareScreen
import com.ms.engage.ui.feed.holder.BaseFeedHolder
import com.ms.engage.ui.hashtag.fragment.HashTagChooserFragment

/**
 * Kind 4, (fragment, dialog): Done of the hashtag chooser; the chooser's picks become the post's
 * hashtags and the chooser closes. Kind 26, (holder, gifList): the GIF of a feed opens full screen.
 */
class ActionClickListener(
    @JvmField val kind: Int,
    @JvmField val target: Any,
    @JvmField val arg: Any?,
) : View.OnClickListener {

    @Suppress("UNCHECKED_CAST")
    override fun onClick(v: View?) {
        when (kind) {
            4 -> {
                val fragment = target as HashTagChooserFragment
                // Cleared before putAll so hashtags unselected in the chooser drop out instead of
                // merging with the earlier set.
                Cache.selectedHashTagsForCompose.clear()
                Cache.selectedHashTagsForCompose.putAll(fragment.selectedHashTagsForCompose)
                (fragment.activity as? ShareScreen)?.updateHashTagLayout()
                (arg as Dialog).dismiss()
            }
            else -> {
                val holder = target as BaseFeedHolder
                val gifList = arg as ArrayList<String>
                // An empty list makes the click do nothing, and only the first GIF is shown even
                // when more exist.
                if (gifList.isEmpty()) return
                val intent = Intent(holder.context, ImagePageViewerActivity::class.java)
                // The name is the text after the last '/', so "a/b/c.gif" gives "c.gif", and text
                // with no '/' is kept whole.
                intent.putExtra("name", gifList[0].substringAfterLast('/'))
                intent.putExtra("image_url", gifList[0])
                (holder.context as? BaseActivity)?.isActivityPerformed = true
                holder.context.startActivity(intent)
            }
        }
    }
}

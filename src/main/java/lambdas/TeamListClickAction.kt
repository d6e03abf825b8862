package lambdas

import android.content.Context
import android.content.Intent
import com.ms.engage.ui.BaseActivity
import com.ms.engage.ui.hashtag.ChooseHashTagsActivity
import kotlin.jvm.internal.Ref

/**
 * Kind 11: a team link of a tracker entry opens the list of those teams, read from the link's
 * JSON address (url is read when tapped, after the caller's ".json" rewrite).
 */
fun TeamListClickAction(kind: Int, url: Ref.ObjectRef<String>, context: Context): () -> Unit = {
    val intent = Intent(context, ChooseHashTagsActivity::class.java)
    intent.putExtra("class", "MultipleTeamList")
    intent.putExtra("url", url.element)
    if (context is BaseActivity) context.isActivityPerformed = true
    context.startActivity(intent)
}

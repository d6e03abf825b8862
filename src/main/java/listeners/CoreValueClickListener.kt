package listeners

import android.view.View
import androidx.core.content.ContextCompat
import com.facebook.drawee.drawable.RoundedColorDrawable
import com.ms.engage.Cache.Cache
import com.ms.engage.R
import com.ms.engage.model.CoreValue
import com.ms.engage.utils.UiUtility

/**
 * Kind 9: a core value chip (tagged with its CoreValue) toggles its id in Cache.selectedCoreValues,
 * shows the themed highlight while selected, and tells the callback.
 */
class CoreValueClickListener(
    @JvmField val cornerRadius: Int,
    @JvmField val callBack: UiUtility.CoreValueCallBack,
    @JvmField val kind: Int,
) : View.OnClickListener {

    override fun onClick(v: View) {
        val coreValue = v.tag as CoreValue
        if (Cache.selectedCoreValues.contains(coreValue.id)) {
            Cache.selectedCoreValues.remove(coreValue.id)
            v.background = null
        } else {
            Cache.selectedCoreValues.add(coreValue.id)
            v.background = RoundedColorDrawable(cornerRadius.toFloat(), ContextCompat.getColor(v.context, R.color.theme_color))
        }
        callBack.updateCoreValues()
    }
}

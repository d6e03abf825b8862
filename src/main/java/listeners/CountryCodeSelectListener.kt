package listeners

import android.content.DialogInterface
import androidx.compose.runtime.MutableState

/** Kind 6: picking a row of the country code list stores that code and closes the list. */
class CountryCodeSelectListener(
    @JvmField val kind: Int,
    @JvmField val codes: Array<String>,
    @JvmField val selectedCode: MutableState<String>,
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        if (which in codes.indices) selectedCode.value = codes[which]
        dialog?.dismiss()
    }
}

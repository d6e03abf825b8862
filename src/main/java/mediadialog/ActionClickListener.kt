package mediadialog

import android.app.Dialog
import android.view.View
import com.ms.engage.R
import com.ms.engage.ui.BaseActivity
import com.ms.engage.ui.EngageBaseActivity

/**
 * Kind 8: the rows of the add-media dialog. The row labelled "take photo and video"
 * (choose_from_gallery) opens the camera, the one labelled "add from gallery" (capture_picture)
 * the gallery; the dialog closes first. pickerType is what the caller passed for the media target.
 */
class ActionClickListener(
    @JvmField val dialog: Dialog,
    @JvmField val activity: BaseActivity,
    @JvmField val pickerType: Any?,
    @JvmField val kind: Int,
) : View.OnClickListener {
    override fun onClick(v: View) {
        dialog.dismiss()
        // The camera and the gallery pickers belong to the screens with a compose area.
        val screen = activity as? EngageBaseActivity ?: return
        when (v.id) {
            R.id.choose_from_gallery -> screen.openCamera()
            R.id.capture_picture -> screen.openGallery()
        }
    }
}

package mediadialog

import android.app.Dialog
import android.view.View
import com.ms.engage.AppResources
import com.ms.engage.ui.EngageBaseActivity

/**
 * Kind 8: the rows of the add-media dialog. The row labelled "take photo and video"
 * (choose_from_gallery) opens the camera, the one labelled "add from gallery" (capture_picture)
 * the gallery; the dialog closes first. pickerType is what the caller passed for the media target.
 */
class ActionClickListener(
    @JvmField val dialog: Dialog,
    @JvmField val activity: EngageBaseActivity,
    @JvmField val pickerType: Any?,
    @JvmField val kind: Int,
) : View.OnClickListener {
    override fun onClick(v: View) {
        dialog.dismiss()
        when (v.id) {
            AppResources.ViewIds.choose_from_gallery -> activity.openCamera()
            AppResources.ViewIds.capture_picture -> activity.openGallery()
        }
    }
}

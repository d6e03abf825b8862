package reviewactions

import android.content.DialogInterface
import com.ms.engage.model.ReviewsModel
import com.ms.engage.ui.learns.adapters.AllReviewsAdapter
import com.ms.engage.utils.RequestUtility
import ms.imfusion.comm.ICacheModifiedListener

/** Kind 0: Yes of the review delete confirmation ([action] is its title) deletes the review. */
class DeleteClickListener(
    @JvmField val action: String,
    @JvmField val kind: Int,
    @JvmField val adapter: AllReviewsAdapter,
    @JvmField val model: ReviewsModel,
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        RequestUtility.deleteCourseReview(adapter.context as ICacheModifiedListener, adapter.courseId, model.id)
        dialog?.dismiss()
    }
}

/*
 * Shows a star bar and a comment box, sends the rating through RequestUtility and waits for the
 * cache callback. cacheModified only forwards a message to mHandler, with arg1 606 and arg2 4 on
 * error or 3 on success. handleUI then dismisses the progress dialog tagged "606" and either
 * toasts the error or returns the cached course and finishes.
 */
package com.ms.engage.ui.learns

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.view.View
import com.ms.engage.Cache.Cache
import com.ms.engage.R
import com.ms.engage.databinding.ActivityRatingBinding
import com.ms.engage.ui.EngageBaseActivity
import com.ms.engage.ui.ProgressDialogHandler
import com.ms.engage.utils.RequestUtility
import com.ms.engage.widget.MAToast
import com.ms.engage.widget.MAToolBar
import ms.imfusion.comm.MResponse
import ms.imfusion.comm.MTransaction
import java.lang.ref.WeakReference

/**
 * Rates a course (extra courseId) with stars and a comment, or edits the user's review
 * (isEditReview, reviewId, reviewStar, reviewComment). The rating is sent as request 606; once it
 * is taken the course model comes back to the caller as "learnModel".
 */
class RatingActivity : EngageBaseActivity(), View.OnClickListener {
    lateinit var instance: WeakReference<RatingActivity>
    lateinit var headerBar: MAToolBar
    private var _binding: ActivityRatingBinding? = null
    val binding: ActivityRatingBinding
        get() = _binding!!
    var courseId: String? = null
    var isEditReview = false

    override fun onMAMCreate(savedInstanceState: Bundle?) {
        super.onMAMCreate(savedInstanceState)
        instance = WeakReference(this)
        _binding = ActivityRatingBinding.inflate(layoutInflater)
        setContentView(binding.root)
        headerBar = MAToolBar(instance.get(), binding.toolbar)
        headerBar.setActivityName(getString(R.string.str_review), instance.get(), true)
        courseId = intent.getStringExtra("courseId")
        isEditReview = intent.getBooleanExtra("isEditReview", false)
        if (isEditReview) {
            // reviewStar may arrive as a string or as an int extra. A parsable string wins, so
            // "3.5" gives 3.5 stars. Otherwise the int extra is read, and 0 (an empty bar) is used
            // when neither is present.
            binding.ratingBar.rating = intent.getStringExtra("reviewStar")?.toFloatOrNull() ?: intent.getIntExtra("reviewStar", 0).toFloat()
            binding.ratingComment.setText(intent.getStringExtra("reviewComment") ?: "")
        }
        binding.submitRating.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.submitRating) {
            // The rating is truncated, so 2.5 stars sends "2". Anything below one star becomes 0
            // and is dropped on the next line without any message.
            val stars = binding.ratingBar.rating.toInt()
            if (stars == 0) return
            // The dialog carries the tag "606" so that handleUI can dismiss this same dialog when
            // the answer arrives.
            ProgressDialogHandler.show(instance.get(), "", true, false, "606")
            // The packet (JsonEncoder 606) takes the third argument as selected_rating and the
            // second, tag-encoded, as the comment.
            RequestUtility.giveRatingCourse(this, binding.ratingComment.text.toString().trim(), stars.toString(), courseId, isEditReview)
        } else {
            super.onClick(v)
        }
    }

    override fun cacheModified(transaction: MTransaction?): MResponse {
        val mResponse = super.cacheModified(transaction)
        // Only answers that the base class left unhandled and that belong to request 606 are
        // forwarded. Every other response is returned untouched.
        if (!mResponse.isHandled && transaction != null && transaction.requestType == 606) {
            mHandler.sendMessage(mHandler.obtainMessage(1, 606, if (mResponse.isError) 4 else 3, mResponse.errorString))
        }
        return mResponse
    }

    override fun handleUI(msg: Message?) {
        if (msg != null && msg.what == 1 && msg.arg1 == 606) {
            ProgressDialogHandler.dismiss(instance.get(), "606")
            if (msg.arg2 == 4) {
                msg.obj?.let { MAToast.makeText(this, it.toString(), 0) }
                return
            }
            // The course is looked up by courseId. When the cache has no entry the caller still
            // gets RESULT_OK, only without a learnModel extra.
            val learnModel = Cache.learnMasterMap[courseId]
            if (learnModel != null) {
                // This sets the flag on the cached model itself, so other readers of
                // Cache.learnMasterMap also see the course as rated.
                learnModel.isRated = true
                setResult(Activity.RESULT_OK, Intent().putExtra("learnModel", learnModel))
            } else {
                setResult(Activity.RESULT_OK)
            }
            isActivityPerformed = true
            finish()
        } else {
            super.handleUI(msg)
        }
    }
}

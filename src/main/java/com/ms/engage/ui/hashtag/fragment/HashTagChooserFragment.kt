/*
 * Shows a bottom sheet of up to ten hashtags from the cached "POPULAR" category. setupDialog
 * inflates and themes the layout, makes the sheet dismiss itself when dragged hidden, wires the
 * done and close buttons, and then calls setData. setData copies the cached selection into a local
 * map, drops super hashtags unless Engage.canApplySuperHashTags is set, builds one chip per tag
 * and gives each one a ReactionClickListener. It then calls updateSelectionState to refresh the
 * count label and the done button. If the category is not cached yet, only the progress bar is
 * shown.
 */
package com.ms.engage.ui.hashtag.fragment

import android.annotation.SuppressLint
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ms.engage.Cache.Cache
import com.ms.engage.Engage
import com.ms.engage.R
import com.ms.engage.communication.HttpsResponseUtil
import com.ms.engage.databinding.HashTagChooserLayoutBinding
import com.ms.engage.databinding.HashTagItemBinding
import com.ms.engage.model.HashtagModel
import com.ms.engage.utils.MAThemeUtil
import com.ms.engage.utils.UiUtility
import com.ms.engage.utils.hide
import com.ms.engage.utils.invisible
import com.ms.engage.utils.show
import actions.ActionClickListener
import listeners.DismissOrKeyboardListener
import listeners.ReactionClickListener

class HashTagChooserFragment : BottomSheetDialogFragment() {

    companion object {
        const val TAG = "ActionBottomDialog"

        fun newInstance(): HashTagChooserFragment {
            return HashTagChooserFragment()
        }
    }

    /**
     * Set in setupDialog and cleared in onDestroyView, so it is non-null only between those two
     * calls.
     */
    private var binding: HashTagChooserLayoutBinding? = null
    /**
     * Five dp converted to pixels in onCreate and used as chip padding; it stays 0 until onCreate
     * has run.
     */
    var dp5: Int = 0
    var listData: ArrayList<HashtagModel> = ArrayList()
    /**
     * Local working copy of the selection, refilled from Cache on each setData call and matched
     * against each chip's item.id.
     */
    var selectedHashTagsForCompose: HashMap<String, HashtagModel> = HashMap()

    private val mBottomSheetBehaviorCallback: BottomSheetBehavior.BottomSheetCallback =
        object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    // A sheet dragged fully hidden dismisses the fragment, so it does not stay
                    // attached with nothing visible.
                    BottomSheetBehavior.STATE_HIDDEN -> {
                        dismiss()
                    }
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dp5 = UiUtility.dpToPx(context, 5.0f)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    fun getBinding(): HashTagChooserLayoutBinding {
        // The !! throws NullPointerException if this is called before setupDialog or after
        // onDestroyView.
        return binding!!
    }

    /**
     * With an empty local map, the done button still follows the cached selection: if the local
     * map is empty and the cache holds 2 tags, the count is hidden and done is enabled. With 3
     * local tags the label reads "3 " plus str_selected.
     */
    fun updateSelectionState(binding: HashTagChooserLayoutBinding) {
        if (selectedHashTagsForCompose.isEmpty()) {
            binding.selectHashCount.invisible()
            binding.btnDone.isEnabled = !Cache.selectedHashTagsForCompose.isEmpty()
        } else {
            binding.selectHashCount.show()
            val selectedCount =
                selectedHashTagsForCompose.size.toString() + " " + getString(R.string.str_selected)
            binding.selectHashCount.text = selectedCount
            binding.btnDone.isEnabled = true
        }
    }

    fun setData() {
        // Without a cached POPULAR list nothing is built, and the progress bar stays visible
        // instead.
        if (Cache.hashTagCatList.get("POPULAR") != null) {
            listData = HttpsResponseUtil.getFilteredHashtagList(
                Cache.hashTagCatList.get("POPULAR")!!
            )

            // Copy the cached selection into the local map
            selectedHashTagsForCompose.clear()
            // The map is cleared first, so tags missing from the cache do not remain selected
            // here.
            for ((key, value) in Cache.selectedHashTagsForCompose) {
                selectedHashTagsForCompose[key] = value
            }

            val mostPopularList = getBinding().mostPopularList
            val layoutBinding = getBinding()
            mostPopularList.removeAllViews()

            val finalSortedList = ArrayList<HashtagModel>()
            // The list order is kept; super tags pass only when the global flag allows them.
            for (tag in listData) {
                if (tag.isSuper) {
                    if (Engage.canApplySuperHashTags) {
                        finalSortedList.add(tag)
                    }
                } else {
                    finalSortedList.add(tag)
                }
            }

            // Caps the chips at ten, so 14 tags give 10 chips and 6 tags give 6.
            val limit = if (finalSortedList.size > 10) 10 else finalSortedList.size
            for (i in 0 until limit) {
                val item = finalSortedList[i]
                val itemBinding =
                    HashTagItemBinding.inflate(layoutInflater)
                itemBinding.tagText.text = "#${item.name}"
                itemBinding.cardView.setPadding(dp5, dp5, dp5, dp5)

                if (item.isSuper) {
                    itemBinding.ivSuperTag.show()
                } else {
                    itemBinding.ivSuperTag.hide()
                }

                // The listener gets both the chip binding and the whole sheet's binding, not just
                // the chip.
                itemBinding.root.setOnClickListener(ReactionClickListener(1, itemBinding, this, item, layoutBinding))

                if (selectedHashTagsForCompose.containsKey(item.id)) {
                    itemBinding.root.setBackgroundResource(R.drawable.hashtag_selected_bg)
                    // This cast assumes hashtag_selected_bg inflates to a GradientDrawable, and
                    // would throw ClassCastException otherwise; the stroke is 3 px in the theme
                    // color.
                    val backgroundDrawable = itemBinding.root.background as GradientDrawable
                    backgroundDrawable.setStroke(
                        3,
                        ContextCompat.getColor(requireContext(), R.color.theme_color)
                    )
                } else {
                    // Resource 0 clears the background, so unselected chips show no highlight.
                    itemBinding.root.setBackgroundResource(0)
                }

                if (item.color.isNotEmpty()) {
                    // The color is stored without '#'; parseColor throws IllegalArgumentException
                    // on text that is not a valid color, and the text takes a contrasting color.
                    val color = Color.parseColor("#${item.color}")
                    itemBinding.cardView.setCardBackgroundColor(color)
                    itemBinding.tagText.setTextColor(
                        UiUtility.getContrastColor(
                            color
                        )
                    )
                }
                mostPopularList.addView(itemBinding.root)
            }
            // Runs after every chip is added, so the count matches the copied selection.
            updateSelectionState(getBinding())
            getBinding().progressBar.hide()
        } else {
            getBinding().progressBar.show()
        }
    }

    @SuppressLint("RestrictedApi")
    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)
        // The layout is inflated here rather than in onCreateView, so binding becomes usable only
        // once setupDialog runs.
        binding = HashTagChooserLayoutBinding.inflate(layoutInflater)
        getBinding().btnDone.setBackgroundTintList(
            MAThemeUtil.setBtnColorStateList(
                requireContext(),
                ContextCompat.getColor(requireContext(), R.color.compose_final_action_color),
                ContextCompat.getColor(requireContext(), R.color.grey)
            )
        )
        getBinding().btnDone.setTextColor(MAThemeUtil.getButtonTextColor(requireContext()))
        MAThemeUtil.setProgressBarColor(getBinding().progress)

        dialog.setContentView(getBinding().root)
        // After setContentView, the root's parent is the sheet container, whose CoordinatorLayout
        // params hold the BottomSheetBehavior.
        val layoutParams =
            (getBinding().root.parent as View).layoutParams as CoordinatorLayout.LayoutParams
        val behavior = layoutParams.behavior
        // The type check skips the callback when the container's behavior is not a
        // BottomSheetBehavior.
        if (behavior is BottomSheetBehavior<*>) {
            behavior.setBottomSheetCallback(mBottomSheetBehaviorCallback)
        }
        (getBinding().root.parent as View).setBackgroundResource(android.R.color.transparent)

        getBinding().btnDone.setOnClickListener(
            ActionClickListener(4, this, dialog)
        )

        getBinding().cross.setOnClickListener(DismissOrKeyboardListener(dialog, 0))

        // Called last, because setData needs the binding and the click wiring already in place.
        setData()
    }
}

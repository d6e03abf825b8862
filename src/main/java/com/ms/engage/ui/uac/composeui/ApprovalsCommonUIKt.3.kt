package com.ms.engage.ui.uac.composeui

import android.content.Context
import android.view.View
import androidx.core.content.ContextCompat
import com.ms.engage.AppResources
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.Cache.Post
import com.ms.engage.databinding.PostTitleBinding
import com.ms.engage.utils.ColorConfigureUtil
import com.ms.engage.utils.MAThemeUtil
import com.ms.engage.utils.TranslationCallBack
import com.ms.engage.utils.TranslationModel
import com.ms.engage.utils.TranslationUtility
import com.ms.engage.utils.hide
import com.ms.engage.utils.show

fun setMustReaderAnnouncement(binding: PostTitleBinding, mPost: Post, context: Context) {
    try {
        // A custom label takes precedence over the announcement and must-read flags, which are not
        // consulted in this branch; an empty label hides the badge.
        if (mPost.isCustomLabelSet) {
            binding.announcementTxt.visibility = View.GONE
            if (mPost.customLabelTxt.isNotEmpty()) {
                ColorConfigureUtil.customLabelPostColor(binding.mustreadTxt)
                binding.mustreadTxt.isAllCaps = ConfigurationCache.isPostHighLightOnPostCaseUpper
                binding.mustreadTxt.text = mPost.customLabelTxt
                binding.mustreadTxt.show()
            } else {
                binding.mustreadTxt.hide()
            }
        } else {

            if (mPost.isAnnouncement || mPost.isCompanyAnnouncement) {
                binding.announcementTxt.show()
                MAThemeUtil.setViewBackgroundColor(
                    binding.announcementTxt,
                    ContextCompat.getColor(context, AppResources.color.name_blue)
                )
            } else {
                binding.announcementTxt.hide()
            }

            if (mPost.isCompanyMustRead || mPost.isDepartmentMustRead) {
                ColorConfigureUtil.mustReadPostColor(binding.mustreadTxt)
                binding.mustreadTxt.show()
            } else {
                binding.mustreadTxt.hide()
            }
        }

        if (mPost.isAlertPost) {
            binding.postAlertTxt.show()
        } else {
            binding.postAlertTxt.hide()
        }

        if (mPost.isArchived) {
            binding.archivedChip.show()
        } else {
            binding.archivedChip.hide()
        }

        // Shown whatever chips ended up visible; if an earlier step throws, the catch below skips
        // this line and leaves the layout's visibility unchanged.
        binding.mustReadLayout.show()
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

fun updateTitle(binding: PostTitleBinding, mPost: Post, headerBarName: String, context: Context) {
    binding.postTitle.show()
    // Falls back to shortName when name is null or empty.
    binding.postTitle.text =
        if (mPost.name.isNullOrEmpty()) mPost.shortName else mPost.name
    // Post title translation
    if (ConfigurationCache.googleTranslationEnabled) {
        // Name and description are sent joined by "||" so one request translates both; the title
        // is recovered by splitting on that marker.
        TranslationUtility.getTranslationText(
            TranslationModel(
                mPost.name + "||" + mPost.stripDesc,
                context,
                mPost.name + "||" + mPost.stripDesc,
                "", object : TranslationCallBack {
                    override fun onTranslationSuccess(translationModelObject: TranslationModel) {
                        if (translationModelObject.translationObject is String) {
                            try {
                                val title =
                                    translationModelObject.translatedMessage.split("||")[0]
                                // An empty translated title leaves the post's translation state
                                // unchanged.
                                if (title.isNotEmpty()) {
                                    mPost.isShowingTranslatedlText = true
                                    mPost.postTitleTranslatedText = title
                                    binding.postTitle.text = headerBarName
                                }
                            } catch (e: Exception) {
                            }
                        }
                    }

                    // Clears the translation state so the post falls back to its untranslated
                    // title.
                    override fun onTranslationFailure(translationModelObject: TranslationModel) {
                        mPost.isShowingTranslatedlText = false
                        mPost.postTitleTranslatedText = ""
                    }
                })
        )
    }
}

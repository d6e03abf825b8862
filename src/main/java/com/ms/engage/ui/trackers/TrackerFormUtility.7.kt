package com.ms.engage.ui.trackers

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat

import com.chinalwb.are.AREditText
import com.microsoft.intune.mam.client.widget.MAMTextView
import com.ms.engage.Cache.Cache
import com.ms.engage.Cache.CustomGalleryItem
import com.ms.engage.AppResources
import com.ms.engage.databinding.TrackerAttachmentLayoutBinding
import com.ms.engage.databinding.TrackerLabelInfoLayoutBinding
import com.ms.engage.model.BaseTrackerFormModel
import com.ms.engage.model.TrackerAttachmentTypeModel
import com.ms.engage.ui.FlowLayout
import com.ms.engage.ui.MoodFormActivity
import com.ms.engage.ui.SignPadBottomSheet
import com.ms.engage.utils.KUtility
import com.ms.engage.utils.MAThemeUtil
import com.ms.engage.utils.TranslationModel
import com.ms.engage.utils.TranslationUtility
import com.ms.engage.utils.Utility
import com.ms.engage.utils.hide
import com.ms.engage.utils.invisible
import com.ms.engage.utils.show
import java.text.SimpleDateFormat

import ms.imfusion.comm.ICacheModifiedListener

/**
 * Single shared object: every form screen reads and writes these fields, so clearAllCacheFields
 * must run between forms or answers, adapters and the launcher carry over from the previous one.
 */
@SuppressLint("NotifyDataSetChanged")
object TrackerFormUtility : ICacheModifiedListener, SignPadBottomSheet.SignUploadResultListener {
        private var sdf : SimpleDateFormat? = null
        private lateinit var refreshSubmitButton: () -> Unit
        private var isFormEdited = false
        private var binding: TrackerAttachmentLayoutBinding? = null
        private var mLauncher: ActivityResultLauncher<Intent>? = null
        var attachmentsReady: Boolean = false
        var hasPendingChanges = false

        private var answerHashmap = HashMap<String, BaseTrackerFormModel>()
        private var richTextEditors = HashMap<String, AREditText>()
        private var mCbAdapters = HashMap<String, Any?>()
        private var mFormAdapters = HashMap<String, Any?>()
        private var attachmentItemsByQuestion = HashMap<String, Any?>()
        private var attachmentItemsByKey = HashMap<String, Any?>()
        private var attachmentIdsByQuestion = HashMap<String, Any?>()
        private var resultMap = HashMap<String, Any?>()
        var attachmentsUploadComplete = true
        private val pendingItems = ArrayList<Any?>()

        private var selectedTimeZonePosition : Int = 0

        var currentFormId: String = ""

        fun getSelectedTimeZonePosition(): Int {
            return selectedTimeZonePosition
        }

        // Resets the form state and unregisters the result launcher to prevent stale callbacks
        fun clearAllCacheFields() {
            attachmentsReady = false
            hasPendingChanges = false
            attachmentsUploadComplete = true
            pendingItems.clear()
            answerHashmap.clear()
            Cache.currentAttachmentFolderId=""
            Cache.trackerOptions.clear()
            Cache.trackerUserOptions.clear()
            Cache.trackerTeamOptions.clear()
            Cache.signBitmapHashMap.clear()
            currentFormId = ""
            attachmentItemsByQuestion = HashMap()
            attachmentItemsByKey = HashMap()
            attachmentIdsByQuestion = HashMap()
            resultMap = HashMap()
            mCbAdapters = HashMap()
            mFormAdapters = HashMap()
            // Unregistering before nulling lets the next form register a fresh launcher on its own
            // activity.
            mLauncher?.unregister()
            mLauncher = null
        }
        /**
         * Passing isFirstChild as true empties the layout before adding, so the first call
         * replaces earlier chips and later calls append. A null or empty name adds nothing, though
         * the layout may still have been cleared.
         */
        fun createChip(name: String?,flowLayout: FlowLayout?, isFirstChild:kotlin.Boolean) {
            var chip: MAMTextView
            if(flowLayout!=null) {
                if(isFirstChild)
                    flowLayout.removeAllViews()
                if(name!=null&&name.isNotEmpty()) {
                    chip = MAMTextView(flowLayout.context)
                    chip.setPadding(25, 15, 25, 15)
                    chip.text = name
                    chip.setTextColor(ContextCompat.getColor(flowLayout.context, AppResources.color.black_dark))
                    chip.setBackgroundResource(AppResources.drawable.light_grey_round_rect_bg)
                    flowLayout.addView(chip)
                }
            }
        }
        fun enableDisableSubmitButton(function: () -> Unit) {
            setRefreshSubmitButton(function)
        }


        /**
         * The model must be a TrackerAttachmentTypeModel; any other type throws ClassCastException
         * on the first cast.
         */
        fun createAttachmentView(context: Context, model: BaseTrackerFormModel, activity: Activity): RelativeLayout {
            val item1 = model as TrackerAttachmentTypeModel
            val binding = TrackerAttachmentLayoutBinding.inflate(LayoutInflater.from(context),null,false)
            val llParam = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT)

            binding.attachmentLayout.layoutParams = llParam
            binding.root.tag = model.id
            // The folder id is set while the view is built, so the last attachment question
            // created wins until one is tapped.
            Cache.currentAttachmentFolderId=(model as TrackerAttachmentTypeModel).folderId

            if(!(model as TrackerAttachmentTypeModel).attachmentList.isNullOrEmpty()) {
                // The shared binding points at this view so showAttachment draws the existing
                // files into it.
                this.binding = binding
                val items = ArrayList<CustomGalleryItem>()
                (model as TrackerAttachmentTypeModel).attachmentList!!.forEach {
                    // Entries with an empty fileID are skipped; the rest must hold a numeric id,
                    // since toInt() throws on anything else.
                    if(it.fileID.length>0) {
                        val customGalleryItem = CustomGalleryItem()
                        customGalleryItem.id = it.fileID
                        customGalleryItem.fileName = it.fileName
                        customGalleryItem.attachmemt = Utility.getAttachment(customGalleryItem, it.fileID, null,null)
                        // Status 1 marks the attachment as already on the server, with its preview
                        // link set from the model.
                        customGalleryItem.attachmemt.status = 1
                        customGalleryItem.attachmemt.previewURL = it.filePreviewLink
                        customGalleryItem.tag = it.fileID.toInt()
                        items.add(customGalleryItem)
                    }
                }
                showAttachment(items,activity,true,item1.id)

                // Runs after the existing items are shown so the stored answers include them.
                updateAttachmentAnswers()
            }

            if (model.readOnly) {
                val textIcon:Drawable?=binding.attachmentLayout.background
                // The layout background must be a GradientDrawable for the stroke to be
                // recoloured; any other drawable throws here.
                val dr = (textIcon as GradientDrawable)
                dr.setStroke(3, ContextCompat.getColor(binding.attachmentLayout.context, AppResources.color.grey_about)) // set stroke width and stroke color
                (binding.attachmentLayout.findViewById<TextView>(AppResources.ViewIds.icon)).setTextColor(ContextCompat.getColor(binding.attachmentLayout.context, AppResources.color.grey_about))
                (binding.attachmentLayout.findViewById<TextView>(AppResources.ViewIds.attachText)).setTextColor(ContextCompat.getColor(binding.attachmentLayout.context, AppResources.color.grey_about))
                // Read-only fields get a grey stroke and text and ignore taps.
                binding.attachmentLayout.isEnabled = false
            } else {
                val textIcon:Drawable?=binding.attachmentLayout.background
                val dr = (textIcon as GradientDrawable)
                dr.setStroke(3, MAThemeUtil.getThemeColor(binding.attachmentLayout.context)) // set stroke width and stroke color
                (binding.attachmentLayout.findViewById<TextView>(AppResources.ViewIds.icon)).setTextColor(MAThemeUtil.getThemeColor(binding.attachmentLayout.context))
                (binding.attachmentLayout.findViewById<TextView>(AppResources.ViewIds.attachText)).setTextColor(MAThemeUtil.getThemeColor(binding.attachmentLayout.context))
                binding.attachmentLayout.isEnabled = true
                // A tap makes this view the target for results and its folder the upload folder,
                // so a result lands on the question that was tapped last.
                binding.attachmentLayout.setOnClickListener {
                    this.binding = binding
                    Cache.currentAttachmentFolderId = item1.folderId
                }
            }
            return binding.root
        }
        fun getAnswerHashmap(): HashMap<String, BaseTrackerFormModel> {
            return answerHashmap
        }
        fun getBinding(): TrackerAttachmentLayoutBinding? {
            return binding
        }

        fun getMLauncher():ActivityResultLauncher<Intent>?{
            return mLauncher
        }
        fun getRefreshSubmitButton(): () -> Unit {
            return refreshSubmitButton
        }

        fun getRegisterActivityIntent(activity: Activity): ActivityResultLauncher<Intent> {
            val formActivity=if(activity is MoodFormActivity){
                activity
            }else
                activity as TrackerFormActivity
             // The launcher is registered once and reused; a second registerForActivityResult on
             // the same activity would add another callback. It stays bound to the first activity
             // until clearAllCacheFields unregisters it and sets it to null.
             if(null==mLauncher){
                 mLauncher = (formActivity as ComponentActivity).registerForActivityResult(
                     ActivityResultContracts.StartActivityForResult(),
                     ActivityResultCallback { result ->
                         if (result.resultCode ==2330) {
                             if (result.data != null) {
                                 TrackerFormUtility.showAttachment(result.data!!.getSerializableExtra("DATA") as ArrayList<CustomGalleryItem>, activity, true, result.data!!.getStringExtra("id")!!)
                             }
                         } else if (result.resultCode == 1130) {
                             if (result.data != null) {
                                 TrackerFormUtility.showAttachment(result.data!!.getSerializableExtra("DATA") as ArrayList<CustomGalleryItem>, formActivity.mActivity, true, result.data!!.getStringExtra("id")!!)
                             }
                         }
                     })
            }
            // Never null here, because the block above assigns it whenever it was null.
            return mLauncher!!
        }
        fun getRichTextEditors(): HashMap<String, AREditText> {
            return richTextEditors
        }
        fun getSdf(): SimpleDateFormat? {
            return sdf
        }
        fun getTrackerFormTypeLabel(model: BaseTrackerFormModel,context: Context): View {
            val binding = TrackerLabelInfoLayoutBinding.inflate(LayoutInflater.from(context),null,false)
            val llParam = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT)
            llParam.setMargins(20,60,0,30)
            binding.root.layoutParams = llParam
            // Tag is "id::columnType", for example "q7::DF", so the label can be found by question
            // and type.
            binding.root.tag = model.id+"::"+model.columnType
            if(Utility.checkTranslatedStringIfAvailable(model.label))
                // The mandatory marker is a red asterisk in HTML; the label text is put in front
                // of it before parsing.
                binding.currencyLabel.text = KUtility.fromHtml(Utility.getTranslatedStringIfAvailable(model.label)+" ${if(model.isMandatory) "<span style=\"color:red;\">*</span>" else ""}")
            else {
                binding.currencyLabel.text = KUtility.fromHtml(model.label + " ${if(model.isMandatory) "<span style=\"color:red;\">*</span>" else ""}")
                // The untranslated label is shown first and replaced when the translation arrives;
                // on error it stays as it is.
                TranslationUtility.getTranslationText(
                    TranslationModel(
                        model.label,
                        context,
                        model.label,
                        "",
                        object : TranslationController {
                            override fun onResponse(translate: Translate) {
                                binding.currencyLabel.text = KUtility.fromHtml(translate.translatedText + " ${if(model.isMandatory) "<span style=\"color:red;\">*</span>" else ""}")
                            }

                            override fun onError(message: String) {
                            }
                        })
                )
            }

            // Column type "DF" never shows the info icon, whatever its description.
            if(model.description.isEmpty()||model.columnType=="DF"){
                binding.currencyInfo.hide()
            }else {
                binding.currencyInfo.show()
            }
            // An empty label or a "DF" column keeps its space in layout through invisible() but
            // drops its margins, so it adds no gap.
            if(model.label.isEmpty()||model.columnType=="DF"){
                binding.root.invisible()
                llParam.setMargins(0,0,0,0)
                binding.root.layoutParams=llParam
            }
            return binding.root
        }

}

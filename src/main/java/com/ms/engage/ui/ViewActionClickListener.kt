/*
 * Acts as one shared click listener whose integer action chooses the behaviour, with position,
 * item, host and payload cast to a different type set for each action. Action 0 handles a
 * bottom-menu tap: it opens a submenu as a bottom sheet or popup, opens the advanced mega menu, or
 * records the selection and launches the item's screen. Actions 1 to 3 toggle a comment or feed
 * between original and translated text. They reuse cached translated text when present and
 * otherwise start a request through the Amazon Translate async client or TranslationUtility, then
 * ask the adapter to rebind the row. Action 4, action 5 and any other value toggle a media
 * selection mark and report the change to the adapter's listener.
 */
package com.ms.engage.ui

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.amazonaws.services.translate.AmazonTranslateAsyncClient
import com.amazonaws.services.translate.model.TranslateTextRequest
import com.ms.engage.Cache.Cache
import com.ms.engage.Cache.Comment
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.Cache.Feed
import com.ms.engage.R
import com.ms.engage.model.HashtagModel
import com.ms.engage.utils.MAThemeUtil
import com.ms.engage.utils.TranslationModel
import com.ms.engage.utils.TranslationUtility
import com.ms.engage.utils.UiUtility
import com.ms.engage.utils.Utility
import com.ms.engage.utils.hide
import com.ms.engage.utils.shakeItBaby
import com.ms.engage.utils.show
import com.ms.engage.widget.MenuBottomSheet
import com.ms.engage.widget.RelativePopupWindow
import com.ms.engage.widget.menudrawer.MenuDrawer

import ms.imfusion.model.BaseGridModel

class ViewActionClickListener(val position: Int, val action: Int, val item: Any?, val host: Any?, val payload: Any?) : View.OnClickListener{
    override fun onClick(v: View) {
     // action selects which click behaviour this listener performs
     when(action){
            // Action 0 expects item to be a BottomMenuAdapter, host the tapped BaseGridModel and
            // payload an optional BottomMenuItemHolder; any other types throw ClassCastException
            // at the casts.
            0-> {
                run {
                    val menuAdapter = item as BottomMenuAdapter
                    Cache.isSelectedFromMegaMenu = false
                    val selectedItem = host as BaseGridModel
                    val hasChild = selectedItem.hasChild

                    val context = menuAdapter.activity
                    // A submenu opens only when hasChild is true and the child list is non-empty;
                    // a hasChild item with no children falls through to the mega-menu or launch
                    // branches.
                    if (hasChild && !selectedItem.childGridModels.isEmpty()) {
                        Cache.megaMenuParentSelectionId = selectedItem.id
                        val modelList: List<BaseGridModel> = selectedItem.childGridModels

                        // Cache.isOldNavigationOn picks the presentation: a MenuBottomSheet in the
                        // new navigation, or an inflated popup anchored to the adapter's anchor
                        // view in the old one.
                        if (!Cache.isOldNavigationOn) {
                            val modalBottomSheet = MenuBottomSheet()
                            modalBottomSheet.setSubMenuModel(selectedItem)
                            modalBottomSheet.show(context.supportFragmentManager, "ModalBottomSheet")
                        } else {
                            val inflater = context
                                .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                            val view = inflater
                                .inflate(R.layout.bottom_sub_menu_layout, null, false)
                            val animation1 = AnimationUtils.loadAnimation(
                                context.applicationContext,
                                R.anim.slide_in_from_bottom_fast
                            )

                            val layoutContainer = view.findViewById<View>(R.id.container)
                            layoutContainer.startAnimation(animation1)
                            MAThemeUtil.setViewBackgroundColor(
                                layoutContainer,
                                context.resources.getColor(R.color.sliding_menu_list_item_bg_default)
                            )

                            // models is a new ArrayList, so inserting the parent at index 0 leaves
                            // selectedItem.childGridModels unchanged.
                            val models = ArrayList(modelList)
                            // Only a parent with an actionClass is added as the first row, so it
                            // can be chosen alongside its children.
                            if (selectedItem.actionClass != null) {
                                models.add(0, selectedItem)
                            }

                            val menuHolder = payload as BottomMenuItemHolder?

                            val clickListener = BottomSubMenuClickListener(menuAdapter, menuHolder, position, 1)
                            val subMenuAdapter = BottomSubMenuAdapter(models, context, clickListener)
                            val listView = view.findViewById<RecyclerView>(R.id.submenu)
                            // The test counts modelList, not models: 6 children cap the list at
                            // 335 dp, while 5 children plus a prepended parent keep the layout's
                            // own height.
                            if (modelList.size > 5) {
                                val params = listView.layoutParams

                                params.height = UiUtility.dpToPx(
                                    context,
                                    335.0f
                                )
                                listView.setLayoutParams(params)
                            }

                            listView.setLayoutManager(LinearLayoutManager(context))
                            listView.setAdapter(subMenuAdapter)

                            // The popup is stored on the adapter, so later code holding the
                            // adapter reaches the same window; each submenu tap replaces the
                            // previous reference.
                            menuAdapter.popupWindow = RelativePopupWindow(
                                view,
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                true
                            )
                            menuAdapter.popupWindow.setOutsideTouchable(true)
                            menuAdapter.popupWindow.setBackgroundDrawable(
                                BitmapDrawable(
                                    context.getResources(),
                                    ""
                                )
                            )
                            // The dismiss listener receives the same holder whose up icon is
                            // switched to the down angle just below, so the holder can be updated
                            // again on dismiss.
                            menuAdapter.popupWindow
                                .setOnDismissListener(BottomMenuDismissListener(menuAdapter, menuHolder))

                            if (menuHolder != null) {
                                menuHolder.binding.upIcon.setText(R.string.far_fa_angle_down)
                            }

                            menuAdapter.popupWindow.showOnAnchor(
                                menuAdapter.anchorView,
                                1,
                                0,
                                true
                            )
                        }
                    } else if (!TextUtils.isEmpty(selectedItem.id) && selectedItem.id
                            .equals("ADVANCED_MEGA_MENU", ignoreCase = true)
                    ) {
                        val modalBottomSheet = MenuBottomSheet()
                        // The title and id are set through static setters before show, and a null
                        // displayName becomes an empty title.
                        MenuBottomSheet.setMegaMenuTitle(selectedItem.displayName ?: "")
                        MenuBottomSheet.setMegaMenuId(selectedItem.modelID)
                        modalBottomSheet.megaMenuFlow = true
                        modalBottomSheet.show(context.supportFragmentManager, "ModalBottomSheet")
                    } else {
                        // displayName is force-unwrapped, so a null name throws here. For every
                        // item except one named AI Assistant (case-insensitive), the bottom-menu
                        // index ends at this position and the slide-menu parent and shortcut
                        // selection are cleared.
                        if (!selectedItem.displayName!!.equals("AI Assistant", ignoreCase = true)) {
                            BottomMenuAdapter.selIndex = -1
                            SlideMenuAdapter.setSelParentID("-1")
                            MenuDrawer.isShortCutSelected = false
                            BottomMenuAdapter.selIndex = position
                        }
                        // The mega-menu parent is cleared and the tapped model stored as
                        // Cache.parentNavigationModel before Utility.callActivity runs.
                        Cache.megaMenuParentSelectionId = ""
                        Cache.parentNavigationModel = selectedItem
                        if (!selectedItem.displayName!!.equals("AI Assistant", ignoreCase = true)) {
                            MenuDrawer.setSelectedIndex(-1)
                        }

                        Utility.callActivity(selectedItem, context)

                        v.context.shakeItBaby(25)
                    }
                }
            }
            // Action 1 expects item to be a CommentListExpandableRecyclerAdapter, host the Comment
            // and payload the LinearLayout holding the translation progress view.
            1-> {
                run {
                    val commentAdapter = item as CommentListExpandableRecyclerAdapter
                    val googleTranslationEnabled = ConfigurationCache.googleTranslationEnabled
                    val contextRef = commentAdapter.contextRef
                    val commentRecyclerModel = host as Comment
                    val transLayout = payload as LinearLayout
                    // Google translation is checked first here, so when both flags are on this
                    // comment list uses TranslationUtility, while actions 2 and 3 prefer the
                    // inline Amazon path. With both flags off the click does nothing.
                    if (googleTranslationEnabled) {
                        // Each path is a three-way toggle: hide a shown translation, show a cached
                        // non-empty one, or fetch a new one; in the first two cases only
                        // notifyItemChanged redraws the row.
                        if (commentRecyclerModel.isShowingTranslatedlText) {
                            commentRecyclerModel.isShowingTranslatedlText = false
                            commentAdapter.notifyItemChanged(position)
                        } else {
                            val translatedText = commentRecyclerModel.commentTranslatedText
                            if (translatedText != null && !translatedText.isEmpty()) {
                                commentRecyclerModel.isShowingTranslatedlText = true
                                commentAdapter.notifyItemChanged(position)
                            } else {
                                val progressBar =
                                    transLayout.findViewById<View>(R.id.translation_action_progress)
                                progressBar.visibility = View.VISIBLE
                                // Normalize the user locale to the short language codes
                                if (commentAdapter.userLocale.startsWith("en")) {
                                    commentAdapter.userLocale = "en"
                                } else if (commentAdapter.userLocale.startsWith("zh-CN")) {
                                    commentAdapter.userLocale = "zh"
                                }
                                // Line breaks encoded as <br> become newlines before the text is
                                // sent, and CommentListTranslationListener gets the adapter and
                                // position for the result.
                                val translationModel = TranslationModel(
                                    commentRecyclerModel,
                                    contextRef.get(), commentRecyclerModel.fullMessage.replace("<br>", "\n"), "",
                                    CommentListTranslationListener(commentAdapter, position))
                                TranslationUtility.getTranslationText(translationModel)
                            }
                        }
                    } else if (ConfigurationCache.inlineTranslationEnabled) {
                        if (commentRecyclerModel.isShowingTranslatedlText) {
                            commentRecyclerModel.isShowingTranslatedlText = false
                            commentAdapter.notifyItemChanged(position)
                        } else {
                            val translatedText = commentRecyclerModel.commentTranslatedText
                            if (translatedText != null && !translatedText.isEmpty()) {
                                commentRecyclerModel.isShowingTranslatedlText = true
                                commentAdapter.notifyItemChanged(position)
                            } else {
                                val progressBar = transLayout.findViewById<View>(R.id.translation_action_progress)
                                progressBar.visibility = View.VISIBLE
                                if (commentAdapter.userLocale.startsWith("en")) {
                                    commentAdapter.userLocale = "en"
                                } else if (commentAdapter.userLocale.startsWith("zh-CN")) {
                                    commentAdapter.userLocale = "zh"
                                }
                                // The client is built from Utility.getTranslationInfo on the
                                // adapter's context; the source language is the comment's own
                                // locale and the target is the normalised user locale.
                                val client = AmazonTranslateAsyncClient(Utility.getTranslationInfo(contextRef.get()))
                                val request = TranslateTextRequest()
                                    .withText(commentRecyclerModel.fullMessage.replace("<br>", "\n"))
                                    .withSourceLanguageCode(commentRecyclerModel.commentMsgLocale)
                                    .withTargetLanguageCode(commentAdapter.userLocale)
                                request.getSourceLanguageCode()
                                request.getTargetLanguageCode()
                                // translateTextAsync returns at once, so the progress view stays
                                // visible until CommentListTranslationCallback handles the result
                                // for this position.
                                val handler = CommentListTranslationCallback(position, commentRecyclerModel, commentAdapter)
                                client.translateTextAsync(request, handler)
                            }
                        }
                    }
                }
            }
            // Action 2 expects host to be the FeedsListRecyclerAdapter, item the Comment and
            // payload the LinearLayout with the comment progress view. Hiding a shown translation
            // is tested before either flag, so it works even when both flags are off.
            2-> {
                run {
                    val feedsAdapter = host as FeedsListRecyclerAdapter
                    val transLayout = payload as LinearLayout
                    val comment = item as Comment
                    if (comment.isShowingTranslatedlText) {
                        comment.isShowingTranslatedlText = false
                        feedsAdapter.notifyItemChanged(position)
                    } else if (ConfigurationCache.inlineTranslationEnabled) {
                        if (comment.commentTranslatedText != null && !comment
                                .commentTranslatedText.isEmpty()
                        ) {
                            comment.isShowingTranslatedlText = true
                            feedsAdapter.notifyItemChanged(position)
                        } else {
                            val progressBar =
                                transLayout.findViewById<View>(R.id.comment_translation_action_progress)
                            show(progressBar)
                            // userLocale is force-unwrapped, so a null locale on the feeds adapter
                            // throws before any request is made.
                            if (feedsAdapter.userLocale!!.startsWith("en")) {
                                feedsAdapter.userLocale = "en"
                            } else if (feedsAdapter.userLocale!!.startsWith("zh-CN")) {
                                feedsAdapter.userLocale = "zh"
                            }
                            // This client uses translationContextRef, while the Google branch
                            // below and action 3 use contextRef.
                            val client = AmazonTranslateAsyncClient(
                                Utility.getTranslationInfo(feedsAdapter.translationContextRef.get())
                            )
                            val request = TranslateTextRequest()
                                .withText(comment.fullMessage.replace("<br>", "\n"))
                                .withSourceLanguageCode(comment.commentMsgLocale)
                                .withTargetLanguageCode(feedsAdapter.userLocale)
                            request.sourceLanguageCode
                            request.targetLanguageCode
                            client.translateTextAsync(
                                request,
                                SetCommentTranslationLayoutCallback(
                                    position,
                                    comment,
                                    feedsAdapter
                                )
                            )
                        }
                    } else if (ConfigurationCache.googleTranslationEnabled) {
                        if (comment.commentTranslatedText != null && !comment
                                .commentTranslatedText.isEmpty()
                        ) {
                            comment.isShowingTranslatedlText = true
                            feedsAdapter.notifyItemChanged(position)
                        } else {
                            val progressBar =
                                transLayout.findViewById<View>(R.id.comment_translation_action_progress)
                            progressBar.visibility = View.VISIBLE
                            if (feedsAdapter.userLocale!!.startsWith("en")) {
                                feedsAdapter.userLocale = "en"
                            } else if (feedsAdapter.userLocale!!.startsWith("zh-CN")) {
                                feedsAdapter.userLocale = "zh"
                            }
                            // The row position is passed to TranslationModel in addition to the
                            // listener, which also holds it.
                            val model = TranslationModel(
                                comment, feedsAdapter.contextRef.get(),
                                comment.fullMessage.replace("<br>", "\n"), "",
                                SetCommentTranslationLayoutListener(feedsAdapter, position), position
                            )
                            TranslationUtility.getTranslationText(model)
                        }
                    }
                }
            }
            // Action 3 translates the feed post itself: item is the Feed, host the
            // FeedsListRecyclerAdapter and payload the LinearLayout with the progress view.
            3->{
                run {
                    val feed = item as Feed
                    val feedsAdapter = host as FeedsListRecyclerAdapter
                    val transLayout = payload as LinearLayout

                    if (ConfigurationCache.inlineTranslationEnabled) {
                        if (feed.isShowingTranslatedlText) {
                            feed.isShowingTranslatedlText = false
                            feedsAdapter.notifyItemChanged(position)
                        } else if (feed.feedTranslatedText == null || feed
                                .feedTranslatedText.isEmpty()
                        ) {
                            val progressBar =
                                transLayout.findViewById<View>(R.id.translation_action_progress)
                            show(progressBar)
                            if (feedsAdapter.userLocale!!.startsWith("en")) {
                                feedsAdapter.userLocale = "en"
                            } else if (feedsAdapter.userLocale!!.startsWith("zh-CN")) {
                                feedsAdapter.userLocale = "zh"
                            }
                            // The request takes its source language from feed.feedMsgLocale, and
                            // SetTranslationLayoutCallback receives the feed and position to apply
                            // the result.
                            val client = AmazonTranslateAsyncClient(
                                Utility.getTranslationInfo(feedsAdapter.contextRef.get())
                            )
                            val request = TranslateTextRequest()
                                .withText(feed.fullFeedMessage.replace("<br>", "\n"))
                                .withSourceLanguageCode(feed.feedMsgLocale)
                                .withTargetLanguageCode(feedsAdapter.userLocale)
                            request.sourceLanguageCode
                            request.targetLanguageCode
                            client.translateTextAsync(
                                request,
                                SetTranslationLayoutCallback(position, feed, feedsAdapter)
                            )
                        } else {
                            feed.isShowingTranslatedlText = true
                            feedsAdapter.notifyItemChanged(position)
                        }
                    } else if (ConfigurationCache.googleTranslationEnabled) {
                        if (feed.isShowingTranslatedlText) {
                            feed.isShowingTranslatedlText = false
                            feedsAdapter.notifyItemChanged(position)
                        } else if (feed.feedTranslatedText == null || feed
                                .feedTranslatedText.isEmpty()
                        ) {
                            val progressBar =
                                transLayout.findViewById<View>(R.id.translation_action_progress)
                            show(progressBar)
                            if (feedsAdapter.userLocale!!.startsWith("en")) {
                                feedsAdapter.userLocale = "en"
                            } else if (feedsAdapter.userLocale!!.startsWith("zh-CN")) {
                                feedsAdapter.userLocale = "zh"
                            }

                            // The Google path builds a TranslationModel carrying the feed, the
                            // context, the text with <br> turned into newlines, and
                            // SetTranslationLayoutListener.
                            val model = TranslationModel(
                                feed, feedsAdapter.contextRef.get(),
                                feed.fullFeedMessage.replace("<br>", "\n"), "",
                                SetTranslationLayoutListener(position, feed, feedsAdapter), position
                            )
                            TranslationUtility.getTranslationText(model)
                        } else {
                            feed.isShowingTranslatedlText = true
                            feedsAdapter.notifyItemChanged(position)
                        }
                    }
                }
            }
            // Action 4 expects item to be a MediaCategoryAdapter.ItemViewHolder, host the
            // MediaCategoryAdapter and payload a MediaCategoryModel.
            4->{
                run {
                    val holder4 = item as MediaCategoryAdapter.ItemViewHolder
                    val h4 = host as MediaCategoryAdapter
                    val mediaCategoryModel = payload as MediaCategoryModel
                    // The checkbox is flipped first, so the listener receives the previous state:
                    // an unchecked box becomes checked and the listener gets false.
                    holder4.binding.checkbox.isChecked = !(holder4.binding.checkbox.isChecked)
                    // With no listener the checkbox still flips, but nothing else learns of the
                    // change.
                    if (h4.listener != null) h4.listener!!.mediaItemClick(
                        position,
                        mediaCategoryModel,
                        !holder4.binding.checkbox.isChecked
                    )
                }
            }
            // Action 5 expects item to be a MediaHashtagAdapter.ItemViewHolder, host the
            // MediaHashtagAdapter and payload a HashtagModel. The visibility of ivChecked is the
            // selection state.
            5-> {
                run {
                    val holder = item as MediaHashtagAdapter.ItemViewHolder
                    val h = host as MediaHashtagAdapter
                    val model = payload as HashtagModel
                    // isShown is true only when the view and all its ancestors are visible. A
                    // hidden mark is shown and reported with false; a shown mark is hidden and
                    // reported with true.
                    if (!holder.binding.ivChecked.isShown()){
                        val ivChecked = holder.binding.ivChecked
                        show(ivChecked)
                        if (h.listener != null)
                        h.listener!!.mediaHashtagItemClick(position,model,false)
                    }
                    else{
                        val ivChecked = holder.binding.ivChecked
                        hide(ivChecked)
                        if (h.listener != null) h.listener!!.mediaHashtagItemClick(position,model,true)
                    }
                }
            }
            else->{
                // Every other action value expects host to be a MediaOtherCategoriesAdapter, item
                // its ItemViewHolder and payload a MediaCategoryModel, and mirrors action 4 with
                // listViewItemCheckbox.
                run {
                val h = host as MediaOtherCategoriesAdapter
                val holder = item as MediaOtherCategoriesAdapter.ItemViewHolder
                val mediaCategoryModel = payload as MediaCategoryModel
                // As in action 4, the flip happens before the callback, so the listener gets the
                // pre-click checked state.
                holder.binding.listViewItemCheckbox.isChecked = !(holder.binding.listViewItemCheckbox.isChecked)
                if(h.listener != null) h.listener!!.mediaItemClick(
                    position,
                    mediaCategoryModel,
                    !holder.binding.listViewItemCheckbox.isChecked
                )
            }
         }
     }
    }
}

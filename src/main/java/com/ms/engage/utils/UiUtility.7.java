package com.ms.engage.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.style.URLSpan;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import com.facebook.drawee.drawable.RoundedColorDrawable;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.microsoft.intune.mam.client.widget.MAMPopupWindow;
import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.Feed;
import com.ms.engage.EngageApp;
import com.ms.engage.R;
import com.ms.engage.invitecontacts.DialogDismissListener;
import com.ms.engage.model.CoreValue;
import com.ms.engage.model.NoteModel;
import com.ms.engage.ui.BaseActivity;
import com.ms.engage.ui.FlowLayout;
import com.ms.engage.ui.MoreOptionsAdapter;
import java.util.ArrayList;
import java.util.List;
import MediaDialogClickHandlers.DeleteClickListener;
import MediaDialogClickHandlers.DialogButtonListener;
import handlers.DialogClickListener;
import listeners.CoreValueClickListener;

public class UiUtility {


    public interface CoreValueCallBack {
        void updateCoreValues();
    }


    /**
     * Rebuilds the whole flow layout from coreValues on every call, since existing children are
     * removed first. The callback, when given, makes chips clickable and marks the ones in
     * Cache.selectedCoreValues.
     */
    public static void showCoreValues(ArrayList<CoreValue> coreValues, FlowLayout coreValueView, boolean showColour, boolean showCount, CoreValueCallBack callBackInterface) {
        coreValueView.removeAllViews();
        for (CoreValue coreValue : coreValues) {
            FrameLayout id3 = (FrameLayout) LayoutInflater.from(coreValueView.getContext())
                    .inflate(R.layout.core_value_text_view, null);
            TextView name = id3.findViewById(R.id.name);
            name.setText(coreValue.name);
            id3.findViewById(R.id.name).setSelected(true);
            int roundCornerImage = dpToPx(coreValueView.getContext(), 4);

            // A count of exactly "1" is never shown. The count string must be non-null whenever
            // showCount is true.
            if (showCount && !coreValue.count.equalsIgnoreCase("1")) { // if count is coming 1 then we are skip showing count
                id3.findViewById(R.id.count).setVisibility(View.VISIBLE);
                ((TextView)id3.findViewById(R.id.count)).setText(coreValue.count);
            }

            if (showColour) {
                boolean isDarkModeON = KUtility.INSTANCE.isDarkModeOn(coreValueView.getContext());
                if (isDarkModeON) {
                    // The colour is stored without a leading '#'. A malformed value makes
                    // Color.parseColor throw IllegalArgumentException.
                    int colorCoreValue = Color.parseColor("#" + coreValue.color);
                    ((TextView)id3.findViewById(R.id.name)).setTextColor(UiUtility.getContrastColor(colorCoreValue));
                    ((CardView)id3.findViewById(R.id.coreValueLayout)).setCardBackgroundColor(UiUtility.adjustAlpha(colorCoreValue, 70f));

                } else {
                    ((TextView)id3.findViewById(R.id.name)).setTextColor(UiUtility.getContrastColor(Color.parseColor("#" + coreValue.color)));
                    ((CardView)id3.findViewById(R.id.coreValueLayout)).setCardBackgroundColor(Color.parseColor("#" + coreValue.color));
                }
            }
            id3.setTag(coreValue);
            if (callBackInterface != null) {
                id3.setOnClickListener(new CoreValueClickListener(roundCornerImage, callBackInterface, 9));
                if (Cache.selectedCoreValues.contains(coreValue.id)) {
                    if (showColour) {
                        // The themed highlight on selected chips is drawn only when colours are
                        // shown; otherwise the selection has no visual mark.
                        id3.setBackground(new RoundedColorDrawable(roundCornerImage, ContextCompat.getColor(coreValueView.getContext(), R.color.theme_color)));
                    }
                }
            }
            coreValueView.addView(id3);
        }
    }

    /**
     * Comments are never expanded for categories O, V and BL. Otherwise the view expands only when
     * at least one comment exists.
     */
    public static boolean showExpandableView(Feed feed) {
        if (feed.category != null && (feed.category.equals("O") || feed.category.equals("V") || feed.category.equals("BL"))) {
            return false;
        }
        return feed.comments != null && feed.comments.size() > 0;
    }

    public static void showHashTagValues(List<String> hashTags, FlowLayout hashTagView) {
        hashTagView.removeAllViews();
        for (String hashTag : hashTags) {
            LinearLayout id = (LinearLayout) LayoutInflater.from(hashTagView.getContext())
                    .inflate(R.layout.item_hashtag, null);
            TextView name = id.findViewById(R.id.hashTag);
            name.setText(hashTag);
            hashTagView.addView(id);
        }
    }

    public static void showHideFeedDialog(BaseActivity activity, DialogInterface.OnClickListener clickListener,
                                          String tittle, String mFetId, String mTypeId) {
        AlertDialog dialog = new AlertDialog.Builder(activity).setMessage(tittle)
                .setPositiveButton(activity.getString(R.string.ok), clickListener)
                .setNegativeButton(activity.getString(R.string.str_undo),
                        new DeleteClickListener(activity, mTypeId, mFetId))
                .create();
        // The dialog cannot be dismissed without a choice, so either OK or Undo always runs.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        showThemeAlertDialog(dialog, activity, null);
    }

    public static void showLogOutDialog(final Activity activity) {
        final AppCompatDialog dialog = new AppCompatDialog(activity, R.style.customMaterialDialogNoTiitle);
        dialog.setContentView(R.layout.signout_dialog_layout);

        ((TextView) dialog.findViewById(R.id.title)).setTextColor(MAThemeUtil.INSTANCE.getThemeColor(activity));
        ((AppCompatButton) dialog.findViewById(R.id.signout_yes_btn_id)).setTextColor(MAThemeUtil.INSTANCE.getThemeColor(activity));
        ((AppCompatButton) dialog.findViewById(R.id.signout_no_btn_id)).setTextColor(MAThemeUtil.INSTANCE.getThemeColor(activity));

        dialog.findViewById(R.id.signout_yes_btn_id).setOnClickListener(new DialogClickListener(dialog,6,activity,false));

        dialog.findViewById(R.id.signout_no_btn_id).setOnClickListener(new DialogDismissListener(dialog,2));

        // The dialog is shown only while the activity is alive, which avoids showing a window for
        // a finishing activity.
        if (isActivityAlive(activity)) {
            dialog.show();
        }
    }

    public static Dialog showMoreOptions(int[] id, Context contextL, AdapterView.OnItemClickListener listener) {
        return showMoreOptions(id, contextL, listener, 0);
    }

    public static PopupWindow showMoreOptionsAsPopup(int[] id, Context context, AdapterView.OnItemClickListener listener, String text) {
        // A default Paint is used to measure the text, so the width ignores the list item's real
        // text size and typeface.
        Paint textPaint = new Paint();
        int width = (int) textPaint.measureText(text);
        // The text width in pixels is added to a 40dp margin, and that sum is passed through
        // dpToPx a second time, so the result grows with screen density twice.
        width = dpToPx(context, dpToPx(context, 40) + width);
        View v1 = LayoutInflater.from(context).inflate(R.layout.more_option_layout_popup, null);
        v1.getLayoutParams();
        MAMPopupWindow pw = new MAMPopupWindow(v1,width, ListPopupWindow.WRAP_CONTENT, true);
        ListView dialogueList = v1.findViewById(R.id.more_option_list);
        MoreOptionsAdapter moreOptionsAdapter = new MoreOptionsAdapter(context, id, R.color.black_dark);
        dialogueList.setAdapter(moreOptionsAdapter);
        dialogueList.setOnItemClickListener(listener);
        pw.setOutsideTouchable(true);
        pw.setBackgroundDrawable(null);
        pw.setTouchable(true);
        // Setting the background to null, then making the popup outside-touchable and touchable,
        // leaves touch handling for outside-dismissal to this interceptor.
        pw.setTouchInterceptor(new PopupTouchInterceptor(pw , 1));

        return pw;
    }

    /**
     * Works out which feed menu entries apply and returns them keyed by index. Key 0 is whether to
     * show the drop-down (false when no entry applies), key 1 is the list of string resource ids
     * in display order, and key 2 is the extracted links or null.
     */
    public static SparseArray<Object> showMoreView(Feed feed, View convertView, Activity activity) {
        List<Integer> array = new ArrayList<>();
        List<String> linkList = null;
        // The feed id is parsed as an integer. A non-numeric id throws NumberFormatException, and
        // ids of zero or below produce an empty menu.
        if (feed != null && Integer.parseInt(feed.id) > 0) {
            // No join, answer or comment entry is added for list-type feeds, categories O, QZ and
            // SU, archived feeds, or a blank category.
            if (feed.category != null && !feed.category.trim().isEmpty() && !feed.feedType.equals("LST") && !feed.category.equalsIgnoreCase("O") && !feed.category.equals("QZ") && !feed.category.equals("SU") && !feed.isFeedArchived) {
                if (feed.subCategory != null && feed.subCategory.equalsIgnoreCase("H")) {
                    array.add(R.string.str_join);
                } else {
                    if (feed.category.equalsIgnoreCase("Q"))
                        array.add(R.string.str_answer_like);
                    else if (feed.pollCommentAllowed) {
                        array.add(R.string.str_comment_like);

                    }
                }
            }
            if (convertView != null) {
                TextView title = convertView.findViewById(R.id.feed_txt);
                if (title != null) {
                    URLSpan[] urls = title.getUrls();
                    if (urls.length > 0) {
                        linkList = new ArrayList<>();
                        for (URLSpan span : urls) {
                            String url = span.getURL();
                            // Any URL containing "http" is kept whole. For tel and mailto links
                            // the scheme is dropped by cutting after the first colon, so "tel:123"
                            // becomes "123".
                            if (url.contains("http")) {
                                linkList.add(url);
                            } else if (url.contains("tel") || url.contains("mailto")) {
                                linkList.add(url.substring(url.indexOf(":") + 1));
                            }
                        }
                    }
                }
            }
            if (Utility.canHideFeed(feed)) {
                array.add(R.string.str_hide_feed);
            }
            // "View link" is offered only when at least one link survived the filtering above. A
            // feed whose spans are all of other schemes leaves linkList empty but not null.
            if (linkList != null && linkList.size() > 0) {
                array.add(R.string.str_view_link);
            }
            if (Utility.canDeleteFeed(feed)) {
                array.add(R.string.str_delete);
            }
            if (Utility.shouldAddAsTask(feed)) {
                array.add(R.string.str_add_a_task);
            }
            if (feed.category != null) {
                if (feed.category.equals("W")) {
                    array.add(R.string.view_wiki);
                }
                if (feed.category.equals("P")) {
                    array.add(R.string.view_post);
                }
                if (feed.category.equals("G")) {
                    array.add(R.string.view_blog);
                }
                if (feed.category.equals("I")) {
                    array.add(R.string.view_idea);
                }
                if (feed.category.equals("S")) {
                    array.add(R.string.view_idea_camp);
                }
                if (feed.category.equals("C")) {
                    array.add(R.string.view_page);
                }
            }
            // The task entry is hidden for app type 7.
            if (EngageApp.getAppType() != 7) {
                if ("T".equals(feed.category)) {
                    array.add(R.string.view_task);
                }
            }

            if (Utility.canAddAsFlagFeed(feed,activity)) {
                array.add(R.string.str_flag_this_feed);
            }
        }

        SparseArray<Object> cardStackPosArray = new SparseArray<>();
        boolean showDropDown = true;
        if (array.isEmpty()) {
            showDropDown = false;
        }
        cardStackPosArray.put(0, showDropDown);
        cardStackPosArray.put(1, array);
        cardStackPosArray.put(2, linkList);
        return cardStackPosArray;
    }

    public static Dialog showMuteDialog(int[] id, Context context, AdapterView.OnItemClickListener listener) {
        AppCompatDialog dialog = new AppCompatDialog(context, R.style.customMaterialDialogNoTiitle);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.mute_option_layout);
        MoreOptionsAdapter moreOptionsAdapter = new MoreOptionsAdapter(context, id, -1, false);
        dialog.findViewById(R.id.divider).setVisibility(View.VISIBLE);
        dialog.findViewById(R.id.title).setPadding(Utility.convertPixelsToDP(20, context), Utility.convertPixelsToDP(15, context), 0, Utility.convertPixelsToDP(15, context));
        ListView dialogList = dialog.findViewById(R.id.more_option_list);
        dialogList.setAdapter(moreOptionsAdapter);
        dialogList.setOnItemClickListener(listener);
        MAThemeUtil.INSTANCE.setTextViewThemeColor((TextView) dialog.findViewById(R.id.title));
        MAThemeUtil.INSTANCE.setViewBackgroundThemeColor(dialog.findViewById(R.id.divider));

        return dialog;
    }

    public static void showNoteDialog(final BaseActivity activity, final NoteModel model, int dialogState) {
        String title = "";
        final AppCompatDialog dialog = new AppCompatDialog(activity, R.style.AppCompatAlertDialogStyle);
        dialog.setContentView(R.layout.add_todos_layout);
        TextInputLayout textInputLayout = dialog.findViewById(R.id.noteTextInputLayout);
        MAThemeUtil.INSTANCE.setThemeColorToTextInputLayout(activity, textInputLayout);
        int color = MAThemeUtil.INSTANCE.getThemeColor(activity);
        ((AppCompatButton) dialog.findViewById(R.id.add)).setTextColor(color);
        ((AppCompatButton) dialog.findViewById(R.id.cancel)).setTextColor(color);
        ((AppCompatEditText) dialog.findViewById(R.id.editText)).setHighlightColor(MAThemeUtil.INSTANCE.getThemeColor(activity));

        // The dialog states are 538 for new, 542 for rename and 543 for duplicate. Any other value
        // leaves the title empty and the default button text in place.
        switch (dialogState) {
            case 538: // new note
                title = activity.getString(R.string.create_a_note);
                dialog.setTitle(title);
                ((AppCompatEditText) dialog.findViewById(R.id.editText)).setText("");
                break;

            case 542: // rename note
                title = activity.getString(R.string.str_rename) + " " + activity.getString(R.string.note);
                dialog.setTitle(title);
                ((AppCompatEditText) dialog.findViewById(R.id.editText)).setText(model.getTitle());
                ((TextView) dialog.findViewById(R.id.add)).setText(R.string.str_rename);
                break;
            case 543: // duplicate note
                title = activity.getString(R.string.str_duplicate) + " " + activity.getString(R.string.note);
                dialog.setTitle(title);
                ((AppCompatEditText) dialog.findViewById(R.id.editText)).setText("");
                ((TextView) dialog.findViewById(R.id.add)).setText(R.string.str_duplicate);
                break;
            default:
                break;
        }
        MAThemeUtil.INSTANCE.setDialogTitleColor(dialog, title);
        dialog.findViewById(R.id.editText).requestFocus();
        // This forces the keyboard open so the title field can be typed into straight away.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        ((AppCompatEditText) dialog.findViewById(R.id.editText)).setHint(activity.getString(R.string.str_enter_note_title));
        dialog.findViewById(R.id.add).setOnClickListener(new NoteDialogAddListener(dialog,activity,model,dialogState,textInputLayout));

        ((TextInputEditText) dialog.findViewById(R.id.editText)).addTextChangedListener(new TextInputLayoutWatcher(textInputLayout,1));

        dialog.findViewById(R.id.cancel).setOnClickListener(new DialogButtonListener(dialog,10));
        dialog.show();
    }

    public static void showPopupWindowWithPointer(Context context, PopupWindow popup, View layout, View anchorView, int xOffset, int yOffset) {
        Rect location = new Rect();
        anchorView.getWindowVisibleDisplayFrame(location);
        int containerWidth = location.right - location.left;
        int[] pos = new int[2];
        anchorView.getLocationInWindow(pos);
        int popupWindowLeft = pos[0] + xOffset;
        // Clamps the popup to the right edge of the visible frame. For example, with the anchor at
        // x=900, a popup width of 300 and a container width of 1080, the offset becomes -120.
        if (popupWindowLeft + popup.getWidth() > containerWidth) {
            xOffset = containerWidth - popup.getWidth() - pos[0];
        }
        // This check uses the left edge computed before the right-edge clamp. If both conditions
        // hold, the left clamp runs last and wins.
        if (popupWindowLeft < location.left) {
            xOffset = location.left - pos[0];
        }
        int bg = anchorView.getWidth();
        Drawable drawable = ((ImageView) layout.findViewById(R.id.arrow_up)).getDrawable();
        // Centres the arrow under the anchor: half of (anchor width minus arrow width). For a
        // 100px anchor and a 20px arrow this gives 40px, before the x offset and a 12-unit margin
        // are taken off.
        bg = (bg - drawable.getIntrinsicWidth()) / 2;
        // The x offset is subtracted because the popup itself moves right by xOffset, so the
        // arrow's padding inside it must shrink by the same amount to stay over the anchor.
        layout.findViewById(R.id.arrow_up).setPadding(bg - xOffset - Utility.convertPixelsToDP(12, context), 0, 0, 0);
        // With no vertical offset on API 24 and up, the popup is placed at an absolute window
        // position just below the anchor instead of as a drop-down. The x position here is always
        // 0, so the clamped xOffset only shapes the arrow padding. This branch casts the context
        // to Activity and fails for any other context.
        if (yOffset == 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            final int[] location1 = new int[2];
            anchorView.getLocationInWindow(location1);
            popup.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, location1[1] + anchorView.getHeight());
        } else {
            popup.showAsDropDown(anchorView, xOffset, yOffset);
        }
    }

    public static AppCompatDialog showRSVPDialog(final Context mContext, final View.OnClickListener listener, Feed feed) {
        final AppCompatDialog mRSVPDialog = new AppCompatDialog(mContext, R.style.AppCompatAlertDialogStyle);
        final String title = Utility.getMessageFromValue(feed.feedEventRSVPValue, mContext).toString();

        mRSVPDialog.setTitle(Utility.getMessageFromValue(feed.feedEventRSVPValue, mContext));
        mRSVPDialog.setContentView(R.layout.flag_this_feed_layout);
        mRSVPDialog.findViewById(R.id.radio_group).setVisibility(View.GONE);
        mRSVPDialog.findViewById(R.id.count_text_view).setVisibility(View.GONE);
        mRSVPDialog.findViewById(R.id.rsvp_radio).setVisibility(View.VISIBLE);
        int checkId = -1;
        // An RSVP value of "Y" checks the first option, and any other non-empty value checks the
        // second. A null or empty value leaves both unchecked.
        if (feed.feedEventRSVPValue != null && !feed.feedEventRSVPValue.equals("")) {
            if (feed.feedEventRSVPValue.equalsIgnoreCase("Y")) {
                checkId = 0;
            } else {
                checkId = 1;
            }
        }

        MAThemeUtil.INSTANCE.setRadioColor((RadioButton) mRSVPDialog.findViewById(R.id.opt1));
        MAThemeUtil.INSTANCE.setRadioColor((RadioButton) mRSVPDialog.findViewById(R.id.opt3));

        TextInputLayout textInputLayout = mRSVPDialog.findViewById(R.id.flagCommentSection).findViewById(R.id.edCommentInputLayout);
        MAThemeUtil.INSTANCE.setThemeColorToTextInputLayoutEdit(mContext, textInputLayout);


        if (checkId != -1) {
            if (checkId == 0) {
                ((RadioButton)mRSVPDialog.findViewById(R.id.opt1)).setChecked(true);
            } else if (checkId == 1) {
                ((RadioButton)mRSVPDialog.findViewById(R.id.opt3)).setChecked(true);
            }
        }

        // Restricted users get no note field, so the submit listener must cope with the comment
        // section being hidden.
        if (Utility.isRestrictedUser()) {
            mRSVPDialog.findViewById(R.id.flagCommentSection).setVisibility(View.GONE);
        } else {
            mRSVPDialog.findViewById(R.id.flagCommentSection).setVisibility(View.VISIBLE);
            Utility.setEmojiFilter(((AppCompatEditText) mRSVPDialog.findViewById(R.id.ed_comment)));
            ((TextInputLayout)mRSVPDialog.findViewById(R.id.flagCommentSection).findViewById(R.id.edCommentInputLayout)).setPlaceholderText("Add RSVP note");
            ((TextInputLayout)mRSVPDialog.findViewById(R.id.flagCommentSection).findViewById(R.id.edCommentInputLayout)).requestFocus();
        }

        mRSVPDialog.setCanceledOnTouchOutside(true);
        // The button colours and listeners are applied after show(). The submit button carries the
        // feed as its tag for the listener to read back.
        mRSVPDialog.show();

        ((AppCompatButton) mRSVPDialog.findViewById(R.id.submit_btn)).setTextColor(MAThemeUtil.INSTANCE.getThemeColor(mContext));
        ((AppCompatButton) mRSVPDialog.findViewById(R.id.cancel_btn)).setTextColor(MAThemeUtil.INSTANCE.getThemeColor(mContext));

        mRSVPDialog.findViewById(R.id.submit_btn).setOnClickListener(listener);
        mRSVPDialog.findViewById(R.id.submit_btn).setTag(feed);
        mRSVPDialog.findViewById(R.id.cancel_btn).setOnClickListener(new DialogButtonListener(mRSVPDialog,11));

        MAThemeUtil.INSTANCE.setDialogTitleColor(mRSVPDialog, title);
        return mRSVPDialog;
    }

    /**
     * The activity must implement View.OnClickListener, or the casts below throw. Handlers tell
     * the options apart by the string resource id set as each button's tag.
     */
    public static Dialog showSubMenu(int optionType, final Activity activity) {
        Dialog dialog1 = new Dialog(activity);
        dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog1.setContentView(R.layout.attachment_submenu_layout);
        Button option1 = dialog1.findViewById(R.id.option_one);
        option1.setOnClickListener((View.OnClickListener) activity); // Add onclick handler
        Button option2 = dialog1.findViewById(R.id.option_two);
        option2.setOnClickListener((View.OnClickListener) activity); // Add onclick handler
        TextView title_name = dialog1.findViewById(R.id.dialog_title);

        View cancel = dialog1.findViewById(R.id.option_cancel);
        cancel.setOnClickListener((View.OnClickListener) activity); // Add onclick handler

        // The option types run from 1000 to 1005, covering photo, video, audio, attachment,
        // message and acknowledgement actions. Any other value leaves the layout's default texts
        // and no tags.
        switch (optionType) {
            case 1000:
                option1.setText(activity.getString(R.string.take_photo_txt));
                option2.setText(activity.getString(R.string.choose_photo_txt));
                option1.setTag(R.string.take_photo_txt);
                option2.setTag(R.string.choose_photo_txt);
                title_name.setText(activity.getString(R.string.add_photo_str));
                break;
            case 1001:
                option1.setText(activity.getString(R.string.take_video_txt));
                option2.setText(activity.getString(R.string.choose_video_txt));
                option1.setTag(R.string.take_video_txt);
                option2.setTag(R.string.choose_video_txt);
                title_name.setText(activity.getString(R.string.add_video_str));
                break;
            case 1002:
                option1.setText(activity.getString(R.string.record_audio_txt));
                option2.setText(activity.getString(R.string.select_audio_txt));
                option1.setTag(R.string.record_audio_txt);
                option2.setTag(R.string.select_audio_txt);
                title_name.setText(activity.getString(R.string.add_audio_str));
                break;
            case 1003:
                option1.setText(activity.getString(R.string.view_txt));
                option2.setText(activity.getString(R.string.str_remove));
                option1.setTag(R.string.view_txt);
                option2.setTag(R.string.str_remove);
                title_name.setText(activity.getString(R.string.change_attachment_title_txt));
                break;
            case 1004:
                option1.setText(activity.getString(R.string.str_message));
                option2.setText(activity.getString(R.string.str_remove));
                option1.setTag(R.string.str_message);
                option2.setTag(R.string.str_remove);
                title_name.setText(activity.getString(R.string.str_action));
                break;
            case 1005:
                option1.setText(activity.getString(R.string.edit_ack_txt));
                option2.setText(activity.getString(R.string.delete_ack_txt));
                option1.setTag(R.string.edit_ack_txt);
                option2.setTag(R.string.delete_ack_txt);
                title_name.setText(activity.getString(R.string.change_attachment_title_txt));
                break;


            default:
                break;
        }

        dialog1.setCancelable(true);
        dialog1.setCanceledOnTouchOutside(true);
        // The window is widened to full width only after show(), since the dialog window's
        // attributes are copied and replaced at that point.
        dialog1.show();
        WindowManager.LayoutParams lp1 = new WindowManager.LayoutParams();
        Window window1 = dialog1.getWindow();
        lp1.copyFrom(window1.getAttributes());
        lp1.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp1.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window1.setAttributes(lp1);
        return dialog1;
    }
}

package com.ms.engage.utils;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.AppCompatButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.ms.engage.Cache.Comment;
import com.ms.engage.Cache.ConfigurationCache;
import com.ms.engage.Cache.EngageMMessage;
import com.ms.engage.Cache.Feed;
import com.ms.engage.Cache.PostPageBaseModel;
import com.ms.engage.R;
import com.ms.engage.model.CompanyInfoModel;
import com.ms.engage.model.ReactionsModel;
import com.ms.engage.ui.BaseActivity;
import com.ms.engage.ui.post.AssistantListDialog;
import com.ms.engage.widget.RelativePopupWindow;
import com.ms.engage.widget.menudrawer.ColorDrawable;
import com.ms.engage.widget.reactions.ReactionView;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public class UiUtility{

    public static int companyPageColorIndex;

    /**
     * Shows a survey info popup anchored to the given view and returns it so the caller can
     * dismiss it. With a 1080 px wide screen, the popup is 1040 px wide.
     */
    public static PopupWindow showAnonymousInfoPopup(View relativeLayout, Context mContext) {
        // popup width: screen width less a fixed margin
        int width = mContext.getResources().getDisplayMetrics().widthPixels - 40;

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.survey_info_pop_up_layout, null, false);
        RelativePopupWindow popup = new RelativePopupWindow(popupView,
                width,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                true);
        popup.setOutsideTouchable(true);
        // A non-null background lets outside touches dismiss the popup on older platform levels,
        // where a popup with no background ignores them.
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setTouchable(true);
        popup.setTouchInterceptor(new PopupTouchHandlers.OutsideTouchInterceptor(popup, 11));
        RelativePopupWindow.showPopupAtLocation(mContext, popup, popupView, relativeLayout, mContext.getResources().getDisplayMetrics().widthPixels, mContext.getResources().getDisplayMetrics().heightPixels);
        // The popup is placed twice: first by screen-size positioning, then by showOnAnchor
        // against the anchor view. The later call decides the final placement.
        popup.showOnAnchor(relativeLayout, 1, 3, true);
        return popup;

    }

    /**
     * Returns null without building anything when the activity is not alive. Callers must check
     * the result before using it.
     */
    public static AlertDialog showAlertDialog(Activity mContext, String msg, String title) {
        AlertDialog alertDialog = null;
        if (isActivityAlive(mContext)) {
            AlertDialog.Builder alertDialogBuilder;

            // A null or empty title selects the title-less dialog style. Any other title selects
            // the titled style and sets the title.
            if (title == null || title.isEmpty()) {
                alertDialogBuilder = new AlertDialog.Builder(mContext, R.style.customMaterialDialogNoTiitle);
            } else {
                alertDialogBuilder = new AlertDialog.Builder(mContext, R.style.AppCompatAlertDialogStyle);
                alertDialogBuilder.setTitle(title);
            }


            // The message is parsed as HTML, so markup inside msg is rendered rather than shown
            // literally. The OK button has an empty handler; the dialog still closes because
            // AlertDialog dismisses on a button click by default.
            alertDialogBuilder
                    .setMessage(KUtility.INSTANCE.fromHtml(msg))
                    .setPositiveButton(mContext.getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {

                        }
                    });

            alertDialog = alertDialogBuilder.create();

            // getButton and findViewById only return views once the dialog has been shown, so
            // styling must come after this call.
            showThemeAlertDialog(alertDialog, mContext, title);

            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setAllCaps(false);

            // The title view is looked up by the platform id name "alertTitle". It may be absent,
            // for example with the title-less style, so the result is null-checked.
            TextView alertTitle = (TextView) alertDialog.findViewById(mContext.getResources().getIdentifier("alertTitle", "id", "android"));
            if (alertTitle != null) {
                alertTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            }

            TextView messageTV = (TextView) alertDialog.findViewById(android.R.id.message);
            if (messageTV != null) {
                messageTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            }
        }
        return alertDialog;
    }

    /**
     * Same as showAlertDialog, except the message is converted through convertHtmlTextUsingARELib
     * with the activity as context, rather than fromHtml.
     */
    public static AlertDialog showAlertDialogWithHtmlText(Activity mContext, String msg, String title) {
        AlertDialog alertDialog = null;
        if (isActivityAlive(mContext)) {
            AlertDialog.Builder alertDialogBuilder;

            if (title == null || title.isEmpty()) {
                alertDialogBuilder = new AlertDialog.Builder(mContext, R.style.customMaterialDialogNoTiitle);
            } else {
                alertDialogBuilder = new AlertDialog.Builder(mContext, R.style.AppCompatAlertDialogStyle);
                alertDialogBuilder.setTitle(title);
            }

            alertDialogBuilder
                    .setMessage(KUtility.INSTANCE.convertHtmlTextUsingARELib(mContext, msg))
                    .setPositiveButton(mContext.getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {

                        }
                    });

            alertDialog = alertDialogBuilder.create();

            // Must run before the button and text views below are read, because they are only
            // created when the dialog is shown.
            showThemeAlertDialog(alertDialog, mContext, title);

            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setAllCaps(false);

            TextView alertTitle = (TextView) alertDialog.findViewById(mContext.getResources().getIdentifier("alertTitle", "id", "android"));
            if (alertTitle != null) {
                alertTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            }

            TextView messageTV = (TextView) alertDialog.findViewById(android.R.id.message);
            if (messageTV != null) {
                messageTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            }
        }
        return alertDialog;
    }

    /**
     * Builds, but does not show, a reaction picker popup for a feed, page, post, message or
     * comment. Each emoticon's current state comes from the reactions the user has already made.
     */
    @SuppressLint("ClickableViewAccessibility")
    public static RelativePopupWindow showAddaReactionDialog(Object model, Activity mContext,
                                                             ReactionView.SelectedReactionListener mReactionListener) {
        boolean iLiked;
        boolean isSuperliked;
        boolean isWow;
        boolean isHaha;
        boolean isYay;
        boolean isSad;
        boolean isHeart;
        boolean isThumbsDown;
        boolean isTakingALook;
        boolean isDone;
        boolean isInsightful;
        boolean isSupport;
        ReactionView reactionView;
        String releatedObject = "comment";

        // On 16.2 servers, reacted state comes from each model's reactionModelHashmap and covers
        // twelve reactions. Older servers only carry six boolean fields on the model. Each branch
        // sets releatedObject to the model kind, which the emoticon builders receive.
        if (Utility.isServerVersion16_2(mContext)) {
            // Reacted state of every reaction is read from the model's reaction map; a missing map leaves all unset
            if (model instanceof Feed) {
                // Every flag is reset to false first, so a reaction that is missing from the map,
                // or a map that is null, shows as not reacted.
                iLiked = false;
                isSuperliked = false;
                isWow = false;
                isHaha = false;
                isYay = false;
                isSad = false;
                isHeart = false;
                isThumbsDown = false;
                isTakingALook = false;
                isDone = false;
                isInsightful = false;
                isSupport = false;
                releatedObject = "feed";
                LinkedHashMap<String, ReactionsModel> reactionModelHashmap = ((Feed) model).reactionModelHashmap;

                if (reactionModelHashmap != null) {
                    // Ids are compared without regard to case, and ids that match no known
                    // reaction are skipped. If two entries share an id, the one later in the map's
                    // insertion order wins. A null entry is skipped, but a null id would throw.
                    for (String key : reactionModelHashmap.keySet()) {
                        ReactionsModel reactionsModel = reactionModelHashmap.get(key);
                        if (reactionsModel != null) {
                            if (reactionsModel.getId().equalsIgnoreCase("Like")) {
                                iLiked = reactionsModel.getReacted();
                            } else if (reactionsModel.getId().equalsIgnoreCase("SuperLike")) {
                                isSuperliked = reactionsModel.getReacted();
                            } else if (reactionsModel.getId().equalsIgnoreCase("Wow")) {
                                isWow = reactionsModel.getReacted();
                            } else if (reactionsModel.getId().equalsIgnoreCase("Yay")) {
                                isYay = reactionsModel.getReacted();
                            } else if (reactionsModel.getId().equalsIgnoreCase("Sad")) {
                                isSad = reactionsModel.getReacted();
                            } else if (reactionsModel.getId().equalsIgnoreCase("Haha")) {
                                isHaha = reactionsModel.getReacted();
                            } else if (reactionsModel.getId().equalsIgnoreCase("Heart")) {
                                isHeart = reactionsModel.getReacted();
                            } else if (reactionsModel.getId().equalsIgnoreCase("Support")) {
                                isSupport = reactionsModel.getReacted();
                            } else if (reactionsModel.getId().equalsIgnoreCase("Insightful")) {
                                isInsightful = reactionsModel.getReacted();
                            } else if (reactionsModel.getId().equalsIgnoreCase("TakingALook")) {
                                isTakingALook = reactionsModel.getReacted();
                            } else if (reactionsModel.getId().equalsIgnoreCase("ThumbsDown")) {
                                isThumbsDown = reactionsModel.getReacted();
                            } else if (reactionsModel.getId().equalsIgnoreCase("Done")) {
                                isDone = reactionsModel.getReacted();
                            }
                        }
                    }
                }
            } else if (model instanceof CompanyInfoModel) {
                iLiked = false;
                isSuperliked = false;
                isWow = false;
                isHaha = false;
                isYay = false;
                isSad = false;
                isHeart = false;
                isThumbsDown = false;
                isTakingALook = false;
                isDone = false;
                isInsightful = false;
                isSupport = false;
                releatedObject = "page";
                LinkedHashMap<String, ReactionsModel> reactionModelHashmap = ((CompanyInfoModel) model).reactionModelHashmap;

                if (reactionModelHashmap != null) {
                    for (String key : reactionModelHashmap.keySet()) {
                        ReactionsModel reactionsModel = reactionModelHashmap.get(key);
                        if (reactionsModel != null) {
                            if (reactionsModel.getId().equalsIgnoreCase("Like")) {
                                iLiked = reactionsModel.getReacted();
                            } else if (reactionsModel.getId().equalsIgnoreCase("SuperLike")) {
                                isSuperliked = reactionsModel.getReacted();
                            } else if (reactionsModel.getId().equalsIgnoreCase("Wow")) {
                                isWow = reactionsModel.getReacted();
                            } else if (reactionsModel.getId().equalsIgnoreCase("Yay")) {
                                isYay = reactionsModel.getReacted();
                            } else if (reactionsModel.getId().equalsIgnoreCase("Sad")) {
                                isSad = reactionsModel.getReacted();
                            } else if (reactionsModel.getId().equalsIgnoreCase("Haha")) {
                                isHaha = reactionsModel.getReacted();
                            } else if (reactionsModel.getId().equalsIgnoreCase("Heart")) {
                                isHeart = reactionsModel.getReacted();
                            } else if (reactionsModel.getId().equalsIgnoreCase("Support")) {
                                isSupport = reactionsModel.getReacted();
                            } else if (reactionsModel.getId().equalsIgnoreCase("Insightful")) {
                                isInsightful = reactionsModel.getReacted();
                            } else if (reactionsModel.getId().equalsIgnoreCase("TakingALook")) {
                                isTakingALook = reactionsModel.getReacted();
                            } else if (reactionsModel.getId().equalsIgnoreCase("ThumbsDown")) {
                                isThumbsDown = reactionsModel.getReacted();
                            } else if (reactionsModel.getId().equalsIgnoreCase("Done")) {
                                isDone = reactionsModel.getReacted();
                            }
                        }
                    }
                }
            } else if (model instanceof PostPageBaseModel) {
                iLiked = false;
                isSuperliked = false;
                isWow = false;
                isHaha = false;
                isYay = false;
                isSad = false;
                isHeart = false;
                isThumbsDown = false;
                isTakingALook = false;
                isDone = false;
                isInsightful = false;
                isSupport = false;
                releatedObject = "post";
                LinkedHashMap<String, ReactionsModel> reactionModelHashmap = ((PostPageBaseModel) model).reactionModelHashmap;

                if (reactionModelHashmap != null) {
                    for (String key : reactionModelHashmap.keySet()) {
                        ReactionsModel reactionsModel = reactionModelHashmap.get(key);
                        if (reactionsModel != null) {
                            if (reactionsModel.getId().equalsIgnoreCase("Like")) {
                                iLiked = reactionsModel.getReacted();
                            } else if (reactionsModel.getId().equalsIgnoreCase("SuperLike")) {
                                isSuperliked = reactionsModel.getReacted();
                            } else if (reactionsModel.getId().equalsIgnoreCase("Wow")) {
                                isWow = reactionsModel.getReacted();
                            } else if (reactionsModel.getId().equalsIgnoreCase("Yay")) {
                                isYay = reactionsModel.getReacted();
                            } else if (reactionsModel.getId().equalsIgnoreCase("Sad")) {
                                isSad = reactionsModel.getReacted();
                            } else if (reactionsModel.getId().equalsIgnoreCase("Haha")) {
                                isHaha = reactionsModel.getReacted();
                            } else if (reactionsModel.getId().equalsIgnoreCase("Heart")) {
                                isHeart = reactionsModel.getReacted();
                            } else if (reactionsModel.getId().equalsIgnoreCase("Support")) {
                                isSupport = reactionsModel.getReacted();
                            } else if (reactionsModel.getId().equalsIgnoreCase("Insightful")) {
                                isInsightful = reactionsModel.getReacted();
                            } else if (reactionsModel.getId().equalsIgnoreCase("TakingALook")) {
                                isTakingALook = reactionsModel.getReacted();
                            } else if (reactionsModel.getId().equalsIgnoreCase("ThumbsDown")) {
                                isThumbsDown = reactionsModel.getReacted();
                            } else if (reactionsModel.getId().equalsIgnoreCase("Done")) {
                                isDone = reactionsModel.getReacted();
                            }
                        }
                    }
                }
            } else if (model instanceof EngageMMessage) {
                iLiked = false;
                isSuperliked = false;
                isWow = false;
                isHaha = false;
                isYay = false;
                isSad = false;
                isHeart = false;
                isThumbsDown = false;
                isTakingALook = false;
                isDone = false;
                isInsightful = false;
                isSupport = false;
                releatedObject = "message";
                LinkedHashMap<String, ReactionsModel> reactionModelHashmap = ((EngageMMessage) model).reactionModelHashmap;

                if (reactionModelHashmap != null) {
                    for (String key : reactionModelHashmap.keySet()) {
                        ReactionsModel reactionsModel = reactionModelHashmap.get(key);
                        if (reactionsModel != null) {
                            if (reactionsModel.getId().equalsIgnoreCase("Like")) {
                                iLiked = reactionsModel.getReacted();
                            } else if (reactionsModel.getId().equalsIgnoreCase("SuperLike")) {
                                isSuperliked = reactionsModel.getReacted();
                            } else if (reactionsModel.getId().equalsIgnoreCase("Wow")) {
                                isWow = reactionsModel.getReacted();
                            } else if (reactionsModel.getId().equalsIgnoreCase("Yay")) {
                                isYay = reactionsModel.getReacted();
                            } else if (reactionsModel.getId().equalsIgnoreCase("Sad")) {
                                isSad = reactionsModel.getReacted();
                            } else if (reactionsModel.getId().equalsIgnoreCase("Haha")) {
                                isHaha = reactionsModel.getReacted();
                            } else if (reactionsModel.getId().equalsIgnoreCase("Heart")) {
                                isHeart = reactionsModel.getReacted();
                            } else if (reactionsModel.getId().equalsIgnoreCase("Support")) {
                                isSupport = reactionsModel.getReacted();
                            } else if (reactionsModel.getId().equalsIgnoreCase("Insightful")) {
                                // Messages match the two reaction ids in snake case
                                // ("taking_a_look", "thumbs_down"); every other model type uses
                                // "TakingALook" and "ThumbsDown". Renaming either form leaves that
                                // reaction unmarked for its model type.
                                isInsightful = reactionsModel.getReacted();
                            } else if (reactionsModel.getId().equalsIgnoreCase("taking_a_look")) {
                                isTakingALook = reactionsModel.getReacted();
                            } else if (reactionsModel.getId().equalsIgnoreCase("thumbs_down")) {
                                isThumbsDown = reactionsModel.getReacted();
                            } else if (reactionsModel.getId().equalsIgnoreCase("Done")) {
                                isDone = reactionsModel.getReacted();
                            }
                        }
                    }
                }
            } else {
                iLiked = false;
                isSuperliked = false;
                isWow = false;
                isHaha = false;
                isYay = false;
                isSad = false;
                isHeart = false;
                isThumbsDown = false;
                isTakingALook = false;
                isDone = false;
                isInsightful = false;
                isSupport = false;
                releatedObject = "comment";
                // Any model that is not a Feed, CompanyInfoModel, PostPageBaseModel or
                // EngageMMessage is cast to Comment. Passing some other type throws
                // ClassCastException here, and on the same cast in the older branch.
                LinkedHashMap<String, ReactionsModel> reactionModelHashmap = ((Comment) model).reactionModelHashmap;

                if (reactionModelHashmap != null) {
                    for (String key : reactionModelHashmap.keySet()) {
                        ReactionsModel reactionsModel = reactionModelHashmap.get(key);
                        if (reactionsModel != null) {
                            if (reactionsModel.getId().equalsIgnoreCase("Like")) {
                                iLiked = reactionsModel.getReacted();
                            } else if (reactionsModel.getId().equalsIgnoreCase("SuperLike")) {
                                isSuperliked = reactionsModel.getReacted();
                            } else if (reactionsModel.getId().equalsIgnoreCase("Wow")) {
                                isWow = reactionsModel.getReacted();
                            } else if (reactionsModel.getId().equalsIgnoreCase("Yay")) {
                                isYay = reactionsModel.getReacted();
                            } else if (reactionsModel.getId().equalsIgnoreCase("Sad")) {
                                isSad = reactionsModel.getReacted();
                            } else if (reactionsModel.getId().equalsIgnoreCase("Haha")) {
                                isHaha = reactionsModel.getReacted();
                            } else if (reactionsModel.getId().equalsIgnoreCase("Heart")) {
                                isHeart = reactionsModel.getReacted();
                            } else if (reactionsModel.getId().equalsIgnoreCase("Support")) {
                                isSupport = reactionsModel.getReacted();
                            } else if (reactionsModel.getId().equalsIgnoreCase("Insightful")) {
                                isInsightful = reactionsModel.getReacted();
                            } else if (reactionsModel.getId().equalsIgnoreCase("TakingALook")) {
                                isTakingALook = reactionsModel.getReacted();
                            } else if (reactionsModel.getId().equalsIgnoreCase("ThumbsDown")) {
                                isThumbsDown = reactionsModel.getReacted();
                            } else if (reactionsModel.getId().equalsIgnoreCase("Done")) {
                                isDone = reactionsModel.getReacted();
                            }
                        }
                    }
                }
            }

            ArrayList<ReactionView.Emoticon> emoticons = new ArrayList<>();
            // A message uses the chat reaction list whenever that list is non-empty. Every other
            // model, or a message with no chat list, falls through to the default list. The last
            // argument of ReactionView records the source: 2 for chat, 1 for default, 0 for the
            // built-in set.
            if (model instanceof EngageMMessage && !KUtility.INSTANCE.getChatReactionsList().isEmpty()) {
                addReactionEmoticons(model, emoticons, iLiked, isSuperliked, isHaha, isWow, isYay, isSad, isHeart,
                        isThumbsDown, isTakingALook, isDone, isInsightful, isSupport, releatedObject,
                        ConfigurationCache.chatReactionsArraylist);
                reactionView = new ReactionView(mContext, emoticons, mReactionListener, 2);
            } else if (!KUtility.INSTANCE.getDefaultReactionsList().isEmpty()) {
                addReactionEmoticons(model, emoticons, iLiked, isSuperliked, isHaha, isWow, isYay, isSad, isHeart,
                        isThumbsDown, isTakingALook, isDone, isInsightful, isSupport, releatedObject,
                        ConfigurationCache.defaultReactionsArraylist);
                reactionView = new ReactionView(mContext, emoticons, mReactionListener, 1);
            } else {
                reactionView = null;
            }
            // When both configured lists are empty, the popup falls back to the six built-in
            // reactions, like the pre-16.2 path. Only like, superlike, haha, wow, yay and sad
            // carry over; the other six flags read from the map are dropped.
            if (reactionView == null) {
                emoticons = buildReactionEmoticons(mContext, releatedObject, model, iLiked, isSuperliked, isHaha,
                        isWow, isYay, isSad);
                reactionView = new ReactionView(mContext, emoticons, mReactionListener, 0);
            }

        } else {
            if (model instanceof Feed) {
                iLiked = ((Feed) model).isLiked;
                isSuperliked = ((Feed) model).isSuperliked;
                isWow = ((Feed) model).isWow;
                isHaha = ((Feed) model).isHaha;
                isYay = ((Feed) model).isYay;
                isSad = ((Feed) model).isSad;
                releatedObject = "feed";
            } else if (model instanceof CompanyInfoModel) {
                iLiked = ((CompanyInfoModel) model).isLiked;
                isSuperliked = ((CompanyInfoModel) model).isSuperliked;
                isWow = ((CompanyInfoModel) model).isWow;
                isHaha = ((CompanyInfoModel) model).isHaha;
                isYay = ((CompanyInfoModel) model).isYay;
                isSad = ((CompanyInfoModel) model).isSad;
                releatedObject = "page";
            } else if (model instanceof PostPageBaseModel) {
                iLiked = ((PostPageBaseModel) model).isLiked;
                isSuperliked = ((PostPageBaseModel) model).isSuperliked;
                isWow = ((PostPageBaseModel) model).isWow;
                isHaha = ((PostPageBaseModel) model).isHaha;
                isYay = ((PostPageBaseModel) model).isYay;
                isSad = ((PostPageBaseModel) model).isSad;
                releatedObject = "post";
            } else if (model instanceof EngageMMessage) {
                iLiked = ((EngageMMessage) model).isLiked;
                isSuperliked = ((EngageMMessage) model).isSuperliked;
                isWow = ((EngageMMessage) model).isWow;
                isHaha = ((EngageMMessage) model).isHaha;
                isYay = ((EngageMMessage) model).isYay;
                isSad = ((EngageMMessage) model).isSad;
                releatedObject = "message";
            } else {
                iLiked = ((Comment) model).iLiked;
                isSuperliked = ((Comment) model).isSuperliked;
                isWow = ((Comment) model).isWow;
                isHaha = ((Comment) model).isHaha;
                isYay = ((Comment) model).isYay;
                isSad = ((Comment) model).isSad;
                releatedObject = "comment";
            }
            ArrayList<ReactionView.Emoticon> emoticons = buildReactionEmoticons(mContext, releatedObject, model, iLiked, isSuperliked,
                    isHaha, isWow, isYay, isSad);
            reactionView = new ReactionView(mContext, emoticons, mReactionListener, 0);
        }


        // The same popup setup follows for every server version and model type. Focusable with
        // outside touch lets a tap elsewhere dismiss it. A background drawable is set because
        // PopupWindow needs one for outside-touch dismissal on older platform levels. The caller
        // is responsible for showing the returned popup.
        reactionView.setVibration(true);

        RelativePopupWindow popup = new RelativePopupWindow(reactionView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                true);

        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
        popup.setTouchable(true);
        popup.setBackgroundDrawable(new ColorDrawable());

        return popup;
    }

    /**
     * Opens AssistantListDialog in update mode for the given project. The "projectID" and
     * "isForUpdate" keys must match what the dialog reads from its arguments.
     */
    public static void showAssistantUpdateList(BaseActivity context, String projectId)
    {
        AssistantListDialog newPeopleListDialog = new AssistantListDialog();
        Bundle bundle = new Bundle();
        bundle.putString("projectID", projectId);
        bundle.putBoolean("isForUpdate",
                true);
        newPeopleListDialog.setArguments(bundle);
        newPeopleListDialog.show(context.getSupportFragmentManager(), "SelectPeopleDialog");
    }

    /**
     * Shows a dialog with one note field for adding a to-do. The add and cancel buttons are wired
     * to shared click handlers, identified by the codes 19 and 9.
     */
    public static void showAddTODOs(BaseActivity context) {
        AppCompatDialog alertDialog = new AppCompatDialog(context, R.style.AppCompatAlertDialogStyle);
        alertDialog.setContentView(R.layout.add_todos_layout);

        final TextInputLayout noteTextInputLayout = alertDialog.findViewById(R.id.noteTextInputLayout);
        MAThemeUtil.INSTANCE.setThemeColorToTextInputLayout(context, noteTextInputLayout);

        // Focus goes to the note field and the soft keyboard is forced visible, so typing can
        // start at once.
        alertDialog.findViewById(R.id.editText).requestFocus();
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        alertDialog.findViewById(R.id.add).setOnClickListener(new MediaDialogClickHandlers.MediaDialogClickListener(alertDialog, 19, context, noteTextInputLayout));
        ((TextInputEditText)alertDialog.findViewById(R.id.editText)).addTextChangedListener(new TextInputWatcher(noteTextInputLayout, 0));

        alertDialog.findViewById(R.id.cancel).setOnClickListener(new MediaDialogClickHandlers.DialogCancelListener(alertDialog, 9));

        alertDialog.show();

        // Title and button colours are applied after show(), once the dialog's views exist and can
        // take the theme colour.
        MAThemeUtil.INSTANCE.setDialogTitleColor(alertDialog, context.getResources().getString(R.string.add_a_todo));

        int color = MAThemeUtil.INSTANCE.getThemeColor(context);

        ((AppCompatButton) alertDialog.findViewById(R.id.add)).setTextColor(color);
        ((AppCompatButton) alertDialog.findViewById(R.id.cancel)).setTextColor(color);
    }


}

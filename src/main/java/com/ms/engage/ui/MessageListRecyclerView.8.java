package com.ms.engage.ui;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.OptIn;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.media3.common.util.UnstableApi;
import androidx.recyclerview.widget.RecyclerView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.microsoft.intune.mam.client.media.MAMMediaPlayer;
import com.ms.engage.Cache.DocsCache;
import com.ms.engage.Cache.EngageMMessage;
import com.ms.engage.Cache.MFile;
import com.ms.engage.R;
import com.ms.engage.AppResources;
import com.ms.engage.callback.IFileDownloadListener;
import com.ms.engage.callback.IFileUploadListener;
import com.ms.engage.profileImageDownloader.ImageAvailableNotifier;
import com.ms.engage.profileImageDownloader.ModelDataHolder;
import com.ms.engage.utils.FileUtility;
import com.ms.engage.utils.MAThemeUtil;
import com.ms.engage.utils.UiUtility;
import com.ms.engage.widget.CustomImageView;
import com.ms.engage.widget.TextAwesome;
import com.ms.engage.widget.recycler.EmptyRecyclerView;
import java.util.ArrayList;

/**
 * Adapter for the chat message list. It also receives file download and upload callbacks and
 * image-available notifications. It opts in to media3 APIs marked unstable.
 */
@OptIn(markerClass = UnstableApi.class)
public class MessageListRecyclerView extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements IFileDownloadListener, IFileUploadListener, ImageAvailableNotifier {
    public boolean canForward = false;

    /**
     * Serves as both the width and height limit for attachment previews.
     */
    protected int ATTACHMENT_IMAGE_MAX_WIDTH;

    protected Context context;

    public MAMMediaPlayer mediaPlayer;

    public boolean autoPlay = false;

    protected View.OnClickListener clickListener;

    public final EmptyRecyclerView recyclerView;

    /**
     * Membership in this list decides whether a row's checkbox is checked and highlighted during
     * selection.
     */
    public final ArrayList messages;

    public LayoutTransition layoutTransition;
    public boolean audioPlaying = false;

    public CustomImageView customImageView;

    public EngageMMessage engageMessage;

    public final ComposeScreenListener actionHandler;

    public final void bindSelectionMode(EngageMMessage m, ViewGroup layout, CheckBox checkbox) {
        ((Activity) this.context).registerForContextMenu(layout);
        // Row clicks are wired only while one of these two modes is active.
        if (this.audioPlaying || this.canForward) {
            // The layout is tagged with the message so click handlers can read which message the
            // row belongs to.
            layout.setTag(m);
            layout.setOnClickListener(new MessageGroupClickListener(this, 0));
            layout.setOnClickListener(new MessageGroupClickListener(this, 1));
        } else {
            layout.setOnClickListener(null);
            layout.setClickable(false);
            layout.setOnClickListener(null);
            layout.setOnTouchListener(null);
        }

        // Checked state and highlight come from membership in messages on every bind, so a
        // recycled row never shows another message's selection.
        if (this.audioPlaying) {
            layoutTransition = new LayoutTransition();
            layoutTransition.setDuration(LayoutTransition.APPEARING, 300);
            layoutTransition.setStartDelay(LayoutTransition.APPEARING, 0);
            layout.setLayoutTransition(layoutTransition);
            checkbox.setVisibility(View.VISIBLE);
            if (this.messages.contains(m)) {
                checkbox.setChecked(true);
                layout.setBackgroundColor(ContextCompat.getColor(this.context, AppResources.color.message_selected_bg_color));
            } else {
                checkbox.setChecked(false);
                layout.setBackgroundColor(ContextCompat.getColor(this.context, AppResources.color.transparentColor));
            }
            // Unlike the layout, the checkbox is tagged with the message id rather than the
            // message itself.
            checkbox.setTag(m.id);
            checkbox.setOnClickListener(new MessageSelectClickListener(this, checkbox, layout, m));
        } else {
            layoutTransition = new LayoutTransition();
            layoutTransition.setDuration(LayoutTransition.CHANGE_DISAPPEARING, 300);
            layoutTransition.setStartDelay(LayoutTransition.CHANGE_DISAPPEARING, 0);
            layout.setLayoutTransition(layoutTransition);
            checkbox.setVisibility(View.GONE);
            // Resets the background, since a recycled row may still carry the selected colour.
            layout.setBackgroundColor(ContextCompat.getColor(this.context, AppResources.color.transparentColor));
            layout.setLayoutTransition(null);
            this.recyclerView.setLayoutTransition(null);
            layoutTransition.addTransitionListener(new TransitionEndListener(1));
        }
    }

    /**
     * Status mapping for card bubbles: 0 and 4 show a single check in the dark colour, 1 hides the
     * icon and shows the fail view, 2 shows a single check, and 3 shows a double check. Only 2 and
     * 3 reset alpha to 1; the other statuses leave the view's current alpha in place. A status
     * outside 0 to 4 keeps the old icon text and fail visibility but still turns the icon green.
     */
    public final void updateAckIconForCard(EngageMMessage m, TextAwesome icon, LinearLayout fail, CardView layout) {
        if (m.ackStatus == 0 || m.ackStatus == 4) {
            // "audio" matches anywhere in the content type, while "video" must be the prefix. Only
            // such files are dimmed to half alpha.
            if (m.mfile != null && m.mfile.contentType != null && (m.mfile.contentType.contains("audio")
                    || m.mfile.contentType.startsWith("video"))) {
                layout.setAlpha(0.5f);
            }
            fail.setVisibility(View.GONE);
            icon.setText(this.context.getResources()
                    .getString(R.string.far_fa_check));
            icon.setTextColor(ContextCompat.getColor(this.context, AppResources.color.black_dark));
        } else {
            if (m.ackStatus == 1) {
                icon.setText("");
                // The fail view carries the message as its tag so the shared clickListener can
                // tell which message was tapped.
                fail.setTag(m);
                fail.setVisibility(View.VISIBLE);
                fail.setOnClickListener(clickListener);
            } else if (m.ackStatus == 2) {
                layout.setAlpha(1f);
                fail.setVisibility(View.GONE);
                icon.setText(this.context.getResources()
                        .getString(R.string.far_fa_check));
            } else if (m.ackStatus == 3) {
                layout.setAlpha(1f);
                fail.setVisibility(View.GONE);
                icon.setText(this.context.getResources()
                        .getString(R.string.far_fa_check_double));
            }
            // Runs for every status other than 0 and 4, including the failed status 1, whose icon
            // text is empty.
            icon.setTextColor(ContextCompat.getColor(this.context, AppResources.color.chat_tick_green_color));
        }
    }

    /**
     * Applies a 12dp corner radius, converted to pixels for the current screen.
     */
    public final void setCardRadius(CardView layout2) {
        layout2.setRadius(UiUtility.dpToPx(context, 12));
    }

    /**
     * Same status mapping as updateAckIconForCard, applied to a LinearLayout, except that statuses
     * 0 and 4 show the clock icon instead of a check.
     */
    public final void updateAckIconForLayouts(EngageMMessage m, TextAwesome icon, LinearLayout fail, LinearLayout mainLyt) {
        if (m.ackStatus == 0 || m.ackStatus == 4) {
            if (m.mfile != null && m.mfile.contentType != null && (m.mfile.contentType.contains("audio")
                    || m.mfile.contentType.startsWith("video"))) {
                mainLyt.setAlpha(0.5f);
            }
            fail.setVisibility(View.GONE);
            if (m.ackStatus == 0 || m.ackStatus == 4) {
                icon.setText(this.context.getResources()
                        .getString(R.string.far_fa_clock));
            } else {
                icon.setText(this.context.getResources()
                        .getString(R.string.far_fa_check));
            }
            icon.setTextColor(ContextCompat.getColor(this.context, AppResources.color.black_dark));
        } else {
            if (m.ackStatus == 1) {
                icon.setText("");
                fail.setTag(m);
                fail.setVisibility(View.VISIBLE);
                fail.setOnClickListener(clickListener);
            } else if (m.ackStatus == 2) {
                mainLyt.setAlpha(1f);
                fail.setVisibility(View.GONE);
                icon.setText(this.context.getResources()
                        .getString(R.string.far_fa_check));
            } else if (m.ackStatus == 3) {
                mainLyt.setAlpha(1f);
                fail.setVisibility(View.GONE);
                icon.setText(this.context.getResources()
                        .getString(R.string.far_fa_check_double));
            }
            icon.setTextColor(ContextCompat.getColor(this.context, AppResources.color.chat_tick_green_color));
        }
    }

    /**
     * Sets fixed text sizes, binds the text and measures both views before comparing widths, so
     * the result reflects this message rather than whatever a recycled holder showed last. Passing
     * MeasureSpec.UNSPECIFIED as a spec gives each view its natural unwrapped width. The message
     * area counts its padding and margins, the bottom line only its padding. For example, 200 + 8
     * + 8 + 4 + 4 = 224 against 150 + 6 + 6 = 162 makes the bubble MATCH_PARENT.
     */
    public final void adjustBubbleWidth(EngageMMessage message, LinearLayout bubble, TextView content, TextView bottomExtra) {
        bottomExtra.setTextSize(10);
        content.setTextSize(14);
        bindMessageText2(content, message);
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        bottomExtra.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) content
                .getLayoutParams();
        float txtSpace = content.getMeasuredWidth() + content.getPaddingLeft()
                + content.getPaddingRight() + mlp.leftMargin + mlp.rightMargin;
        float sizeAfterResize = bottomExtra.getMeasuredWidth() + bottomExtra.getPaddingLeft()
                + bottomExtra.getPaddingRight();
        // Equal widths fall to the else branch. There, only a message with a file and
        // bubbleUIFileType 9, 10, 17 or 18 still gets MATCH_PARENT; every other message wraps its
        // content.
        if (txtSpace > sizeAfterResize) {
            bubble.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            if (message.mfile != null && (message.bubbleUIFileType == 10
                    || message.bubbleUIFileType == 9
                    || message.bubbleUIFileType == 17
                    || message.bubbleUIFileType == 18)) {
                bubble.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                bubble.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
        }
    }

    /**
     * Does nothing here; the method is not final, so a subclass can supply the behaviour.
     */
    public void releasePlayer() {

    }

    @Override
    public void onFileOpened() {

    }


    /**
     * Does nothing here; the method is not final, so a subclass can supply the behaviour.
     */
    public void releaseVideoPlayer() {

    }

    public int pendingIndex;

    public interface MessageOnLongClickListener {
        void onMessageLongClick(View view, int i);
    }

    /**
     * Only models of type -100 are handled; anything else, or a null model, returns at once. The
     * file is looked up in DocsCache.masterDocsList by model.id.
     */
    @Override
    public void ImageAvailableFor(ModelDataHolder model, String path) {
        MFile file;
        if (model != null && (model.type == -100)) {
            file = (MFile) DocsCache.masterDocsList.get(model.id);
        } else {
            return;
        }
        if (file != null && path != null) {
            // The same value bounds both sides, so the preview fits a square of
            // ATTACHMENT_IMAGE_MAX_WIDTH.
            Bitmap bitmap = FileUtility.decodeFile(path, ATTACHMENT_IMAGE_MAX_WIDTH, ATTACHMENT_IMAGE_MAX_WIDTH);
            if (bitmap != null) {
                Bitmap scaled = FileUtility.createScaledBitmap(bitmap, ATTACHMENT_IMAGE_MAX_WIDTH, ATTACHMENT_IMAGE_MAX_WIDTH);
                // The preview is stored on the MFile so the next bind picks it up. If decoding
                // yields null, nothing is stored and no refresh happens.
                file.previewImage = new BitmapDrawable(context.getResources(), scaled);
                bitmap.recycle();
                refreshRecyclerView();
            }
        }
    }

    @Override
    public void OnUploadSuccess(Object mItem) {}

    /**
     * Holder for system messages. The checkbox is themed once at creation.
     */
    public class SystemItemHolder extends RecyclerView.ViewHolder {
        public final TextView messageText;
        public final TextView timeText;
        public final CheckBox checkBox;
        public final View rootView;

        public final RelativeLayout mainLayout;


        public SystemItemHolder(View itemView) {
            super(itemView);
            mainLayout = itemView.findViewById(AppResources.ViewIds.chat_system_msg_info_main);
            timeText = itemView.findViewById(AppResources.ViewIds.time_txt);
            messageText = itemView.findViewById(AppResources.ViewIds.system_msg_txt);
            checkBox = itemView.findViewById(AppResources.ViewIds.system_check);
            MAThemeUtil.INSTANCE.setCheckBoxColor(checkBox);
            rootView = itemView;
        }
    }

    /**
     * Holder for integration messages, including the reaction row.
     */
    public class IntegrationItemHolder extends RecyclerView.ViewHolder {
        public final ImageView likeImage;
        public final ImageView superLikeImage;
        public final ImageView hahaImage;
        public final ImageView wowImage;
        public final ImageView yayImage;
        public final ImageView sadImage;
        public final LinearLayout reactionHolder;

        public final CheckBox checkBox;
        public final ImageView arrowImage;
        public final LinearLayout innerLayout;
        public final TextView messageText;
        public final TextView senderNameText;
        public final TextView timeText;
        public final TextView reactionCountText;
        public final LinearLayout bubbleLayout;
        public final View rootView;
        public final SimpleDraweeView profileImage;

        public IntegrationItemHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;

            bubbleLayout = itemView.findViewById(AppResources.ViewIds.chat_bubble_integration);
            timeText = itemView.findViewById(AppResources.ViewIds.time_txt);
            messageText = itemView.findViewById(AppResources.ViewIds.msg_txt);
            profileImage = itemView.findViewById(AppResources.ViewIds.profile_image);
            innerLayout = itemView.findViewById(AppResources.ViewIds.integration_inner_layout);
            arrowImage = itemView.findViewById(AppResources.ViewIds.arrow_img);
            senderNameText = itemView.findViewById(AppResources.ViewIds.sender_name_txt);
            checkBox = itemView.findViewById(AppResources.ViewIds.integration_check);
            LinearLayout innerBubble = itemView.findViewById(AppResources.ViewIds.integration_bubble_inner_layout);
            MAThemeUtil.INSTANCE.setCheckBoxColor(checkBox);
            reactionHolder = itemView.findViewById(AppResources.ViewIds.reaction_view_holder);
            likeImage = itemView.findViewById(AppResources.ViewIds.reaction_like_img);
            superLikeImage = itemView.findViewById(AppResources.ViewIds.reaction_superlike_img);
            hahaImage = itemView.findViewById(AppResources.ViewIds.reaction_haha_img);
            wowImage = itemView.findViewById(AppResources.ViewIds.reaction_wow_img);
            yayImage = itemView.findViewById(AppResources.ViewIds.reaction_yay_img);
            sadImage = itemView.findViewById(AppResources.ViewIds.reaction_sad_img);
            reactionCountText = itemView.findViewById(AppResources.ViewIds.reaction_count_total);
        }
    }


    /**
     * Holder for messages on the right side. Views are looked up and themed once at creation, so
     * binding only has to set content.
     */
    public class RightChatItemHolder extends RecyclerView.ViewHolder {
        public final ImageView likeImage;
        public final ImageView superLikeImage;
        public final ImageView hahaImage;
        public final ImageView wowImage;
        public final ImageView yayImage;
        public final ImageView sadImage;
        public final LinearLayout reactionHolder;
        public final LinearLayout bubbleLayout;
        public final TextAwesome acknowledgeIcon;
        public final TextView replyButton;
        public final TextView ackTimeText;
        public final TextView ackCountText;
        public final TextView bottomText;
        public final TextView timeText;
        public final TextView messageText;
        public final TextView reactionCountText;
        public final View rootView;
        public final CheckBox checkBox;
        public final LinearLayout ackLayout;
        public final LinearLayout failVisibilityLayout;
        public final LinearLayout ackNoteLayout;
        public final LinearLayout importantNotesLayout;
        public final LinearLayout ackVisibilityLayout;

        public RightChatItemHolder(View view) {
            super(view);
            this.rootView = view;
            messageText = itemView.findViewById(AppResources.ViewIds.right_msg_txt);
            timeText = itemView.findViewById(AppResources.ViewIds.right_time_txt);
            bottomText = itemView.findViewById(AppResources.ViewIds.right_txt_bottom);
            ackCountText = itemView.findViewById(AppResources.ViewIds.right_ack_count_text);
            ackVisibilityLayout = itemView.findViewById(AppResources.ViewIds.right_ack_visibility_layout);
            ImageView failMessage = itemView.findViewById(AppResources.ViewIds.right_fail_msg);
            ackNoteLayout = itemView.findViewById(AppResources.ViewIds.right_lyt_ack_note);
            ackLayout = itemView.findViewById(AppResources.ViewIds.right_ack_layout);
            failVisibilityLayout = itemView.findViewById(AppResources.ViewIds.right_fail_visibility_layout);
            acknowledgeIcon = itemView.findViewById(AppResources.ViewIds.right_acknowledge);
            checkBox = itemView.findViewById(AppResources.ViewIds.right_chat_check);
            bubbleLayout=itemView.findViewById(AppResources.ViewIds.right_bubble_main_layout);
            importantNotesLayout=itemView.findViewById(AppResources.ViewIds.right_chat_important_notes);
            TextAwesome fontIconImportant=itemView.findViewById(AppResources.ViewIds.right_chat_important_icon);
            // Reads the adapter's context field, so holders can only be built through an adapter
            // whose context is already set.
            fontIconImportant.setTypeface(ResourcesCompat.getFont(context,AppResources.font.fa_solid_900));
            ackTimeText = itemView.findViewById(AppResources.ViewIds.right_ack_time);

            replyButton=itemView.findViewById(AppResources.ViewIds.replay_right_btn);
            // The reply icon is tinted with the theme colour using SRC_ATOP, which keeps the
            // icon's shape and replaces its colour.
            Drawable replyIcon= AppCompatResources.getDrawable(view.getContext(), AppResources.drawable.ic_replay_black_18dp);
            replyIcon.setColorFilter( new PorterDuffColorFilter(view
                    .getContext()
                    .getResources()
                    .getColor(AppResources.color.theme_color), PorterDuff.Mode.SRC_ATOP));
            replyButton.setCompoundDrawablesWithIntrinsicBounds(replyIcon,null,null,null);
            ackCountText.setTextColor(MAThemeUtil.INSTANCE.getThemeColor(ackCountText.getContext()));
            ackTimeText.setTextColor(MAThemeUtil.INSTANCE.getThemeColor(ackTimeText.getContext()));
            MAThemeUtil.INSTANCE.setCheckBoxColor(checkBox);
            MAThemeUtil.INSTANCE.setTextViewThemeColor(replyButton);
            reactionHolder = itemView.findViewById(AppResources.ViewIds.reaction_view_holder);
            likeImage = itemView.findViewById(AppResources.ViewIds.reaction_like_img);
            superLikeImage = itemView.findViewById(AppResources.ViewIds.reaction_superlike_img);
            hahaImage = itemView.findViewById(AppResources.ViewIds.reaction_haha_img);
            wowImage = itemView.findViewById(AppResources.ViewIds.reaction_wow_img);
            yayImage = itemView.findViewById(AppResources.ViewIds.reaction_yay_img);
            sadImage = itemView.findViewById(AppResources.ViewIds.reaction_sad_img);
            reactionCountText = itemView.findViewById(AppResources.ViewIds.reaction_count_total);
        }
    }


    /**
     * Holder for messages on the left side. Progress bar, checkbox, counts and reply button are
     * themed once here instead of on each bind.
     */
    public class LeftChatItemHolder extends RecyclerView.ViewHolder {
        public final LinearLayout bubbleLayout;
        public final TextView ackCountText;
        public final TextView importantAckCountText;
        public final TextView bottomText;
        public final TextView ackTimeText;
        public final TextView replyButton;
        public final TextView timeText;

        public final TextView messageText;
        public final TextView reactionCountText;
        public final TextView  senderNameText;
        public final View rootView;
        public final SimpleDraweeView profileImage;
        public final LinearLayout ackVisibilityLayout;
        public final LinearLayout ackLayout;
        public final LinearLayout importantNotesLayout;
        public final LinearLayout reactionViewHolder;
        public final LinearLayout ackNoteLayout;
        public final LinearLayout decisionLayout;
        public final ProgressBar ackProgressBar;
        public final ImageView likeImage;
        public final ImageView superLikeImage;
        public final ImageView hahaImage;
        public final ImageView wowImage;
        public final ImageView yayImage;
        public final ImageView sadImage;
        public final CheckBox checkBox;
        public final LinearLayout markAsReadLayout;

        public LeftChatItemHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            this.messageText = itemView.findViewById(AppResources.ViewIds.left_msg_txt);
            this.timeText = itemView.findViewById(AppResources.ViewIds.left_time_txt);
            bottomText = itemView.findViewById(AppResources.ViewIds.left_txt_bottom);
            ackCountText = itemView.findViewById(AppResources.ViewIds.left_ack_count_text);
            importantAckCountText = itemView.findViewById(AppResources.ViewIds.left_important_ack_count_text);
            ackVisibilityLayout = itemView.findViewById(AppResources.ViewIds.left_ack_visibility_layout);
            ackNoteLayout = itemView.findViewById(AppResources.ViewIds.left_lyt_ack_note);
            ackLayout = itemView.findViewById(AppResources.ViewIds.left_ack_layout);
            bubbleLayout = itemView.findViewById(AppResources.ViewIds.left_bubble_inner_layout);
            profileImage = itemView.findViewById(AppResources.ViewIds.left_profile_image);
            senderNameText = itemView.findViewById(AppResources.ViewIds.left_sender_name_txt);
            checkBox = itemView.findViewById(AppResources.ViewIds.left_chat_check);
            ImageView decisionIcon = itemView.findViewById(AppResources.ViewIds.left_decision_icon);
            decisionLayout = itemView.findViewById(AppResources.ViewIds.left_decision_layout);
            importantNotesLayout=itemView.findViewById(AppResources.ViewIds.left_chat_important_notes);
            TextAwesome fontIconImportant=itemView.findViewById(AppResources.ViewIds.left_chat_important_icon);
            // Reads the adapter's context field, so the adapter's context must be set before
            // holders are created.
            fontIconImportant.setTypeface(ResourcesCompat.getFont(context,AppResources.font.fa_solid_900));
            markAsReadLayout=itemView.findViewById(AppResources.ViewIds.chat_mark_as_read);
            ackProgressBar=itemView.findViewById(AppResources.ViewIds.left_chat_ack_progress_bar);
            ackTimeText = itemView.findViewById(AppResources.ViewIds.left_ack_time);
            replyButton=itemView.findViewById(AppResources.ViewIds.replay_btn_spl_msg);
            reactionViewHolder=itemView.findViewById(AppResources.ViewIds.reaction_view_holder);
            likeImage=itemView.findViewById(AppResources.ViewIds.reaction_like_img);
            superLikeImage=itemView.findViewById(AppResources.ViewIds.reaction_superlike_img);
            hahaImage=itemView.findViewById(AppResources.ViewIds.reaction_haha_img);
            wowImage=itemView.findViewById(AppResources.ViewIds.reaction_wow_img);
            yayImage=itemView.findViewById(AppResources.ViewIds.reaction_yay_img);
            sadImage=itemView.findViewById(AppResources.ViewIds.reaction_sad_img);
            reactionCountText=itemView.findViewById(AppResources.ViewIds.reaction_count_total);
            Drawable replyIcon= AppCompatResources.getDrawable(itemView.getContext(), AppResources.drawable.ic_replay_black_18dp);
            replyIcon.setColorFilter( new PorterDuffColorFilter(itemView
                    .getContext()
                    .getResources()
                    .getColor(AppResources.color.theme_color), PorterDuff.Mode.SRC_ATOP));
            replyButton.setCompoundDrawablesWithIntrinsicBounds(replyIcon,null,null,null);
            MAThemeUtil.INSTANCE.setProgressBarColor(ackProgressBar);
            MAThemeUtil.INSTANCE.setCheckBoxColor(checkBox);
            MAThemeUtil.INSTANCE.setTextViewThemeColor(importantAckCountText);
            MAThemeUtil.INSTANCE.setTextViewThemeColor(ackCountText);
            MAThemeUtil.INSTANCE.setTextViewThemeColor(replyButton);

        }
    }

}

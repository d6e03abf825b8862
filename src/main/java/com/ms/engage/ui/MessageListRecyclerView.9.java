package com.ms.engage.ui;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.OptIn;
import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;
import androidx.media3.common.util.UnstableApi;
import androidx.recyclerview.widget.RecyclerView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ms.engage.AppResources;
import com.ms.engage.callback.IFileDownloadListener;
import com.ms.engage.callback.IFileUploadListener;
import com.ms.engage.profileImageDownloader.ImageAvailableNotifier;
import com.ms.engage.utils.MAThemeUtil;
import com.ms.engage.widget.CustomImageView;
import com.ms.engage.widget.DottedProgressBar;
import com.ms.engage.widget.TextAwesome;

/**
 * Opts the whole adapter into Media3's unstable API, so lint accepts calls to it anywhere in this
 * class and its holders.
 */
@OptIn(markerClass = UnstableApi.class)
public class MessageListRecyclerView extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements IFileDownloadListener,IFileUploadListener ,ImageAvailableNotifier {

    /**
     * The non-static holders read this in their constructors to resolve a font. It must be
     * non-null before any of those holders is created.
     */
    protected Context context;
    public CustomImageView attachmentImageView;
    /**
     * This is an inner, non-static class because its constructor reads the adapter's context for
     * the icon font. It can therefore only be created through an adapter instance.
     */
    public class RightFileChatItemHolder extends RecyclerView.ViewHolder {
        public final ImageView fileCancelButton;
        public final LinearLayout attachment_progress_layout;
        public final CustomImageView previewImage;
        public final LinearLayout inner_layout;
        public final CheckBox check_box;
        public final LinearLayout reaction_view_holder;
        public final ImageView reaction_like_img ;
        public final ImageView reaction_superlike_img ;
        public final ImageView reaction_haha_img;
        public final ImageView reaction_wow_img ;
        public final ImageView reaction_yay_img;
        public final ImageView reaction_sad_img ;
        public final TextView reaction_count_total;
        public final LinearLayout messageTextLayout;
        public final TextAwesome previewIcon;
        public final TextView file_name_txt;
        public final TextView file_size_txt;
        public final LinearLayout file_inner_layout;
        public final TextView timeText;
        public final TextView messageText;
        public final TextView bottomText;
        public final LinearLayout ackVisibilityLayout;
        public final TextAwesome acknowledgeIcon;
        public final LinearLayout ackLayout;
        public final TextView ackCountText;
        public final LinearLayout importantNotesLayout;
        public final LinearLayout failVisibilityLayout;
        public final TextView ackTimeText;
        public final View separator;
        public final View rootView;

        public RightFileChatItemHolder(View itemView) {
            super(itemView);
            rootView = itemView;

            // Every view is looked up once, here, so binding never calls findViewById. An ID
            // missing from the inflated layout leaves that field null instead of failing. Each
            // view type must be paired with the layout that carries these IDs.
            messageText = itemView.findViewById(AppResources.ViewIds.right_file_msg_txt);
            timeText = itemView.findViewById(AppResources.ViewIds.right_file_time_txt);
            bottomText = itemView.findViewById(AppResources.ViewIds.right_file_txt_bottom);
            ackCountText = itemView.findViewById(AppResources.ViewIds.right_file_ack_count_text);
            ackVisibilityLayout = itemView.findViewById(AppResources.ViewIds.right_file_ack_visibility_layout);
            ackLayout = itemView.findViewById(AppResources.ViewIds.right_file_ack_layout);
            failVisibilityLayout = itemView.findViewById(AppResources.ViewIds.right_file_fail_visibility_layout);
            acknowledgeIcon = itemView.findViewById(AppResources.ViewIds.right_file_acknowledge);
            separator = itemView.findViewById(AppResources.ViewIds.right_file_separator);
            attachment_progress_layout = itemView.findViewById(AppResources.ViewIds.right_file_attachment_progress);
            fileCancelButton = itemView.findViewById(AppResources.ViewIds.right_file_cancel_btn);
            messageTextLayout = itemView.findViewById(AppResources.ViewIds.right_file_msg_txt_layout);
            previewImage = itemView.findViewById(AppResources.ViewIds.right_file_preview);
            previewIcon = itemView.findViewById(AppResources.ViewIds.right_file_preview_icon);
            file_name_txt = itemView.findViewById(AppResources.ViewIds.right_file_name_txt);
            file_size_txt = itemView.findViewById(AppResources.ViewIds.right_file_size_txt);
            inner_layout = itemView.findViewById(AppResources.ViewIds.right_inner_layout);
            check_box = itemView.findViewById(AppResources.ViewIds.right_file_check);
            file_inner_layout = itemView.findViewById(AppResources.ViewIds.right_file_inner_layout);
            importantNotesLayout = itemView.findViewById(AppResources.ViewIds.right_file_important_notes);
            ImageView failMessageIcon = itemView.findViewById(AppResources.ViewIds.right_file_fail_msg);
            TextAwesome importantIcon = itemView.findViewById(AppResources.ViewIds.right_file_important_icon);
            // The fa_solid_900 typeface is set once, when the holder is created, and recycled
            // holders keep it across binds. This reads the adapter's context, so context must
            // already be assigned when onCreateViewHolder builds this holder, or getFont has no
            // Context to resolve the font with.
            importantIcon.setTypeface(ResourcesCompat.getFont(context, AppResources.font.fa_solid_900));
            ackTimeText=itemView.findViewById(AppResources.ViewIds.right_file_ack_time);

            // The checkbox is tinted at creation, so a recycled holder keeps the theme colour
            // without any work at bind time.
            MAThemeUtil.INSTANCE.setCheckBoxColor(check_box);
            // The reaction views share the same IDs across every holder layout. Lookups are scoped
            // to this itemView, so each row finds its own reaction bar. If one row layout
            // contained two views with one of these IDs, findViewById would return only the first
            // in a depth-first walk of the tree.
            reaction_view_holder = (LinearLayout)itemView.findViewById(AppResources.ViewIds.reaction_view_holder);
            reaction_like_img = (ImageView)itemView.findViewById(AppResources.ViewIds.reaction_like_img);
            reaction_superlike_img = (ImageView)itemView.findViewById(AppResources.ViewIds.reaction_superlike_img);
            reaction_haha_img = (ImageView)itemView.findViewById(AppResources.ViewIds.reaction_haha_img);
            reaction_wow_img = (ImageView)itemView.findViewById(AppResources.ViewIds.reaction_wow_img);
            reaction_yay_img = (ImageView)itemView.findViewById(AppResources.ViewIds.reaction_yay_img);
            reaction_sad_img = (ImageView)itemView.findViewById(AppResources.ViewIds.reaction_sad_img);
            reaction_count_total = (TextView)itemView.findViewById(AppResources.ViewIds.reaction_count_total);

        }


    }
    /**
     * This is an inner class, although its constructor reads no adapter state.
     */
    public class AckChatItemHolder extends RecyclerView.ViewHolder {
        public final SimpleDraweeView profileImage;
        public final TextView senderNameText;
        public final LinearLayout messageText;
        public final TextView timeText;
        public final TextView bottomText;
        public final DottedProgressBar ackProgressBar;
        public final CheckBox checkbox;
        public final LinearLayout layoutDecisionAndConfirmLy;
        public final View rootView;
        public final LinearLayout reaction_view_holder;
        public final ImageView reaction_like_img ;
        public final ImageView reaction_superlike_img ;
        public final ImageView reaction_haha_img;
        public final ImageView reaction_wow_img ;
        public final ImageView reaction_yay_img;
        public final ImageView reaction_sad_img ;
        public final TextView reaction_count_total;

        public AckChatItemHolder(View itemView) {
            super(itemView);
            rootView = itemView;

            timeText = itemView.findViewById(AppResources.ViewIds.ack_time_txt);
            bottomText = itemView.findViewById(AppResources.ViewIds.ack_txt_bottom);
            LinearLayout messageTextLayout = itemView.findViewById(AppResources.ViewIds.lyt_ack_note);
            LinearLayout ackLayout = itemView.findViewById(AppResources.ViewIds.left_ack_layout);
            profileImage = itemView.findViewById(AppResources.ViewIds.ack_profile_image);
            // In this holder messageText is a LinearLayout, the acknowledgement bubble, not the
            // TextView that the same name means in the other holders. Code shared between holders
            // cannot treat it as text.
            messageText = itemView.findViewById(AppResources.ViewIds.ack_bubble_main_layout);
            senderNameText = itemView.findViewById(AppResources.ViewIds.ack_sender_name_txt);
            ackProgressBar = itemView.findViewById(AppResources.ViewIds.ack_progress_bar);
            checkbox = itemView.findViewById(AppResources.ViewIds.ack_check);
            layoutDecisionAndConfirmLy = itemView.findViewById(AppResources.ViewIds.ack_decision_layout);
            MAThemeUtil.INSTANCE.setCheckBoxColor(checkbox);
            // The reaction bar uses the same shared IDs as in the other holders, and each is
            // resolved within this row only.
            reaction_view_holder = (LinearLayout)itemView.findViewById(AppResources.ViewIds.reaction_view_holder);
            reaction_like_img = (ImageView)itemView.findViewById(AppResources.ViewIds.reaction_like_img);
            reaction_superlike_img = (ImageView)itemView.findViewById(AppResources.ViewIds.reaction_superlike_img);
            reaction_haha_img = (ImageView)itemView.findViewById(AppResources.ViewIds.reaction_haha_img);
            reaction_wow_img = (ImageView)itemView.findViewById(AppResources.ViewIds.reaction_wow_img);
            reaction_yay_img = (ImageView)itemView.findViewById(AppResources.ViewIds.reaction_yay_img);
            reaction_sad_img = (ImageView)itemView.findViewById(AppResources.ViewIds.reaction_sad_img);
            reaction_count_total = (TextView)itemView.findViewById(AppResources.ViewIds.reaction_count_total);

        }
    }
    /**
     * This is static, unlike the other holders, because nothing in it touches the adapter's
     * context, so it can be built without an adapter instance. If it ever needs context, it has to
     * become an inner class or receive the context as a parameter.
     */
    public static class LeftGifChatItemHolder extends RecyclerView.ViewHolder{
        public final SimpleDraweeView previewImage;
        public final LinearLayout reaction_view_holder;
        public final ImageView reaction_like_img ;
        public final ImageView reaction_superlike_img ;
        public final ImageView reaction_haha_img;
        public final ImageView reaction_wow_img ;
        public final ImageView reaction_yay_img;
        public final ImageView reaction_sad_img ;
        public final TextView reaction_count_total;
        public final TextView senderNameText;
        public final TextView timeText;

        public final SimpleDraweeView profileImage;
        public final View rootView;
        public final CheckBox checkbox;
        public final TextView tenorIcon;

        public LeftGifChatItemHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            timeText = itemView.findViewById(AppResources.ViewIds.left_gif_time_txt);
            LinearLayout ackLayout = itemView.findViewById(AppResources.ViewIds.left_gif_ack_layout);
            previewImage = itemView.findViewById(AppResources.ViewIds.left_gif_priview_img);
            tenorIcon=itemView.findViewById(AppResources.ViewIds.left_tenor_icon);
            profileImage = itemView.findViewById(AppResources.ViewIds.left_gif_profile_image);
            senderNameText= itemView.findViewById(AppResources.ViewIds.left_gif_sender_name_txt);
            checkbox = (CheckBox) itemView.findViewById(AppResources.ViewIds.left_gif_check);
            LinearLayout inner_layout = itemView.findViewById(AppResources.ViewIds.left_gif_inner_layout);
            ImageView decisionIcon = (ImageView) itemView.findViewById(AppResources.ViewIds.left_gif_decision_icon);
            LinearLayout layoutDecisionAndConfirm = (LinearLayout) itemView.findViewById(AppResources.ViewIds.left_gif_decision_layout);
            MAThemeUtil.INSTANCE.setCheckBoxColor(checkbox);
            // The reaction lookups are scoped to this row, so the shared IDs do not collide with
            // neighbouring items.
            reaction_view_holder = (LinearLayout)itemView.findViewById(AppResources.ViewIds.reaction_view_holder);
            reaction_like_img = (ImageView)itemView.findViewById(AppResources.ViewIds.reaction_like_img);
            reaction_superlike_img = (ImageView)itemView.findViewById(AppResources.ViewIds.reaction_superlike_img);
            reaction_haha_img = (ImageView)itemView.findViewById(AppResources.ViewIds.reaction_haha_img);
            reaction_wow_img = (ImageView)itemView.findViewById(AppResources.ViewIds.reaction_wow_img);
            reaction_yay_img = (ImageView)itemView.findViewById(AppResources.ViewIds.reaction_yay_img);
            reaction_sad_img = (ImageView)itemView.findViewById(AppResources.ViewIds.reaction_sad_img);
            reaction_count_total = (TextView)itemView.findViewById(AppResources.ViewIds.reaction_count_total);

        }
    }
    public class RightGifChatItemHolder extends RecyclerView.ViewHolder{
        public final LinearLayout inner_layout;
        public final LinearLayout reaction_view_holder;
        public final ImageView reaction_like_img ;
        public final ImageView reaction_superlike_img ;
        public final ImageView reaction_haha_img;
        public final ImageView reaction_wow_img ;
        public final ImageView reaction_yay_img;
        public final ImageView reaction_sad_img ;
        public final TextView reaction_count_total;
        public final TextAwesome acknowledgeIcon;
        public final TextView timeText;
        public final LinearLayout failVisibilityLayout;
        public final SimpleDraweeView previewImage;
        public final View rootView;
        public final CheckBox checkbox;
        public final TextView tenorIcon;

        public RightGifChatItemHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            timeText = itemView.findViewById(AppResources.ViewIds.right_gif_time_txt);
            LinearLayout ackLayout = itemView.findViewById(AppResources.ViewIds.right_image_ack_layout);
            failVisibilityLayout = itemView.findViewById(AppResources.ViewIds.right_gif_fail_visibility_layout);
            acknowledgeIcon = itemView.findViewById(AppResources.ViewIds.right_gif_acknowledge);
            previewImage = itemView.findViewById(AppResources.ViewIds.right_gif_priview_img);
            tenorIcon=itemView.findViewById(AppResources.ViewIds.right_tenor_icon);
            checkbox = (CheckBox) itemView.findViewById(AppResources.ViewIds.right_gif_check);
            inner_layout = itemView.findViewById(AppResources.ViewIds.right_gif_inner_layout);
            ImageView gifFailMsg = (ImageView) itemView.findViewById(AppResources.ViewIds.right_gif_fail_msg);
            MAThemeUtil.INSTANCE.setCheckBoxColor(checkbox);
            // These reaction lookups follow the same shared-ID rule as the other holders: one
            // reaction block per row layout.
            reaction_view_holder = (LinearLayout)itemView.findViewById(AppResources.ViewIds.reaction_view_holder);
            reaction_like_img = (ImageView)itemView.findViewById(AppResources.ViewIds.reaction_like_img);
            reaction_superlike_img = (ImageView)itemView.findViewById(AppResources.ViewIds.reaction_superlike_img);
            reaction_haha_img = (ImageView)itemView.findViewById(AppResources.ViewIds.reaction_haha_img);
            reaction_wow_img = (ImageView)itemView.findViewById(AppResources.ViewIds.reaction_wow_img);
            reaction_yay_img = (ImageView)itemView.findViewById(AppResources.ViewIds.reaction_yay_img);
            reaction_sad_img = (ImageView)itemView.findViewById(AppResources.ViewIds.reaction_sad_img);
            reaction_count_total = (TextView)itemView.findViewById(AppResources.ViewIds.reaction_count_total);

        }
    }
    public class RightImageChatItemHolder extends RecyclerView.ViewHolder {
        public final CardView inner_layout;
        public final LinearLayout reaction_view_holder;
        public final ImageView reaction_like_img ;
        public final ImageView reaction_superlike_img ;
        public final ImageView reaction_haha_img;
        public final ImageView reaction_wow_img ;
        public final ImageView reaction_yay_img;
        public final ImageView reaction_sad_img ;
        public final TextView reaction_count_total;
        public final TextView timeText;
        public final TextView messageText;
        public final LinearLayout messageTextLayout;
        public final LinearLayout importantNotesLayout;
        public final LinearLayout attachmentProgressLayout;
        public final TextView ackTimeText;
        public final TextView bottomText;
        public final LinearLayout ackVisibilityLayout;
        public final LinearLayout failVisibilityLayout;
        public final TextAwesome acknowledgeIcon;
        public final LinearLayout ackLayout;
        public final ImageView fileCancelButton;
        public final SimpleDraweeView previewImageView;
        public final TextView ackCountText;
        public final View separator;
        public final View rootView;
        public final CheckBox checkbox;

        /**
         * The preview and progress views are resolved once, here. Binders then switch their
         * visibility per message without further lookups.
         */
        public RightImageChatItemHolder(View itemView) {
            super(itemView);
            rootView = itemView;

            messageText = itemView.findViewById(AppResources.ViewIds.right_image_msg_txt);
            timeText = itemView.findViewById(AppResources.ViewIds.right_image_time_txt);
            bottomText = itemView.findViewById(AppResources.ViewIds.right_image_txt_bottom);
            ackCountText = itemView.findViewById(AppResources.ViewIds.right_image_ack_count_text);
            ackVisibilityLayout = itemView.findViewById(AppResources.ViewIds.right_image_ack_visibility_layout);
            ackLayout = itemView.findViewById(AppResources.ViewIds.right_image_ack_layout);
            failVisibilityLayout = itemView.findViewById(AppResources.ViewIds.right_image_fail_visibility_layout);
            acknowledgeIcon = itemView.findViewById(AppResources.ViewIds.right_image_acknowledge);
            separator = itemView.findViewById(AppResources.ViewIds.right_image_separator);
            CustomImageView previewImage = itemView.findViewById(AppResources.ViewIds.right_attachment_preview);
            previewImageView = itemView.findViewById(AppResources.ViewIds.rightPreviewSimpledrawView);
            attachmentProgressLayout = itemView.findViewById(AppResources.ViewIds.right_image_attachment_progress);
            fileCancelButton = itemView.findViewById(AppResources.ViewIds.right_image_file_cancel_btn);
            LinearLayout rightImageDownloadAttachment = itemView.findViewById(AppResources.ViewIds.right_image_download_attachment);
            messageTextLayout = itemView.findViewById(AppResources.ViewIds.right_image_msg_txt_layout);
            checkbox = (CheckBox) itemView.findViewById(AppResources.ViewIds.right_image_check);
            inner_layout = itemView.findViewById(AppResources.ViewIds.right_image_inner_layout);
            importantNotesLayout = itemView.findViewById(AppResources.ViewIds.right_image_important_notes);
            ImageView failMessageIcon = (ImageView) itemView.findViewById(AppResources.ViewIds.right_image_fail_msg);
            ackTimeText = itemView.findViewById(AppResources.ViewIds.right_image_ack_time);
            TextAwesome importantIcon = itemView.findViewById(AppResources.ViewIds.right_image_important_icon);
            // Same rule as in the file holder: the adapter's context must be set before this
            // holder is constructed, because the font is resolved here and not at bind time.
            importantIcon.setTypeface(ResourcesCompat.getFont(context, AppResources.font.fa_solid_900));
            MAThemeUtil.INSTANCE.setCheckBoxColor(checkbox);
            // The shared reaction IDs resolve within this itemView only.
            reaction_view_holder = (LinearLayout)itemView.findViewById(AppResources.ViewIds.reaction_view_holder);
            reaction_like_img = (ImageView)itemView.findViewById(AppResources.ViewIds.reaction_like_img);
            reaction_superlike_img = (ImageView)itemView.findViewById(AppResources.ViewIds.reaction_superlike_img);
            reaction_haha_img = (ImageView)itemView.findViewById(AppResources.ViewIds.reaction_haha_img);
            reaction_wow_img = (ImageView)itemView.findViewById(AppResources.ViewIds.reaction_wow_img);
            reaction_yay_img = (ImageView)itemView.findViewById(AppResources.ViewIds.reaction_yay_img);
            reaction_sad_img = (ImageView)itemView.findViewById(AppResources.ViewIds.reaction_sad_img);
            reaction_count_total = (TextView)itemView.findViewById(AppResources.ViewIds.reaction_count_total);
        }

    }
    public class LeftImageChatItemHolder extends RecyclerView.ViewHolder {
        public final CardView inner_layout;
        public final LinearLayout messageTextLayout;
        public final LinearLayout reaction_view_holder;
        public final ImageView reaction_like_img ;
        public final ImageView reaction_superlike_img ;
        public final ImageView reaction_haha_img;
        public final ImageView reaction_wow_img ;
        public final ImageView reaction_yay_img;
        public final ImageView reaction_sad_img ;
        public final TextView reaction_count_total;
        public final SimpleDraweeView previewImageView;
        public final SimpleDraweeView profileImage;
        public final TextView messageText;
        public final TextView senderNameText;
        public final TextView timeText;
        public final TextView bottomText;
        public final LinearLayout ackLayout;
        public final LinearLayout ackVisibilityLayout;
        public final TextView ackCountText;
        public final View separator;
        public final View rootView;
        public final LinearLayout layoutDecisionAndConfirm;
        public final CheckBox checkbox;
        public final LinearLayout importantNotesLayout;
        public final LinearLayout markAsReadLayout;
        public final ProgressBar ackProgressBar;

        /**
         * The left image holder also carries the decision, mark-as-read and acknowledgement
         * progress views, which the right-side holders do not have. Binders must not expect those
         * fields on the other holder types.
         */
        public LeftImageChatItemHolder(View itemView) {
            super(itemView);
            rootView = itemView;

            messageText = itemView.findViewById(AppResources.ViewIds.left_image_msg_txt);
            timeText = itemView.findViewById(AppResources.ViewIds.left_image_time_txt);
            bottomText = itemView.findViewById(AppResources.ViewIds.left_image_txt_bottom);
            ackCountText = itemView.findViewById(AppResources.ViewIds.left_image_ack_count_text);
            ackVisibilityLayout = itemView.findViewById(AppResources.ViewIds.left_image_ack_visibility_layout);
            ackLayout = itemView.findViewById(AppResources.ViewIds.left_image_ack_layout);
            separator = itemView.findViewById(AppResources.ViewIds.left_image_separator);
            CustomImageView previewImage = itemView.findViewById(AppResources.ViewIds.left_attachment_preview);
            previewImageView = itemView.findViewById(AppResources.ViewIds.leftPreviewSimpledrawView);
            LinearLayout attachmentProgressLayout = itemView.findViewById(AppResources.ViewIds.left_image_attachment_progress);
            ImageView fileCancelButton = itemView.findViewById(AppResources.ViewIds.left_image_file_cancel_btn);
            LinearLayout downloadAttachment = itemView.findViewById(AppResources.ViewIds.left_image_download_attachment);
            messageTextLayout = itemView.findViewById(AppResources.ViewIds.left_image_msg_txt_layout);
            profileImage = (SimpleDraweeView) itemView.findViewById(AppResources.ViewIds.left_image_profile_image);
            senderNameText= itemView.findViewById(AppResources.ViewIds.left_image_sender_name_txt);
            checkbox = (CheckBox) itemView.findViewById(AppResources.ViewIds.left_image_check);
            inner_layout = itemView.findViewById(AppResources.ViewIds.left_image_inner_layout);
            ImageView decisionIcon = (ImageView) itemView.findViewById(AppResources.ViewIds.left_image_decision_icon);
            layoutDecisionAndConfirm = (LinearLayout) itemView.findViewById(AppResources.ViewIds.left_image_decision_layout);
            importantNotesLayout = itemView.findViewById(AppResources.ViewIds.left_image_important_notes);
            TextAwesome importantIcon = itemView.findViewById(AppResources.ViewIds.left_image_important_icon);
            // Needs the adapter's context at construction time, like the other holders that set
            // this font.
            importantIcon.setTypeface(ResourcesCompat.getFont(context, AppResources.font.fa_solid_900));
            markAsReadLayout = (LinearLayout) itemView.findViewById(AppResources.ViewIds.image_mark_as_read);
            ackProgressBar = (ProgressBar) itemView.findViewById(AppResources.ViewIds.left_image_ack_progress_bar);
            // The reaction views come from shared IDs, looked up inside this row only.
            reaction_view_holder = (LinearLayout)itemView.findViewById(AppResources.ViewIds.reaction_view_holder);
            reaction_like_img = (ImageView)itemView.findViewById(AppResources.ViewIds.reaction_like_img);
            reaction_superlike_img = (ImageView)itemView.findViewById(AppResources.ViewIds.reaction_superlike_img);
            reaction_haha_img = (ImageView)itemView.findViewById(AppResources.ViewIds.reaction_haha_img);
            reaction_wow_img = (ImageView)itemView.findViewById(AppResources.ViewIds.reaction_wow_img);
            reaction_yay_img = (ImageView)itemView.findViewById(AppResources.ViewIds.reaction_yay_img);
            reaction_sad_img = (ImageView)itemView.findViewById(AppResources.ViewIds.reaction_sad_img);
            reaction_count_total = (TextView)itemView.findViewById(AppResources.ViewIds.reaction_count_total);
            // Applies the theme colour to the acknowledgement progress bar once, at creation, so
            // recycled rows keep it.
            MAThemeUtil.INSTANCE.setProgressBarColor(ackProgressBar);
            MAThemeUtil.INSTANCE.setCheckBoxColor(checkbox);
        }



    }
}

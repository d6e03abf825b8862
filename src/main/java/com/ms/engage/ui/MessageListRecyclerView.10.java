package com.ms.engage.ui;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.OptIn;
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
import com.ms.engage.widget.TextAwesome;
import com.ms.engage.widget.WaveFormView;

/**
 * Opt-in lets this adapter call media3 APIs marked unstable without a lint error.
 */
@OptIn(markerClass = UnstableApi.class)
public class MessageListRecyclerView extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements IFileDownloadListener,IFileUploadListener,ImageAvailableNotifier
{
	public CustomImageView attachmentImageView;
	/**
	 * Every holder constructor below reads this field for fonts and theme colors, so it must be
	 * assigned before the first holder is created.
	 */
	protected Context context;
	/**
	 * Non-static inner class: it reads the adapter's context, so it can only be created through an
	 * adapter instance and keeps a reference to it.
	 */
	public class LeftFileChatItemHolder extends RecyclerView.ViewHolder
	{
		public final View rootView;
		public final TextView messageText;
		public final TextView timeText;
		public final TextView bottomText;
		public final LinearLayout ackLayout;
		public final TextView ackCountText;
		public final LinearLayout ackVisibilityLayout;
		public final View separator;
		public final LinearLayout attachmentProgress;
		public final ImageView cancelButton;
		public final LinearLayout messageTextLayout;
		public final CustomImageView previewImage;
		public final TextAwesome previewIcon;
		public final TextView nameText;
		public final TextView sizeText;
		public final LinearLayout innerLayout;
		public final SimpleDraweeView profileImage;
		public final TextView senderNameText;
		public final CheckBox checkBox;
		public final LinearLayout bodyLayout;
		public final LinearLayout decisionLayout;
		public final LinearLayout importantNotesLayout;
		public final LinearLayout markAsReadLayout;
		public final ProgressBar ackProgressBar;
		public final LinearLayout reactionViewHolder;
		public final ImageView likeImage;
		public final ImageView superLikeImage;
		public final ImageView hahaImage;
		public final ImageView wowImage;
		public final ImageView yayImage;
		public final ImageView sadImage;
		public final TextView reactionCountText;

		/**
		 * Every id looked up here must exist in the inflated layout. Views that are used right
		 * away, such as importantIcon, ackProgressBar and checkBox, would otherwise throw a
		 * NullPointerException during construction.
		 */
		public LeftFileChatItemHolder(View itemView)
		{
			super(itemView);
			rootView = itemView;
			messageText = itemView.findViewById(AppResources.ViewIds.left_file_msg_txt);
			timeText = itemView.findViewById(AppResources.ViewIds.left_file_time_txt);
			bottomText = itemView.findViewById(AppResources.ViewIds.left_file_txt_bottom);
			ackLayout = itemView.findViewById(AppResources.ViewIds.left_file_ack_layout);
			ackCountText = itemView.findViewById(AppResources.ViewIds.left_file_ack_count_text);
			ackVisibilityLayout = itemView.findViewById(AppResources.ViewIds.left_file_ack_visibility_layout);
			separator = itemView.findViewById(AppResources.ViewIds.left_file_separator);
			attachmentProgress = itemView.findViewById(AppResources.ViewIds.left_file_attachment_progress);
			cancelButton = itemView.findViewById(AppResources.ViewIds.left_file_cancel_btn);
			messageTextLayout = itemView.findViewById(AppResources.ViewIds.left_file_msg_txt_layout);
			previewImage = itemView.findViewById(AppResources.ViewIds.left_file_preview);
			previewIcon = itemView.findViewById(AppResources.ViewIds.left_file_preview_icon);
			nameText = itemView.findViewById(AppResources.ViewIds.left_file_name_txt);
			sizeText = itemView.findViewById(AppResources.ViewIds.left_file_size_txt);
			innerLayout = itemView.findViewById(AppResources.ViewIds.left_inner_layout);
			profileImage = itemView.findViewById(AppResources.ViewIds.left_file_profile_image);
			senderNameText = itemView.findViewById(AppResources.ViewIds.left_file_sender_name_txt);
			checkBox = itemView.findViewById(AppResources.ViewIds.left_file_check);
			bodyLayout = itemView.findViewById(AppResources.ViewIds.left_file_inner_layout);
			ImageView decisionIcon = itemView.findViewById(AppResources.ViewIds.left_file_decision_icon);
			decisionLayout = itemView.findViewById(AppResources.ViewIds.left_file_decision_layout);
			importantNotesLayout = itemView.findViewById(AppResources.ViewIds.left_file_important_notes);
			TextAwesome importantIcon = itemView.findViewById(AppResources.ViewIds.left_file_important_icon);
			// The icon is a TextAwesome glyph, so it needs the fa_solid_900 font to render. The
			// font is loaded from resources each time a holder is built.
			importantIcon.setTypeface(ResourcesCompat.getFont(context, AppResources.font.fa_solid_900));
			markAsReadLayout = itemView.findViewById(AppResources.ViewIds.file_mark_as_read);
			ackProgressBar = itemView.findViewById(AppResources.ViewIds.left_file_ack_progress_bar);
			// Tinting happens once per holder, not on each bind. Recycled holders keep these
			// colors, so a theme change only shows in newly created holders.
			MAThemeUtil.INSTANCE.setProgressBarColor(ackProgressBar);
			MAThemeUtil.INSTANCE.setCheckBoxColor(checkBox);
			// The reaction ids have no left/right prefix. They are shared by all three holder
			// layouts, and findViewById returns the first match under itemView, so each item
			// layout should hold one reaction block.
			reactionViewHolder=itemView.findViewById(AppResources.ViewIds.reaction_view_holder);
			likeImage=itemView.findViewById(AppResources.ViewIds.reaction_like_img);
			superLikeImage=itemView.findViewById(AppResources.ViewIds.reaction_superlike_img);
			hahaImage=itemView.findViewById(AppResources.ViewIds.reaction_haha_img);
			wowImage=itemView.findViewById(AppResources.ViewIds.reaction_wow_img);
			yayImage=itemView.findViewById(AppResources.ViewIds.reaction_yay_img);
			sadImage=itemView.findViewById(AppResources.ViewIds.reaction_sad_img);
			reactionCountText=itemView.findViewById(AppResources.ViewIds.reaction_count_total);
		}
	}

	/**
	 * Unlike the left holders, this one has no profile image, sender name or mark-as-read views.
	 * It adds failure, acknowledge and acknowledgement-time views instead.
	 */
	public class RightAudioChatItemHolder extends RecyclerView.ViewHolder
	{
		public final View rootView;
		public final TextView messageText;
		public final TextView timeText;
		public final TextView bottomText;
		public final TextView ackCountText;
		public final LinearLayout ackVisibilityLayout;
		public final LinearLayout ackLayout;
		public final LinearLayout failVisibilityLayout;
		public final TextAwesome acknowledgeIcon;
		public final View separator;
		public final LinearLayout attachmentProgress;
		public final ImageView cancelButton;
		public final LinearLayout messageTextLayout;
		public final CustomImageView previewImage;
		public final ImageView playButton;
		public final WaveFormView waveForm;
		public final CheckBox checkBox;
		public final LinearLayout innerLayout;
		public final LinearLayout importantNotesLayout;
		public final TextView ackTimeText;
		public final LinearLayout reactionViewHolder;
		public final ImageView likeImage;
		public final ImageView superLikeImage;
		public final ImageView hahaImage;
		public final ImageView wowImage;
		public final ImageView yayImage;
		public final ImageView sadImage;
		public final TextView reactionCountText;

		/**
		 * Needs the same preconditions as the other holders: context must be set, and every
		 * looked-up id must be present in itemView.
		 */
		public RightAudioChatItemHolder(View itemView)
		{
			super(itemView);
			rootView = itemView;
			messageText = itemView.findViewById(AppResources.ViewIds.right_audio_msg_txt);
			timeText = itemView.findViewById(AppResources.ViewIds.right_audio_time_txt);
			bottomText = itemView.findViewById(AppResources.ViewIds.right_audio_txt_bottom);
			ackCountText = itemView.findViewById(AppResources.ViewIds.right_audio_ack_count_text);
			ackVisibilityLayout = itemView.findViewById(AppResources.ViewIds.right_audio_ack_visibility_layout);
			ackLayout = itemView.findViewById(AppResources.ViewIds.right_audio_ack_layout);
			failVisibilityLayout = itemView.findViewById(AppResources.ViewIds.right_audio_fail_visibility_layout);
			acknowledgeIcon = itemView.findViewById(AppResources.ViewIds.right_audio_acknowledge);
			separator = itemView.findViewById(AppResources.ViewIds.right_audio_separator);
			attachmentProgress = itemView.findViewById(AppResources.ViewIds.right_audio_attachment_progress);
			cancelButton = itemView.findViewById(AppResources.ViewIds.right_audio_cancel_btn);
			messageTextLayout =itemView.findViewById(AppResources.ViewIds.right_audio_msg_txt_layout);
			previewImage = itemView.findViewById(AppResources.ViewIds.right_audio_preview);
			LinearLayout rightInnerLayout = itemView.findViewById(AppResources.ViewIds.right_inner_layout);
			playButton = itemView.findViewById(AppResources.ViewIds.right_audio_play_btn);
			waveForm = itemView.findViewById(AppResources.ViewIds.right_waveView);
			checkBox = itemView.findViewById(AppResources.ViewIds.right_audio_check);
			innerLayout = itemView.findViewById(AppResources.ViewIds.right_audio_inner_layout);
			ImageView decisionIcon = itemView.findViewById(AppResources.ViewIds.right_audio_fail_msg);
			importantNotesLayout = itemView.findViewById(AppResources.ViewIds.right_audio_important_notes);
			TextAwesome importantIcon = itemView.findViewById(AppResources.ViewIds.right_audio_important_icon);
			// Same font requirement as the other important icons. Without it the glyph shows as
			// plain text.
			importantIcon.setTypeface(ResourcesCompat.getFont(context, AppResources.font.fa_solid_900));
			ackTimeText = itemView.findViewById(AppResources.ViewIds.right_audio_ack_time);
			// The wave color is fixed when the holder is created. A recycled holder keeps the
			// theme color from that moment.
			waveForm.setWaveColor(MAThemeUtil.INSTANCE.getThemeColor(context));
			// The preview must already have a drawable from the layout, or getDrawable() returns
			// null here. MULTIPLY scales each channel by the theme color: a white pixel (255)
			// becomes the theme channel value (255 × c / 255 = c), and black stays black. So only
			// light areas pick up the theme.
			previewImage.getDrawable().setColorFilter(MAThemeUtil.INSTANCE.getThemeColor(context), PorterDuff.Mode.MULTIPLY);
			MAThemeUtil.INSTANCE.setCheckBoxColor(checkBox);
			reactionViewHolder=itemView.findViewById(AppResources.ViewIds.reaction_view_holder);
			likeImage=itemView.findViewById(AppResources.ViewIds.reaction_like_img);
			superLikeImage=itemView.findViewById(AppResources.ViewIds.reaction_superlike_img);
			hahaImage=itemView.findViewById(AppResources.ViewIds.reaction_haha_img);
			wowImage=itemView.findViewById(AppResources.ViewIds.reaction_wow_img);
			yayImage=itemView.findViewById(AppResources.ViewIds.reaction_yay_img);
			sadImage=itemView.findViewById(AppResources.ViewIds.reaction_sad_img);
			reactionCountText=itemView.findViewById(AppResources.ViewIds.reaction_count_total);
		}
	}

	/**
	 * Mirrors RightAudioChatItemHolder, with sender details (profile image, name), a decision
	 * layout, mark-as-read and an acknowledgement progress bar added.
	 */
	public class LeftAudioChatItemHolder extends RecyclerView.ViewHolder
	{
		public final View rootView;
		public final TextView messageText;
		public final TextView timeText;
		public final TextView bottomText;
		public final TextView ackCountText;
		public final LinearLayout ackVisibilityLayout;
		public final LinearLayout ackLayout;
		public final View separator;
		public final LinearLayout attachmentProgress;
		public final ImageView cancelButton;
		public final LinearLayout messageTextLayout;
		public final CustomImageView previewImage;
		public final ImageView playButton;
		public final WaveFormView waveForm;
		public final SimpleDraweeView profileImage;
		public final TextView senderNameText;
		public final CheckBox checkBox;
		public final LinearLayout innerLayout;
		public final LinearLayout decisionLayout;
		public final LinearLayout importantNotesLayout;
		public final LinearLayout markAsReadLayout;
		public final ProgressBar ackProgressBar;
		public final LinearLayout reactionViewHolder;
		public final ImageView likeImage;
		public final ImageView superLikeImage;
		public final ImageView hahaImage;
		public final ImageView wowImage;
		public final ImageView yayImage;
		public final ImageView sadImage;
		public final TextView reactionCountText;

		/**
		 * The context and layout-id preconditions of the other holders apply here too.
		 */
		public LeftAudioChatItemHolder(View itemView)
		{
			super(itemView);
			rootView = itemView;
			messageText = itemView.findViewById(AppResources.ViewIds.left_audio_msg_txt);
			timeText = itemView.findViewById(AppResources.ViewIds.left_audio_time_txt);
			bottomText = itemView.findViewById(AppResources.ViewIds.left_audio_txt_bottom);
			ackCountText = itemView.findViewById(AppResources.ViewIds.left_audio_ack_count_text);
			ackVisibilityLayout = itemView.findViewById(AppResources.ViewIds.left_audio_ack_visibility_layout);
			ackLayout = itemView.findViewById(AppResources.ViewIds.left_audio_ack_layout);
			separator = itemView.findViewById(AppResources.ViewIds.left_audio_separator);
			attachmentProgress = itemView.findViewById(AppResources.ViewIds.left_audio_attachment_progress);
			cancelButton = itemView.findViewById(AppResources.ViewIds.left_audio_cancel_btn);
			messageTextLayout =itemView.findViewById(AppResources.ViewIds.left_audio_msg_txt_layout);
			previewImage = itemView.findViewById(AppResources.ViewIds.left_audio_preview);
			LinearLayout leftInnerLayout = itemView.findViewById(AppResources.ViewIds.left_inner_layout);
			playButton = itemView.findViewById(AppResources.ViewIds.left_audio_play_btn);
			waveForm = itemView.findViewById(AppResources.ViewIds.left_waveView);
			profileImage = itemView.findViewById(AppResources.ViewIds.left_audio_profile_image);
			senderNameText = itemView.findViewById(AppResources.ViewIds.left_audio_sender_name_txt);
			checkBox = itemView.findViewById(AppResources.ViewIds.left_audio_check);
			innerLayout = itemView.findViewById(AppResources.ViewIds.left_audio_inner_layout);
			ImageView decisionIcon = itemView.findViewById(AppResources.ViewIds.left_audio_decision_icon);
			decisionLayout = itemView.findViewById(AppResources.ViewIds.left_audio_decision_layout);
			importantNotesLayout = itemView.findViewById(AppResources.ViewIds.left_audio_important_notes);
			TextAwesome importantIcon = itemView.findViewById(AppResources.ViewIds.left_audio_important_icon);
			// The fa_solid_900 typeface is required for the important-note glyph to render as an
			// icon.
			importantIcon.setTypeface(ResourcesCompat.getFont(context, AppResources.font.fa_solid_900));
			markAsReadLayout = itemView.findViewById(AppResources.ViewIds.audio_mark_as_read);
			ackProgressBar = itemView.findViewById(AppResources.ViewIds.left_audio_ack_progress_bar);
			// Both the progress bar and the checkbox are tinted once at construction. Rebinding a
			// recycled holder does not reapply these colors.
			MAThemeUtil.INSTANCE.setProgressBarColor(ackProgressBar);
			// This needs a non-null drawable on the preview. MULTIPLY tints white areas to the
			// theme color and leaves dark areas dark.
			previewImage.getDrawable().setColorFilter(MAThemeUtil.INSTANCE.getThemeColor(context), PorterDuff.Mode.MULTIPLY);
			MAThemeUtil.INSTANCE.setCheckBoxColor(checkBox);
			// These shared reaction ids resolve within this item's own view tree, so each row gets
			// its own reaction views.
			reactionViewHolder=itemView.findViewById(AppResources.ViewIds.reaction_view_holder);
			likeImage=itemView.findViewById(AppResources.ViewIds.reaction_like_img);
			superLikeImage=itemView.findViewById(AppResources.ViewIds.reaction_superlike_img);
			hahaImage=itemView.findViewById(AppResources.ViewIds.reaction_haha_img);
			wowImage=itemView.findViewById(AppResources.ViewIds.reaction_wow_img);
			yayImage=itemView.findViewById(AppResources.ViewIds.reaction_yay_img);
			sadImage=itemView.findViewById(AppResources.ViewIds.reaction_sad_img);
			reactionCountText=itemView.findViewById(AppResources.ViewIds.reaction_count_total);
		}
	}
}

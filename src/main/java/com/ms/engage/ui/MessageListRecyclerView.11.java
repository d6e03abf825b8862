package com.ms.engage.ui;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.annotation.NonNull;
import androidx.annotation.OptIn;
import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;
import androidx.media3.common.Metadata;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.common.text.CueGroup;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ms.assistantcore.ui.compose.UiHelper;
import com.ms.engage.Cache.EngageMMessage;
import com.ms.engage.Cache.EngageUser;
import com.ms.engage.Cache.MAColleaguesCache;
import com.ms.engage.R;
import com.ms.engage.AppResources;
import com.ms.engage.callback.IFileDownloadListener;
import com.ms.engage.callback.IFileUploadListener;
import com.ms.engage.callback.IHttpListener;
import com.ms.engage.profileImageDownloader.ImageAvailableNotifier;
import com.ms.engage.utils.ExoPlayerUtil;
import com.ms.engage.utils.FileUtility;
import com.ms.engage.utils.MAThemeUtil;
import com.ms.engage.widget.CustomImageView;
import com.ms.engage.widget.MAToast;
import com.ms.engage.widget.TextAwesome;
import com.ms.engage.widget.WaveFormView;
import com.ms.engage.widget.recycler.EmptyRecyclerView;
import java.util.ArrayList;
import java.util.HashMap;
import ms.imfusion.comm.MResponse;

@OptIn(markerClass = UnstableApi.class)
public class MessageListRecyclerView extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements IFileDownloadListener, IFileUploadListener, ImageAvailableNotifier {

	protected Context context;

	public final ArrayList messages;
	public final MessageOnLongClickListener longClickListener;
	public int playingPosition;
	public RecyclerView.ViewHolder playingHolder;
	public int bubbleWidth;
	public final EmptyRecyclerView recyclerView;
	public LinearLayoutManager layoutManager;

	/**
	 * This is overwritten by every bind of a video with a streaming URL.
	 */
	public int currentVideoPlayingPostion = 0;
	public boolean audioPlaying = false;
	public boolean autoPlay = false;
	public final ChatPlaybackHandler clickHandler = new ChatPlaybackHandler(this);
	public boolean isDimmed;
	public boolean isScrolling = false;
	public boolean isAutoScroll = true;
	public EngageMMessage currentMessage;
	protected View.OnClickListener clickListener;
	public MessageListAdapter.URL linkUrl;
	public CustomImageView attachmentImageView;
	public ImageView currentPlayImage;
	public WaveFormView currentWaveFormView;

	public class ChatHeaderItemHolder extends RecyclerView.ViewHolder {
		public final TextView headerText;
		public final View headerView;

		public ChatHeaderItemHolder(View itemView) {
			super(itemView);
			headerView = itemView;
			headerText = itemView.findViewById(AppResources.ViewIds.old_chat_message_id);
			MAThemeUtil.INSTANCE.setTextViewThemeColor(headerText);
		}
	}

	public class LeftVideoChatItemHolder extends RecyclerView.ViewHolder implements VideoPlayBack, Player.Listener, IHttpListener {
		public final TextView messageText;
		public final TextView timeText;
		public final TextView bottomText;
		public final TextView ackCountText;
		public final LinearLayout ackVisibilityLayout;
		public final LinearLayout ackLayout;
		public final View separator;
		public final LinearLayout failVisibilityLayout;
		public final ImageView playImage;
		public final LinearLayout conversionTextView;
		public final ProgressBar progressBar;
		public final PlayerView playerView;
		public final SimpleDraweeView avatarImage;
		public final TextView ackTimeText;
		public final CheckBox checkBox;
		public final CardView innerLayout;
		public final LinearLayout decisionLayout;
		/*Video Chat View*/
		public final PlayerView videoPlayerView;
		public final LinearLayout importantNotes;
		public final ProgressBar ackProgressBar;
		public final ProgressBar downloadProgress;
		public SimpleDraweeView previewImage;
		public final ImageView playIcon;
		public ExoPlayer player;
		public View itemRoot;
		public EngageMMessage boundMessage;

        public final LinearLayout reactionCountLayout;
		public final ImageView likeImage;
		public final ImageView superLikeImage;
		public final ImageView hahaImage;
		public final ImageView wowImage;
		public final ImageView yayImage;
        public final ImageView sadImage;
        public final TextView reactionCountText;
		public final LinearLayout markAsReadLayout;
		public LeftVideoChatItemHolder(View itemView) {
			super(itemView);
			itemRoot = itemView;

			messageText = itemView.findViewById(AppResources.ViewIds.left_video_msg_txt);
			timeText = itemView.findViewById(AppResources.ViewIds.left_video_time_txt);
			bottomText = itemView.findViewById(AppResources.ViewIds.left_video_txt_bottom);
			ackCountText = itemView.findViewById(AppResources.ViewIds.left_video_ack_count_text);
			ackVisibilityLayout = itemView.findViewById(AppResources.ViewIds.left_video_ack_visibility_layout);
			ackLayout = itemView.findViewById(AppResources.ViewIds.left_video_ack_layout);
			separator = itemView.findViewById(AppResources.ViewIds.left_video_separator);
			failVisibilityLayout = itemView.findViewById(AppResources.ViewIds.left_video_msg_txt_layout);

			playImage = itemView.findViewById(AppResources.ViewIds.left_play_image);
			conversionTextView = itemView.findViewById(AppResources.ViewIds.left_video_conversion_txt_view);
			progressBar = itemView.findViewById(AppResources.ViewIds.left_progress_bar);
			CustomImageView attachmentPreview = itemView.findViewById(AppResources.ViewIds.left_video_attachment_preview);
			previewImage = itemView.findViewById(AppResources.ViewIds.leftVideoPreviewSimpleDraweeViewImage);
			playerView = itemView.findViewById(AppResources.ViewIds.left_video_player);
			avatarImage = itemView.findViewById(AppResources.ViewIds.left_video_profile_image);
			ackTimeText = itemView.findViewById(AppResources.ViewIds.left_video_sender_name_txt);

			checkBox = itemView.findViewById(AppResources.ViewIds.left_video_check);
			innerLayout = itemView.findViewById(AppResources.ViewIds.left_video_inner_layout);
			ImageView decisionIcon = itemView.findViewById(AppResources.ViewIds.left_video_decision_icon);
			decisionLayout = itemView.findViewById(AppResources.ViewIds.left_video_decision_layout);
			attachmentPreview.setVisibility(View.GONE);
			playerView.setVisibility(View.GONE);
			// downloadProgress, playIcon and videoPlayerView are the same views as progressBar,
			// playImage and playerView. A visibility change through either name affects both.
			downloadProgress = progressBar;
			playIcon = playImage;
			/*Video Chat View*/
			videoPlayerView = playerView;
			if (downloadProgress != null) {
				downloadProgress.setVisibility(View.VISIBLE);
			}
			// The playback controller hides after 5000 ms, that is 5 seconds, without input.
			videoPlayerView.setControllerShowTimeoutMs(5000);
			videoPlayerView.findViewById(AppResources.ViewIds.exo_full_screen).setVisibility(View.VISIBLE);
			// clickListener is read once, when the holder is created. A listener assigned to the
			// adapter later does not reach holders that already exist.
			videoPlayerView.findViewById(AppResources.ViewIds.exo_full_screen).setOnClickListener(clickListener);
			videoPlayerView.findViewById(AppResources.ViewIds.mute).setVisibility(View.VISIBLE);
			importantNotes = itemView.findViewById(AppResources.ViewIds.left_video_important_notes);
			TextAwesome importantIcon = itemView.findViewById(AppResources.ViewIds.left_video_important_icon);
			// Loading the font needs the adapter's context, so it must be set before any holder is
			// created.
			Typeface typeface = ResourcesCompat.getFont(context, AppResources.font.fa_solid_900);
			importantIcon.setTypeface(typeface);
			markAsReadLayout = itemView.findViewById(AppResources.ViewIds.video_mark_as_read);
			ackProgressBar = itemView.findViewById(AppResources.ViewIds.left_video_ack_progress_bar);

			videoPlayerView.findViewById(AppResources.ViewIds.mute).setOnClickListener(new MuteClickListener(this));

			MAThemeUtil.INSTANCE.setProgressBarColor(downloadProgress);

			MAThemeUtil.INSTANCE.setProgressBarColor(downloadProgress);
			MAThemeUtil.INSTANCE.setCheckBoxColor(checkBox);

            reactionCountLayout = itemView.findViewById(AppResources.ViewIds.reaction_view_holder);
			likeImage = itemView.findViewById(AppResources.ViewIds.reaction_like_img);
			superLikeImage = itemView.findViewById(AppResources.ViewIds.reaction_superlike_img);
			hahaImage = itemView.findViewById(AppResources.ViewIds.reaction_haha_img);
			wowImage = itemView.findViewById(AppResources.ViewIds.reaction_wow_img);
			yayImage = itemView.findViewById(AppResources.ViewIds.reaction_yay_img);
            sadImage = itemView.findViewById(AppResources.ViewIds.reaction_sad_img);
            reactionCountText = itemView.findViewById(AppResources.ViewIds.reaction_count_total);
			initPlayer();
		}

		/**
		 * The player is created with tunneling enabled. This holder is registered as its listener,
		 * so state changes and errors come back to this row.
		 */
		public final void initPlayer(){
			DefaultTrackSelector trackSelector = new DefaultTrackSelector(context);
			DefaultTrackSelector.Parameters parameters = trackSelector.getParameters();
			DefaultTrackSelector.Parameters.Builder parametersBuilder = parameters.buildUpon();
			parametersBuilder.setTunnelingEnabled(true);
			trackSelector.setParameters(parametersBuilder.build());
			player = new  ExoPlayer.Builder(context, ExoPlayerUtil.INSTANCE.getDefaultRenderersFactory(context))
					.setTrackSelector(trackSelector).build();
			player.addListener(LeftVideoChatItemHolder.this);
			player.addAnalyticsListener(new PlayerAnalyticsListener());
		}

		/**
		 * The player and the adapter come from the first holder, and all views and boundMessage
		 * from the second.
		 */
		public static void bindMessage(MessageListRecyclerView.LeftVideoChatItemHolder leftVideoItemHolder, LeftVideoChatItemHolder leftItemHolder, EngageMMessage engageMMessage, int position) {

			// A null player means releasePlayer ran earlier, so a fresh player is built before
			// binding.
			if(leftVideoItemHolder.player == null){
				leftVideoItemHolder.initPlayer();
			}
			leftVideoItemHolder.getOuter().styleBubbleCard(leftItemHolder.innerLayout);

			// A deleted message keeps its row in the list but is hidden entirely.
			if(engageMMessage.isDeleted){
				leftItemHolder.itemRoot.setVisibility(View.GONE);
			}else {
				leftItemHolder.itemRoot.setTag(engageMMessage);
                leftVideoItemHolder.getOuter().setLongClickListener(leftItemHolder.itemRoot, leftItemHolder.itemRoot, position);
				leftItemHolder.itemRoot.setVisibility(View.VISIBLE);

                leftVideoItemHolder.getOuter().scheduleCoachMarks(position, (ViewGroup) leftItemHolder.itemRoot);

				// Bind selection mode UI
				leftVideoItemHolder.getOuter().bindSelectionMode(engageMMessage, (ViewGroup) leftItemHolder.itemRoot, leftItemHolder.checkBox);
				leftVideoItemHolder.getOuter().bindSelectionMode(engageMMessage, leftItemHolder.playerView, leftItemHolder.checkBox);

				EngageUser user = null;
				if (engageMMessage.sender != null) {
					user = MAColleaguesCache.getInstance().getColleague(engageMMessage.sender);
				}

				leftVideoItemHolder.getOuter().loadSenderAvatar(engageMMessage, leftItemHolder.avatarImage, user);

				leftVideoItemHolder.getOuter().setLeftBottomMessage(engageMMessage, leftItemHolder.bottomText, leftItemHolder.messageText, leftItemHolder.separator, leftItemHolder.failVisibilityLayout);
				leftVideoItemHolder.getOuter().bindAckStatus(engageMMessage, position, leftItemHolder.failVisibilityLayout, leftItemHolder.ackVisibilityLayout, leftItemHolder.ackCountText, leftItemHolder.bottomText, leftItemHolder.itemRoot, leftItemHolder.messageText,leftItemHolder.decisionLayout, leftItemHolder.importantNotes, leftItemHolder.markAsReadLayout, leftItemHolder.ackProgressBar, leftItemHolder.innerLayout);

				long date = engageMMessage.dateTime;
				setMessageTime(leftItemHolder.timeText, date);
				leftVideoItemHolder.getOuter().bindSenderName(leftItemHolder.ackTimeText, engageMMessage);

				leftVideoItemHolder.getOuter().bindReplyForward(engageMMessage, leftItemHolder.ackLayout, leftItemHolder.messageText, leftItemHolder.itemRoot);

                // This sets visibility after the ack and bottom-message bindings, overriding
                // whatever they set on this layout.
                leftItemHolder.failVisibilityLayout.setVisibility(View.VISIBLE);
				leftVideoItemHolder.getOuter().bindMessageText(leftItemHolder.messageText, engageMMessage);
				leftVideoItemHolder.getOuter().setupTextClickListeners(leftItemHolder.messageText, leftItemHolder.failVisibilityLayout, position);

				// The converting text and spinner show only when the streaming URL is null or
				// empty and conversion is flagged. A non-empty URL, or no flag, shows the play
				// icon instead.
				if ((engageMMessage.mfile.mobileStreamingUrl != null && engageMMessage.mfile.mobileStreamingUrl.length() != 0) || !engageMMessage.isVideoConversionShow) {
					leftItemHolder.conversionTextView.setVisibility(View.GONE);
					leftItemHolder.playImage.setVisibility(View.VISIBLE);
					leftItemHolder.progressBar.setVisibility(View.GONE);
				} else {
					leftItemHolder.conversionTextView.setVisibility(View.VISIBLE);
					leftItemHolder.playImage.setVisibility(View.GONE);
					leftItemHolder.progressBar.setVisibility(View.VISIBLE);
				}
				
				// Only null is tested here, so an empty streaming URL still enters the player
				// branch.
				if (engageMMessage.mfile.mobileStreamingUrl != null) {
					// The last video row bound with a streaming URL becomes the current playing
					// position, and audio playback stops first.
					leftVideoItemHolder.getOuter().currentVideoPlayingPostion = position;
					leftVideoItemHolder.getOuter().stopAudioPlay(false);
					// The stream starts as HLS, which is where the error fallback chain begins.
					leftVideoItemHolder.getOuter().linkUrl = MessageListAdapter.URL.M3U8;
					Uri url = Uri.parse(engageMMessage.mfile.mobileStreamingUrl);
					// boundMessage is read by the state and error callbacks, so it must be set
					// before the player is prepared.
					leftItemHolder.boundMessage = engageMMessage;
					leftItemHolder.playerView.setVisibility(View.VISIBLE);
					leftItemHolder.playImage.setVisibility(View.GONE);
					MessageListRecyclerView.showFullScreenPlayer(leftVideoItemHolder.getOuter(), leftItemHolder.playerView, engageMMessage, leftVideoItemHolder.player);
					MediaSource mediaSource = ExoPlayerUtil.INSTANCE.buildMediaSource(url);
					// Neither the position nor the state is reset. Because playWhenReady is true,
					// playback starts as soon as the player is ready.
					leftVideoItemHolder.player.prepare(mediaSource, false, false);
					leftVideoItemHolder.player.setPlayWhenReady(true);
					leftItemHolder.videoPlayerView.setPlayer(leftVideoItemHolder.player);
				} else {
					leftItemHolder.playerView.setVisibility(View.GONE);
					leftItemHolder.playerView.getVideoSurfaceView().setVisibility(View.GONE);
					leftItemHolder.previewImage.setVisibility(View.VISIBLE);
					leftItemHolder.previewImage.setOnClickListener(new VideoChatClickListener(leftVideoItemHolder, engageMMessage));
				}

				// Only statuses -1 and 1 replace the preview's click listener. Other values keep
				// any listener set above.
				if(engageMMessage.mfile.fileDownloadStatus == -1){
					leftVideoItemHolder.getOuter().setDefaultClickListener(leftItemHolder.previewImage, engageMMessage);
				}else if(engageMMessage.mfile.fileDownloadStatus==1){
					leftVideoItemHolder.getOuter().setDefaultClickListener(leftItemHolder.previewImage, engageMMessage);
				}

                leftVideoItemHolder.getOuter()
                        .bindReactions(engageMMessage, leftItemHolder.reactionCountLayout, leftItemHolder.likeImage, leftItemHolder.superLikeImage,
                                leftItemHolder.hahaImage, leftItemHolder.yayImage, leftItemHolder.wowImage, leftItemHolder.sadImage, leftItemHolder.reactionCountText);
			}
		}

		/**
		 * This lets the static bindMessage reach the adapter through a holder instance.
		 */
		private MessageListRecyclerView getOuter() {
			return MessageListRecyclerView.this;
		}
		@Override
		public void releasePlayer() {
			if(player != null){
				player.release();
				player = null;
			}
		}
		@Override
		public void play() {
			if (player != null) {
				player.play();
			} else {
				initPlayer();
			}
		}

		@Override
		public void pause() {
			if (player != null) {
				player.pause();
			}
		}

		@Override
		public void onCues(CueGroup cueGroup) {
		}

		@Override
		public void onMetadata(Metadata metadata) {

		}

		/**
		 * Playback state drives the row's views. ENDED rewinds to 0 and holds paused, so the next
		 * play starts from the beginning. READY shows the video surface and controller, but only
		 * when downloadProgress is non-null. Every other state, including READY without
		 * downloadProgress, falls to the last branch.
		 */
		@Override
		public void onPlaybackStateChanged(int playbackState) {
			if (playbackState == Player.STATE_ENDED) {
				if (player != null) {
					player.seekTo(0);
					player.setPlayWhenReady(false);
				}
			} else if (downloadProgress != null && playbackState == Player.STATE_READY) {
				videoPlayerView.getVideoSurfaceView().setVisibility(View.VISIBLE);
				playIcon.setVisibility(View.GONE);
				previewImage.setVisibility(View.GONE);
				downloadProgress.setVisibility(View.GONE);
				if (videoPlayerView.getPlayer() != null) {
					// The player view's tag holds the mute state. A null or FALSE tag mutes the
					// player, while TRUE or any non-Boolean tag unmutes it. The tag is then
					// rewritten as a Boolean, so a null tag becomes FALSE with volume 0 and the
					// volume-slash icon.
					if (videoPlayerView.getTag() != null && (!(videoPlayerView.getTag() instanceof Boolean) || (boolean) videoPlayerView.getTag())) {
						videoPlayerView.getPlayer().setVolume(1f);
						videoPlayerView.<TextAwesome>findViewById(AppResources.ViewIds.mute).setText(R.string.fa_volume_up);
						videoPlayerView.setTag(Boolean.TRUE);
					} else {
						videoPlayerView.getPlayer().setVolume(0f);
						videoPlayerView.<TextAwesome>findViewById(AppResources.ViewIds.mute).setText(R.string.far_fa_volume_slash);
						videoPlayerView.setTag(Boolean.FALSE);
					}
				}
				videoPlayerView.showController();
			} else {
				// Buffering shows the spinner. Idle shows the message's preview image, keeping the
				// current image when the file has none.
				if (playbackState == Player.STATE_BUFFERING) {
					downloadProgress.setVisibility(View.VISIBLE);
				} else {
					// Show the preview image while the video is not playing
					Drawable payload = boundMessage.mfile.previewImage;
					if (payload != null) {
						previewImage.setImageDrawable(payload);
					}
					previewImage.setVisibility(View.VISIBLE);
					downloadProgress.setVisibility(View.VISIBLE);
				}
				playIcon.setVisibility(View.GONE);
			}
		}

		/**
		 * Each error moves the adapter-wide linkUrl one step: M3U8 to MP4, then MP4 to STATUS_LAST
		 * with a redirection request, and anything else gives up. Because linkUrl lives on the
		 * adapter, an error in one row advances the step seen by every video row.
		 */
		@Override
		public void onPlayerError(@NonNull PlaybackException error) {
			if (linkUrl == MessageListAdapter.URL.M3U8) {
				linkUrl = MessageListAdapter.URL.MP4;
				Uri url = Uri.parse(boundMessage.mfile.videoUrl);
			} else if (linkUrl == MessageListAdapter.URL.MP4) {
				linkUrl = MessageListAdapter.URL.STATUS_LAST;
				EngageMMessage message = boundMessage;
				if (message != null) {
					// This holder is passed as the listener, so the redirection result arrives in
					// gotResponse.
					requestVideoRedirection(MessageListRecyclerView.this, message, LeftVideoChatItemHolder.this);
				} else {
					refreshRecyclerView();
				}
			} else {
				MAToast.makeText(context, "Sorry, this video cannot be played", Toast.LENGTH_LONG);
				// The player becomes null here, so the next bindMessage or play builds a new one.
				releasePlayer();
				refreshRecyclerView();
			}
		}

		/**
		 * Only a map holding a "200" key is acted on. A "response_code" status of "304" only reads
		 * its info value. Otherwise a non-empty "200" value replaces the bound message's streaming
		 * URL, and an empty or null one leaves it unchanged. The result is always null.
		 */
		@Override
		public MResponse gotResponse(HashMap data) {
			if (data.containsKey("200")) {
				final String status = UiHelper.appendMapValue(data, "response_code", new StringBuilder(""));
				if (FileUtility.getStatus(status).equals("304")) {
					FileUtility.getJSONValue(status, "info");
				} else {
					String m3u8Url = UiHelper.appendMapValue(data, "200", new StringBuilder(""));
					if (m3u8Url != null && m3u8Url.length() != 0) {
						boundMessage.mfile.mobileStreamingUrl = UiHelper.appendMapValue(data, "200", new StringBuilder(""));
						Uri url = Uri.parse(boundMessage.mfile.mobileStreamingUrl);
					}
				}
			}
			return null;
		}
	}
}

package com.ms.engage.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.microsoft.intune.mam.client.media.MAMMediaPlayer;
import com.ms.assistantcore.ui.compose.UiHelper;
import com.ms.engage.Cache.Attachment;
import com.ms.engage.Cache.CustomGalleryItem;
import com.ms.engage.AppResources;
import com.ms.engage.R;
import com.ms.engage.callback.IFileUploadListener;
import com.ms.engage.callback.IPushNotifier;
import com.ms.engage.handler.TransactionQManager;
import com.ms.engage.model.CommonHelper;
import com.ms.engage.ui.picker.viewmodel.SelectPeopleCallBack;
import com.ms.engage.ui.picker.viewmodel.SelectProjectCallBack;
import com.ms.engage.utils.FileUtility;
import com.ms.engage.utils.MAThemeUtil;
import com.ms.engage.utils.UiUtility;
import com.ms.engage.widget.TextAwesome;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

@SuppressLint("InflateParams")
public class ShareScreen extends EngageBaseActivity implements View.OnClickListener, IPushNotifier, IFileUploadListener,
        SelectPeopleCallBack, SelectProjectCallBack {
	public ArrayList attachmentItems = new ArrayList<>();
    public final ArrayList<CustomGalleryItem> galleryItems = new ArrayList<>();
    public MAMMediaPlayer mediaPlayer;
    public PopupWindow popupWindow;
    public String templatename;
    public WeakReference activityRef;
    public boolean fromTemplateAttachment;
    public boolean hasSavedDraft;
    public boolean hasAttachments;
	public boolean hasBody;

	/**
	 * Rebuilds the attachment strip from scratch: galleryItems are drawn first, each tagged with
	 * its index, then attachmentItems, each carrying the item itself as its tag. Runs on every
	 * change, so each call must clear and re-add every view.
	 */
	public final void refreshAttachmentViews(){

		ScrollView scrollView = (ScrollView)findViewById(AppResources.id.horizontal_scrollview);
		scrollView.isSmoothScrollingEnabled();

		LinearLayout containerLayout = (LinearLayout) findViewById(AppResources.id.container_layout);
		LayoutInflater layoutInflater
				= (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Old rows are dropped first, so calling this again after a list change never leaves
		// duplicate rows behind.
		containerLayout.removeAllViews();
        // The attachment section stays visible while empty when the screen comes from a template,
        // so the add-content button inside it can still be reached.
        if(galleryItems.isEmpty() && attachmentItems.isEmpty()){
            if(fromTemplateAttachment || templatename!=null){
                findViewById(AppResources.id.share_attachment_item).setVisibility(View.VISIBLE);
            }else{
                findViewById(AppResources.id.share_attachment_item).setVisibility(View.GONE);
            }
        }else {
            findViewById(AppResources.id.share_attachment_item).setVisibility(View.VISIBLE);
        }
		int size = galleryItems.size();
		// Sizes are converted from dp against the referenced activity. activityRef must still hold
		// a live context here, or these casts pass null into dpToPx.
		int progressBarSize = UiUtility.dpToPx((Context) activityRef.get(), 50);
		int progressBarUnitSize = UiUtility.dpToPx((Context) activityRef.get(), 60);
		int imageMargin = UiUtility.dpToPx((Context) activityRef.get(), 10);
		int cornerRadius = UiUtility.dpToPx((Context) activityRef.get(), 5);
		int imagesize = UiUtility.dpToPx((Context) activityRef.get(),320);
		// The flag is only ever cleared here, never set, so adding items elsewhere is what turns
		// it back on.
		if( attachmentItems.isEmpty() && galleryItems.isEmpty())
			hasAttachments = false;
		for (int i = 0; i < size; i++)
		{
			// In audio template mode every gallery item gets the audio card, whatever its
			// mimeType. templatename must be non-null whenever fromTemplateAttachment is true, or
			// equalsIgnoreCase throws here.
			if((galleryItems.get(i).mimeType != null && galleryItems.get(i).mimeType.startsWith("audio")) || (fromTemplateAttachment && templatename.equalsIgnoreCase("audio"))){
				final View audioItem = layoutInflater.inflate(AppResources.layout.audio_preview_common_layout, null);
				final CardView card = new CardView(this);
				card.setRadius(6);
				card.setCardElevation(4);
				card.setUseCompatPadding(true);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						android.view.ViewGroup.LayoutParams.MATCH_PARENT,
						android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
				lp.setMargins(20,0,20,0);
				card.setLayoutParams(lp);
				card.addView(audioItem);
				containerLayout.addView(card);
				final TextView start_duration_txt=(TextView) audioItem.findViewById(AppResources.id.start_duration_txt);
				final TextView total_duration_txt=(TextView) audioItem.findViewById(AppResources.id.total_duration_txt);
				final ImageView backward=(ImageView)audioItem.findViewById(AppResources.id.backward);
				final ImageView forward=(ImageView)audioItem.findViewById(AppResources.id.forward);
				final TextView img_play=(TextView) audioItem.findViewById(AppResources.id.img_play);
				final SeekBar seekBar=(SeekBar)audioItem.findViewById(AppResources.id.seekBar);

				// A duration of "0" means none is known, so the default time string is shown in
				// its place. Duration must not be null.
				UiHelper.appendAndSetText(new StringBuilder("- "),(galleryItems.get(i).duration.equalsIgnoreCase("0"))
						? getString(R.string.str_default_time): galleryItems.get(i).duration , total_duration_txt);

				TextAwesome removeAttach = (TextAwesome)audioItem.findViewById(AppResources.id.deleteSelected);
				ImageView statusImage = (ImageView)audioItem.findViewById(AppResources.id.att_status);
				removeAttach.setVisibility(View.VISIBLE);
                // Index tags let the shared onClick handler find which gallery item was tapped.
                // They go stale if galleryItems changes without this method running again.
                removeAttach.setTag(i);
                removeAttach.setOnClickListener(this);

				// A new player is made for each audio item, and the field keeps only the last one,
				// so with several audio items only the last player stays in the field.
				mediaPlayer= new MAMMediaPlayer();
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				img_play.setTag(i);
				backward.setTag(i);
				forward.setTag(i);
				seekBar.setTag(i);
				total_duration_txt.setTag(i);
				audioItem.setId(i);

				img_play.setOnClickListener(new AudioPlayClickListener(this,img_play,forward,backward,seekBar,start_duration_txt, total_duration_txt));
				mediaPlayer.setOnCompletionListener(new MediaCompletionListener(this, 4));
				backward.setOnClickListener(new ShareScreenClickListener(this , 14));
				forward.setOnClickListener(new ShareScreenClickListener(this , 15));
				seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(this,1));

				Attachment attachment = galleryItems.get(i).attachmemt;
				// Status 2 or 3 shows the tappable status icon. Statuses 1, 2 and 3 hide the
				// progress row, so only other statuses show upload progress.
				if(attachment!=null&&(attachment.status==2||attachment.status==3)){
					statusImage.setVisibility(View.VISIBLE);
                    statusImage.setTag(i);
                    statusImage.setOnClickListener(this);
				}else {
					statusImage.setVisibility(View.GONE);
				}
				LinearLayout ll = (LinearLayout)audioItem.findViewById(AppResources.id.attachment_progress);
				if(attachment!=null&& attachment.status!=1&&attachment.status!=2&&attachment.status!=3) {
					// The progress row is tagged with the attachment's viewId through the queue
					// helper, so later progress updates reach this row.
					CommonHelper.tagLayoutWithQueue(attachment.viewId,ll).setProgressView(attachment,attachment.task,ll);
					ll.setVisibility(View.VISIBLE);
				}else{
					ll.setVisibility(View.GONE);
				}
				// The card carries the item id so a row can be found later by attachment, not by
				// position.
				if(attachment!=null)
					card.setTag(attachment.customGalleryItemId);
				// Audio items skip the generic preview layout below.
				continue;
			}

			final View v = layoutInflater.inflate(AppResources.layout.gallery_item_share_screen, null);
			v.setPadding(15,15,15,15);
			SimpleDraweeView imageView = (SimpleDraweeView) v.findViewById(AppResources.id.imgView);
			final ImageView image_play = (ImageView) v.findViewById(AppResources.id.play_image);
			View removeAtt = (TextAwesome) v.findViewById(AppResources.id.deleteSelected);
			TextView fileName = (TextView) v.findViewById(AppResources.id.filename);
			ImageView statsImage = (ImageView)v.findViewById(AppResources.id.att_status);
			v.findViewById(AppResources.id.imgQueue).setVisibility(View.GONE);
			containerLayout.addView(v);

			imageView.setTag(i);
			imageView.setOnClickListener(this);

			v.findViewById(AppResources.id.item_info).setOnClickListener(this);
			v.findViewById(AppResources.id.item_info).setTag(i);

			removeAtt.setTag(i);
            removeAtt.setOnClickListener(this);
			// A failure on one item is logged and skipped, so the loop goes on to the rest. That
			// item's row may stay half set up, since the view is already added.
			try {
				String mimeType=galleryItems.get(i).mimeType;
				if (mimeType != null) {
					// Media items get a full-width preview, other files show their name and size
					if(mimeType.startsWith("video") || mimeType.equalsIgnoreCase("video") || mimeType.equalsIgnoreCase("image") || mimeType.startsWith("image")){
						RelativeLayout rlContainer = (RelativeLayout) v.findViewById(AppResources.id.progress_bg);
						ProgressBar progressBar = (ProgressBar) v.findViewById(AppResources.id.progress_bar);
						TextView progressBarUnit = (TextView) v.findViewById(AppResources.id.progress_bar_unit);

						rlContainer.getLayoutParams().height = progressBarSize;
						rlContainer.getLayoutParams().width = progressBarSize;
						progressBar.getLayoutParams().height = progressBarUnitSize;
						progressBar.getLayoutParams().width = progressBarUnitSize;
						progressBarUnit.setTextSize(15);
						imageView.getLayoutParams().height = imagesize;
						imageView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
						v.findViewById(AppResources.id.file_name_attachment).setVisibility(View.GONE);
						v.findViewById(AppResources.id.file_size_attachment).setVisibility(View.GONE);
					}else
					{
						((TextView)v.findViewById(AppResources.id.file_name_attachment)).setText(galleryItems.get(i).fileName);
						((TextView)v.findViewById(AppResources.id.file_size_attachment)).setText(FileUtility.getFileSizeUI(galleryItems.get(i).fileSize));
						v.findViewById(AppResources.id.file_name_attachment).setVisibility(View.VISIBLE);
						v.findViewById(AppResources.id.file_size_attachment).setVisibility(View.VISIBLE);

						((CardView)v.findViewById(AppResources.id.container)).
                                setCardBackgroundColor(ContextCompat.getColor((Context) activityRef.get(), AppResources.color.like_comment_case_bg));
						((CardView)v.findViewById(AppResources.id.container)).setRadius(cornerRadius);
						// Rounding is removed because file rows rely on the card's own corner
						// radius instead.
						imageView.getHierarchy().setRoundingParams(null);
						v.findViewById(AppResources.id.item_info).setPadding(imageMargin, imageMargin, imageMargin, imageMargin);
					}
					if (mimeType.startsWith("video") || mimeType.equalsIgnoreCase("video"))
						 image_play.setVisibility(View.VISIBLE);
					else
						 image_play.setVisibility(View.GONE);
					// fileName is hidden on both branches. The non-media branch only fills in its
					// text.
					if (mimeType.startsWith("video") || mimeType.startsWith("image")
							|| mimeType.equalsIgnoreCase("image")) {
								fileName.setVisibility(View.GONE);
					} else {
						fileName.setVisibility(View.GONE);
						fileName.setText(galleryItems.get(i).fileName);
					}
				}

				Attachment att = galleryItems.get(i).attachmemt;
				if(att!=null&&(att.status==2||att.status==3)){
					statsImage.setVisibility(View.VISIBLE);
                    statsImage.setTag(i);
                    statsImage.setOnClickListener(this);
				}else {
					statsImage.setVisibility(View.GONE);
				}
				LinearLayout ll = (LinearLayout)v.findViewById(AppResources.id.attachment_progress);

				// Same rule as for audio: statuses 1, 2 and 3 hide progress. Here the tag is set
				// directly before progress is bound.
				if(att!=null&& att.status!=1&&att.status!=2&&att.status!=3) {
					ll.setTag(att.viewId);
					TransactionQManager.getInstance().setProgressView(att,att.task,ll);
					ll.setVisibility(View.VISIBLE);
				}else{
					ll.setVisibility(View.GONE);
				}
				if(galleryItems.get(i).attachmemt!=null)
					v.setTag(galleryItems.get(i).attachmemt.customGalleryItemId);

				imageView.setVisibility(View.VISIBLE);
				removeAtt.setVisibility(View.VISIBLE);
				if(mimeType != null && (mimeType.startsWith("video") || mimeType.startsWith("image") || mimeType.equalsIgnoreCase("image") || mimeType.equalsIgnoreCase("video"))){
                    String path=null;
					if(galleryItems.get(i).sdcardPath.startsWith("http")){
						if(galleryItems.get(i).attachmemt!=null && galleryItems.get(i).attachmemt.previewURL!=null && !galleryItems.get(i).attachmemt.previewURL.isEmpty()){
                            path = galleryItems.get(i).attachmemt.previewURL;
						}else{
                            path = galleryItems.get(i).sdcardPath;
						}
					}else{
                        path = "file://" + galleryItems.get(i).sdcardPath;
					}
					ShareScreenImageListener imageListener = new ShareScreenImageListener(this,imageView,1);
					// Passing the old controller lets Fresco reuse it when this view is rebuilt.
					AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                            .setImageRequest(ImageRequest.fromUri(path))
							.setOldController(imageView.getController())
                            .setControllerListener(imageListener)
							.build();
					imageView.setController(controller);
				}else {
					// Non-media files show only a placeholder icon picked by extension, with
					// Microsoft document types getting their own icons.
					String fileExtension = FileUtility.getExtentionOfFile(galleryItems.get(i).fileName);
					if (FileUtility.isMicrosoftDocument(fileExtension)) {
						int placeHolderId = FileUtility.getMicrosoftImageFromExtension(fileExtension);
						imageView.getHierarchy().setPlaceholderImage(placeHolderId);
					}else{
						imageView.getHierarchy().setPlaceholderImage(FileUtility.getImageForExtensionDrawable(fileExtension,50));
					}
				}
				String imgPath = galleryItems.get(i).sdcardPath;

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// attachmentItems is a raw list cast here, so any element that is not a CustomGalleryItem
		// fails with ClassCastException. These rows are shown as GIFs, with auto-playing animation
		// and a loading image.
		for (CustomGalleryItem item:(ArrayList<CustomGalleryItem>) attachmentItems  ) {
			View v = layoutInflater.inflate(AppResources.layout.gallery_item_share_screen, null);
			SimpleDraweeView img = (SimpleDraweeView) v.findViewById(AppResources.id.imgView);
			v.setPadding(15,15,15,15);
			v.findViewById(AppResources.id.imgQueue).setVisibility(View.GONE);
			v.findViewById(AppResources.id.gif_text).setVisibility(View.VISIBLE);
			RelativeLayout progress_bg= (RelativeLayout) v.findViewById(AppResources.id.progress_bg);
			ProgressBar progress_bar=(ProgressBar) v.findViewById(AppResources.id.progress_bar);
			TextView progress_bar_unit=(TextView) v.findViewById(AppResources.id.progress_bar_unit);

			progress_bg.getLayoutParams().height = progressBarSize;
			progress_bg.getLayoutParams().width = progressBarSize;
			progress_bar.getLayoutParams().height = progressBarUnitSize;
			progress_bar.getLayoutParams().width = progressBarUnitSize;
			progress_bar_unit.setTextSize(15);
			img.getLayoutParams().height = UiUtility.dpToPx((Context) activityRef.get(), 320);
			img.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
			img.setVisibility(View.VISIBLE);
			TextAwesome removeAtt = (TextAwesome)v.findViewById(AppResources.id.deleteSelected);
            // A keyed tag holding the item itself, not an index, tells the click handler that this
            // delete is for an attachmentItems entry.
            removeAtt.setTag(AppResources.id.deleteSelected,item);
            removeAtt.setOnClickListener(this);

			GenericDraweeHierarchy hierarchy = img.getHierarchy();
			hierarchy.setProgressBarImage(AppResources.drawable.gif_loading_small);
			ShareScreenImageListener imageListener = new ShareScreenImageListener(this,img,2);
			AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
					.setControllerListener(imageListener)
					.setUri(item.sdcardPath)
					.setAutoPlayAnimations(true)
					.build();
			// The hierarchy is set back after the progress image changes so the view uses the
			// updated hierarchy.
			img.setHierarchy(hierarchy);
			img.setController(controller);
			containerLayout.addView(v);
			img.setOnClickListener(new GifPreviewClickListener(this,item,0));
		}
		AppCompatButton addContentBtn = (AppCompatButton) findViewById(AppResources.id.addContentBtn);
		MAThemeUtil.INSTANCE.setViewBackgroundColor(addContentBtn,ContextCompat.getColor((Context) activityRef.get(), AppResources.color.home_text_color));

		// The button label depends on templatename, which must be non-null here even when only
		// fromTemplateAttachment is set. Labels are "add" when nothing is attached yet and "add
		// more" otherwise. Any template name other than audio or video counts as photos.
		if(fromTemplateAttachment || templatename !=null){
			addContentBtn.setVisibility(View.VISIBLE);
			if(galleryItems.isEmpty() && attachmentItems.isEmpty()) {
				if(templatename.equalsIgnoreCase("audio")) {
					addContentBtn.setText(getString(R.string.str_add_podcast));
				}else if(templatename.equalsIgnoreCase("video")){
					addContentBtn.setText(String.format( getString(R.string.add_format),getString(R.string.videos)));

				}
                else {
					addContentBtn.setText(String.format( getString(R.string.add_format),getString(R.string.str_photos)));

				}
			} else {
				if(templatename.equalsIgnoreCase("audio")) {
					addContentBtn.setText(String.format(getString(R.string.str_add_more_string), getString(R.string.audio)));
				}else if(templatename.equalsIgnoreCase("video")){
					addContentBtn.setText(String.format(getString(R.string.str_add_more_string), getString(R.string.videos)));

				}
                else{
					addContentBtn.setText(String.format(getString(R.string.str_add_more_string), getString(R.string.str_photos)));
				}
			}
			addContentBtn.setOnClickListener(new ShareScreenClickListener(this,16));
		}else{
			addContentBtn.setVisibility(View.GONE);
		}
	}
}

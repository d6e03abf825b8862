/*
 * Displays the link of a cached document, folder or wiki and lets the user copy it or pass it to
 * email, SMS or a system share chooser. onMAMCreate reads the intent extras and, with a docId,
 * looks the item up first in DocsCache.masterDocsList and then in DocsCache.searchDocsList to fill
 * in the name, icon and description. Without a docId it shows wiki mode only when fromWiki is set,
 * and finishes in the other cases. A static weak reference to the activity serves as context,
 * click listener and push notifier. The notifier is registered with PushService on resume and
 * removed on stop, and onClick hands docLink to the chosen action.
 */
package com.ms.engage.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ms.engage.Cache.AdvancedDocument;
import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.DocsCache;
import com.ms.engage.Cache.MFile;
import com.ms.engage.R;
import com.ms.engage.callback.IPushNotifier;
import com.ms.engage.communication.PushService;
import com.ms.engage.utils.FileUtility;
import com.ms.engage.utils.KUtility;
import com.ms.engage.utils.MAThemeUtil;
import com.ms.engage.utils.UiUtility;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.MAToast;
import com.ms.engage.widget.MAToolBar;
import com.ms.engage.widget.TextDrawable;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * Shows a document or wiki link with options to copy or share it.
 */
public class ShareDocumentLink extends EngageBaseActivity implements IPushNotifier, View.OnClickListener {
	public TextView fileNameView;
	/**
	 * Starts empty and stays empty when the intent has no extras, because the bundle block is
	 * skipped.
	 */
	public String docLink = "";
	public String docId = "";
	public String wikiName = "";
	public boolean fromWiki;
	/**
	 * Raw WeakReference that each new instance overwrites, so every use needs a cast and reads the
	 * most recently created activity.
	 */
	public static WeakReference activityRef;
	
	@Override
	public void onMAMCreate(Bundle savedInstanceState) {
		super.onMAMCreate(savedInstanceState);
		// Must be set before the toolbar, drawables and listeners below, since they all read the
		// activity through this reference.
		activityRef = new WeakReference(this);
		setContentView(R.layout.share_doc_link_layout);
		Toolbar toolbar = (Toolbar) findViewById(R.id.headerBar);
		MAToolBar maToolBar = new MAToolBar((AppCompatActivity) activityRef.get(), toolbar);
		maToolBar.setActivityName(getString(R.string.str_get_link), (AppCompatActivity) activityRef.get(), true);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			docLink += bundle.getString("docLink");
			// The two-argument getString returns "" for a missing or null extra, so the isEmpty
			// test below never sees null.
			docId = bundle.getString("docId","");
			fromWiki = bundle.getBoolean("fromWiki");
			wikiName = ""+ bundle.getString("wiki_name");
			// Prefixing "" turns a missing extra into the text "null", not a null reference, and
			// this assignment replaces the value appended above.
			docLink = ""+bundle.getString("docLink");

			if (!docId.isEmpty()) {
				//find doc in docs list or search docs list with docId, set file name in view and display image
				AdvancedDocument doc = DocsCache.masterDocsList.get(docId);
				if (doc == null) {
					// Falls back to the search results when the item is not in the master list, so
					// links also work for documents opened from search.
					doc = DocsCache.searchDocsList.getElement(docId);
				}

				if (doc != null) {
					//found doc object
					fileNameView = (TextView) findViewById(R.id.file_name_view);
					fileNameView.setText(doc.name);
					//set image of file
					SimpleDraweeView draweeView = (SimpleDraweeView) findViewById(R.id.profile_img);
					// Folders get no remote image, only a placeholder glyph: the box is 35dp and
					// the glyph is drawn at half that size.
					if (doc.isFolder) {
						draweeView.setImageURI(Uri.EMPTY);
						int size = UiUtility.dpToPx((Context) activityRef.get(), 35);
						TextDrawable icon = TextDrawable.createDrawableWithoutBold((Context) activityRef.get(), "fal_fa_folder",
								size / 2.0, ContextCompat.getColor((Context) activityRef.get(), R.color.folder_color),
								size, ContextCompat.getColor((Context) activityRef.get(), R.color.white),
								Utility.getPhotoShape((Context) activityRef.get()),false);
						draweeView.getHierarchy().setPlaceholderImage(icon);

					} else {
						draweeView.setImageURI(Uri.EMPTY);
						// Every non-folder entry is cast to MFile, and any other subtype would
						// throw ClassCastException here. The tag keeps the URL before its spaces
						// are encoded.
						draweeView.setTag(((MFile) doc).docPreviewUrl);
						String url = ((MFile) doc).docPreviewUrl;
						if (url != null) {
							// The encoded URL is written back into the cached MFile, so later
							// readers see it too; for example "my file.png" becomes
							// "my%20file.png".
							url = url.replaceAll(" ", "%20");
							((MFile) doc).docPreviewUrl = url;
						}

						// Falls back to a generic icon when the preview URL is null or empty or
						// the name has no image extension. For example, "report.pdf" gets an icon
						// even if it has a preview URL.
						if ((((MFile) doc).docPreviewUrl == null) || (((MFile) doc).docPreviewUrl.isEmpty()) || !FileUtility.isImageExtension(doc.name)) {
							//use the default icons
							String extension = FileUtility.getExtentionOfFile(doc.name);
							int size = UiUtility.dpToPx((Context) activityRef.get(), 40);
							// The flag chooses between two icon sets. In the newer set, Microsoft
							// document types get a bitmap and the rest get a colored glyph.
							if (Cache.useNewDefaultSetIconWithColor) {
								if (FileUtility.isMicrosoftDocument(extension)) {
									draweeView.setImageResource(FileUtility.getMicrosoftImageFromExtension(extension));
								} else {
									// Element 0 is a resource id whose resource name is used as
									// the glyph key, and element 1 is the background color.
									int[] icon_folder_color = FileUtility.getDefaultFileFontAwesomeTextExtension(extension, false);
									TextDrawable iconD = TextDrawable.createDrawableWithoutBold((Context) activityRef.get(), getResources().getResourceName(icon_folder_color[0])
											, size / 2.0, icon_folder_color[1],
											size, ContextCompat.getColor((Context) activityRef.get(), R.color.white),
											Utility.getPhotoShape((Context) activityRef.get()),true);
									draweeView.setImageDrawable(iconD);
								}
							} else {
								int[] colorCode = FileUtility.getFontAwesomeTextExtension(extension);
								TextDrawable iconD = TextDrawable.createDrawableWithoutBold((Context) activityRef.get(), getResources().getResourceName(colorCode[0])
										, size / 2.0, colorCode[1],
										size, ContextCompat.getColor((Context) activityRef.get(), R.color.white),
										Utility.getPhotoShape((Context) activityRef.get()),true);
								draweeView.setImageDrawable(iconD);
							}
							draweeView.setVisibility(View.VISIBLE);
						} else {
							// The url is non-null here because the preview check above rejected
							// null. The placeholder for the extension shows while the image loads,
							// and if anything throws, the same placeholder stays and the image is
							// cleared.
							try {
								int imageResouce = FileUtility.getImageForExtension(doc.name);
								draweeView.getHierarchy().setPlaceholderImage(this.getResources().getDrawable(imageResouce));
								draweeView.setImageURI(Uri.parse(url));
							} catch (Exception e) {
								int imageResouce = FileUtility.getImageForExtension(doc.name);
								draweeView.getHierarchy().setPlaceholderImage(this.getResources().getDrawable(imageResouce));
								draweeView.setImageURI(Uri.EMPTY);
							}
						}
					}

					TextView fileDescTxt = (TextView) findViewById(R.id.file_desc_txt);
					// The format string receives the lowercase word for folder or file twice, and
					// the result is parsed as HTML.
					fileDescTxt.setText(KUtility.INSTANCE.fromHtml(String.format(getString(R.string.file_desc_hint_text),
							(doc.isFolder ? getString(R.string.folder) : getString(R.string.file)).toLowerCase(),
							(doc.isFolder ? getString(R.string.folder) : getString(R.string.file)).toLowerCase())));

				} else {
					// The item is in neither cache, so the activity finishes, although the
					// listener setup below still runs.
					isActivityPerformed = true;
					finish();
				}
			} else {
				// Wiki mode uses a fixed wiki icon and hides every action except copy.
				if (fromWiki){
					fileNameView = (TextView) findViewById(R.id.file_name_view);
					fileNameView.setText(wikiName);
					fileNameView.setTextColor(ContextCompat.getColor((Context) activityRef.get(), R.color.attachment_grey));

					SimpleDraweeView draweeView = (SimpleDraweeView) findViewById(R.id.profile_img);
					draweeView.getHierarchy().setPlaceholderImage(R.drawable.wikis_icon);
					draweeView.setImageURI(Uri.EMPTY);

					TextView fileDescTxt = (TextView) findViewById(R.id.file_desc_txt);
					fileDescTxt.setText(KUtility.INSTANCE.fromHtml(getString(R.string.wiki_link_permission)));

					findViewById(R.id.share_btn).setVisibility(View.GONE);
					findViewById(R.id.sms_btn).setVisibility(View.GONE);
					findViewById(R.id.email_btn).setVisibility(View.GONE);
				}else {
					isActivityPerformed = true;
					finish();
				}
			}
		}

		//set the listener on buttons
		findViewById(R.id.copy_btn).setOnClickListener((View.OnClickListener) activityRef.get());
		findViewById(R.id.share_btn).setOnClickListener((View.OnClickListener) activityRef.get());
		findViewById(R.id.email_btn).setOnClickListener((View.OnClickListener) activityRef.get());
		findViewById(R.id.sms_btn).setOnClickListener((View.OnClickListener) activityRef.get());
		int color = MAThemeUtil.INSTANCE.getThemeColor((Context) activityRef.get());
		((Button) findViewById(R.id.copy_btn)).setTextColor(color);
		((Button) findViewById(R.id.share_btn)).setTextColor(color);
		((Button) findViewById(R.id.email_btn)).setTextColor(color);
		((Button) findViewById(R.id.sms_btn)).setTextColor(color);
	}

	@Override
	public void onMAMResume(){
		super.onMAMResume();
		// When no push service instance is returned, registration is skipped, and onStop skips
		// removal the same way.
		PushService ps = PushService.getPushService();
		if (ps != null) {
			ps.registerPushNotifier((IPushNotifier) activityRef.get());
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()){
		/*
		 * This is the back button on header bar
		 */
			case android.R.id.home:
				isActivityPerformed = true;
				finish();
				break;
		}
		// Still delegates to the superclass after finishing, for every item.
		return super.onOptionsItemSelected(item);
	}

	
	/**
	 * Registered as a notifier but ignores every push.
	 */
	@Override
	public void gotPush(HashMap object) {

	}

	@Override
	public void onStop() {
		super.onStop();
		PushService ps = PushService.getPushService();
		if (ps != null) {
			ps.unRegisterPushNotifier((IPushNotifier) activityRef.get());
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		
		if (id == R.id.copy_btn) {
			// The toast appears only when copytext reports success.
			if(Utility.copytext(docLink, (Context) activityRef.get())) {
				MAToast.makeText((Context) activityRef.get(),getString(R.string.copy_to_clipboard), Toast.LENGTH_SHORT);
			}
			
		} else if (id ==  R.id.email_btn) {
			isActivityPerformed =true;
			Utility.launchEmailComposer((Context) activityRef.get(), docLink);

		} else if (id ==  R.id.sms_btn) {
			isActivityPerformed =true;
			// The link goes to sendSMS with an empty first argument.
			Utility.sendSMS("",(Activity) activityRef.get(), docLink);

		} else if (id ==  R.id.share_btn) {
			// Sends docLink as plain-text EXTRA_TEXT through a chooser titled with str_share.
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			isActivityPerformed =true;
			intent.putExtra(Intent.EXTRA_TEXT, docLink);
			startActivity(Intent.createChooser(intent, getResources().getString(R.string.str_share)));
		}
	}
}

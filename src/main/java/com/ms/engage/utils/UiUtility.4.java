package com.ms.engage.utils;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.text.Spannable;
import android.text.style.URLSpan;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioGroup;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.browser.customtabs.CustomTabColorSchemeParams;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;
import com.microsoft.intune.mam.client.app.MAMPendingIntent;
import com.microsoft.intune.mam.client.content.pm.MAMPackageManagement;
import com.ms.assistantcore.ui.compose.UiHelper;
import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.Feed;
import com.ms.engage.Cache.Post;
import com.ms.engage.Cache.TaskCache;
import com.ms.engage.Engage;
import com.ms.engage.EngageApp;
import com.ms.engage.R;
import com.ms.engage.AppResources;
import com.ms.engage.invitecontacts.DialogDismissListener;
import com.ms.engage.ui.BaseActivity;
import com.ms.engage.ui.BaseWebView;
import com.ms.engage.ui.MAWebView;
import com.ms.engage.ui.story.ShareStoriesActivity;
import com.ms.engage.ui.trackers.TrackerDetailsWebView;
import com.ms.engage.ui.trackers.TrackerEntryScreen;
import com.ms.engage.widget.CustomURLSpan;
import com.ms.engage.widget.shared.CustomTabsBroadcastReceiver;

import java.util.HashMap;
import java.util.List;

import listeners.DialogActionClickListener;
import com.ms.engage.utils.MediaDialogClickListener;
import ms.imfusion.comm.ICacheModifiedListener;

@SuppressWarnings("rawtypes")
public class UiUtility
{

	public static boolean isActivityAlive(Activity activity)
	{
		// A destroyed activity can be not finishing, so both checks are needed before touching its
		// UI.
		return !activity.isFinishing() && !activity.isDestroyed();
	}
	
		
	public static void handleRenamePost(Context context, String feedID,
	                                    final Post sticker,
	                                    final ICacheModifiedListener cacheListener) {
		
		AppCompatDialog dialog = new AppCompatDialog(context,AppResources.style.AppCompatAlertDialogStyle);
		StringBuilder title_comment = new StringBuilder();
		UiHelper.appendStringResourceWithSuffix(context, R.string.str_rename, title_comment, " ");
		title_comment.append(context.getString(R.string.str_wiki));
		dialog.setTitle(title_comment.toString());

		dialog.setContentView(AppResources.layout.flag_this_feed_layout);
		RadioGroup radioGroup = dialog.findViewById(AppResources.ViewIds.radio_group);
		radioGroup.setVisibility(View.GONE);
		final AppCompatEditText comment_et = dialog.findViewById(AppResources.ViewIds.ed_comment);
		Utility.setEmojiFilter(comment_et);

		dialog.findViewById(AppResources.ViewIds.count_text_view).setVisibility(View.GONE);
		dialog.setCanceledOnTouchOutside(true);
		dialog.findViewById(AppResources.ViewIds.cancel_btn).setOnClickListener(new DialogDismissListener(dialog, 1));
		((AppCompatButton) dialog.findViewById(AppResources.ViewIds.submit_btn)).setText(R.string.str_rename);
		// The submit button and the keyboard action get listeners built from the same arguments,
		// so either one can finish the rename.
		dialog.findViewById(AppResources.ViewIds.submit_btn).setOnClickListener(new DoneClickListener(comment_et, context, sticker, dialog, feedID, cacheListener));

		Utility.setEmojiFilter(comment_et);
		String name = sticker.name;
		comment_et.setText(name);
		// The cursor is placed after the current name so typing adds to it. A null name throws
		// here.
		comment_et.setSelection(name.length());

		comment_et.setOnFocusChangeListener((v, hasFocus) -> {
			if (hasFocus)
				comment_et.getBackground().setColorFilter(new PorterDuffColorFilter(Color.parseColor(Constants.COLOR_FEED_TEXT), PorterDuff.Mode.SRC_IN));
		});
		comment_et.setHorizontallyScrolling(true);
		comment_et.setMaxLines(Integer.MAX_VALUE);
		String hintName = "";
		comment_et.setHint(hintName);
		comment_et.setOnEditorActionListener(new PeopleItemClickListener(comment_et, context, sticker, dialog, feedID, cacheListener));

		// The keyboard is asked to show as the dialog opens, and focus is requested only after
		// show() so the field is attached.
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

		dialog.show();
		comment_et.requestFocus();
	}
	
	public static void handleReportUserProfile(final Activity context, final String iD)
	{
		AppCompatDialog dialog = new AppCompatDialog(context, AppResources.style.AppCompatAlertDialogStyle);
		MAThemeUtil.INSTANCE.setDialogTitleColor(dialog,context.getString(R.string.str_report_user));
		dialog.setContentView(AppResources.layout.flag_this_feed_layout);
		RadioGroup radioGroup = dialog.findViewById(AppResources.ViewIds.radio_group);
		AppCompatEditText comment_et = dialog.findViewById(AppResources.ViewIds.ed_comment);
		dialog.findViewById(AppResources.ViewIds.count_text_view).setVisibility(View.GONE);
		radioGroup.setVisibility(View.GONE);
		dialog.setCanceledOnTouchOutside(true);
		dialog.findViewById(AppResources.ViewIds.cancel_btn).setOnClickListener(new DialogActionClickListener(dialog,7));
		dialog.findViewById(AppResources.ViewIds.submit_btn).setOnClickListener(new MediaDialogClickListener(
			context, 18, iD, dialog));

		int themeColor = MAThemeUtil.INSTANCE.getThemeColor(context);
		((AppCompatButton) dialog.findViewById(AppResources.ViewIds.submit_btn)).setTextColor(themeColor);
		((AppCompatButton) dialog.findViewById(AppResources.ViewIds.cancel_btn)).setTextColor(themeColor);

		// Restricted users get no comment section, so only the submit and cancel buttons stay.
		if(Utility.isRestrictedUser())
		{
			dialog.findViewById(AppResources.ViewIds.flagCommentSection).setVisibility(View.GONE);
		}
		else
		{
			dialog.findViewById(AppResources.ViewIds.flagCommentSection).setVisibility(View.VISIBLE);
			Utility.setEmojiFilter(comment_et);
			comment_et.setOnFocusChangeListener((v, hasFocus) -> {
				if (hasFocus)
				{
					comment_et.getBackground().setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(context, AppResources.color.theme_color),PorterDuff.Mode.SRC_IN));
				}
			});
			// The tint is set once here as well as on focus, so the field is themed even before it
			// gains focus.
			comment_et.getBackground().setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(context, AppResources.color.theme_color),PorterDuff.Mode.SRC_IN));
			comment_et.setHorizontallyScrolling(false);
			comment_et.setMaxLines(Integer.MAX_VALUE);
			comment_et.setOnEditorActionListener(new ReportUserEditorActionListener(context,iD,dialog));	
		}
			dialog.show();
	}

	public static boolean isGmailClientExists(Intent emailIntent, PackageManager pm)
	{
		// A null package manager gives false without querying.
		if(pm!= null)
		{
			List<ResolveInfo> emailAppList = MAMPackageManagement.queryIntentActivities(pm,emailIntent,0);

			for (ResolveInfo resolveInfo : emailAppList)
			{
				// The first matching app wins. Its component is written into emailIntent, so the
				// caller's intent is changed only when true is returned.
				if (resolveInfo.activityInfo.packageName.endsWith(".gm") || resolveInfo.activityInfo.name.toLowerCase().contains("gmail"))
				{
					emailIntent.setClassName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
					return true;
				}
			}
		}

		return false;
	}

	public static Spannable makeCustomUrlSpans(String urlString, int color)
	{
		// The text is parsed as HTML first, so the link spans come from anchor tags in urlString.
		Spannable spannable = Spannable.Factory.getInstance().newSpannable(KUtility.INSTANCE.fromHtml(urlString));
		URLSpan[] spans = spannable.getSpans(0, spannable.length(), URLSpan.class);
		for (URLSpan span : spans)
		{
			// The bounds are read before the span is removed, so the replacement covers exactly
			// the same text.
			int start = spannable.getSpanStart(span);
			int end = spannable.getSpanEnd(span);
			spannable.removeSpan(span);
			spannable.setSpan(new CustomURLSpan(span.getURL(), color), start, end, 0);
		}
		return spannable;
	}

	public static void openAIHelperView(Activity activity)
	{
		Intent aiHelperIntent = new Intent(activity, MAWebView.class);
		// Assistant page is themed with the app's colors passed as hex query parameters
		aiHelperIntent.putExtra("url", "https://" + Engage.domain + "." + Engage.url + "/mobile/ma_assistant/show?theme_color="
				+ Integer.toHexString(ContextCompat.getColor(activity, AppResources.color.theme_color))
				+ "&nav_bar_color=" + Integer.toHexString(ContextCompat.getColor(activity, AppResources.color.theme_color_dark))
				+ "&nav_bar_text_color=" + Integer.toHexString(ContextCompat.getColor(activity, AppResources.color.header_bar_title_txt_color)));
		aiHelperIntent.putExtra("title", "");
		aiHelperIntent.putExtra("fromAIHelper", true);
		activity.startActivity(aiHelperIntent);
	}

	public static String parseAdditionalInfoUrl(String url_final) {
		if (url_final.contains("?")) {
			int ind = url_final.indexOf("?");
			return url_final.substring(0, ind);
		}
		else {
			return url_final;
		}
	}


	//region Open WebView With the help of CustomTabs in case it fails then open BaseWebView
	@SuppressLint("UnspecifiedImmutableFlag")
	public static void openCustomTab(BaseActivity myNewBarActivity, String urlValFinal)
	{
		Uri uri = Uri.parse(urlValFinal);
		// Both flags are set before the launch so they are already in place if the tab opens. The
		// fallback path sets the tab flag back to false.
		Cache.isCustomTabOpen=true;
		myNewBarActivity.isActivityPerformed = true;
		Intent actionIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlValFinal));
		PendingIntent pendingIntent = MAMPendingIntent.getActivity(myNewBarActivity, 0, actionIntent, KUtility.INSTANCE.getPendingIntentFlag());
		String menuTitile=myNewBarActivity.getString(R.string.str_get_link);
		Intent broadcastIntent = new Intent(myNewBarActivity, CustomTabsBroadcastReceiver.class);
		// The "get link" menu item goes to the broadcast receiver, and its flag comes from a
		// separate helper than the one used for the action button's intent.
		PendingIntent broadcastPendingIntent = MAMPendingIntent.getBroadcast(myNewBarActivity, 0, broadcastIntent, KUtility.INSTANCE.getChatMessagePendingIntentFlag());
		Bitmap icon = BitmapFactory.decodeResource(myNewBarActivity.getResources(), AppResources.drawable.ic_web_white);

		CustomTabColorSchemeParams params = new CustomTabColorSchemeParams.Builder()
				.setToolbarColor(ContextCompat.getColor(myNewBarActivity, AppResources.color.theme_color_dark))
				.setSecondaryToolbarColor(ContextCompat.getColor(myNewBarActivity, AppResources.color.theme_color_dark))
				.build();

		try
		{
			CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder()
				.setShowTitle(true)
				.setStartAnimations(myNewBarActivity, AppResources.anim.slide_in_from_bottom, AppResources.anim.slide_out_to_top)
				.setExitAnimations(myNewBarActivity, AppResources.anim.slide_in_from_top, AppResources.anim.slide_out_to_bottom)
				.setActionButton(icon, "description", pendingIntent, true)
				.addMenuItem(menuTitile,broadcastPendingIntent)
				.setDefaultColorSchemeParams(params)
				.build();
			customTabsIntent.launchUrl(myNewBarActivity, uri);
		}
		catch (Exception e)
		{
			openWebView(urlValFinal, myNewBarActivity);
		}
	}
	public static void openWebView(String urlValFinal, BaseActivity myNewBarActivity) {
		// Moodle links with a session id go to an external browser first
		if(urlValFinal.contains("/moodle") &&urlValFinal.contains("_felix_session_id")){
			try {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlValFinal.trim()));
				myNewBarActivity.isActivityPerformed = true;
				myNewBarActivity.startActivity(browserIntent);
			} catch (Exception e) {
				Intent current = new Intent(myNewBarActivity, BaseWebView.class);
				current.putExtra("url", urlValFinal);
				current.putExtra("headertitle", "");
				current.putExtra("showHeaderBar", true);
				current.putExtra("fromFallBack", true);
				myNewBarActivity.isActivityPerformed = true;
				myNewBarActivity.startActivity(current);
				Cache.isCustomTabOpen = false;
			}
		}else {
			Intent current = new Intent(myNewBarActivity, BaseWebView.class);
			current.putExtra("url", urlValFinal);
			current.putExtra("headertitle", "");
			current.putExtra("showHeaderBar", true);
			current.putExtra("fromFallBack", true);
			myNewBarActivity.isActivityPerformed = true;
			myNewBarActivity.startActivity(current);
			Cache.isCustomTabOpen = false;
		}
	}
	//endregion
	
	//region Open A story view in expanded mode
	
		public static void openShowMyStory(BaseActivity baseActivity, Feed sticker)
		{
			Intent current = new Intent(baseActivity, ShareStoriesActivity.class);
			current.putExtra("name", sticker.pollLable1);
			current.putExtra("feedId", sticker.id);
			baseActivity.isActivityPerformed = true;
			baseActivity.startActivity(current);
		}
	//endregion
	
		public static void openTrackerView(String oldtrackerUrl, BaseActivity myNewBarActivity) {
			String trackerId, trackerUrl, trackerEntryId ;

			// Legacy tracker data URLs are mapped to their mobile counterpart
			if(oldtrackerUrl.contains("/user/v2/tracker/data")){
				// The entry id is read from the original URL, which still holds the legacy path.
				trackerUrl = oldtrackerUrl.replace("/user/v2/tracker/data","/mobile/v2/tracker/data");
				trackerEntryId = UiUtility.getTrackerEntryIdfromUrl(oldtrackerUrl);
			} else {
				trackerUrl = "";
				trackerEntryId = "";
			}

			trackerId = "";
			HashMap<String,String> parameterFromURL = Utility.getParameterFromURL(oldtrackerUrl);
			// Only an "id" query parameter sets the tracker id; without one it stays empty, and no
			// mobile link can be built from it.
			if (parameterFromURL.containsKey("id")) {
				trackerId = parameterFromURL.get("id") ;
			}

			// A legacy data URL takes precedence; the mlink form is built only when no mobile data
			// URL was derived and an id exists. Without padding, an id of "42" encodes to "NDI"
			// rather than "NDI=".
			if ( trackerUrl.isEmpty() && !trackerId.isEmpty() ) {
				String final_mobile_format_url = "https://" + Engage.domain + "." + Engage.url + "/mlink/tracker/" + Base64.encodeToString(trackerId.getBytes(), Base64.NO_PADDING);
				String view_tracker_data_req = final_mobile_format_url ;
				trackerUrl = view_tracker_data_req;
			}

			// An entry id opens the entry screen, otherwise the tracker details view is shown.
			Class TargetClass = trackerEntryId.isEmpty() ? TrackerDetailsWebView.class : TrackerEntryScreen.class;
			Intent trackerIntent = new Intent(myNewBarActivity, TargetClass);
			trackerIntent.putExtra("url", trackerUrl);
			trackerIntent.putExtra("original_url",oldtrackerUrl);
			trackerIntent.putExtra("trackerId",trackerId);
			trackerIntent.putExtra("trackerEntryId",trackerEntryId);
			myNewBarActivity.isActivityPerformed = true;
			myNewBarActivity.startActivity(trackerIntent);
		}

	/**
	 * @param message			feed header message
	 * @return					message with line breaks replaced by spaces, wrapped in the feed text color
	 */
	public static String processFeedHeaderMessage(String message)
	{
		// Empty input is returned as is, so an empty message never gets an empty font tag. A null
		// message throws.
		if(message.isEmpty())
		{
			return message;
		}

		String message1 = message;
		// Each line-break form becomes a single space, so "a\nb<br>c" turns into "a b c" before
		// the color wrapper is added.
		if(message1.contains("\n")) {
			message1 =message1.replaceAll("\n"," ");
		}
		if(message1.contains("<br>")) {
			message1 =message1.replaceAll("<br>"," ");
		}
		if(message1.contains("</br>")) {
			message1 =message1.replaceAll("</br>"," ");
		}
		String msgColorFilterBegin = "<font color='" + Constants.COLOR_FEED_TEXT + "'>";
		String msgColorFilterEnd = "</font>";
		message1 = msgColorFilterBegin + message1 + msgColorFilterEnd;
		return message1;
	}

	public static String processFeedHeaderTitle(String name, String createdBy, String ownerName, String modifiedBy, String follow, String forTypeID, String forType, String lineName1)
	{
		StringBuilder stringBuilder=new StringBuilder();
		Context context = EngageApp.baseAppIntsance.get();
		String in = Utility.getInString(context);
		String forString = context.getString(R.string.str_for);
		String resultHtml = "";
		String creatorName;
		// A post created by the signed-in user shows the user's own full name instead of the
		// supplied name; the comparison ignores case.
		if (createdBy != null && createdBy.trim().length()>0 && createdBy.equalsIgnoreCase(Engage.felixId)) {
			creatorName = Engage.myFullName;
		} else {
			creatorName = name;
		}
		String ownerDisplayName;
		if (modifiedBy != null && modifiedBy.trim().length()>0 && modifiedBy.equalsIgnoreCase(Engage.felixId)) {
			ownerDisplayName = Engage.myFullName;
		} else {
			ownerDisplayName = ownerName;
		}

		if (follow != null && follow.equals("T")) {
			resultHtml += "<font color='" + Constants.COLOR_BLACK + "'>"
				+ TaskCache.taskNameSingular + "</font> ";
			if (forTypeID != null && forTypeID.trim().length()>0) {
				resultHtml += "<font color='" + Constants.COLOR_GREY + "'>" + in + "</font> <font color='" + Constants.COLOR_BLACK + "'><b>"
					+ forTypeID + "</b></font> ";
			}
			if (creatorName != null && creatorName.trim().length()>0) {
				resultHtml += "<font color='" + Constants.COLOR_GREY + "'>" + forString + "</font> <font color='" + Constants.COLOR_BLACK + "'><b>"
					+ creatorName + "</b></font> ";
			}

		} else if (follow != null && follow.equals("BL")) {
			stringBuilder.append("<font color='" + Constants.COLOR_BLACK + "'>" + formatFromUser(modifiedBy,ownerDisplayName) + "</font>") ;

			stringBuilder.append(" <font color='" + Constants.COLOR_FEED_TEXT + "'>" + forType + "</font>");

			if (forTypeID != null && forTypeID.trim().length()>0) {
				stringBuilder.append(" <font color='" + Constants.COLOR_GREY + "'>" + in + "</font> <font color='" + Constants.COLOR_BLACK + "'>" + forTypeID + "</font>" ) ;
			}

			resultHtml = stringBuilder.toString() ;

		} else if (follow != null && (follow.equals("P") || follow.equals("G") || follow.equals("W")||follow.equals("C")||follow.equals("TR"))) {
			if (forTypeID != null && forTypeID.trim().length()>0) {
				resultHtml += "<font color='" + Constants.COLOR_GREY + "'>" + in + "</font> <font color='" + Constants.COLOR_BLACK + "'><b>" + forTypeID + "</b></font> ";
			}
		} else if (follow != null && follow.equals("Q")) {
			if (forTypeID != null && forTypeID.trim().length()>0) {
				resultHtml += "<font color='" + Constants.COLOR_GREY + "'>" + in + "</font> <font color='" + Constants.COLOR_BLACK + "'><b>" + forTypeID + "</b></font> ";
			}
		} else if (follow != null && (follow.equals("GM") || follow.equals("M") || follow.equals("V") || follow.equals("I")|| follow.equals("S"))) {

			resultHtml = "<font color='" + Constants.COLOR_BLACK + "'><b>" + ownerDisplayName + "</b></font> ";
			if (forType != null && forType.trim().length()>0) {
				resultHtml += "<font color='" + Constants.COLOR_GREY + "'>" + forType + "</font> ";

				if (follow.equals("S") || follow.equals("I")) {

					if (forTypeID != null&& forTypeID.trim().length()>0) {
						resultHtml += "<font color='" + Constants.COLOR_GREY + "'>" + in + "</font> <font color='" + Constants.COLOR_BLACK + "'><b>" + forTypeID + "</b></font> ";
					}
				}
			}
		} else if (lineName1.equals("GRP")) {
			resultHtml += "<font color='" + Constants.COLOR_GREY + "'>" + in + "</font> <font color='" + Constants.COLOR_BLACK + "'><b>" + forTypeID + "</b></font> ";
		}

		// The "I", "S" and "BL" types return only the target fragment, so no "<author> posted"
		// prefix is added for them.
		if(follow != null && (follow.equals("I") || follow.equals("S") || follow.equals("BL")))
		{
			return resultHtml;
		}

		String postedString;
		// The localized word needs a live activity; when none is held the English literal keeps
		// the header readable.
		if (BaseActivity.baseIntsance != null && BaseActivity.baseIntsance.get() != null) {
			postedString = BaseActivity.baseIntsance.get().getString(R.string.str_posted) + " ";
		}
		else {
			postedString = "posted ";
		}

		// The "posted" word is left out when the post belongs to a target
		if (forTypeID != null && !forTypeID.trim().isEmpty())
		{
			postedString = "";
		}

		String topHtml;
		// This check is case-sensitive, unlike the ownerDisplayName lookup above, so an id that
		// differs only in case falls to the else branch, which can still show the full name
		// through ownerDisplayName.
		if (modifiedBy != null && modifiedBy.equals(Engage.felixId))
		{
			topHtml = "<font color='" + Constants.COLOR_FEED_TEXT + "'>" + formatFromUser(modifiedBy, Engage.myFullName) + "</font> <font color='" + Constants.COLOR_GREY + "'>" + postedString + "</font>";
		}
		else
		{
			topHtml = "<font color='" + Constants.COLOR_FEED_TEXT + "'>" + formatFromUser(modifiedBy, ownerDisplayName) + "</font> <font color='" + Constants.COLOR_GREY + "'>" + postedString + "</font>";
		}
		return topHtml+resultHtml;
	}

}

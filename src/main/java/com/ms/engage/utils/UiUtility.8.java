package com.ms.engage.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import com.microsoft.intune.mam.client.widget.MAMPopupWindow;
import com.ms.engage.AppResources;
import com.ms.engage.Cache.ConfigurationCache;
import com.ms.engage.Cache.Post;
import com.ms.engage.Engage;
import com.ms.engage.EngageApp;
import com.ms.engage.R;
import com.ms.engage.ui.BaseActivity;
import com.ms.engage.ui.MoreOptionsAdapter;
import java.util.List;
import mediadialog.ActionClickListener;
import photodialog.ReactionClickListener;

public class UiUtility
{
	public static int colorCursor;

	public static AppCompatDialog showTakePhotoLibraryDialog(Activity context, Boolean isLoggedInUser, String title){
		AppCompatDialog dialog = new AppCompatDialog(context, AppResources.style.AppCompatAlertDialogStyle);
		if(TextUtils.isEmpty(title))
			dialog.setTitle(context.getString(R.string.add_photo_str));
		else
			dialog.setTitle(title);
		
		// This reuses the rating layout and hides its rating section, so only the photo rows show.
		dialog.setContentView(AppResources.layout.app_rating_layout);
		dialog.findViewById(AppResources.ViewIds.layout_rate).setVisibility(View.GONE);
		dialog.findViewById(AppResources.ViewIds.take_photo_video_layout).setVisibility(View.VISIBLE);
		// The tag holds a string resource id. A shared click handler can use it to tell this row
		// from the choose-file row.
		dialog.findViewById(AppResources.ViewIds.take_photo_layout).setTag(R.string.take_photo_txt);
		((TextView)dialog.findViewById(AppResources.ViewIds.take_photo)).setText(context.getString(R.string.take_photo_txt));
		dialog.setCanceledOnTouchOutside(true);
		LinearLayout mAvatarLayout = dialog.findViewById(AppResources.ViewIds.avatar_layout);
		TextView mAvatarTextView = dialog.findViewById(AppResources.ViewIds.use_update_avatar_textview);

		// Row clicks are wired only when the activity itself implements OnClickListener. Otherwise
		// the rows do nothing on tap.
		if(context instanceof View.OnClickListener)
		{
			dialog.findViewById(AppResources.ViewIds.take_photo_layout).setOnClickListener((View.OnClickListener) context);
			dialog.findViewById(AppResources.ViewIds.choose_file_layout).setOnClickListener((View.OnClickListener) context);
			mAvatarLayout.setOnClickListener((View.OnClickListener) context);
		}

		dialog.findViewById(AppResources.ViewIds.choose_file_layout).setTag(R.string.choose_photo_txt);
		((TextView)dialog.findViewById(AppResources.ViewIds.choose_from_lib)).setText(context.getString(R.string.choose_from_gallery));

		// The avatar row needs both the server check and the avatar module flag. The label then
		// depends on whether an avatar is already set.
		if(Utility.isServerVersion19_0(context) && ConfigurationCache.isAvatarModuleEnabled){
			mAvatarLayout.setVisibility(View.VISIBLE);
			if(ConfigurationCache.isAvatarSet){
				mAvatarTextView.setText(R.string.str_update_avatar);
			} else {
				mAvatarTextView.setText(R.string.str_use_avatar);
			}
		} else {
			mAvatarLayout.setVisibility(View.GONE);
		}

		MAThemeUtil.INSTANCE.setDialogTitleColor(dialog,TextUtils.isEmpty(title)?context.getString(R.string.add_photo_str):title);

		boolean isWebVersion18_1 = Utility.isServerVersion18_1(context);
		SharedPreferences pulsePrefs = PulsePreferencesUtility.INSTANCE.get(context);
		String myProfilePhotoUrl = pulsePrefs.getString("my_profile_url", "");

		if(isWebVersion18_1){
			// The delete option needs a server check passing, a logged-in user and a loaded
			// Engage.myUser. If any is missing, the row keeps its layout visibility.
			if(isLoggedInUser && Engage.myUser != null){
				// The delete-photo row appears only when a profile URL is stored and the user has
				// no default photo. An empty stored URL hides it.
				boolean isDefaultUrl = !myProfilePhotoUrl.isEmpty();
				if(isDefaultUrl && !Engage.myUser.hasDefaultPhoto) {
					dialog.findViewById(AppResources.ViewIds.deleteProfileLayout).setVisibility(View.VISIBLE);

					if (context instanceof View.OnClickListener)
						dialog.findViewById(AppResources.ViewIds.deleteProfileLayout).setOnClickListener((View.OnClickListener) context);
				}
			}
		}

		dialog.show();
		return dialog;
	}

	public static void showTakePhotoVideoDialog(BaseActivity context, String localId, String folderName) {
		AppCompatDialog dialog = new AppCompatDialog(context,AppResources.style.customMaterialDialogNoTiitle);
		dialog.setContentView(AppResources.layout.app_rating_layout);
		dialog.findViewById(AppResources.ViewIds.layout_rate).setVisibility(View.GONE);
		dialog.findViewById(AppResources.ViewIds.take_photo_video_layout).setVisibility(View.VISIBLE);
		dialog.findViewById(AppResources.ViewIds.choose_file_chooser).setVisibility(View.VISIBLE);
		dialog.findViewById(AppResources.ViewIds.record_audio_layout).setVisibility(View.VISIBLE);
		dialog.setCanceledOnTouchOutside(true);
		// One listener handles every row in this dialog. Type 7 and the folder arguments are
		// passed through to it unchanged.
		ReactionClickListener mClickListener = new ReactionClickListener(7, dialog,(context),localId,folderName);
		dialog.findViewById(AppResources.ViewIds.take_photo_layout).setOnClickListener(mClickListener);
		dialog.findViewById(AppResources.ViewIds.choose_file_layout).setOnClickListener(mClickListener);
		dialog.findViewById(AppResources.ViewIds.choose_file_chooser).setOnClickListener(mClickListener);
		dialog.findViewById(AppResources.ViewIds.record_audio_layout).setOnClickListener(mClickListener);
		dialog.findViewById(AppResources.ViewIds.divider).setVisibility(View.VISIBLE);

		// The create-folder row shares the same listener as the media rows.
		dialog.findViewById(AppResources.ViewIds.create_folder_name).setVisibility(View.VISIBLE);
		dialog.findViewById(AppResources.ViewIds.create_folder_name).setOnClickListener(mClickListener);
		dialog.show();
	}

	public static void showThemeAlertDialog(AlertDialog alertDialog, Context context,String title){
		// Nothing is shown unless the context is a live BaseActivity. This avoids showing a dialog
		// on a finishing activity.
		if(context instanceof BaseActivity && isActivityAlive((BaseActivity) context)) {
			if(title != null && !title.isEmpty()){
				KtExtensionKt.updateDialogHeight(alertDialog);
				MAThemeUtil.INSTANCE.setAlertDialogTitleColor(alertDialog,title);
			}

			alertDialog.show();

			// Button colors are set after show(), because AlertDialog creates its buttons only
			// when shown.
			MAThemeUtil.INSTANCE.updateDialogBtnColor(alertDialog,
					MAThemeUtil.INSTANCE.getThemeColor(context),
					MAThemeUtil.INSTANCE.getThemeColor(context));
		}
	}

	public static void startActivityTransition(Activity context){

		try {
			// The slide transition applies only for app type 6. Any failure is logged and ignored,
			// so the navigation still proceeds.
			if (context != null && EngageApp.getAppType() == 6) {
				context.overridePendingTransition(AppResources.anim.activity_slide_left_in, AppResources.anim.activity_slide_left_out);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void startActivityTransitionFromBottom(Activity context){

		try {
			if (context != null && EngageApp.getAppType() == 6) {
				context.overridePendingTransition(AppResources.anim.activity_slide_in_from_bottom, AppResources.anim.activity_slide_out_to_top);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void tintWidget(View view,int tintColor,Context context) {
		Drawable wrapped = DrawableCompat.wrap(view.getBackground());
		// mutate() keeps the tint from spreading to other views that share the same background
		// drawable state.
		DrawableCompat.setTint(wrapped.mutate(), tintColor);
		view.setBackgroundDrawable(wrapped);
	}
	/**
	 * The dialog is returned unshown, and the caller decides when to display it.
	 */
	public static Dialog showMoreOptions(int[] iconResIds, Context context, AdapterView.OnItemClickListener listener, int selectorStyle)
	{
		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		// A transparent window background lets the layout's own shape show without the default
		// dialog frame.
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		dialog.setContentView(AppResources.layout.more_option_layout);

		MoreOptionsAdapter adapter = new MoreOptionsAdapter(context, iconResIds, selectorStyle);
		ListView list = dialog.findViewById(AppResources.ViewIds.more_option_list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(listener);
		MAThemeUtil.INSTANCE.setTextViewThemeColor((TextView)dialog.findViewById(AppResources.ViewIds.title));
		MAThemeUtil.INSTANCE.setViewBackgroundThemeColor(dialog.findViewById(AppResources.ViewIds.divider));
		return dialog;
	}

	public static Button createImagewithTextButton(Activity activity, Button btn, int TextId, int imageId){
		// The two leading spaces matter. The image span replaces only index 0, and the second
		// space separates the icon from the text.
		SpannableString ss = new SpannableString("  " + activity.getResources().getString(TextId));
		Drawable d = ContextCompat.getDrawable(activity, imageId);
		// The icon is shifted up 3 px while keeping its height. For a 24x24 icon the bounds are
		// 0,-3,24,21.
		d.setBounds(0, -3, d.getIntrinsicWidth(), d.getIntrinsicHeight()-3);
		ImageSpan span = new ImageSpan(d);
		ss.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		btn.setText(ss);
		return btn;
	}

	public static void showAddMediaDialog(BaseActivity activity, int pickerType) {
		AppCompatDialog dialog = new AppCompatDialog(activity, AppResources.style.customMaterialDialogNoTiitle);
		dialog.setContentView(AppResources.layout.media_upload_dialog);
		dialog.setCanceledOnTouchOutside(true);

		// The listener is shared by both visible rows and receives the picker type from the
		// caller.
		ActionClickListener mClickListener = new ActionClickListener(dialog, activity, pickerType, 8);

		// Video and audio recording are hidden, so only camera and gallery remain.
		dialog.findViewById(AppResources.ViewIds.record_video).setVisibility(View.GONE);
		dialog.findViewById(AppResources.ViewIds.record_audio).setVisibility(View.GONE);

		dialog.findViewById(AppResources.ViewIds.choose_from_gallery).setOnClickListener(mClickListener);
		((TextView)dialog.findViewById(AppResources.ViewIds.choose_from_lib)).setText(activity.getResources().getText(R.string.take_photo_and_video));
		((TextView)dialog.findViewById(AppResources.ViewIds.take_photo)).setText(activity.getResources().getText(R.string.add_from_gallery));
		dialog.findViewById(AppResources.ViewIds.capture_picture).setOnClickListener(mClickListener);

		dialog.show();
	}

	/**
	 * One listener serves every button, so it must branch on the clicked view's id. The dialog is
	 * returned unshown.
	 */
	public static AppCompatDialog getDialogBox(Activity contex, View.OnClickListener clickListener, int TitleID, int MessageID){
		AppCompatDialog mDialog = new AppCompatDialog(contex, AppResources.style.customMaterialDialogNoTiitle);
		mDialog.setContentView(AppResources.layout.signout_dialog_layout);

		// A zero id leaves the layout's default title. The same rule applies to the message.
		if(TitleID != 0){
			((TextView)mDialog.findViewById(AppResources.ViewIds.title)).setText(TitleID);
			((TextView)mDialog.findViewById(AppResources.ViewIds.title)).setTextColor(MAThemeUtil.INSTANCE.getThemeColor(contex));
		}

		if(MessageID != 0){
			((TextView)mDialog.findViewById(AppResources.ViewIds.message_txt)).setText(MessageID);
		}

		// Each button is optional in the layout. It is tinted and wired only when present and when
		// a listener is given.
		if(mDialog.findViewById(AppResources.ViewIds.signout_yes_btn_id) != null) {
			if (clickListener != null) {
				((AppCompatButton) mDialog.findViewById(AppResources.ViewIds.signout_yes_btn_id)).setTextColor(MAThemeUtil.INSTANCE.getThemeColor(contex));
				mDialog.findViewById(AppResources.ViewIds.signout_yes_btn_id).setOnClickListener(clickListener);
			}
		}


		if(mDialog.findViewById(AppResources.ViewIds.signout_no_btn_id) != null) {
			if (clickListener != null) {
				((AppCompatButton) mDialog.findViewById(AppResources.ViewIds.signout_no_btn_id)).setTextColor(MAThemeUtil.INSTANCE.getThemeColor(contex));
				mDialog.findViewById(AppResources.ViewIds.signout_no_btn_id).setOnClickListener(clickListener);
			}
		}

		if(mDialog.findViewById(AppResources.ViewIds.cancel) != null) {
			if (clickListener != null) {
				((AppCompatButton) mDialog.findViewById(AppResources.ViewIds.cancel)).setTextColor(MAThemeUtil.INSTANCE.getThemeColor(contex));
				mDialog.findViewById(AppResources.ViewIds.cancel).setOnClickListener(clickListener);
			}
		}

		mDialog.setCanceledOnTouchOutside(true);
		return mDialog;
	}

	public static PopupWindow showMoreOptionsAsPopup(int[] iconResIds, Context context, AdapterView.OnItemClickListener listener, String maxLengthString, boolean showIcon) {

		Paint textPaint = new Paint();
		// A new Paint uses its default text size, so the width reflects the string's length, not
		// the list's real text style. The 100 is padding added before conversion.
		int textwidth = (int)textPaint.measureText(maxLengthString);
		textwidth = textwidth + 100;
		textwidth = Utility.convertPixelToDP(context,textwidth);

		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View windowContentView = inflater.inflate(AppResources.layout.more_option_layout_popup, null);
		windowContentView.getLayoutParams();
		// The final argument makes the popup focusable, so it takes key and back events while
		// shown.
		MAMPopupWindow popupWindow = new MAMPopupWindow(windowContentView, textwidth, ListView.LayoutParams.WRAP_CONTENT, true);
		MoreOptionsAdapter adapter = new MoreOptionsAdapter(context, iconResIds, AppResources.color.list_item_text_selector);
		adapter.setShowIcon(showIcon);
		ListView list = windowContentView.findViewById(AppResources.ViewIds.more_option_list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(listener);

		popupWindow.setOutsideTouchable(true);

		 {
			// The background is cleared and outside touches are routed through the interceptor,
			// which handles dismissal.
			popupWindow.setBackgroundDrawable(null);
			popupWindow.setTouchable(true);
			popupWindow.setTouchInterceptor(new PopupTouchInterceptor(popupWindow, 2));
		}

		return popupWindow;
	}

	/**
	 * Labels are appended to the caller's list in display order, with get-link always first.
	 */
	public static void getBottomMenus(List<Integer> moreOptionLabels, Post post, Context context, boolean isRTL, int wt) {
		String instanceSetting = ConfigurationCache.defaultHintMessage;
		boolean isRestrictedUser = Utility.isRestrictedUser();

		moreOptionLabels.add(R.string.str_get_link);
		// The sub-wiki entry appears only when the post has at least one child.
		if (post.children_count > 0) {
			moreOptionLabels.add(R.string.str_view_sub_wiki);
		}
		// Without explored permission, only get-link and possibly view-sub-wiki are added.
		if(post.isExploredPermission) {
			if (post.canRename && !isRestrictedUser) {
				boolean isWebVersion15_5 = Utility.isServerVersion15_5(context);
				moreOptionLabels.add(isWebVersion15_5? R.string.str_edit_properties : R.string.str_rename);
			}
			if (post.canMove && !isRestrictedUser) {
				moreOptionLabels.add(R.string.str_move);
			}
			// Editing needs both the edit right and the server check. Both sides are evaluated
			// every time.
			if (post.canEdit & Utility.isServerVersion13_2(context)) {
				boolean isWebVersion15_5 = Utility.isServerVersion15_5(context);
				moreOptionLabels.add(isWebVersion15_5? R.string.str_edit_wiki_content : R.string.str_edit);
			}
			if (post.canDelete) {
				moreOptionLabels.add(R.string.str_delete);
			}
		}
	}

	public interface CoreValueCallBack {
    	void updateCoreValues();
    }
}

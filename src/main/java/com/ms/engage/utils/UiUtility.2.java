package com.ms.engage.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;
import com.ms.assistantcore.ui.compose.UiHelper;
import com.ms.engage.AppResources;
import com.ms.engage.Cache.AdvancedDocument;
import com.ms.engage.Cache.Comment;
import com.ms.engage.Cache.ConfigurationCache;
import com.ms.engage.Cache.Post;
import com.ms.engage.Engage;
import com.ms.engage.EngageApp;
import com.ms.engage.R;
import com.ms.engage.model.MAMenuItem;
import com.ms.engage.ui.BaseActivity;
import com.ms.engage.ui.calendar.CalendarUtils;

import java.util.ArrayList;
import java.util.List;

public class UiUtility {
  public static final int[] colorIds = new int[]{AppResources.color.avtar_red, AppResources.color.avtar_green, AppResources.color.avtar_purple, AppResources.color.avtar_turquoise, AppResources.color.avtar_orange, AppResources.color.avtar_blue, AppResources.color.avtar_ornge_meto};

  /**
   * When toUserName is empty, only the sender is shown. Otherwise the header reads sender, the
   * lowercased "in" token, then the recipient, each wrapped in its own font tag. A null toUserName
   * throws.
   */
  public static String formatWallTitle(String fromUserName, String toUserName, String fromUserId, String toUserId) {
    String headerText;

    if (toUserName.length() > 0) {
      String userName = formatFromUser(fromUserId, fromUserName);
      userName = "<font color='" + Constants.COLOR_BLACK + "'>" + userName + "</font>";

      String toToken = Utility.getInString(EngageApp.baseAppIntsance.get()).toLowerCase();
      toToken = "<font color='" + Constants.COLOR_GREY + "'>" + toToken + "</font>";

      String toUser = formatToUser(toUserId, toUserName);
      toUser = "<font color='" + Constants.COLOR_BLACK + "'>" + toUser + "</font>";

      headerText = userName + " " + toToken + " " + toUser;
    } else {
      headerText = "<font color='" + Constants.COLOR_BLACK + "'>" + formatFromUser(fromUserId, fromUserName) + "</font>";
    }
    return headerText;
  }

  /**
   * Every type is compared without regard to case except UPLOADED, which is a case-sensitive
   * substring match, so any type containing it gets the upload icon. Unknown types fall back to
   * the time icon. A null type throws.
   */
  public static int getAccessHistoryIcon(String type) {
    if (type.equalsIgnoreCase(Constants.DOWNLOADED))
      return AppResources.drawable.access_download;
    else if (type.equalsIgnoreCase(Constants.VIEWED))
      return AppResources.drawable.access_view;
    else if (type.contains(Constants.UPLOADED))
      return AppResources.drawable.access_upload;
    else if (type.equalsIgnoreCase(Constants.RENAMED))
      return AppResources.drawable.access_rename;
    else if (type.equalsIgnoreCase(Constants.MOVED))
      return AppResources.drawable.access_move;
    else if (type.equalsIgnoreCase(Constants.SHARED))
      return AppResources.drawable.access_share;
    else if (type.equalsIgnoreCase(Constants.CHECKED_OUT))
      return AppResources.drawable.access_checkout;
    else if (type.equalsIgnoreCase(Constants.CHECKED_IN))
      return AppResources.drawable.access_checkin;
    else if (type.equalsIgnoreCase(Constants.DISCARDED_CHECKOUT))
      return AppResources.drawable.access_checkout_cross;
    else if (type.equalsIgnoreCase(Constants.PUBLIC_SHARED))
      return AppResources.drawable.access_public_share;
    else if (type.equalsIgnoreCase(Constants.PUBLISH))
      return AppResources.drawable.access_publish;
    else if (type.equalsIgnoreCase(Constants.CREATED))
      return AppResources.drawable.access_create_new_folder;
    else if (type.equalsIgnoreCase(Constants.TIME))
      return AppResources.drawable.access_time;
    else if (type.equalsIgnoreCase(Constants.RESTORED))
      return AppResources.drawable.access_restore;
    else if (type.equalsIgnoreCase(Constants.PERMISSION_CHANGED))
      return AppResources.drawable.access_share_permission;
    else if (type.equalsIgnoreCase(Constants.MODIFIED))
      return AppResources.drawable.access_modified;
    else
      return AppResources.drawable.access_time;
  }

  /**
   * An empty header produces just the message between line breaks. A non-empty header is shown
   * bold above a smaller-sized message.
   */
  public static String getAlertDialogMsg(String header, String msg) {
    String message;
    if (!header.isEmpty())
      message = "<br></br><font color='3772093'><b>" + header + "</b></font><br></br><br></br><small>" + msg + "</small><br></br>";
    else
      message = "<br></br> <br></br>" + msg + "<br></br>";
    return message;

  }

  /**
   * A fresh list is built on every call. It starts with "#" and is followed by A to Z, for a total
   * of 27 entries.
   */
  public static List<String> getAlphabetData() {
    return new ArrayList<String>() {{
      add("#");
      add("A");
      add("B");
      add("C");
      add("D");
      add("E");
      add("F");
      add("G");
      add("H");
      add("I");
      add("J");
      add("K");
      add("L");
      add("M");
      add("N");
      add("O");
      add("P");
      add("Q");
      add("R");
      add("S");
      add("T");
      add("U");
      add("V");
      add("W");
      add("X");
      add("Y");
      add("Z");
    }};
  }

  /**
   * A zero duration together with fill-after applies toAlpha at once and keeps it after the
   * animation ends. This is an instant opacity change, not a fade.
   */
  public static AlphaAnimation getAnimation(Float fromAlpha,
                                            Float toAlpha) {

    AlphaAnimation animation1 = new AlphaAnimation(fromAlpha, toAlpha);
    animation1.setDuration(0);
    animation1.setFillAfter(true);
    return animation1;
  }

  /**
   * The mobile-presence messages are compared without regard to case. Those users are given the
   * offline background even though their presence type is online.
   */
  public static int getBackgroundTextColorForUserPresence(Context context,
                                                          String message, byte presenceType) {

    if (presenceType == 3) {
      // user is online
      if (message.length() != 0
          && (message.equalsIgnoreCase("On mobile") || message.equalsIgnoreCase("Online on mobile")))
        return context.getResources().getColor(
            AppResources.color.offline_bg_color);

      return context.getResources().getColor(
          AppResources.color.online_bg_color);

    } else if (presenceType == 6) {
      // user is idle
      return context.getResources().getColor(
          AppResources.color.idle_bg_color);

    } else if (presenceType == 4) {
      // user is dnd
      return context.getResources().getColor(
          AppResources.color.dnd_bg_color);

    } else if (presenceType == 4) {
      // user is dnd
      return context.getResources().getColor(
          AppResources.color.dnd_bg_color);

    } else {
      // default - consider user is offline
      return context.getResources().getColor(
          AppResources.color.offline_bg_color);

    }
  }

  /**
   * The description is passed through Utility.decodeTags before being placed inside the paragraph,
   * so callers should hand in the stored text and not decode it first. The stylesheet classes only
   * matter if that text uses them.
   */
  public static String getBoostPostHtml(String description) {
    String html = "<html><head><style type=\"text/css\">"
        + ".promo-boost-main{font-size:14px;margin-top:10px}"
        + ".promo-boost-main p{line-height:19.5px}"
        + ".promo-boost-box{border:solid 1px #dce1e7;padding:10px;margin:20px 0 0 0;display:flex}"
        + ".promo-boost-img{width:162px;height:100px;background-size:cover;background-position:center center;margin-right:10px;background-color:#eaeaea}"
        + ".promoboost-rhs{flex:1}"
        + ".bold{font-weight:700}"
        + ".bottom-5{margin-bottom:5px}"
        + ".top-5{margin-top:5px}"
        + ".ma-grey{color:#717171}"
        + ".post-boost-mlink{display:inline-block;color:#fff;-webkit-border-radius:2px;-moz-border-radius:2px;border-radius:2px;padding:7px 20px;line-height:1.3;margin:15px 0 0 0;text-decoration:none;background:#1497d5;font-size:16px}"
        + "</style></head><body><p align=\"justify\">"
        + Utility.decodeTags(description) + "</p> </body></html>";
    return html;
  }

  /**
   * Items are appended to the caller's list in the order shown, and that order is the menu order.
   * The numeric codes are what click handlers switch on, so changing any of them also means
   * changing the matching handler.
   */
  public static void getBottomMenus(List<MAMenuItem> menuItemList, Post post, Context mContext, boolean isCurrentFeedID, boolean isUserPermission) {
    MAMenuItem menuItem;

    // A draft that the user may act on gets only the discard entry. The early return keeps every
    // other action off drafts.
    if (post.isDraft && isUserPermission) {
      menuItem = new MAMenuItem();
      CalendarUtils.setMenuItemTitleAndCode(mContext, R.string.str_discard_draft, menuItem, 109);
      menuItemList.add(menuItem);
      return;
    }

    final String defaultGroupId = ConfigurationCache.defaultHintMessage;

    menuItem = new MAMenuItem();
    CalendarUtils.setMenuItemTitleAndCode(mContext, R.string.str_get_link, menuItem, 101);
    menuItemList.add(menuItem);

    // The watch entry appears only when the post has an associated feed id. Its label flips on
    // isPinned.
    if (post.assocFeedID != null && post.assocFeedID.isEmpty() == false) {
      menuItem = new MAMenuItem();
      menuItem.setTittle(mContext.getString(post.isPinned == false ? R.string.str_watch : R.string.str_dm_unwatch))
          .setCode(102);
      menuItemList.add(menuItem);
    }

    // Sub-items are offered only when children exist and the caller is not already showing this
    // feed.
    if (post.children_count > 0 && !isCurrentFeedID) {
      menuItem = new MAMenuItem();
      CalendarUtils.setMenuItemTitleAndCode(mContext, R.string.str_view_sub_wiki, menuItem, 103);
      menuItemList.add(menuItem);
    }

    // Rename, move, edit and delete are all gated by isExploredPermission first. Each then also
    // needs its own flag.
    if (post.isExploredPermission) {

      // We  can Move, Edit, Rename, Delete if based on permission, not folder
      if (post.canEdit) {
        menuItem = new MAMenuItem();
        CalendarUtils.setMenuItemTitleAndCode(mContext, R.string.str_rename, menuItem, 105);
        menuItemList.add(menuItem);
      }

      if (post.canMove) {
        menuItem = new MAMenuItem();
        CalendarUtils.setMenuItemTitleAndCode(mContext, R.string.str_move, menuItem, 107);
        menuItemList.add(menuItem);
      }

      // Edit additionally requires a non-archived post and a server that passes the
      // isServerVersion13_2 check. Rename shares canEdit but has neither of these extra
      // conditions.
      if (post.canEdit && (post.isArchived == false) && Utility.isServerVersion13_2(mContext)) {
        menuItem = new MAMenuItem();
        CalendarUtils.setMenuItemTitleAndCode(mContext, R.string.str_edit, menuItem, 110);
        menuItemList.add(menuItem);
      }

      if (post.canDelete) {
        menuItem = new MAMenuItem();
        CalendarUtils.setMenuItemTitleAndCode(mContext, R.string.str_delete, menuItem, 108);
        menuItemList.add(menuItem);
      }
    }
  }

  /**
   * When no BaseActivity is alive, the English literals below stand in for the string resources. A
   * parentID other than "-1" marks the comment as a reply, unless commentType 1 already marked it
   * as an answer.
   */
  public static String getCommentTitle(Comment comment, String userId, String userName) {
    // get the context
    Context context = null;
    if (BaseActivity.baseIntsance != null && BaseActivity.baseIntsance.get() != null)
      context = BaseActivity.baseIntsance.get();

    String commentString;

    if (context != null) {
      commentString = context.getString(R.string.str_last_commented);

      if (comment.commentType == 1)
        commentString = context.getString(R.string.str_last_answered);
      else if (!comment.parentID.equals("-1"))
        commentString = context.getString(R.string.str_last_replied);
    } else {
      if (comment.commentType == 1)
        commentString = "last answered";
      else if (!comment.parentID.equals("-1"))
        commentString = "last replied";
      else
        commentString = "last commented";
    }

    // For the signed-in user, the cached full name is used in place of the name passed in.
    if (userId.equals(Engage.felixId)) {
      return "<font color='" + Constants.COLOR_FEED_TEXT + "'>" + formatFromUser(userId, Engage.myFullName) + "</font> <font color='" + Constants.COLOR_GREY + "'>" + commentString + "</font>";
    } else {
      return "<font color='" + Constants.COLOR_FEED_TEXT + "'>" + formatFromUser(userId, userName) + "</font> <font color='" + Constants.COLOR_GREY + "'>" + commentString + "</font>";
    }
  }

  /**
   * This follows the same wording rules as getCommentTitle. The difference is that the name is
   * shown bold as given, without formatFromUser.
   */
  public static String getCommentTitleForZendesk(Comment comment, String userId, String userName) {
    // get the context
    Context context = null;
    if (BaseActivity.baseIntsance != null && BaseActivity.baseIntsance.get() != null)
      context = BaseActivity.baseIntsance.get();

    String commentString;

    if (context != null) {
      commentString = context.getString(R.string.str_last_commented);

      if (comment.commentType == 1)
        commentString = context.getString(R.string.str_last_answered);
      else if (!comment.parentID.equals("-1"))
        commentString = context.getString(R.string.str_last_replied);
    } else {
      if (comment.commentType == 1)
        commentString = "last answered";
      else if (!comment.parentID.equals("-1"))
        commentString = "last replied";
      else
        commentString = "last commented";
    }


    if (userId.equals(Engage.felixId)) {
      return "<font color='" + Constants.COLOR_FEED_TEXT + "'><b>" + Engage.myFullName + "</b></font> <font color='" + Constants.COLOR_GREY + "'>" + commentString + "</font>";
    } else {
      return "<font color='" + Constants.COLOR_FEED_TEXT + "'><b>" + userName + "</b></font> <font color='" + Constants.COLOR_GREY + "'>" + commentString + "</font>";
    }
  }

  /**
   * The position must lie in 0 to 6, which is the length of colorIds. Callers cycling through
   * avatars need to wrap the index themselves.
   */
  public static int getCompanyInfoColor(int position) {
    return colorIds[position];
  }

  public static int getCompanyInfoColorNew(int position) {
    return altColorIds[position];
  }

  @ColorInt
  public static int getContrastColor(@ColorInt int color) {
    // Counting the perceptive luminance - human eye favors green color...
    double a = 1 - (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;

    // The threshold sits at exactly 0.5. Mid-grey colours just above or below it flip between
    // black and white text, and the result is never an intermediate grey.
    int d = a < 0.5 ? 0 : 255;
    return Color.rgb(d, d, d);
  }

  /**
   * The same listener is attached to both the yes and the no button, so it has to tell them apart
   * by view id. If the listener is null, neither button gets a click handler or theme colour.
   */
  public static AppCompatDialog getDialogBox(Activity activity, View.OnClickListener listener, String title, String message) {
    final AppCompatDialog dialog = new AppCompatDialog(activity, AppResources.style.customMaterialDialogNoTiitle);

    dialog.setContentView(AppResources.layout.signout_dialog_layout);

    // set the dialog title
    ((TextView) dialog.findViewById(AppResources.ViewIds.title)).setText(title);
    ((TextView) dialog.findViewById(AppResources.ViewIds.title)).setTextColor(MAThemeUtil.INSTANCE.getThemeColor(activity));

    //set the dialog message
    ((TextView) dialog.findViewById(AppResources.ViewIds.message_txt)).setText(message);

    if (dialog.findViewById(AppResources.ViewIds.signout_yes_btn_id) != null && listener != null) {
      ((AppCompatButton) dialog.findViewById(AppResources.ViewIds.signout_yes_btn_id)).setTextColor(MAThemeUtil.INSTANCE.getThemeColor(activity));
      // set the yes button click event
      dialog.findViewById(AppResources.ViewIds.signout_yes_btn_id).setOnClickListener(listener);
    }

    if (dialog.findViewById(AppResources.ViewIds.signout_no_btn_id) != null && listener != null) {
      ((AppCompatButton) dialog.findViewById(AppResources.ViewIds.signout_no_btn_id)).setTextColor(MAThemeUtil.INSTANCE.getThemeColor(activity));
      // set the no button click event
      dialog.findViewById(AppResources.ViewIds.signout_no_btn_id).setOnClickListener(listener);
    }

    // Touching outside closes the dialog without calling the listener.
    dialog.setCanceledOnTouchOutside(true);

    return dialog;
  }

  /**
   * A title or message of 0 leaves the layout's own text in place. The cancel button also routes
   * to the shared listener.
   */
  public static AppCompatDialog getDialogBoxForDiscart(Activity activity, View.OnClickListener listener, int title, int message) {
    final AppCompatDialog dialog = new AppCompatDialog(activity, AppResources.style.customMaterialDialogNoTiitle);

    dialog.setContentView(AppResources.layout.discart_dialog);

    // set the dialog title
    if (title != 0) {
      ((TextView) dialog.findViewById(AppResources.ViewIds.title)).setText(title);
      ((TextView) dialog.findViewById(AppResources.ViewIds.title)).setTextColor(MAThemeUtil.INSTANCE.getThemeColor(activity));
    }


    //set the dialog message
    if (message != 0)
      ((TextView) dialog.findViewById(AppResources.ViewIds.message_txt)).setText(message);

    if (dialog.findViewById(AppResources.ViewIds.signout_yes_btn_id) != null && listener != null) {
      ((AppCompatButton) dialog.findViewById(AppResources.ViewIds.signout_yes_btn_id)).setTextColor(MAThemeUtil.INSTANCE.getThemeColor(activity));
      // set the yes button click event
      dialog.findViewById(AppResources.ViewIds.signout_yes_btn_id).setOnClickListener(listener);
    }

    if (dialog.findViewById(AppResources.ViewIds.signout_no_btn_id) != null && listener != null) {
      ((AppCompatButton) dialog.findViewById(AppResources.ViewIds.signout_no_btn_id)).setTextColor(MAThemeUtil.INSTANCE.getThemeColor(activity));
      // set the no button click event
      dialog.findViewById(AppResources.ViewIds.signout_no_btn_id).setOnClickListener(listener);
    }

    if (dialog.findViewById(AppResources.ViewIds.cancel) != null && listener != null) {
      ((AppCompatButton) dialog.findViewById(AppResources.ViewIds.cancel)).setTextColor(MAThemeUtil.INSTANCE.getThemeColor(activity));
      dialog.findViewById(AppResources.ViewIds.cancel).setOnClickListener(listener);
    }

    dialog.setCanceledOnTouchOutside(true);

    return dialog;
  }

  /**
   * This returns the height reported by Display.getSize for the default display, in pixels.
   */
  @SuppressWarnings("deprecation")
  public static int getDisplayPixelHeight(Context context) {
    Display display = ((WindowManager) context
        .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    Point size = new Point();
    display.getSize(size);
    return size.y;
  }

  /**
   * This returns the width reported by Display.getSize for the default display, in pixels.
   */
  @SuppressWarnings("deprecation")
  public static int getDisplayPixelWidth(Context context) {
    Display display = ((WindowManager) context
        .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    Point size = new Point();
    display.getSize(size);
    return size.x;
  }

  /**
   * The match is exact and case-sensitive on the file name, extension included. An unknown name
   * returns -1, so callers must check for it before using the result as a resource id. A null name
   * throws.
   */
  public static int getDrawableByName(String name) {

    int resourceId = -1;
    switch (name) {
      case "+1.png":
        resourceId = AppResources.drawable.os_thumbs_up;
        break;

      case "-1.png":
        resourceId = AppResources.drawable.os_thumbs_down;
        break;
      case "smile.png":
        resourceId = AppResources.drawable.smile;
        break;

      case "cold_sweat.png":
        resourceId = AppResources.drawable.cold_sweat;
        break;

      case "anguished.png":
        resourceId = AppResources.drawable.anguished;
        break;
      case "scream.png":
        resourceId = AppResources.drawable.scream;
        break;
      case "cry.png":
        resourceId = AppResources.drawable.cry;
        break;
      case "laughing.png":
        resourceId = AppResources.drawable.laughing;
        break;
      case "neutral_face.png":
        resourceId = AppResources.drawable.neutral_face;
        break;
      case "smiley.png":
        resourceId = AppResources.drawable.smiley;
        break;
      case "joy.png":
        resourceId = AppResources.drawable.joy;
        break;
      case "astonished.png":
        resourceId = AppResources.drawable.astonished;
        break;

      case "angry.png":
        resourceId = AppResources.drawable.angry;
        break;
      case "stuck_out_tongue_closed_eyes.png":
        resourceId = AppResources.drawable.stuck_out_tongue_closed_eyes;
        break;
      case "stuck_out_tongue.png":
        resourceId = AppResources.drawable.stuck_out_tongue;
        break;
      case "blush.png":
        resourceId = AppResources.drawable.blush;
        break;
      case "relaxed.png":
        resourceId = AppResources.drawable.relaxed;
        break;
      case "stuck_out_tongue_winking_eye.png":
        resourceId = AppResources.drawable.stuck_out_tongue_winking_eye;
        break;
      case "satisfied.png":
        resourceId = AppResources.drawable.satisfied;
        break;
      case "beer.png":
        resourceId = AppResources.drawable.beer;
        break;
      case "sleeping.png":
        resourceId = AppResources.drawable.sleeping;
        break;
      case "beers.png":
        resourceId = AppResources.drawable.beers;
        break;
      case "smirk.png":
        resourceId = AppResources.drawable.smirk;
        break;
    }
    return resourceId;

  }

  /**
   * The order of checks matters. "My Drive" and "Network Drive" are matched on the folder name,
   * while the rest are matched on the folder id, all without regard to case. Anything unmatched
   * shows the raw name.
   */
  public static String getFolderName(AdvancedDocument folder, Context mContext) {
    // The locale preference falls back to the default_lang string when it is unset. Only "nl"
    // switches the joining rule below.
    boolean isDutch = SettingPreferencesUtility.INSTANCE.get(mContext).getString("user_locale", mContext.getString(R.string.default_lang)).equalsIgnoreCase("nl");
    if (folder.name.equalsIgnoreCase("My Drive"))
      return mContext.getString(R.string.str_my_drive);
    else if (folder.id.equalsIgnoreCase("PROJECT"))
      return ConfigurationCache.ProjectSingularName + (isDutch ? "" + mContext.getString(R.string.str_files).toLowerCase() : UiHelper.appendStringResource(mContext, R.string.str_files, new StringBuilder(" ")));
    else if (folder.id.equalsIgnoreCase("GROUP"))
      return ConfigurationCache.GroupSingularName + (isDutch ? "s" + mContext.getString(R.string.str_files).toLowerCase() : UiHelper.appendStringResource(mContext, R.string.str_files, new StringBuilder(" ")));
    else if (folder.id.equalsIgnoreCase("OPPORTUNITY"))
      return mContext.getString(R.string.str_files).toLowerCase();
    else if (folder.id.equalsIgnoreCase("DEPARTMENT"))
      return ConfigurationCache.DepartmentSingularName + (isDutch ? "" + mContext.getString(R.string.str_files).toLowerCase() : UiHelper.appendStringResource(mContext, R.string.str_files, new StringBuilder(" ")));
    else if (folder.id.equalsIgnoreCase("RECENT"))
      return mContext.getString(R.string.str_recent_drive);
    else if (folder.id.equalsIgnoreCase("SHARED"))
      return mContext.getString(R.string.str_share_drive);
    else if (folder.name.equalsIgnoreCase("Network Drive"))
      return mContext.getString(R.string.str_network_drive);
    else if (folder.id.equalsIgnoreCase("PINNED"))
      return mContext.getString(R.string.unwatch);
    else if (folder.id.equalsIgnoreCase("REPORTS_FOLDER_NAME"))
      return mContext.getString(R.string.str_report_drive);
    else
      return folder.name;
  }

  /**
   * App type 6 uses a transparent header button. Every other type uses the custom action selector.
   */
  public static int getHeaderBarSelector() {

    if (EngageApp.getAppType() == 6)
      return AppResources.drawable.header_button_transparent;
    else
      return AppResources.drawable.custom_header_action_btn;


  }

  /**
   * The input is expected in the form "rgb(r, g, b)". For example, "rgb(255, 0, 16)" becomes
   * "#ff0010". Any input that does not split into exactly three parts returns an empty string, not
   * the fallback.
   */
  public static String getHexColorValueFromRGB(String rgb) {
    String hexColor = "";
    String[] components = rgb.replace("rgb", "").replace("(", "").replace(")", "").split(",");
    try {
      if (components.length == 3) {
        int red = Integer.parseInt(components[0].trim());
        int green = Integer.parseInt(components[1].trim());
        int blue = Integer.parseInt(components[2].trim());
        // Each component is formatted as lowercase hex padded to at least two digits. Values are
        // not clamped here, so the caller is responsible for keeping them in the 0 to 255 range.
        hexColor = String.format("#%02x%02x%02x", red, green, blue);
      }
      return hexColor;
    } catch (Exception e) {
      // fall back to the default color on malformed input
      return "#318019";
    }
  }

  /**
   * Category labels that match the localized strings get the small icons. The single-letter codes
   * get the full-size ones. Anything else returns null, and the caller must handle that.
   */
  public static Drawable getImageForBookmarkCategory(Context context, String category) {
    Resources resources = context.getResources();
    if (category.equalsIgnoreCase(resources.getString(R.string.str_important)))
      return ContextCompat.getDrawable(context, AppResources.drawable.important_small);
    else if (category.equalsIgnoreCase(resources.getString(R.string.str_urgent)))
      return ContextCompat.getDrawable(context, AppResources.drawable.urgent_small);
    else if (category.equalsIgnoreCase(resources.getString(R.string.str_follow_up)))
      return ContextCompat.getDrawable(context, AppResources.drawable.follow_up_small);
    else if (category.equalsIgnoreCase(resources.getString(R.string.str_remember)))
      return ContextCompat.getDrawable(context, AppResources.drawable.read_it_later_small);
    else if (category.equalsIgnoreCase("I"))
      return ContextCompat.getDrawable(context, AppResources.drawable.important);
    else if (category.equalsIgnoreCase("U"))
      return ContextCompat.getDrawable(context, AppResources.drawable.urgent);
    else if (category.equalsIgnoreCase("F"))
      return ContextCompat.getDrawable(context, AppResources.drawable.follow_up);
    else if (category.equalsIgnoreCase("R"))
      return ContextCompat.getDrawable(context, AppResources.drawable.read_it_later);
    else
      return null;
  }
}

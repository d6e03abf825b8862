/*
 * Watches page loads in the single sign-on web view and turns the login outcome into app state.
 * Each page start shows the loading view and resets loadState to 0, and the next finish reveals
 * the web view and sets it to 1. A page start with an error URL shows a dialog. Once the cookie
 * for the URL holds user_session, loading stops and the session, plus any access error, is set as
 * the activity result. Under the isTeamHealthApp flag the session is parsed and stored here and
 * the login goes on; otherwise the activity closes.
 */
package com.ms.engage.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.microsoft.intune.mam.client.app.MAMPendingIntent;
import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.DocsCache;
import com.ms.engage.Engage;
import com.ms.engage.R;
import com.ms.engage.invitecontacts.ViewSetupTask;
import com.ms.engage.storage.DBManager;
import com.ms.engage.storage.DelegatedTasksTable;
import com.ms.engage.storage.DownloadedAdvancedDocumentsTable;
import com.ms.engage.storage.ProjectsTable;
import com.ms.engage.storage.TasksTable;
import com.ms.engage.storage.UsersTable;
import com.ms.engage.utils.KUtility;
import com.ms.engage.utils.PermissionUtil;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.SettingPreferencesUtility;
import com.ms.engage.utils.StringUtils2;
import com.ms.engage.utils.TimeUtility;
import com.ms.engage.utils.UiUtility;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.MAToast;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

public final class SingleSignOnWebViewClient extends WebViewClient {

	public final ViewSetupTask host;
	
	/**
	 * Holds 0 while a page is loading and 1 once it has finished; onPageFinished acts only while
	 * it is 0.
	 */
	public int loadState;

	public SingleSignOnWebViewClient(ViewSetupTask source) {host=source;}

	@Override
	public void onPageFinished(WebView view, String url) {
		if (loadState == 0) {
            // Exceptions from these view updates are only printed, and loadState still moves to 1.
            try {
                ((SingleSignOnWebView) host.target).ssoWebView.setVisibility(View.VISIBLE);
                ((SingleSignOnWebView) host.target).loadingView.setVisibility(View.INVISIBLE);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            loadState = 1;
        }
	}
	
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);

        // for teamhealth, show the second-factor page in the web view instead of the SSO login layout
        if(((SingleSignOnWebView) host.target).getResources().getBoolean(R.bool.isTeamHealthApp))
        {
            // Only a second-factor URL is shown in the web view with the login layout hidden.
            // Other URLs go on to the common handling below.
            if(url.contains("/policy/second-factor?"))
            {
                ((SingleSignOnWebView) host.target).dismissProgressDialog2();
                ((SingleSignOnWebView) host.target).ssoWebView.setVisibility(View.VISIBLE);
                ((SingleSignOnWebView) host.target).findViewById(R.id.sso_login_layout).setVisibility(View.GONE);
            }
        }
        // Reset on every start, so the next onPageFinished reveals the web view again.
        loadState = 0;
        ((SingleSignOnWebView) host.target).loadingView.setVisibility(View.VISIBLE);

        // The page is stopped and its error text is shown in a dialog that cannot be cancelled.
        // For example, a URL ending in error_msg=Access%20denied shows "Access denied".
        if (url.contains("?saml=false&error_msg=")) {
            ((SingleSignOnWebView) host.target).ssoWebView.stopLoading();
            ((SingleSignOnWebView) host.target).dismissProgressDialog2();
            AlertDialog.Builder builder = new AlertDialog.Builder(((SingleSignOnWebView) host.target)._instance.get(), R.style.AppCompatAlertDialogStyle);

            try {
                // Only the text after the last '=' is decoded, so a raw '=' inside the message
                // cuts off what comes before it.
                builder.setMessage(URLDecoder.decode(url.substring(url.lastIndexOf("=") + 1), StandardCharsets.UTF_8.name()));
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            builder.setPositiveButton(((SingleSignOnWebView) host.target).getString(R.string.ok), new DialogButtonListener(this,10));

            builder.setCancelable(false);
            AlertDialog dialog = builder.create();
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            UiUtility.showThemeAlertDialog(dialog, ((SingleSignOnWebView) host.target)._instance.get(),"");
        }

		// The cookies are read for the URL that is starting, and a user_session entry in them is
		// taken as a finished login.
		String cookie = ((CookieManager)host.holder).getCookie(url);
		
		if (cookie != null && cookie.contains("user_session")) {
			((SingleSignOnWebView) host.target).ssoWebView.stopLoading();
			// 13 is the length of "user_session" plus its "=" separator; the substring keeps
			// everything after it to the next ";", or to the cookie's end if there is none.
			int sessionStart = cookie.indexOf("user_session") + 13;
			int sessionEnd = cookie.indexOf(";", sessionStart);
			if (sessionEnd == -1) {
				sessionEnd = cookie.length();
			}
			// The session value is the text after "user_session=", up to the next ';'. For
			// example, "a=1; user_session=abc; b=2" gives "abc". A cookie that ends with the bare
			// name puts sessionStart past the end, which gives an empty session.
			String user_session = sessionStart <= cookie.length() ? cookie.substring(sessionStart, sessionEnd) : "";
			Intent i = new Intent();
			if (cookie.contains("login_access_error")) {
				int startIndex = cookie.indexOf("login_access_error");
				String errorString = "";
				try {
					// The error value runs from after "login_access_error=" (19 characters) to the
					// next ";", or to the cookie end if there is none.
					int endIndex = cookie.indexOf(";", startIndex);

					if(endIndex == -1) {
						endIndex = cookie.length();
					}

					// For example, "login_access_error=Bad%20domain; x=1" gives "Bad domain". Any
					// exception leaves errorString empty, but Access_Error is still put on the
					// intent.
					String encodedError = cookie.substring(startIndex+19, endIndex);

					errorString = URLDecoder.decode(encodedError, StandardCharsets.UTF_8.name());
				}catch (Exception e){}

				i.putExtra("Access_Error", errorString);


			}
			
			// The result is set before the branch, so it is in place on both paths.
			i.putExtra("User_Session", user_session);
			((SingleSignOnWebView) host.target).setResult(Activity.RESULT_OK, i);

			if (((SingleSignOnWebView) host.target).getResources().getBoolean(R.bool.isTeamHealthApp)) {
				SingleSignOnWebView activity = (SingleSignOnWebView) host.target;
				String userSession = i.getStringExtra("User_Session");
				// An Access_Error extra takes this branch even when it is empty. Only a non-empty
				// message reaches the handler, only while the activity is alive, and the session
				// is not parsed.
				if (i.hasExtra("Access_Error")) {
					String accessError = i.getStringExtra("Access_Error");
					if (accessError != null && accessError.length() > 0) {
						if (activity._instance != null && activity._instance.get() != null && UiUtility.isActivityAlive(activity._instance.get())) {
							HashMap map = androidx.compose.ui.platform.s_2.o("errorString", accessError);
							map.put("isDomainShow", Boolean.FALSE);
							map.put("closeScreen", Boolean.TRUE);
							// The handler gets what=1, with the map holding the error text,
							// isDomainShow false and closeScreen true.
							Message message = activity.mHandler.obtainMessage(1, map);
							activity.mHandler.sendMessage(message);
						}
					}
				} else {
					SettingPreferencesUtility.INSTANCE.get(activity._instance.get()).getBoolean("push_notification_pref", PermissionUtil.isSDKVersionLessThanAPI33());
					activity.sharedPreferences.getString("c2dm_id", "YOUR_GCM_SENDER_ID");
					activity.sharedPreferences.edit().putBoolean("login_clicked", false).apply();
					Utility.registerForDeviceToken(activity._instance.get(), "YOUR_GCM_SENDER_ID");

					// session format: felixId:sessionId:domain:expiry
					String[] sessionParts = userSession.replaceAll("%2C", ":").split(":");
					if (sessionParts.length < 4) {
						return;
					}
					Engage.felixId = sessionParts[0];
					Engage.sessionId = sessionParts[1];
					Engage.url = Utility.sanitaizDomain(sessionParts[2]);
					// The expiry has '+' turned into spaces and %3A into ':' before it is parsed.
					long expireTime = TimeUtility.formatDateWithZone(sessionParts[3].replaceAll("\\+", " ").replaceAll("\\%3A", ":"));
					SharedPreferences.Editor editor = activity.sharedPreferences.edit();
					editor.putLong("expire_time", expireTime);
					editor.putBoolean("is_google_login", true);
					editor.commit();
					Engage.isDemo = false;
					Engage.domain = "";
					String engageUrl = Engage.url;
					if (engageUrl != null && engageUrl.trim().length() > 0) {
						// The part before the first dot becomes Engage.domain. A url with no dot
						// is used whole as the domain and stays unchanged.
						int dotIndex = Engage.url.indexOf(".");
						if (dotIndex > -1) {
							Engage.domain = Engage.url.substring(0, dotIndex);
							Engage.url = StringUtils2.StringConcat.substringAfter(1, Engage.url, ".");
						} else {
							Engage.domain = Engage.url;
						}

						// clear data cached for the previous user
						SQLiteDatabase database = null;
						try {
							// Holding Cache.lock keeps these deletes from interleaving with other
							// blocks synchronized on it. Any failure is swallowed, and the
							// database is closed in finally.
							synchronized (Cache.lock) {
								database = new DBManager(activity._instance.get()).getWritableDatabase();
								UsersTable.deleteRecord(database);
								ProjectsTable.deleteProjects(database);
								TasksTable.deleteRecord(database);
								DelegatedTasksTable.deleteRecord(database);
								DownloadedAdvancedDocumentsTable.deleteDownloadedDocuments(database);
								DocsCache.getInstance().clearAll();
							}
						} catch (Exception e) {
						} finally {
							if (database != null) {
								database.close();
							}
						}

						// The stored c2dm_id decides one of three cases. A blank id resets the
						// login fields and registers for a token. A non-default id also sends an
						// unregister intent when a device token exists, then resets the same way.
						// The default id sends the login request with empty credentials.
						if (activity.sharedPreferences.getString("c2dm_id", "YOUR_GCM_SENDER_ID").trim().length() <= 0) {
							editor.putString("c2dm_id", "YOUR_GCM_SENDER_ID");
							editor.putBoolean("login_clicked", true);
							editor.putString("login_id", "");
							editor.putString("pwd", "");
							editor.commit();
							Utility.registerForDeviceToken(activity._instance.get(), "YOUR_GCM_SENDER_ID");
						} else if (!"YOUR_GCM_SENDER_ID".equalsIgnoreCase(activity.sharedPreferences.getString("c2dm_id", "YOUR_GCM_SENDER_ID"))) {
							String deviceToken = Engage.deviceToken;
							if (deviceToken != null && deviceToken.trim().length() > 0) {
								Intent unregisterIntent = new Intent("com.google.android.c2dm.intent.UNREGISTER");
								unregisterIntent.putExtra("app", MAMPendingIntent.getBroadcast(activity, 0, new Intent(), KUtility.INSTANCE.getPendingIntentFlag()));
								activity.startService(unregisterIntent);
							}
							editor.putString("c2dm_id", "YOUR_GCM_SENDER_ID");
							editor.putBoolean("login_clicked", true);
							editor.putString("login_id", "");
							editor.putString("pwd", "");
							editor.commit();
							Utility.registerForDeviceToken(activity._instance.get(), "YOUR_GCM_SENDER_ID");
						} else {
							RequestUtility.sendLoginRequest(activity._instance.get(), activity.getApplicationContext(), "", "");
						}
					}
				}
			} else {
				((SingleSignOnWebView) host.target)._instance = null;
				((SingleSignOnWebView) host.target).loadingView.setVisibility(View.INVISIBLE);
				((SingleSignOnWebView) host.target).isActivityPerformed = true;
				((SingleSignOnWebView) host.target).finish();
			}
		} else {
			((SingleSignOnWebView) host.target).loadingView.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returning false lets the web view load every URL itself, so each navigation reaches
		// onPageStarted.
		return false;
	}
	
	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		// The failure description is toasted and the progress dialog dismissed, while loadState
		// and the loading view are left as they are.
		MAToast.makeText(((SingleSignOnWebView) host.target).getApplicationContext(), description, Toast.LENGTH_SHORT);
		((SingleSignOnWebView) host.target).dismissProgressDialog2();
	}
}

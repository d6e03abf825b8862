/*
 * Decides what happens to each navigation, error and page start inside a BaseWebView screen. Each
 * callback reads and updates the public flags and URLs of the host activity, then chooses one
 * outcome: keep loading in the embedded WebView, open another in-app screen, hand the URL to an
 * external app through an Intent, or close the screen. shouldOverrideUrlLoading and onPageStarted
 * run overlapping URL checks, so a URL that passes the first may still be caught by the second.
 * Many handlers set isActivityPerformed before launching or finishing, and several store the base
 * URL mapped to the new URL in Cache.shourtcutUrlMap. isWebViewLoaded is shared by onPageStarted
 * and onPageFinished, so the progress bar is filled once after each reset.
 */
package com.ms.engage.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.security.KeyChain;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.View;
import android.webkit.ClientCertRequest;
import android.webkit.URLUtil;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.ms.assistantcore.ui.compose.UiHelper;
import com.ms.engage.Cache.Attachment;
import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.FeedsCache;
import com.ms.engage.Engage;
import com.ms.engage.R;
import com.ms.engage.model.CommonHelper;
import com.ms.engage.ui.trackers.TrackerDetailsWebView;
import com.ms.engage.ui.trackers.TrackerFormActivity;
import com.ms.engage.utils.KUtility;
import com.ms.engage.utils.MSLogger;
import com.ms.engage.utils.PulsePreferencesUtility;
import com.ms.engage.utils.SettingPreferencesUtility;
import com.ms.engage.utils.UiUtility;
import com.ms.engage.utils.UrlUtils;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.LinkifyWithMangoApps;
import com.ms.engage.widget.MAToast;

import java.util.HashMap;

/**
 * Bound to one BaseWebView activity and its WebSettings. While pages load it changes the
 * activity's loadInWebView, keepInWebView, isActivityPerformed, hasPageError and lastPageUrl.
 */
public final class BaseWebViewClient extends WebViewClient {
    public final BaseWebView webView;
    public final WebSettings webSettings;
    /**
     * 0 while a load shown by the progress bar is pending, and 1 once onPageFinished has filled
     * the bar. Only the branches of onPageStarted that let a page keep loading reset it to 0.
     */
    public int isWebViewLoaded = 0;

    public BaseWebViewClient(BaseWebView webView, WebSettings webSettings) {
        this.webSettings = webSettings;
        this.webView = webView;
    }

    @Override
    public final void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
        MSLogger.w("Basewebview", "onReceivedClientCertRequest - " + request.getHost() + " description " + request);
        MSLogger.e("BWV onReceivedClientCertRequest", "===> certificate required!");
        // Opens the system KeyChain picker over the host activity and offers only RSA keys.
        // Issuers, host and preselected alias are null and the port is -1, so the choice is not
        // narrowed further. ClientCertAliasCallback receives the chosen alias together with this
        // request.
        KeyChain.choosePrivateKeyAlias(webView.activityRef.get(), new ClientCertAliasCallback(this, request), new String[]{"RSA"}, null, null, -1, null);
    }

    @Override
    public final void onReceivedHttpError(WebView view, WebResourceRequest request,
                                    WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        // Only an error on the main-frame document counts when the host was opened with
        // openOnHttpError. Errors on subresources such as images or scripts do nothing here.
        if (webView.openOnHttpError && request.isForMainFrame()) {
            webView.mWebView.stopLoading();
            webView.isActivityPerformed = true;
            webView.finish();
            // Maps the base URL to the failing URL before that URL is reopened through an
            // ACTION_VIEW intent that carries the same key.
            Cache.shourtcutUrlMap.put(webView.baseURL, request.getUrl().toString());
            Intent mangoAppsIntent = new Intent(Intent.ACTION_VIEW, request.getUrl());
            mangoAppsIntent.putExtra("key", webView.key);
            webView.startActivity(mangoAppsIntent);
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("mangoapps://")) {
            webView.mWebView.stopLoading();

            // Custom-scheme links are routed through MAIntentChooserActivity with the URL as data
            // and the host's key as an extra.
            Intent intent = new Intent((Context) webView.activityRef.get(), MAIntentChooserActivity.class);
            String domainLanding = PulsePreferencesUtility.INSTANCE.get(view.getContext()).getString("domain_landing_page", "D");

            if (domainLanding.equalsIgnoreCase("CUSTOM_URL") && !url.contains("project") && !url.contains("group") && !url.contains("department")) {
            }

            intent.setData(Uri.parse(url));
            intent.putExtra("key", webView.key);

            if (webView.fromCustomLanding) {
                intent.putExtra("fromCustomLanding", webView.fromCustomLanding);
            }

            // Tracker data links and shared-tracker links are not recorded, so the base URL keeps
            // any earlier mapping.
            if (!url.contains("/user/v2/tracker/data") && !url.contains("/tracker/share/")) {
                Cache.shourtcutUrlMap.put(webView.baseURL, url);
            }

            int i = webView.baseURL.lastIndexOf('/');
            if (i != -1) {
                Cache.tempProjectName = webView.baseURL.substring(webView.baseURL.lastIndexOf('/') + 1);
            }
            // resolveActivity returns null when no activity matches, and then nothing is started.
            // The screen may still be closed just below.
            if(intent.resolveActivity(webView.getPackageManager())!=null){
                webView.startActivity(intent);
            }
            // Dashboard and tracker details hosts stay open under the chooser. Any other host
            // destroys its WebView and finishes.
            if (!(webView.activityRef.get() instanceof DashboardWebView) && !(webView.activityRef.get() instanceof TrackerDetailsWebView)) {
                webView.mWebView.destroy();
                webView.isActivityPerformed = true;
                webView.finish();
            }
            return true;
        } else if (url.startsWith("tel:")) {
            webView.mWebView.stopLoading();
            // If the telephony service is missing or starting the dialer throws, no true is
            // returned here. Control falls to the final return false, and the WebView tries to
            // load the tel: URL itself.
            TelephonyManager tm = (TelephonyManager) webView.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                try {
                    Intent dialIntent = new Intent(Intent.ACTION_DIAL,
                            Uri.parse(url));
                    webView.isActivityPerformed = true;
                    webView.startActivity(dialIntent);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (Utility.isServerVersion17_2((Context) webView.activityRef.get()) && url.contains("?view_type=form") && url.contains("/mobile/v2/trackers")) {
            // Reached only when Utility.isServerVersion17_2 passes. A tracker form link is turned
            // into a share link and opened in TrackerFormActivity through trackerFormLauncher, and
            // the host stays open.
            webView.mWebView.stopLoading();

            try {
                String trackerIdString = url.substring(0, url.indexOf("?"));
                String projectIdString = url.substring(0, url.indexOf("/views"));
                String shortenedTrackerId = trackerIdString.substring(trackerIdString.lastIndexOf("/") + 1);
                String projectId = projectIdString.substring(projectIdString.lastIndexOf("/") + 1);

                String domainId = Utility.getDomainID();

                // Produces domainId::trackerId::projectId, such as "D1::T5::P9", which is then
                // Base64-encoded with NO_WRAP so the value has no line breaks when appended to the
                // share path.
                String concatenatedString = domainId + "::" + shortenedTrackerId + "::" + projectId;

                String trackerEncodedValue = Base64.encodeToString(concatenatedString.getBytes(), Base64.NO_WRAP);
                String mLinkFull = "https://" + Engage.domain + "." + Engage.url + "/tracker/share/" + trackerEncodedValue;

                Intent idIntent = new Intent((Context) webView.activityRef.get(), TrackerFormActivity.class);
                // encodedIds carries the raw tracker id plus a query asking for form styling.
                // mlink and mLinkFull both carry the same share link.
                idIntent.putExtra("encodedIds", shortenedTrackerId + "?include_form_styling=true");
                idIntent.putExtra("mlink", mLinkFull);
                idIntent.putExtra("mLinkFull", mLinkFull);
                idIntent.putExtra("fromBaseView", true);

                System.out.println(shortenedTrackerId);
                webView.isActivityPerformed = true;
                webView.trackerFormLauncher.launch(idIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        } else if (url.startsWith("mailto:")) {
            // The address is everything between the first ':' and the first '?', or the end of the
            // URL if there is no '?'. For example, mailto:a%40b.com?subject=Hi gives the raw
            // address a%40b.com, which is URL-decoded when it is put into EXTRA_EMAIL.
            webView.mWebView.stopLoading();

            HashMap<String, String> urlData = new HashMap<>();
            String emailId = "";
            String emailSubject = "";
            String emailText = "";
            int indexOfColon = url.indexOf(":") + 1;
            int indexOfQuestionMark = url.contains("?") ? url.indexOf("?") : url.length();
            emailId = url.substring(indexOfColon, indexOfQuestionMark);

            // If the query map has no subject or body entry, that field stays the empty string it
            // was set to above.
            if (url.contains("subject") || url.contains("body")) {
                urlData = Utility.getURLQueryMap(url);
                if (urlData.get("subject") != null) {
                    emailSubject = urlData.get("subject");
                    emailSubject = UrlUtils.urlDecode(emailSubject);
                }
                if (urlData.get("body") != null) {
                    emailText = urlData.get("body");
                    emailText = UrlUtils.urlDecode(emailText);
                }
            }

            // The message/rfc822 type targets email apps. Subject and text extras are added only
            // when the URL mentions either key, the same test used for parsing.
            Intent emailIntent = UiHelper.createTypedIntent(Intent.ACTION_SEND, "message/rfc822");
            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{UrlUtils.urlDecode(emailId)});
            if (url.contains("subject") || url.contains("body")) {
                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, emailSubject);
                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, emailText);
            }
            webView.isActivityPerformed = true;
            webView.startActivity(emailIntent);
            return true;
        } else if (webView.keepInWebView || (webView.loadInWebView && !webView.getResources().getBoolean(R.bool.isTeamHealthApp))) {
            // Reached when keepInWebView is set, or when loadInWebView is set and the variant
            // resource flag is false.
            webView.mWebView.stopLoading();
            // A pinned session that reaches a /mobile/pages/ URL on the app's own domain ends
            // here. A live-event host returns RESULT_OK with signInSuccess; any other host sets
            // Cache.forceRefreshWebView, clears the pin and closes.
            if (webView.keepInWebView && (url.contains(Engage.domain + "." + Engage.url + "/mobile/pages/"))) {
                if (webView.isLiveEvent) {
                    Intent intent = new Intent();
                    intent.putExtra("signInSuccess", true);
                    webView.setResult(Activity.RESULT_OK, intent);
                    webView.isActivityPerformed = true;
                    webView.finish();
                } else {
                    Cache.forceRefreshWebView = true;
                    webView.keepInWebView = false;
                    webView.isActivityPerformed = true;
                    webView.finish();
                }
            } else {
                // Otherwise the link loads in this same WebView. With allowWebViewNavigation,
                // later links stay pinned too, through the keepInWebView branch.
                view.loadUrl(url);
                webView.loadInWebView = true;
                if (webView.allowWebViewNavigation)
                    webView.keepInWebView = true;
            }
            return true;
        } else if (Utility.isTrackerLink(url)) {
            webView.mWebView.stopLoading();

            // && binds tighter than ||. Any URL other than the base URL counts as a details URL.
            // The base URL itself is converted and reloaded instead when it lacks "?row_id=", or
            // the host is not a TrackerDetailsWebView, or the original URL is not a share link and
            // the tracker id is invalid. The cast is only evaluated when the host is a
            // TrackerDetailsWebView, because the || before it short-circuits.
            boolean isTrackerDetailsUrl = !(url.equalsIgnoreCase(webView.baseURL) && (!url.contains("?row_id=")
                    || !(webView.activityRef.get() instanceof TrackerDetailsWebView)
                    || !webView.originalUrl.contains("/tracker/share/")
                    && !((TrackerDetailsWebView) webView.activityRef.get()).isValidTrackerID()));
            if (isTrackerDetailsUrl) {
                // Links opened from any host other than the dashboard are passed on as shared
                // tracker URLs.
                boolean isSharedUrl = !(webView.activityRef.get() instanceof DashboardWebView);
                webView.handleTrackerUrl(url, isSharedUrl);
            } else {
                String trackerUrl = KUtility.INSTANCE.converTrackerURL(url);
                webView.mWebView.loadUrl(trackerUrl);
            }
            return true;
        } else if (Utility.isManngoAppsURL(url, false) || ((!url.contains("/mobile/pages/dashboard") && webView.baseURL.contains("/mobile/pages/dashboard")))) {
            // Handles links that the app's own URL check accepts, and any link leaving a dashboard
            // base page. They go to the in-app link handler as an ACTION_VIEW intent that carries
            // the key.
            webView.mWebView.stopLoading();
            // A host opened from the menu drawer closes first, unless its base page is the search
            // index or the dashboard.
            if (webView.getIntent() != null && webView.getIntent().hasExtra("from_menu_drawer") && !webView.baseURL.contains("/mobile/search/index") && !webView.baseURL.contains("/mobile/pages/dashboard")) {
                webView.isActivityPerformed = true;
                webView.finish();
            }

            Cache.shourtcutUrlMap.put(webView.baseURL, url);

            Intent mangoAppsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            mangoAppsIntent.putExtra("key", webView.key);
            LinkifyWithMangoApps linkifyText = new LinkifyWithMangoApps((Context) webView.activityRef.get(), mangoAppsIntent);
            linkifyText.handleLinkifyText();
            return true;
        } else if (url.contains("/login/login.htm") && webView.getResources().getBoolean(R.bool.isTeamHealthApp)) {
            // In the variant build, a login page whose URL starts with the prefix stored in
            // PulsePreferencesUtility is handed to BaseWebView.handleOktaUrl, and its result
            // becomes this method's result. Any other login page is loaded explicitly and false is
            // returned.
            if (url.startsWith(PulsePreferencesUtility.INSTANCE.get((Context) webView.activityRef.get()).getString("OKTA_URL", ""))) {
                return BaseWebView.handleOktaUrl(webView);
            }else {
                view.loadUrl(url);
                return false;
            }
        } else if (webView.allowWebViewNavigation && !webView.baseURL.contains("/mobile/search/index")) {
            if (!webView.baseURL.contains("/mobile/search/index")) {
                // Loads the link in place and marks the host as navigating inside the WebView, a
                // flag that onPageStarted then reads.
                view.loadUrl(url);
                webView.loadInWebView = true;
            } else {
                webView.mWebView.stopLoading();
                Intent originalIntent = new Intent((Context) webView.activityRef.get(), BaseWebView.class);
                originalIntent.putExtra("url", url);
                originalIntent.putExtra("headertitle", "");
                originalIntent.putExtra("forceHeaderBack", true);
                ((BaseWebView) webView.activityRef.get()).isActivityPerformed = true;
                webView.startActivity(originalIntent);
            }
            return true;
        } else if (url.contains("signature=true")) {
            // Signature links open the avatar bottom sheet instead of being loaded.
            KUtility.INSTANCE.openAvatarBottomSheet(url);
            return true;
        } else {
            // Any other link clears loadInWebView and is left to the WebView. onPageStarted then
            // decides whether it stays or is handed off.
            webView.loadInWebView = false;
            return false;
        }
        return false;
    }



    @Override
    public final void onReceivedError(WebView view, int errorCode, String description,
                                String failingUrl) {
        // An unsupported-scheme error sends a web URL to an external app and closes the screen.
        // Every error then sets hasPageError and, outside the variant build, shows the description
        // as a short toast.
        super.onReceivedError(view, errorCode, description, failingUrl);
        String failedurl = webView.lastPageUrl;
        if (errorCode == -10 || (description != null && description.contains("ERR_UNKNOWN_URL_SCHEME"))) {

            // Unsupported URL scheme: hand the last loaded URL over to an external app.
            try {
                // lastPageUrl is updated by onPageStarted only for http and https URLs, so baseURL
                // covers an error that happens before any such page has started.
                if (webView.lastPageUrl == null || webView.lastPageUrl.isEmpty()) {
                    webView.lastPageUrl = webView.baseURL;
                }
                Intent mangoAppsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(webView.lastPageUrl));
                webView.isActivityPerformed = true;
                // If startActivity throws, finish is skipped and the screen stays open with the
                // error shown.
                webView.startActivity(mangoAppsIntent);
                webView.finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        webView.hasPageError = true;

        if (!webView.getResources().getBoolean(R.bool.isTeamHealthApp)) {
            MAToast.makeText(webView.getApplicationContext(), description, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Only http and https page starts update lastPageUrl, the URL that onReceivedError hands
        // to an external app.
        if (url.startsWith("https://") || url.startsWith("http://"))
            webView.lastPageUrl = url;
        // Outside a pinned session loadInWebView is always cleared, so the load-in-place branch
        // below applies only to pinned sessions on pages other than the base URL (compared
        // ignoring case). Loads started by loadUrl do not pass through shouldOverrideUrlLoading,
        // which is why many of its checks repeat here.
        if (webView.keepInWebView) {
            if (webView.baseURL != null && webView.baseURL.equalsIgnoreCase(url))
                webView.loadInWebView = false;
        } else
            webView.loadInWebView = false;
        // A live-event sign-in counts as done once the dashboard starts loading. The caller gets
        // RESULT_OK with signInSuccess, and no further checks run.
        if (webView.isLiveEvent && url.contains("/mobile/pages/dashboard")) {
            Intent intent = new Intent();
            intent.putExtra("signInSuccess", true);
            webView.setResult(Activity.RESULT_OK, intent);
            webView.isActivityPerformed = true;
            webView.finish();
            return;
        }
        // In the same way, a search host returns signInSuccess as soon as the beta search list
        // page starts.
        if (webView.fromSearch && url.contains("mobile/search/index?search_page=beta-search-list-page")) {
            Intent intent = new Intent();
            intent.putExtra("signInSuccess", true);
            webView.setResult(Activity.RESULT_OK, intent);
            webView.isActivityPerformed = true;
            webView.finish();
            return;
        }
        // The same hand-off as the custom-scheme branch of shouldOverrideUrlLoading, but with no
        // resolve check and no shortcut-map entry. The host is always destroyed and closed.
        if (url.startsWith("mangoapps://")) {
            Intent intent = new Intent((Context) webView.activityRef.get(), MAIntentChooserActivity.class);

            intent.setData(Uri.parse(url));
            intent.putExtra("key", webView.key);
            if (webView.fromCustomLanding) {
                intent.putExtra("fromCustomLanding", webView.fromCustomLanding);
            }
            int i = webView.baseURL.lastIndexOf('/');
            if (i != -1) {
                Cache.tempProjectName = webView.baseURL.substring(webView.baseURL.lastIndexOf('/') + 1);
            }
            webView.startActivity(intent);
            webView.mWebView.stopLoading();
            webView.mWebView.destroy();
            webView.isActivityPerformed = true;
            webView.finish();
            return;
        }
        // The variant build enables overview mode and wide viewport only for the three listed
        // pages. Every other page turns both off, so the settings never carry over from one page
        // to the next.
        if (webView.getResources().getBoolean(R.bool.isTeamHealthApp) && (url.equalsIgnoreCase("https://scheduling.example/TangierWeb/default.aspx") || url.equalsIgnoreCase("https://scheduling.example/TangierWeb/provider/ProvCalendar.aspx") || url.equalsIgnoreCase("https://scheduling.example/TangierWeb/admin/AdminCalendar.aspx"))) {
            this.webSettings.setLoadWithOverviewMode(true);
            this.webSettings.setUseWideViewPort(true);
        } else {
            this.webSettings.setLoadWithOverviewMode(false);
            this.webSettings.setUseWideViewPort(false);
        }
        // Pinned in-WebView navigation keeps loading outside the variant build. This branch shows
        // the progress bar and resets isWebViewLoaded.
        if (webView.loadInWebView && !webView.getResources().getBoolean(R.bool.isTeamHealthApp)) {
            super.onPageStarted(view, url, favicon);
            isWebViewLoaded = 0;
            webView.progressBar.setVisibility(View.VISIBLE);
        } else if (url.contains("document_received")) {
            // Builds an Attachment from the URL's query parameters and the host's feedID. If
            // Utility.canShowImage fails it shows an alert. Otherwise it opens a viewer page in
            // MAWebView when the storage check passes, opens "&path=" links externally, or else
            // starts a download view for the feed.
            webView.mWebView.stopLoading();

            Attachment attachment = Utility.createAttachmentFromURLMap(Utility.getURLQueryMap(url), webView.feedID);
            if (!Utility.canShowImage((Context) webView.activityRef.get())) {
                UiUtility.showAlertDialog(webView.activityRef.get(), webView.getString(R.string.str_not_logged_into_box), webView.getString(R.string.str_not_configured));
            } else if (Utility.isBoxStorageEnabled((Context) webView.activityRef.get())) {
                String attachmentUrl = attachment.url;
                Intent i = new Intent((Context) webView.activityRef.get(), MAWebView.class);
                CommonHelper.appendAndPutExtra(new StringBuilder().append("https://").append(Engage.domain).append(".").append(Engage.url).append("/mobile/files/box_viewer?file_id="), attachment.id, i, "url");
                i.putExtra("title", attachment.name);

                webView.isActivityPerformed = true;
                webView.startActivity(i);
            } else if (attachment.url.contains("&path=")) {

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(attachment.url));
                webView.isActivityPerformed = true;
                webView.startActivity(intent);
            } else {
                Utility.createDownloadView(FeedsCache.getInstance().getFeed(webView.feedID), attachment, (Context) webView.activityRef.get(), webView.mHandler, webView.feedID);
            }

        } else if (!webView.keepInWebView && Utility.isManngoAppsURL(url, false) || (!url.contains("/mobile/pages/dashboard") && webView.baseURL.contains("/mobile/pages/dashboard"))) {
            // && binds tighter than ||. The hand-off runs for URLs the app's URL check accepts
            // outside a pinned session, or for any non-dashboard URL while the base page is a
            // dashboard, pinned or not.
            webView.mWebView.stopLoading();
            // Unlike the matching branch in shouldOverrideUrlLoading, a host opened from the menu
            // drawer closes here even on search or dashboard base pages.
            if (webView.getIntent() != null && webView.getIntent().hasExtra("from_menu_drawer")) {
                webView.isActivityPerformed = true;
                webView.finish();
            }

            Cache.shourtcutUrlMap.put(webView.baseURL, url);

            Intent mangoAppsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            mangoAppsIntent.putExtra("key", webView.key);
            new LinkifyWithMangoApps((Context) webView.activityRef.get(), mangoAppsIntent).handleLinkifyText();
        } else if (url.endsWith("?exit=true") || url.endsWith("&exit=true")) {
            webView.mWebView.stopLoading();
            String externalUrl = url.contains("?exit=true") ? url.substring(0, url.lastIndexOf("?exit=true"))
                    : url.substring(0, url.lastIndexOf("&exit=true"));
            webView.isActivityPerformed = true;
            webView.finish();
            try {
                webView.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(externalUrl.trim())));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (webView.getResources().getBoolean(R.bool.isTeamHealthApp) && (url.contains("/login/login.htm") || url.contains("/oauth2/v1/authorize"))) {
            // Only URLs that start with the stored prefix go to the login hand-off. Other matching
            // pages keep loading without the progress bar being reset.
            if (url.startsWith(PulsePreferencesUtility.INSTANCE.get((Context) webView.activityRef.get()).getString("OKTA_URL", ""))) {
                BaseWebView.handleOktaUrl(webView);
            }
        } else {
            // The user setting open_in_app_browser chooses between a custom tab and an external
            // app, and it defaults to the R.bool.openInAppBrowser resource.
            boolean openInAppBrowser = SettingPreferencesUtility.INSTANCE.get((Context) webView.activityRef.get()).getBoolean("open_in_app_browser", webView.getResources().getBoolean(R.bool.openInAppBrowser));

            // isOpenViewIntentDocument makes external launch URLs and the listed substrings load
            // in place. When continueLoadUrl is false (OTP email links, or hosts opened from an
            // external link), the URL is handed to an external app even on the app's own domain.
            boolean isOpenViewIntentDocument = false;
            boolean continueLoadUrl = true;

            if (url.contains("external/") && url.contains("/launch") || (url.contains("ultipro") || url.contains("ultipro"))) {
                isOpenViewIntentDocument = true;
            } else if (url.contains("otp") && url.contains("email_id") && url.contains("domain_key")) {
                continueLoadUrl = false;
            } else if (webView.getIntent().getExtras() != null && webView.getIntent().getExtras().getBoolean("FROM_EXT_LINK")) {
                continueLoadUrl = false;
            }

            // A hand-off happens only when the host is not a DashboardWebView,
            // R.bool.forceOpenInAppBrowser and R.bool.isAlteon are both false, the URL is off the
            // app's domain or continueLoadUrl is false, and isOpenViewIntentDocument is false.
            // Otherwise the page loads in place.
            if (!(webView.activityRef.get() instanceof DashboardWebView) && !webView.getResources().getBoolean(R.bool.forceOpenInAppBrowser)
                    && !webView.getResources().getBoolean(R.bool.isAlteon) && (!url.contains(Engage.domain + "." + Engage.url) || !continueLoadUrl) && !isOpenViewIntentDocument
                    && !webView.getResources().getBoolean(R.bool.isAlteon)) {
                // fromFallBack hosts load such pages in place instead of handing them off.
                if (webView.fromFallBack) {
                    super.onPageStarted(view, url, favicon);
                    isWebViewLoaded = 0;
                    webView.progressBar.setVisibility(View.VISIBLE);
                } else {
                    if (openInAppBrowser && continueLoadUrl) {
                        UiUtility.openCustomTab((BaseActivity) webView.activityRef.get(), url);
                    } else {
                        try {
                            // URLs matched by the Utility check here go to its own intent helper.
                            // Anything else opens with ACTION_VIEW.
                            if (continueLoadUrl && Utility.isFacebookURL(url)) {
                                Utility.getFacebookIntent(url, (Context) webView.activityRef.get());
                            } else {
                                String externalUrl = url.trim();
                                if (!URLUtil.isValidUrl(url.trim())) {
                                    externalUrl = URLUtil.guessUrl(url.trim());
                                }
                                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(externalUrl));
                                ((BaseWebView) webView.activityRef.get()).isActivityPerformed = true;
                                webView.startActivity(i);

                                // This path stops, finishes and returns by itself, so the shared
                                // stop-and-finish below does not run again.
                                webView.mWebView.stopLoading();
                                webView.finish();
                                return;
                            }
                        } catch (Exception e) {
                            // If handing off fails, the page loads in the WebView instead and
                            // the screen stays open.
                            super.onPageStarted(view, url, favicon);
                            isWebViewLoaded = 0;
                            webView.progressBar.setVisibility(View.VISIBLE);
                            return;
                        }
                    }

                    // Reached after the custom tab or the intent helper. The WebView stops loading
                    // and the host closes.
                    webView.mWebView.stopLoading();
                    webView.isActivityPerformed = true;
                    webView.finish();
                }
            } else {
                // Own-domain, dashboard and exempt pages keep loading with the progress bar shown.
                super.onPageStarted(view, url, favicon);
                isWebViewLoaded = 0;
                webView.progressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        // Only the first finish after onPageStarted reset the counter fills the bar. For left-menu
        // hosts it also sets the static BaseWebView.isdashboard. Finishes after a hand-off branch
        // find 1 and do nothing.
        if (isWebViewLoaded == 0) {
            webView.progressBar.setProgress(100);
            isWebViewLoaded = 1;
            if (webView.isLHSMenu) {
                BaseWebView.isdashboard = true;
            }

        }

    }
}

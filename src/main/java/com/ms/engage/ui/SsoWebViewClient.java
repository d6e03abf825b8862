/*
 * Drives the single sign-on web view and turns what it sees during page loads into a login result
 * for its activity. Each page start shows the progress view, and the next finish hides it. At page
 * start, the cookies for the URL are read. A user_session cookie, a login_access_error cookie or
 * an error_msg URL parameter stops loading and puts either the session or the decoded error into a
 * result intent, which is then delivered inline or closes the activity. Navigation hands tel,
 * mailto and authenticator links to other apps; auth, certificate and error callbacks are logged
 * and partly forwarded.
 */
package com.ms.engage.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.security.KeyChain;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.ClientCertRequest;
import android.webkit.HttpAuthHandler;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.ms.assistantcore.ui.compose.UiHelper;
import com.ms.engage.R;
import com.ms.engage.utils.MSLogger;
import com.ms.engage.utils.UrlUtils;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.MAToast;

import java.net.URLDecoder;
import java.util.HashMap;

public final class SsoWebViewClient extends WebViewClient {
    /**
     * 0 while a page is loading and 1 once it has finished. It is reset to 0 on each page start,
     * so only the first finish after a start hides the progress view.
     */
    public int loadState;
    public final SsoWebViewHolder ssoView;

    public SsoWebViewClient(SsoWebViewHolder v) {
        super();
        ssoView = v;
    }

    @Override
    public final void onPageFinished(WebView webView, String url) {
        MSLogger.w(ssoView.activity.logTag, "onPageFinished url is :" + url);
        if (loadState == 0) {
            loadState = 1;
            ssoView.activity.progressView.setVisibility(View.INVISIBLE);
        }
        // A blank page ends the flow only when the activity has set closeOnBlankPage.
        if (url.equals("about:blank") && ssoView.activity.closeOnBlankPage) {
            ssoView.activity.onBlankPageLoaded();
        }
        // History is cleared once, after the next finished page; the flag is then reset so that
        // later loads do not clear it again.
        if (ssoView.activity.clearHistoryPending) {
            ssoView.activity.clearHistoryPending = false;
            ssoView.activity.webView.clearHistory();
        }
        super.onPageFinished(webView, url);
    }

    @Override
    public final void onPageStarted(WebView webview, String url, Bitmap favicon) {
        super.onPageStarted(webview, url, favicon);

        MSLogger.w(ssoView.activity.logTag, "onPageStarted url is :" + url);
        loadState = 0;
        ssoView.activity.progressView.setVisibility(View.VISIBLE);

        // For inline login, the activity is told about every URL that starts loading.
        if (ssoView.activity.isInlineLogin) ssoView.activity.onLoginUrlStarted(url);

        // The cookie string holds all name=value pairs for the URL, separated by semicolons; the
        // searches below scan it as text.
        String cookie = ssoView.cookieManager.getCookie(url);
        MSLogger.w(ssoView.activity.logTag, "onPageStarted cookies present:" + (cookie != null));
        String user_session = "user_session";
        String login_access_error = "login_access_error";
        if (cookie != null && cookie.contains(user_session)) {
            // From here on, user_session holds the value extracted from the cookie, not the cookie
            // name.
            user_session = CookieHelper.Values.extract(13, cookie, user_session);

            // In a community build, the session is accepted only when its value contains the
            // default domain; other builds accept any session.
            if(!ssoView.activity.getResources().getBoolean(R.bool.isCommunityApp) || (user_session.contains(ssoView.activity.getResources().getString(R.string.str_default_domain_url)))) {
                ssoView.activity.webView.stopLoading();

                Intent intent = new Intent();

                // An access error in the same cookie string takes precedence: the intent then
                // carries Access_Error instead of User_Session.
                if (cookie.contains(login_access_error)) {
                    String value = "";
                    // length of the cookie name plus the '=' sign
                    final int key_value_separator = 19;
                    // For "a=1; login_access_error=x%20y", the index of the name plus 19 lands on
                    // "x". The value runs to the next ';' or to the end of the string and decodes
                    // to "x y".
                    int start_char_index = cookie.indexOf(login_access_error) + key_value_separator;
                    int end_char_index = -1;
                    try {
                        end_char_index = cookie.indexOf(";", start_char_index);
                        if (end_char_index == -1) {
                            end_char_index = cookie.length();
                        }
                        value = URLDecoder.decode(cookie.substring(start_char_index, end_char_index), "UTF-8");
                    } catch (Exception e) {

                    }
                    // If the slice or the decoding fails, the extra is still set, to an empty
                    // string.
                    intent.putExtra("Access_Error", value);
                } else {
                    intent.putExtra("User_Session", user_session);
                }
                ssoView.activity.setResult(intent);
                // Inline login and community builds have the result delivered to the activity.
                // Otherwise, the progress view is hidden and the activity is closed.
                if (ssoView.activity.isInlineLogin || ssoView.activity.getResources().getBoolean(R.bool.isCommunityApp)) {
                    ssoView.activity.deliverLoginResult(intent);
                } else {
                    ssoView.activity.progressView.setVisibility(View.INVISIBLE);
                    ssoView.activity.closeActivity();
                }
            }
            // Independently of the result above, starting the base URL's /u page finishes the
            // activity unless it is already finishing.
            if (url.endsWith("/u") && url.contains(ssoView.activity.baseURL) && !ssoView.activity.isFinishing()) {
                MSLogger.d(ssoView.activity.logTag, "onPageStarted MA url is :" + url);
                ssoView.activity.isActivityPerformed = true;
                ssoView.activity.finish();
            }
        } else if (cookie != null && cookie.contains(login_access_error)) {
            ssoView.activity.webView.stopLoading();

            Intent intent = new Intent();

            final int separator = 19;
            String value = "";
            int first_index = cookie.indexOf(login_access_error) + separator;
            try {
                int last_index = cookie.indexOf(";", first_index);
                if (last_index == -1) {
                    last_index = cookie.length();
                }
                value = URLDecoder.decode(cookie.substring(first_index, last_index), "UTF-8");
            } catch (Exception e) {
                value = "";
            }
            intent.putExtra("Access_Error", value);
            ssoView.activity.setResult(intent);
            if (ssoView.activity.isInlineLogin || ssoView.activity.getResources().getBoolean(R.bool.isCommunityApp)) {
                ssoView.activity.deliverLoginResult(intent);
            } else {
                ssoView.activity.progressView.setVisibility(View.INVISIBLE);
                ssoView.activity.closeActivity();
            }
            if (url.endsWith("/u") && url.contains(ssoView.activity.baseURL) && !ssoView.activity.isFinishing()) {
                MSLogger.d(ssoView.activity.logTag, "onPageStarted MA url is :" + url);
                ssoView.activity.isActivityPerformed = true;
                ssoView.activity.finish();
            }
        } else {
            // With neither cookie present, a URL carrying an &error_msg parameter is treated as a
            // login error.
            if (url.contains("&error_msg")) {
                ssoView.activity.webView.stopLoading();

                Intent intent = new Intent();

                String value = "";
                final int separator = 10;

                // "error_msg" is 9 characters, so adding 10 skips the '='. Everything after it,
                // including any later parameters, is decoded as the message; for example,
                // "...&error_msg=Bad%20login" gives "Bad login".
                int first_index = url.indexOf("error_msg") + separator;
                try {
                    value = URLDecoder.decode(url.substring(first_index), "UTF-8");
                } catch (Exception e) {
                    value = "";
                }
                intent.putExtra("Access_Error", value);
                ssoView.activity.setResult(intent);
                if (ssoView.activity.isInlineLogin || ssoView.activity.getResources().getBoolean(R.bool.isCommunityApp)) {
                    ssoView.activity.deliverLoginResult(intent);
                } else {
                    ssoView.activity.progressView.setVisibility(View.INVISIBLE);
                    ssoView.activity.closeActivity();
                }
            }
        }
    }

    @Override
    public final void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
        MSLogger.w(ssoView.activity.logTag,"onReceivedClientCertRequest - " + request.getHost() + " description " + request);
        MSLogger.e("onReceivedClientCertRequest", "===> certificate required!");
        // When the build flag checked here is set, the user is asked to pick an RSA key alias from
        // the system key chain, and the choice goes to ClientCertAliasCallback2. Otherwise, the
        // default handling applies.
        if(SSOAppsWebView.instanceRef.get().getResources().getBoolean(R.bool.isAutoZoneApp)) {
            KeyChain.choosePrivateKeyAlias((Activity) SSOAppsWebView.instanceRef.get(),
                    new ClientCertAliasCallback2(this, request),
                    new String[]{"RSA"},     // array of acceptable key types.
                    null,           // Principals -- not important
                    null,           // Host name of the server requesting the cert -- not important
                    -1,             // Port number -- not important
                    null);          // Alias -- we don't have one
        }else
            super.onReceivedClientCertRequest(view,request);
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode,
                                String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        MSLogger.w(ssoView.activity.logTag,"onReceivedError code - " + errorCode + " description " + description + failingUrl);
        // Any load error hides the progress view and shows its description as a long toast.
        ssoView.activity.progressView.setVisibility(View.INVISIBLE);

        MAToast.makeText(ssoView.activity.getApplicationContext(), description, Toast.LENGTH_LONG);
        // Only a failing URL with this suffix is also reported to the activity as an SSO page
        // error.
        if (failingUrl != null && failingUrl.endsWith("mangosso")) {
            SSOAppsWebView.onSsoPageError(ssoView.activity);
        }
    }

    @Override
    public final void onReceivedHttpAuthRequest(WebView view,
                                          final HttpAuthHandler handler, String host, String realm) {

        MSLogger.d(ssoView.activity.logTag,"onReceivedHttpAuthRequest :" + host + realm);

        // The dialog is shown only when it was created and the activity has a fragment manager.
        LoginDialog rtDialog = LoginDialog.Companion.newInstance(host);

        if(rtDialog!=null && ssoView.activity.getSupportFragmentManager() != null) {
            // Signing in hands the typed name and password to the HTTP auth request; cancelling the
            // dialog cancels it so that the load does not hang.
            rtDialog.setListener(handler::proceed);
            rtDialog.setListener(handler::cancel);
            rtDialog.show(ssoView.activity.getSupportFragmentManager(), "LoginDialog");
        }
    }

    @Override
    public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError err) {
        MSLogger.w(ssoView.activity.logTag,"onReceivedSslError - " + handler.toString() + " error " + err.getCertificate() + ":"+ err.getPrimaryError() + ":" + err);
        // SSL errors are only logged; the default handling, which cancels the load, decides the
        // outcome.
        super.onReceivedSslError(view, handler, err);
    }

    @Override
    public final boolean onRenderProcessGone (WebView view, RenderProcessGoneDetail detail)
    {
        MSLogger.d(ssoView.activity.logTag,"onRenderProcessGone -  detail " + detail.toString());
        // The default result is returned, so the web view keeps its default handling of a lost
        // renderer.
        return super.onRenderProcessGone(view,detail);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request)
    {
        MSLogger.d(ssoView.activity.logTag,"shouldOverrideUrlLoading - request -- " + request.getUrl());
        // Request-based navigations are routed through the string overload, so both entry points
        // follow the same rules.
        if(request.getUrl().toString()!= null){
            return shouldOverrideUrlLoading(view, request.getUrl().toString());
        }
        return super.shouldOverrideUrlLoading(view, request);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        MSLogger.d(ssoView.activity.logTag,"shouldOverrideUrlLoading -- " + url);

        // A tel: link is handed to the dialer only when a telephony service exists. Without one,
        // the code falls through to return false and the web view handles the link itself.
        if(url.startsWith("tel:")) {
            ssoView.activity.webView.stopLoading();
            TelephonyManager telephonyManager = (TelephonyManager)ssoView.activity.getSystemService(Context.TELEPHONY_SERVICE);
            if(telephonyManager!=null){
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                ssoView.activity.isActivityPerformed = true;
                ssoView.activity.startActivity(intent);
                return true;
            }
        }else if (url.startsWith("mailto:")) {
            ssoView.activity.webView.stopLoading();
            int start = url.indexOf(":")+1;
            int end = url.contains("?") ? url.indexOf("?") : url.length();

            String mail= UrlUtils.urlDecode(url.substring(start, end));

            Intent emailIntent = UiHelper.createTypedIntent(Intent.ACTION_SEND, "message/rfc822");
            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { mail });
            // Subject and body are read from the query only when either word appears anywhere in
            // the URL. A missing one becomes an empty string.
            if(url.contains("subject") || url.contains("body")){
                HashMap<String,String> queryMap = Utility.getURLQueryMap(url);
                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, queryMap.get("subject")!=null?UrlUtils.urlDecode(queryMap.get("subject")): "");
                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, queryMap.get("body")!=null?UrlUtils.urlDecode(queryMap.get("body")): "");
            }
            ssoView.activity.isActivityPerformed = true;
            ssoView.activity.startActivity(emailIntent);
            return true;
        }
        else {
            // In a community build with Google sign-in enabled, a Google accounts page starts the
            // provider sign-in. False is still returned, so the web view also loads the page.
            if(ssoView.activity.getResources().getBoolean(R.bool.isCommunityApp) && ssoView.activity.googleSignInEnabled
                    && url.contains("https://accounts.google.com")) {
                ssoView.activity.startProviderSignIn("G");
            }else if (url.startsWith("microsoft-authenticator://")) {
                ssoView.activity.webView.stopLoading();
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    ssoView.activity.isActivityPerformed = true;
                    ssoView.activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    MAToast.makeText((Context) SSOAppsWebView.instanceRef.get(), ssoView.activity.getString(R.string.url_app_not_available), Toast.LENGTH_SHORT);
                }
                return true;
            }
        }
        // False lets the web view load every other URL itself.
        return false;
    }

    @Override
    public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // This overload only logs and defers to the default handling; the toast and progress
        // handling are in the other onReceivedError above.
        MSLogger.d(ssoView.activity.logTag,"onReceivedError - " + request.getUrl() + " description " + error + error.getDescription());
        super.onReceivedError(view, request, error);
    }
}

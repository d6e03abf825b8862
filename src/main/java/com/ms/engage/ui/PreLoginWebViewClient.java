/*
 * Drives the pre-login WebView on behalf of a PreLoginView. Page start and finish toggle its
 * progress bar. Errors hide the bar and build a toast, and HTTP auth prompts open a LoginDialog.
 * URL interception sends tel: links to the dialer and mailto: links to an email intent. Partner
 * portal and default-domain "/u" URLs open LoginView for a result, and every other URL is left for
 * the WebView to load.
 */
package com.ms.engage.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.ms.assistantcore.ui.compose.UiHelper;
import com.ms.engage.R;
import com.ms.engage.utils.UrlUtils;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.MAToast;

import java.util.Objects;

import java.util.HashMap;

public final class PreLoginWebViewClient extends WebViewClient {
    // 0 while a page is loading, 1 once it has finished
    public int loadState;
    /**
     * The owner's target is cast to PreLoginView everywhere, so it must always be one.
     */
    public final com.ms.engage.invitecontacts.ViewSetupTask owner;

    public PreLoginWebViewClient(com.ms.engage.invitecontacts.ViewSetupTask owner) {
        this.owner = owner;
    }

    @Override
    public final void onPageFinished(WebView webview, String s) {
        // onPageFinished can fire more than once per load. The state guard hides the bar only on
        // the first finish after a start.
        if (loadState == 0) {
            loadState = 1;
            ((PreLoginView) owner.target).progressBar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public final void onPageStarted(WebView webView, String s, Bitmap bitmap) {
        super.onPageStarted(webView, s, bitmap);
        loadState = 0;
        ((PreLoginView) owner.target).progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onReceivedError(WebView webview, int i, String s, String s1) {
        super.onReceivedError(webview, i, s, s1);
        com.ms.engage.invitecontacts.ViewSetupTask viewSetupTask = this.owner;
        PreLoginView preLoginView = (PreLoginView)viewSetupTask.target;
        preLoginView.progressBar.setVisibility(View.INVISIBLE);
        // The error description passed by the WebView is used as the toast text.
        MAToast.makeText(((PreLoginView) viewSetupTask.target).getApplicationContext(), s, Toast.LENGTH_LONG);
    }

    @Override
    public final void onReceivedHttpAuthRequest(WebView webview, HttpAuthHandler httpAuthHandler, String s, String s1) {
        // The dialog is built from the host argument, and if newInstance returns null the auth
        // request is left unanswered here.
        LoginDialog loginDialog = LoginDialog.Companion.newInstance(s);
        if (loginDialog != null) {
            // The handler is checked for null before it is wrapped, so a null handler fails here
            // and not inside the dialog callback.
            Objects.requireNonNull(httpAuthHandler);
            loginDialog.setListener(new CallbackDispatcher(httpAuthHandler, 21));
            loginDialog.show(((PreLoginView) this.owner.target).getSupportFragmentManager(), "LoginDialog");
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String s) {
        boolean startsWith = s.startsWith("tel:");
        com.ms.engage.invitecontacts.ViewSetupTask owner = this.owner;
        if (startsWith) {
            ((PreLoginView) owner.target).webView.stopLoading();
            // The dialer opens only when the phone service exists. Otherwise loading has already
            // stopped and the method returns false.
            if (((TelephonyManager) ((PreLoginView) owner.target).getSystemService("phone")) != null) {
                Intent intent = new Intent("android.intent.action.DIAL", Uri.parse(s));
                PreLoginView preLoginView = (PreLoginView) owner.target;
                preLoginView.isActivityPerformed = true;
                preLoginView.startActivity(intent);
                return true;
            }
        } else {
            if (s.startsWith("mailto:")) {
                ((PreLoginView) owner.target).webView.stopLoading();
                String mailTo = s.substring(s.indexOf(":") + 1, s.contains("?") ? s.indexOf("?") : s.length());
                // The message/rfc822 type limits the chooser to apps that handle email.
                Intent intent = UiHelper.createTypedIntent("android.intent.action.SEND", "message/rfc822");
                String[] recepients = new String[]{UrlUtils.urlDecode(mailTo)};
                intent.putExtra("android.intent.extra.EMAIL", recepients);
                // This is a substring test on the whole URL, so when either word appears anywhere,
                // both extras are added, with "" for any missing parameter.
                if (s.contains("subject") || s.contains("body")) {
                    HashMap<String, String> queryParamsMap = Utility.getURLQueryMap(s);
                    String subject;
                    if (queryParamsMap.get("subject") != null) {
                        subject = UrlUtils.urlDecode(queryParamsMap.get("subject"));
                    } else {
                        subject = "";
                    }
                    intent.putExtra("android.intent.extra.SUBJECT", subject);
                    String body;
                    if (queryParamsMap.get("body") != null) {
                        body = UrlUtils.urlDecode(queryParamsMap.get("body"));
                    } else {
                        body = "";
                    }
                    intent.putExtra("android.intent.extra.TEXT", body);
                }
                PreLoginView preLoginView = (PreLoginView) owner.target;
                preLoginView.isActivityPerformed = true;
                preLoginView.startActivity(intent);
                return true;
            }
            if (!s.startsWith("https://portal.partner-site.example") && !s.startsWith("https://" + ((PreLoginView) owner.target).getString(R.string.str_default_domain_url) + "/u")) {
                return false;
            }
            Intent intent = new Intent(((PreLoginView) owner.target)._instance.get(), LoginView.class);
            intent.putExtra("isPreLogin", true);
            PreLoginView preLoginView = (PreLoginView) owner.target;
            preLoginView.isActivityPerformed = true;
            // LoginView is started with request code 1 and isPreLogin set to true.
            preLoginView.startActivityForResult(intent, 1);
            return true;
        }
        return false;
    }
}

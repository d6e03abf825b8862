package com.ms.engage.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.ms.engage.Cache.Cache;
import com.ms.engage.Engage;
import com.ms.engage.R;
import com.ms.engage.utils.MSLogger;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.MAToast;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import ms.imfusion.comm.MResponse;
import ms.imfusion.comm.MTransaction;

/**
 * A domain's sign-on page opened with cookies another app on the device holds (LoginView,
 * through LoginResponseCallback). When the page sets the user_session cookie (SsoWebViewClient)
 * the session goes back to the caller as "User_Session" (or "Access_Error"), request code 10.
 * With inline sign-in (isInlineLogin) the session is completed here instead.
 * Extras: DomainURL (the page to open), domain, cookies, fromProviderUrl, isInlineLogin.
 */
public class SSOAppsWebView extends BaseActivity {

    public static WeakReference<SSOAppsWebView> instanceRef;
    public static WeakReference<Context> contextRef;

    public final String logTag = "SSOAppsWebView";
    public WebView webView;
    public View progressView;
    public String baseURL = "";
    public boolean isInlineLogin;
    public boolean closeOnBlankPage = true;
    public boolean clearHistoryPending = true;
    public boolean googleSignInEnabled;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        instanceRef = new WeakReference<>(this);
        contextRef = new WeakReference<>(getApplicationContext());

        Bundle extras = getIntent().getExtras();
        baseURL = extras == null ? "" : extras.getString("DomainURL", "");
        String domain = extras == null ? "" : extras.getString("domain", "");
        String cookies = extras == null ? "" : extras.getString("cookies", "");
        isInlineLogin = extras != null && extras.getBoolean("isInlineLogin", false);
        if (baseURL.isEmpty() && !domain.isEmpty()) {
            baseURL = "https://" + domain + "/saml/init?is_mobile=true";
        }

        FrameLayout root = new FrameLayout(this);
        webView = new WebView(this);
        root.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ProgressBar progressBar = new ProgressBar(this);
        progressBar.setIndeterminate(true);
        progressView = progressBar;
        FrameLayout.LayoutParams progressParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        progressParams.gravity = android.view.Gravity.CENTER;
        root.addView(progressBar, progressParams);
        setContentView(root);

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setAcceptThirdPartyCookies(webView, true);
        // The other app's session cookies ("a=1; b=2") are set one by one for the domain.
        if (cookies != null && !cookies.isEmpty() && !domain.isEmpty()) {
            for (String cookie : cookies.split(";")) {
                if (!cookie.trim().isEmpty()) {
                    cookieManager.setCookie("https://" + domain, cookie.trim());
                }
            }
            cookieManager.flush();
        }
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new SsoWebViewClient(new SsoWebViewHolder(this, cookieManager)));
        MSLogger.d(logTag, "loading " + baseURL);
        webView.loadUrl(baseURL);
    }

    /** The result the caller gets when this screen closes. */
    public void setResult(Intent intent) {
        setResult(RESULT_OK, intent);
    }

    public void closeActivity() {
        isActivityPerformed = true;
        finish();
    }

    /** The page went blank after the sign-on: nothing more to show. */
    public void onBlankPageLoaded() {
        closeActivity();
    }

    /** A sign-in page started loading in inline mode: it shows while it loads. */
    public void onLoginUrlStarted(String url) {
        MSLogger.d(logTag, "inline sign-in page " + url);
        progressView.setVisibility(View.VISIBLE);
    }

    /**
     * A provider's own sign-in was asked for ("G" Google). The app has no native provider
     * sign-in, so the provider's web page carries on in this screen.
     */
    public void startProviderSignIn(String provider) {
        MSLogger.d(logTag, "provider sign-in in the page: " + provider);
    }

    /** Inline sign-in: the session cookie completes the sign-in here. */
    public void deliverLoginResult(Intent intent) {
        String accessError = intent.getStringExtra("Access_Error");
        if (accessError != null && !accessError.isEmpty()) {
            MAToast.makeText(this, accessError, Toast.LENGTH_LONG);
            closeActivity();
            return;
        }
        if (Engage.readUserSession(this, intent.getStringExtra("User_Session"))) {
            RequestUtility.sendLoginRequest(this, getApplicationContext(), "", "");
        } else {
            closeActivity();
        }
    }

    @Override
    public MResponse cacheModified(MTransaction transaction) {
        MResponse response = transaction.mResponse;
        if (transaction.requestType == 1) {
            response.isHandled = true;
            if (!response.isError) {
                Engage.readLoginResponse(this, response.response, "");
                Cache.setDataAvailable(true);
            }
            mHandler.sendMessage(mHandler.obtainMessage(1, 1, response.isError ? 4 : 3, response.errorString));
            return response;
        }
        return super.cacheModified(transaction);
    }

    @Override
    public void handleUI(Message msg) {
        if (msg.what == 1 && msg.arg1 == 1) {
            if (msg.arg2 == 4 && msg.obj != null) {
                MAToast.makeText(this, String.valueOf(msg.obj), Toast.LENGTH_LONG);
            }
            setResult(msg.arg2 == 3 ? RESULT_OK : RESULT_CANCELED);
            closeActivity();
            return;
        }
        super.handleUI(msg);
    }

    /** The domain's sign-on list could not be loaded: say so, and leave on OK. */
    public static void onSsoPageError(SSOAppsWebView activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        AlertDialog dialog = new AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle)
                .setMessage(R.string.no_sso_provider_found_for_this_domain)
                .setCancelable(false)
                .create();
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, activity.getString(R.string.ok), new ProfileOptionClickListener(10, activity, dialog));
        dialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
                return true;
            }
            setResult(RESULT_CANCELED);
            closeActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

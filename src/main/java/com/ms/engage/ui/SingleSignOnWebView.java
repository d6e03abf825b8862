/*
 * Runs the sign-on page screen: onMAMCreate picks the page address from the intent extras, builds
 * a full-screen WebView hidden under a loading layer, and then starts ViewSetupTask with kind 3 on
 * the thread pool. The loading layer is shown with a message through showProgressDialog3 and
 * cleared through dismissProgressDialog2. A login response of request type 1 is caught in
 * cacheModified, which posts the outcome to handleUI through mHandler as message 1: a map for an
 * error, or the arguments 1 and 3 for success. Each finish() call in this class comes right after
 * isActivityPerformed is set.
 */
package com.ms.engage.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.webkit.WebView;

import com.ms.engage.R;
import com.ms.engage.Cache.Cache;
import com.ms.engage.Engage;
import com.ms.engage.invitecontacts.ViewSetupTask;
import com.ms.engage.utils.PulsePreferencesUtility;
import com.ms.engage.widget.MAToast;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import ms.imfusion.comm.MResponse;
import ms.imfusion.comm.MTransaction;

/**
 * The domain's single sign-on (SAML / identity provider) page. When the page sets the
 * user_session cookie (SingleSignOnWebViewClient) the screen returns it as "User_Session", or,
 * in the flavours that finish the sign-in here, signs in with it and returns RESULT_OK once the
 * session is stored.
 * Extras: url (the domain host), oktaSamlUrl (the provider's page; the domain's own SAML page
 * when empty), isSAML, OKTA, from (2 pre-login, 3 MFA), ShowMFAPage.
 */
public class SingleSignOnWebView extends BaseActivity {

    /**
     * Holds this screen only weakly, so whoever keeps the reference does not stop a finished
     * screen from being collected.
     */
    public WeakReference<SingleSignOnWebView> _instance;
    public WebView ssoWebView;
    public View loadingView;
    public SharedPreferences sharedPreferences;
    /** The page to open is a provider URL given whole (not built from the domain). */
    public boolean oktaEnabled;
    public String baseUrl = "";
    private TextView loadingText;

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        _instance = new WeakReference<>(this);
        sharedPreferences = PulsePreferencesUtility.INSTANCE.get(this);

        Bundle extras = getIntent().getExtras();
        // With no extras, or with a key missing, both addresses are the empty string rather than
        // null.
        String domainUrl = extras == null ? "" : extras.getString("url", "");
        String providerUrl = extras == null ? "" : extras.getString("oktaSamlUrl", "");
        // A non-empty oktaSamlUrl wins: with url "d" and oktaSamlUrl "p", baseUrl is "p". With
        // oktaSamlUrl empty, baseUrl is "d", the bare domain host, which buildSamlUrl turns into a
        // full page address.
        oktaEnabled = providerUrl != null && !providerUrl.isEmpty();
        baseUrl = oktaEnabled ? providerUrl : domainUrl;

        // The views, including loadingText, exist before ViewSetupTask is started.
        setContentView(buildLayout());
        new ViewSetupTask(this, 3).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private View buildLayout() {
        FrameLayout root = new FrameLayout(this);
        ssoWebView = new WebView(this);
        // The page stays hidden at first, and the loading layer covers the screen.
        ssoWebView.setVisibility(View.INVISIBLE);
        root.addView(ssoWebView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout loading = new LinearLayout(this);
        loading.setId(R.id.sso_login_layout);
        loading.setOrientation(LinearLayout.VERTICAL);
        loading.setGravity(Gravity.CENTER);
        ProgressBar progressBar = new ProgressBar(this);
        progressBar.setIndeterminate(true);
        loading.addView(progressBar);
        loadingText = new TextView(this);
        loadingText.setGravity(Gravity.CENTER);
        loading.addView(loadingText);
        loadingView = loading;
        // Added after the web view, so the FrameLayout draws the loading layer on top of it.
        root.addView(loading, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return root;
    }

    /** The domain's SAML entry page: https://{domain host}/saml/init?is_mobile=true. */
    public String buildSamlUrl(String domain) {
        return "https://" + domain + "/saml/init?is_mobile=true";
    }

    /** Shows the loading layer with message (signing in with an existing session). */
    public void showProgressDialog3(String message) {
        loadingText.setText(message);
        loadingView.setVisibility(View.VISIBLE);
    }

    /** Hides the loading layer so the provider's own page can be used. */
    public void dismissProgressDialog2() {
        loadingText.setText("");
        loadingView.setVisibility(View.INVISIBLE);
    }

    @Override
    public MResponse cacheModified(MTransaction transaction) {
        MResponse response = transaction.mResponse;
        // Only the login request (type 1) is handled here and marked handled; every other
        // transaction goes to BaseActivity.
        if (transaction.requestType == 1) {
            response.isHandled = true;
            if (response.isError) {
                HashMap<String, Object> error = new HashMap<>();
                error.put("errorString", response.errorString);
                // cacheModified always sets closeScreen, so a failed login both shows its text and
                // ends the screen with RESULT_CANCELED.
                error.put("closeScreen", Boolean.TRUE);
                mHandler.sendMessage(mHandler.obtainMessage(1, error));
            } else {
                // The session data is stored before the success message is sent, so the caller
                // sees RESULT_OK only after the login response has been read.
                Engage.readLoginResponse(this, response.response, "");
                Cache.setDataAvailable(true);
                mHandler.sendMessage(mHandler.obtainMessage(1, 1, 3));
            }
            return response;
        }
        return super.cacheModified(transaction);
    }

    @Override
    public void handleUI(Message msg) {
        // The map check comes first because the success message also uses what 1. It is told apart
        // by arg1 1 and arg2 3, and carries no map.
        if (msg.what == 1 && msg.obj instanceof HashMap) {
            HashMap<?, ?> error = (HashMap<?, ?>) msg.obj;
            Object text = error.get("errorString");
            // A missing or empty error string shows no toast, but the screen still closes if
            // closeScreen is set.
            if (text != null && !String.valueOf(text).isEmpty()) {
                MAToast.makeText(this, String.valueOf(text), Toast.LENGTH_LONG);
            }
            if (Boolean.TRUE.equals(error.get("closeScreen"))) {
                isActivityPerformed = true;
                setResult(RESULT_CANCELED);
                finish();
            }
            return;
        }
        if (msg.what == 1 && msg.arg1 == 1 && msg.arg2 == 3) {
            isActivityPerformed = true;
            setResult(RESULT_OK, new Intent());
            finish();
            return;
        }
        super.handleUI(msg);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first walks the page history inside the web view. Only when there is no earlier
            // page does it cancel the screen, and the key is consumed either way.
            if (ssoWebView != null && ssoWebView.canGoBack()) {
                ssoWebView.goBack();
                return true;
            }
            isActivityPerformed = true;
            setResult(RESULT_CANCELED);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

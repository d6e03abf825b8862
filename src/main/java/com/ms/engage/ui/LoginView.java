/*
 * onMAMCreate builds the form in code, fills it from stored preferences and, when sibling apps
 * offer sessions, signs in through the only one or lets the user choose. signIn and forgotPassword
 * first run readDomain, which writes the parsed domain and server into the static Engage fields
 * and the preferences, then send their requests; cacheModified turns the replies into mHandler
 * messages, and handleUI stops the progress and either shows a message or hands over to the
 * launcher. The cross-app path runs loginCommunity, LoginResponseCallback, the sign-on screen and
 * onMAMActivityResult, ending in the same login request with empty credentials. loginName and
 * loginPassword carry the typed credentials from the request to its reply.
 */
package com.ms.engage.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.ms.engage.Cache.Cache;
import com.ms.engage.Engage;
import com.ms.engage.R;
import com.ms.engage.model.LoginProviderModel;
import com.ms.engage.utils.KUtility;
import com.ms.engage.utils.PulsePreferencesUtility;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.UiUtility;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.MAToast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import ms.imfusion.comm.MResponse;
import ms.imfusion.comm.MTransaction;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Sign-in with the domain, a user name and a password (request 1, login.json). It also offers the
 * sessions of sibling apps on the device (their DomainProvider): picking one opens that domain's
 * sign-on page with the shared cookies (LoginResponseCallback, then SSOAppsWebView). On success
 * the session is stored and the launcher screen takes the user on; back cancels.
 * Extras: isPreLogin (opened from the pre-login chooser), FROM_LINK / LINK_URL / ID_FROM_LINK (a
 * link to open after sign-in), internalLogout.
 */
public class LoginView extends BaseActivity implements View.OnClickListener {

    /**
     * Weak references let holders reach the screen and the application context without keeping
     * them alive after the screen is gone.
     */
    public WeakReference<Activity> activityRef;
    public WeakReference<Context> contextRef;
    /** Domain page the cross-app sign-in lands on; empty means the final page of the request. */
    public String pendingDomain = "";
    /** Shown while a cross-app sign-in runs in front of the form. */
    public AlertDialog progressDialog;

    public EditText domainField;
    public EditText userNameField;
    public EditText passwordField;
    public Button signInButton;
    public TextView forgotPassword;
    private ProgressBar loginProgress;

    /**
     * Kept from signIn until the reply to request 1, where they are stored; both are emptied on
     * the cross-app path so nothing is stored there.
     */
    private String loginName = "";
    private String loginPassword = "";

    /**
     * Request code for the sign-on screen, matched in onMAMActivityResult.
     */
    private static final int SSO_REQUEST = 10;

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onMAMCreate(savedInstanceState);
        activityRef = new WeakReference<>(this);
        contextRef = new WeakReference<>(getApplicationContext());
        setContentView(buildForm());

        SharedPreferences preferences = PulsePreferencesUtility.INSTANCE.get(this);
        String domain = preferences.getString("domain", "");
        String serverUrl = preferences.getString("server_url", "");
        if (!domain.isEmpty()) {
            // A stored domain "acme" with server "example.com" shows as "acme.example.com", which
            // readDomain splits back into the same two values.
            domainField.setText(serverUrl.isEmpty() ? domain : domain + "." + serverUrl);
        }
        // Only the user name is prefilled, not the password.
        userNameField.setText(preferences.getString("login_id", ""));

        // With no providers only the form is shown.
        ArrayList<LoginProviderModel> providers = KUtility.INSTANCE.getLoginProvider(this);
        if (providers.size() == 1) {
            // dismissProgress true also puts up a non-cancelable spinner dialog while the call
            // runs.
            loginCommunity(providers.get(0).domain, providers.get(0).cookies, true);
        } else if (providers.size() > 1) {
            showProviders(providers);
        }
    }

    private View buildForm() {
        int padding = UiUtility.dpToPx(this, 24f);
        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        form.setGravity(Gravity.CENTER_HORIZONTAL);
        form.setPadding(padding, padding, padding, padding);

        ImageView logo = new ImageView(this);
        logo.setImageResource(R.drawable.splash_logo);
        form.addView(logo, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView title = new TextView(this);
        title.setText(R.string.please_sign_in_text);
        title.setGravity(Gravity.CENTER);
        title.setPadding(0, padding / 2, 0, padding / 2);
        form.addView(title, matchWidth());

        domainField = field(R.string.str_domain, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
        form.addView(domainField, matchWidth());
        userNameField = field(R.string.str_user_name, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        form.addView(userNameField, matchWidth());
        passwordField = field(R.string.str_password, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        form.addView(passwordField, matchWidth());

        signInButton = new Button(this);
        signInButton.setText(R.string.str_sign_in);
        signInButton.setOnClickListener(this);
        form.addView(signInButton, matchWidth());

        loginProgress = new ProgressBar(this);
        loginProgress.setIndeterminate(true);
        loginProgress.setVisibility(View.GONE);
        form.addView(loginProgress, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        forgotPassword = new TextView(this);
        forgotPassword.setText(R.string.str_forgot_password);
        forgotPassword.setGravity(Gravity.CENTER);
        forgotPassword.setPadding(0, padding / 2, 0, 0);
        forgotPassword.setOnClickListener(this);
        form.addView(forgotPassword, matchWidth());

        // The scroll view keeps the lower fields and buttons reachable when the keyboard takes
        // space.
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(form, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return scrollView;
    }

    private EditText field(int hint, int inputType) {
        EditText field = new EditText(this);
        field.setHint(hint);
        field.setSingleLine(true);
        field.setInputType(inputType);
        return field;
    }

    private static LinearLayout.LayoutParams matchWidth() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onClick(View view) {
        // Both views share this listener, so the clicked view is compared by identity.
        if (view == signInButton) {
            signIn();
        } else if (view == forgotPassword) {
            forgotPassword();
        }
    }

    /**
     * Reads the form into the session's host: "acme.example.com" is domain "acme" on server
     * "example.com"; a bare "acme" uses the stored server, else the app's default one.
     * Returns false (after saying what is missing) when the domain is empty.
     */
    private boolean readDomain() {
        String host = Utility.sanitaizDomain(domainField.getText().toString());
        if (host.isEmpty()) {
            MAToast.makeText(this, getString(R.string.cannot_be_blank, getString(R.string.str_domain)), Toast.LENGTH_SHORT);
            return false;
        }
        // Only the first dot splits: "acme.eu.example.com" gives domain "acme" and server
        // "eu.example.com"; a leading dot (index 0) falls to the else branch and keeps the whole
        // text as the domain.
        int dot = host.indexOf('.');
        if (dot > 0) {
            Engage.domain = host.substring(0, dot);
            Engage.url = host.substring(dot + 1);
        } else {
            String serverUrl = PulsePreferencesUtility.INSTANCE.get(this).getString("server_url", "");
            Engage.domain = host;
            Engage.url = serverUrl.isEmpty() ? getString(R.string.str_default_domain_url) : serverUrl;
        }
        // commit writes synchronously, so the new domain and server are stored before any request
        // is sent; Utility.setURLs then runs with the updated Engage fields.
        SharedPreferences.Editor editor = PulsePreferencesUtility.INSTANCE.get(this).edit();
        editor.putString("domain", Engage.domain);
        editor.putString("server_url", Engage.url);
        editor.commit();
        Utility.setURLs();
        return true;
    }

    public final void signIn() {
        if (!readDomain()) {
            return;
        }
        // The user name is trimmed but the password is not, so its spaces count.
        loginName = userNameField.getText().toString().trim();
        loginPassword = passwordField.getText().toString();
        // Checks run in order domain, user name, password, network; the first that fails shows its
        // message and nothing is sent.
        if (loginName.isEmpty()) {
            MAToast.makeText(this, getString(R.string.cannot_be_blank, getString(R.string.str_user_name)), Toast.LENGTH_SHORT);
            return;
        }
        if (loginPassword.isEmpty()) {
            MAToast.makeText(this, getString(R.string.cannot_be_blank, getString(R.string.str_password)), Toast.LENGTH_SHORT);
            return;
        }
        if (!Utility.isNetworkAvailable(this)) {
            MAToast.makeText(this, getString(R.string.no_network_connection), Toast.LENGTH_SHORT);
            return;
        }
        // Also disables the button so a second request cannot start before the reply.
        updateLoginProgress(getString(R.string.processing_str), false);
        RequestUtility.sendLoginRequest(this, getApplicationContext(), loginName, loginPassword);
    }

    private void forgotPassword() {
        if (!readDomain()) {
            return;
        }
        String user = userNameField.getText().toString().trim();
        if (user.isEmpty()) {
            MAToast.makeText(this, getString(R.string.cannot_be_blank, getString(R.string.str_user_name)), Toast.LENGTH_SHORT);
            return;
        }
        updateLoginProgress(getString(R.string.processing_str), false);
        // The host is rebuilt from the parsed parts, so a bare "acme" goes out with the stored or
        // default server appended.
        RequestUtility.sendMAForgotPasswordRequest(this, getApplicationContext(), user, Engage.domain + "." + Engage.url);
    }

    /** Shows the sign-in progress with message, or ends it when stop is true. */
    public void updateLoginProgress(String message, boolean stop) {
        // In the stop branch View.post queues the view changes onto the UI thread, so it may be
        // called from another thread; the show branch touches views directly and needs the UI
        // thread.
        if (stop) {
            ProgressDialogHandler.dismiss(this, "LOGGING");
            if (loginProgress != null) {
                loginProgress.post(() -> {
                    loginProgress.setVisibility(View.GONE);
                    signInButton.setEnabled(true);
                });
            }
        } else {
            ProgressDialogHandler.show(this, message, true, false, "LOGGING");
            loginProgress.setVisibility(View.VISIBLE);
            signInButton.setEnabled(false);
        }
    }

    private void showProviders(ArrayList<LoginProviderModel> providers) {
        String[] names = new String[providers.size()];
        for (int i = 0; i < providers.size(); i++) {
            LoginProviderModel provider = providers.get(i);
            // A provider with an app name shows as "name (domain)", otherwise just its domain.
            names[i] = TextUtils.isEmpty(provider.appName) ? provider.domain : provider.appName + " (" + provider.domain + ")";
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.str_sign_in_using_app);
        // The first entry starts checked; the click listener receives the whole provider list.
        builder.setSingleChoiceItems(names, 0, null);
        builder.setPositiveButton(R.string.str_sign_in, new ProfileOptionClickListener(7, this, providers));
        // The other button only closes the chooser and leaves the form in use.
        builder.setNegativeButton(R.string.str_sign_in_using_other_methods, null);
        builder.show();
    }

    /**
     * Signs in with the session another app on the device holds for domain: its sign-on page is
     * requested with that app's cookies, and LoginResponseCallback opens the sign-on screen on
     * the page it ends at (request code 10).
     */
    public final void loginCommunity(String domain, String cookies, boolean dismissProgress) {
        if (!Utility.isNetworkAvailable(this)) {
            MAToast.makeText(this, getString(R.string.no_network_connection), Toast.LENGTH_SHORT);
            return;
        }
        // Cleared so a value from an earlier cross-app attempt is not reused.
        pendingDomain = "";
        String host = Utility.sanitaizDomain(domain);
        if (dismissProgress) {
            ProgressBar spinner = new ProgressBar(this);
            // Not cancelable, so the user cannot dismiss it while the call is out.
            progressDialog = new AlertDialog.Builder(this).setView(spinner).setCancelable(false).create();
            progressDialog.show();
        }
        updateLoginProgress(getString(R.string.processing_str), false);
        // Redirects are followed so the callback sees the page the chain ends at; each connect and
        // read waits at most 30 seconds.
        OkHttpClient client = new OkHttpClient.Builder()
                .followRedirects(true)
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        Request request = new Request.Builder()
                .url("https://" + host + "/saml/init?is_mobile=true")
                .header("Cookie", cookies == null ? "" : cookies)
                .build();
        // The call runs off the UI thread, and the callback gets this screen, the flag, the host
        // and the cookies.
        client.newCall(request).enqueue(new LoginResponseCallback(this, dismissProgress, host, cookies));
    }

    @Override
    public MResponse cacheModified(MTransaction transaction) {
        MResponse response = transaction.mResponse;
        int requestType = transaction.requestType;
        // Request 1 covers both the typed sign-in and the empty-credential one sent after the
        // sign-on screen.
        if (requestType == 1) {
            response.isHandled = true;
            if (response.isError) {
                // An empty or missing error text falls back to the sign-in prompt.
                String error = response.errorString == null || response.errorString.isEmpty()
                        ? getString(R.string.please_sign_in_text) : response.errorString;
                mHandler.sendMessage(mHandler.obtainMessage(1, 1, 4, error));
            } else {
                // Engage.readLoginResponse takes the reply and the typed user name before the
                // configuration request goes out.
                Engage.readLoginResponse(this, response.response, loginName);
                // An empty loginName, as after the sign-on screen, skips storing credentials.
                if (!loginName.isEmpty()) {
                    Utility.storeEncryptedValuesInDB(loginName, loginPassword, this);
                }
                Cache.setDataAvailable(true);
                // The domain's configuration (its modules make the menus) comes in before the app goes on.
                RequestUtility.sendConfigurationRequest(this, this, true);
            }
            return response;
        }
        // The request-1 success message is posted here rather than above: the reply to request
        // 135, error or not, posts it and then still goes on to the base class.
        if (requestType == 135) {
            mHandler.sendMessage(mHandler.obtainMessage(1, 1, 3));
        }
        if (requestType == 252) {
            response.isHandled = true;
            String message = response.isError ? response.errorString : messageOf(response.response);
            mHandler.sendMessage(mHandler.obtainMessage(1, 252, response.isError ? 4 : 3, message));
            return response;
        }
        return super.cacheModified(transaction);
    }

    private static String messageOf(HashMap<String, Object> response) {
        // "ms_response" wins over "data"; a body with a "message" gives it, otherwise the
        // top-level "message", else "". For {"data":{"message":"Sent"}} the result is "Sent".
        Object body = response.get("ms_response") != null ? response.get("ms_response") : response.get("data");
        if (body instanceof HashMap && ((HashMap<?, ?>) body).get("message") != null) {
            return String.valueOf(((HashMap<?, ?>) body).get("message"));
        }
        return response.get("message") == null ? "" : String.valueOf(response.get("message"));
    }

    @Override
    public void handleUI(Message msg) {
        // Both kinds of reply end the progress first.
        if (msg.what == 1 && (msg.arg1 == 1 || msg.arg1 == 252)) {
            updateLoginProgress("", true);
            // A forgot-password reply (252) never signs in; it only shows its text, whatever arg2
            // says.
            if (msg.arg2 == 4 || msg.arg1 == 252) {
                // Blank messages show nothing.
                if (msg.obj != null && !String.valueOf(msg.obj).trim().isEmpty()) {
                    MAToast.makeText(this, String.valueOf(msg.obj), Toast.LENGTH_LONG);
                }
            } else {
                signedIn();
            }
            return;
        }
        super.handleUI(msg);
    }

    /** The launcher screen goes on from a stored session (consent, passcode, landing, link). */
    private void signedIn() {
        // The app's own launch screen restarts the flow; Engage is used if the package has no
        // launch intent.
        Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (launch == null) {
            launch = new Intent(this, Engage.class);
        }
        Bundle extras = getIntent().getExtras();
        // Link extras are forwarded only when LINK_URL is present.
        if (extras != null && extras.getString("LINK_URL") != null) {
            launch.putExtra("FROM_LINK", true);
            launch.putExtra("LINK_URL", extras.getString("LINK_URL"));
            launch.putExtra("ID_FROM_LINK", extras.getString("ID_FROM_LINK"));
        }
        // A fresh task that clears the old one, so back cannot return to the sign-in form.
        launch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        setResult(RESULT_OK);
        isActivityPerformed = true;
        startActivity(launch);
        finish();
    }

    @Override
    public void onMAMActivityResult(int requestCode, int resultCode, Intent data) {
        super.onMAMActivityResult(requestCode, resultCode, data);
        if (requestCode == SSO_REQUEST) {
            // The sign-on page hands back its session cookie (or the reason it refused); the
            // session is then completed with a sign-in request carrying that session.
            String accessError = data == null ? null : data.getStringExtra("Access_Error");
            // A refusal wins over the result code and stops the progress with its reason.
            if (accessError != null && !accessError.isEmpty()) {
                updateLoginProgress("", true);
                MAToast.makeText(this, accessError, Toast.LENGTH_LONG);
            } else if (resultCode == RESULT_OK && data != null
                    && Engage.readUserSession(this, data.getStringExtra("User_Session"))) {
                // Emptied so the reply to the following request stores no credentials.
                loginName = "";
                loginPassword = "";
                updateLoginProgress(getString(R.string.processing_str), false);
                RequestUtility.sendLoginRequest(this, getApplicationContext(), "", "");
            } else {
                // Cancelled, no data, or a session readUserSession rejects: the progress just
                // stops with no message.
                updateLoginProgress("", true);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here and reports a cancelled result to the caller.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_CANCELED);
            isActivityPerformed = true;
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

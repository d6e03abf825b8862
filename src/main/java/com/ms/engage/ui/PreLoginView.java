/*
 * Runs the screen shown before sign-in, offering employee SSO and guest login and, for one build
 * flag, a landing web page. SSO sets oktaSamlUrl, either directly or from the Okta providers
 * returned by a provider request handled in cacheModified, then opens SingleSignOnWebView with
 * request 100. onMAMActivityResult chains the results through first-login, profile-setup and
 * app-tour screens by request code until openLandingPage starts the chosen landing screen.
 * Cache.providerList and Cache.isOIEClicked are shared static state read and written along this
 * path.
 */
package com.ms.engage.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;

import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.ConfigurationCache;
import com.ms.engage.Engage;
import com.ms.engage.R;
import com.ms.engage.invitecontacts.ViewSetupTask;
import com.ms.engage.model.SsoProvider;
import com.ms.engage.tour.AppIntroAnimation;
import com.ms.engage.tour.PrefsManager;
import com.ms.engage.ui.company.CompanyInfoActivity;
import com.ms.engage.ui.feed.BaseFeedListActivity;
import com.ms.engage.utils.Constants;
import com.ms.engage.utils.KUtility;
import com.ms.engage.utils.PulsePreferencesUtility;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.LinkifyWithMangoApps;
import com.ms.engage.widget.PressEffectHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import ms.imfusion.comm.MResponse;
import ms.imfusion.comm.MTransaction;

public class PreLoginView extends BaseActivity implements View.OnClickListener {
    /**
     * Weak reference to this activity, set in onMAMCreate and used as the context for intents,
     * dialogs and listeners. It must be set before any click or result arrives.
     */
    public WeakReference<PreLoginView> _instance;
    public WebView webView;
    public ProgressBar progressBar;

    /**
     * Request code for the profile-setup or getting-started screen. Its result is handled together
     * with request 6, the app tour.
     */
    public final int SET_UP_PROFILE = 7;
    /**
     * Stays empty unless the isGaylorApp flag is set, and onKeyDown compares the WebView's current
     * URL against it.
     */
    public String landingUrl = "";
    /**
     * SAML start URL handed to SingleSignOnWebView. openSingleSignOn reads it at call time, so
     * each caller assigns it first.
     */
    public String oktaSamlUrl = "";

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        // A window feature has to be requested before content is added, so this runs ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onMAMCreate(savedInstanceState);
        _instance = new WeakReference<> (this);

        setContentView(R.layout.pre_login_layout);

        findViewById(R.id.th_emp_sso_login).setOnClickListener(_instance.get());
        findViewById(R.id.th_guest_login).setOnClickListener(_instance.get());
        PressEffectHelper.attach(findViewById(R.id.th_emp_sso_login));
        PressEffectHelper.attach(findViewById(R.id.th_guest_login));

        // Only builds with this boolean resource get the web view, the progress bar, the portal
        // button and the ViewSetupTask. For other builds webView stays null, which onKeyDown
        // checks.
        if (getResources().getBoolean(R.bool.isGaylorApp)) {
            webView = findViewById(R.id.landing_webview);
            progressBar  = findViewById(R.id.horizontal_progressbar);
            progressBar.setVisibility(View.VISIBLE);
            landingUrl = "https://www.portal-landing.example";
            findViewById(R.id.login_my_portal_btn).setOnClickListener(_instance.get());
            new ViewSetupTask(this, 2).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    public void onClick(View view) {

        if(view.getId() == R.id.th_emp_sso_login) {
            // The progress dialog tagged "1" is dismissed in cacheModified. The team-health build
            // first clears the provider list, the OIE flag and the SAML URL, then requests
            // mangosso.json from the domain so cacheModified can choose a provider.
            if (Cache.isOIESSOLogin) {
                ProgressDialogHandler.show(_instance.get(), getString(R.string.processing_str), true, false, "1");
                if(getResources().getBoolean(R.bool.isTeamHealthApp)){
                    Cache.providerList.clear();
                    Cache.isOIEClicked = false;
                    oktaSamlUrl = "";
                    String url = "https://" + buildDomainUrl() + "/mangosso.json";
                    RequestUtility.sendProviderUrl(_instance.get(), url, buildDomainUrl());
                }
            } else {
                String domainUrl = buildDomainUrl();
                oktaSamlUrl = "https://".concat(domainUrl)
                        .concat("/saml/init?is_mobile=true")
                        .concat(domainUrl.contains("zenithtest") ? "&provider=67" : "");

                openSingleSignOn();
            }

        } else if(view.getId() == R.id.th_guest_login) {
            // Guest login opens LoginView with request 1, and a cancelled result closes this
            // screen.
            Intent theIntent = new Intent(_instance.get(), LoginView.class);
            theIntent.putExtra("isPreLogin", true);
            isActivityPerformed = true;
            startActivityForResult(theIntent, 1);
        }
        else if(view.getId() == R.id.login_my_portal_btn) {
            // The portal button starts exactly the same LoginView flow as guest login.
            Intent theIntent = new Intent(_instance.get(), LoginView.class);
            theIntent.putExtra("isPreLogin", true);
            isActivityPerformed = true;
            startActivityForResult(theIntent, 1);
        }
    }

    /**Called when user press back button. Handling landing url, otherwise
     * the web view goes back if it can.
     */

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On the landing page the default back behaviour runs instead of web history navigation.
        // Elsewhere back steps through the WebView history while it can.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(webView != null && landingUrl.equals(webView.getUrl()))
                return super.onKeyDown(keyCode, event);

            if(webView != null && webView.canGoBack()) {
                webView.goBack();
                isActivityPerformed = true;
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onMAMActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 100 with RESULT_OK means SSO succeeded. The next screen then depends on
        // Engage.isFirstTimeLogin, Engage.isAlreadyLoggedin and whether the app tour was ever
        // started.
        if (requestCode == 100 && resultCode == RESULT_OK){
            SharedPreferences defshared1 = PulsePreferencesUtility.INSTANCE.get(this);
            // A first-time login closes this screen and starts either GettingStartedActivity or
            // SetPasswordScreen with request 2, depending on isGettingStartedFlow.
            if (Engage.isFirstTimeLogin) {
                isActivityPerformed = true;
                finish();
                Intent theIntent;
                boolean isGettingStartedFlow = KUtility.INSTANCE.isGettingStartedFlow(this);
                if(isGettingStartedFlow)
                    theIntent = new Intent(_instance.get(),GettingStartedActivity.class);
                else
                    theIntent = new Intent(_instance.get(),SetPasswordScreen.class);

                isActivityPerformed = true;
                startActivityForResult(theIntent, 2);

                SharedPreferences.Editor _loginPrefEditor = defshared1.edit();
                _loginPrefEditor.putBoolean("isPasscodeScreenShown", true);
                _loginPrefEditor.putBoolean("ENTER_PIN_SHOWN", false);
                _loginPrefEditor.commit();

            }
            else{
                // The tour counts as shown once its sequence status is anything other than
                // SEQUENCE_NEVER_STARTED.
                PrefsManager prefsManager = new PrefsManager(_instance.get(), "app_tour");
                boolean isAlreadyShown = prefsManager.getSequenceStatus() != Constants.SEQUENCE_NEVER_STARTED;;

                // An existing login shows the tour with request 6 if it never started, otherwise
                // closes this screen and opens the landing page. A new login goes to profile setup
                // or getting started with SET_UP_PROFILE.
                if (Engage.isAlreadyLoggedin) {
                    if (!isAlreadyShown) {
                        Intent theIntent = new Intent(_instance.get(), AppIntroAnimation.class);
                        theIntent.putExtra("from_login", true);
                        isActivityPerformed = true;
                        startActivityForResult(theIntent, 6);
                    }
                    else {
                        isActivityPerformed = true;
                        finish();
                        openLandingPage();
                    }
                } else {
                    Intent theIntent ;
                    boolean isGettingStartedFlow = KUtility.INSTANCE.isGettingStartedFlow(this);
                    if(isGettingStartedFlow)
                        theIntent = new Intent(_instance.get(),GettingStartedActivity.class);
                    else
                        theIntent = new Intent(_instance.get(),MAChangePhotoScreen.class);

                    isActivityPerformed = true;
                    startActivityForResult(theIntent, SET_UP_PROFILE);
                }
            }

            // Runs for every successful SSO result. It marks the passcode screen as shown, clears
            // ENTER_PIN_SHOWN and saves synchronously with commit.
            SharedPreferences.Editor _loginPrefEditor = defshared1.edit();
            _loginPrefEditor.putBoolean("isPasscodeScreenShown", true);
            _loginPrefEditor.putBoolean("ENTER_PIN_SHOWN", false);
            _loginPrefEditor.commit();
        }else if ( requestCode == 1 ) {
            if ( resultCode == RESULT_CANCELED ) {
                isActivityPerformed = true;
                finish(); // Signifies that Sign In has been cancelled thus have to be closed.
            }
        } else if ( requestCode ==  SET_UP_PROFILE || requestCode == 6 ) {
            if ( resultCode == RESULT_CANCELED ) {
                isActivityPerformed = true;
                finish();
            } else if ( resultCode == RESULT_OK ) {
                PrefsManager prefsManager = new PrefsManager(_instance.get(), "app_tour");
                boolean isAlreadyShown = prefsManager.getSequenceStatus() != Constants.SEQUENCE_NEVER_STARTED;;
                if (isAlreadyShown) {
                    isActivityPerformed = true;
                    finish();

                    openLandingPage();
                }
                else {
                    Intent theIntent = new Intent(_instance.get(), AppIntroAnimation.class);
                    theIntent.putExtra("from_login", true);
                    isActivityPerformed = true;
                    startActivityForResult(theIntent, 6);

                }
            }
        }
        // Every result, handled or not, is passed on to the base class.
        super.onMAMActivityResult(requestCode, resultCode, data);
    }

    /**
     * Falls back to the default domain resource when Engage.domain is null or empty. Otherwise it
     * joins domain and Engage.url with a dot, so domain team and url host.com give team.host.com.
     */
    public final String buildDomainUrl(){
        String url = "";
        if(Engage.domain == null || Engage.domain.isEmpty()){
            url = getString(R.string.str_default_domain_url);
        } else {
            StringBuilder aBuffer = new StringBuilder();
            url = aBuffer.append(Engage.domain).append(".").append(Engage.url).toString();
        }
        return url;
    }
    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onMAMResume() {
        super.onMAMResume();
    }

    /**
     * Starts SSO in SAML mode with the current oktaSamlUrl and the built domain. Its result
     * returns as request 100.
     */
    public final void openSingleSignOn() {
        Intent theIntent = new Intent(_instance.get(),
                SingleSignOnWebView.class);
        theIntent.putExtra("url", buildDomainUrl());
        theIntent.putExtra("oktaSamlUrl", oktaSamlUrl);
        theIntent.putExtra("isSAML", true);
        theIntent.putExtra("from", (byte) 2);
        theIntent.putExtra("OKTA", true);
        isActivityPerformed = true;
        startActivityForResult(theIntent, 100);
    }

    /**
     * Every response dismisses progress dialog "1" first. An error response falls back to the
     * plain SAML URL with no provider and opens SSO anyway.
     */
    @Override
    public MResponse cacheModified(MTransaction _transaction) {
        HashMap<String, Object> data = _transaction.mResponse.response;
        ProgressDialogHandler.dismiss(this,"1");
        if( _transaction.mResponse.isError ){
            oktaSamlUrl = "https://" + buildDomainUrl()
                    + "/saml/init?is_mobile=true";
            openSingleSignOn();
        }
        else {

            // For request type 458, Cache.providerList is cut down to providers whose SSO key
            // equals okta, ignoring case. Names are collected in the same order, so a row index in
            // the picker matches the provider index.
            if (_transaction
                    .requestType == 458) {
                final ArrayList<String> providerNames =
                        new ArrayList<>();

                ArrayList<SsoProvider> temp = new ArrayList<>();
                for (int i = 0; i <Cache.providerList.size(); i++) {
                    if (Cache.providerList.get(i).getSsoKey().equalsIgnoreCase("okta")) {
                        temp.add(Cache.providerList.get(i));
                        providerNames.add(Cache.providerList.get(i).getName());
                    }

                }

                Cache.providerList.clear();
                Cache.providerList.addAll(temp);

                // With two or more Okta providers the user picks one in a dialog handled by
                // ClearClickListener. With exactly one, its URL is used directly, and isOIEClicked
                // is set when its name contains OIE. With none, the plain SAML URL is used.
                if(!Cache.providerList.isEmpty() && Cache.providerList.size() > 1) {
                    AlertDialog.Builder  createBuilder = new AlertDialog.Builder(_instance.get(),
                            R.style.customMaterialDialogNoTiitle);
                    createBuilder.setTitle("Select SSO Provider");
                    createBuilder.setItems(providerNames.toArray(new String[providerNames.size()]),new ClearClickListener(this,
                            25));
                    createBuilder.show();

                }else if (Cache.providerList.size() == 1) {
                    oktaSamlUrl = Cache.providerList.get(0).getUrl();
                    if(Cache.providerList.get(0).getName().contains("OIE")) {
                        Cache.isOIEClicked = true;
                    }else{
                        Cache.isOIEClicked = false;
                    }
                    openSingleSignOn();
                }else{
                    oktaSamlUrl ="https://" +buildDomainUrl()+ "/saml/init?is_mobile=true";
                    openSingleSignOn();
                }
            }
        }
           // Responses of other request types get no handling beyond the dismissal above, and the
           // base class always receives the transaction.
           return super.cacheModified(_transaction);
    }


    public final void openLandingPage() {
        Intent intent;
        WeakReference<PreLoginView> context = _instance;
        String whichLandingPage = PulsePreferencesUtility.INSTANCE.get(context.get()).getString("domain_landing_page", "D");

        if(whichLandingPage.equalsIgnoreCase("I")){
            intent = new Intent(_instance.get(),CompanyInfoActivity.class);
            intent.putExtra("from_side_navigation",true);
        }
        else if(whichLandingPage.equalsIgnoreCase("O")){

            intent = new Intent(_instance.get(), DashboardWebView.class);
            intent.putExtra("from_side_navigation",true);
            String baseUrl = "https://"
                    + Utility.getDomainUrl(_instance.get()) + "/mobile/pages/dashboard";
            // The dashboard uses the HOME_URL shortcut when the cache has one, otherwise the
            // domain's /mobile/pages/dashboard page.
            intent.putExtra("url", Cache.shourtcutUrlMap.containsKey("HOME_URL")?Cache.shourtcutUrlMap.get("HOME_URL"):baseUrl);
            intent.putExtra("headertitle", ConfigurationCache.DashboardLabel);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }else if(whichLandingPage.equalsIgnoreCase("D")){
            intent = new Intent(_instance.get(),
                    BaseFeedListActivity.class);
            intent.putExtra("FromLogin",true);
            intent.putExtra("showAppListDialog",true);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }else
        {
            intent =Utility.getLandingPageIntent(_instance.get());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }

        // When the landing class is a BaseWebView and its URL is a project link,
        // LinkifyWithMangoApps handles it together with this screen's own intent extras, and no
        // activity is started here.
        if(Cache.landingPageClassName.contains("com.ms.engage.ui.BaseWebView") && intent.getExtras()!=null){
            String url = intent.getExtras() .getString("url", "");
            KUtility instance = KUtility.INSTANCE;
            if(instance.isProjectMLink(url)){
                Intent intent2 = new Intent("android.intent.action.VIEW", Uri.parse(url));
                LinkifyWithMangoApps linkifyWithMango = new LinkifyWithMangoApps(BaseActivity.baseIntsance.get(),intent2);
                linkifyWithMango.containExtra = getIntent().getExtras();
                linkifyWithMango.handleProjectMLink(url, instance.getMangoTeamReDirectURL(url),instance.getTeamMLinkConstant(url));
                return;
            }
        }

        isActivityPerformed = true;
        // Request 2 has no branch in onMAMActivityResult, so its result only reaches the base
        // class.
        startActivityForResult(intent,2);
    }
}

/*
 * Shows a full-width, non-cancelable dialog that renders terms-of-service or privacy-policy HTML
 * in a WebView, with an accept or continue button and an optional skip link. Arguments choose the
 * document (fromPrivacyPolicy) and whether the dialog is embedded in the getting-started wizard
 * (gettingStartedFlow). In the wizard, text comes from the current wizard step and the title bar
 * and button row are hidden. onCreateView binds the views and loads preferences before calling
 * setData, which picks texts from SharedPreferences with ConfigurationCache defaults, sets up the
 * button and skip link, installs the session cookie and loads the page. When a terms dialog is
 * dismissed, onDismiss may open a second instance for the privacy policy.
 */
package com.ms.engage.ui;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.ms.engage.Cache.ConfigurationCache;
import com.ms.engage.Engage;
import com.ms.engage.R;
import com.ms.engage.model.SetupWizardStep;
import com.ms.engage.utils.CommonWebViewSettings;
import com.ms.engage.utils.KUtility;
import com.ms.engage.utils.MAThemeUtil;
import com.ms.engage.utils.PulsePreferencesUtility;
import com.ms.engage.utils.UiUtility;
import com.ms.engage.utils.Utility;

import org.jetbrains.annotations.NotNull;

public class TermAndServiceDialog extends DialogFragment {
    public WebView webView;
    public View rootView;
    public RelativeLayout continueLayout;
    public TextView skipView;
    public TextView titleView;
    public Button continueButton;
    /**
     * Set only from the fragment arguments; false means the dialog shows the terms of service.
     */
    public boolean fromPrivacyPolicy;
    /**
     * True when the dialog is shown inside the getting-started wizard; setData then casts the host
     * activity to GettingStartedActivity.
     */
    public boolean gettingStartedFlow;
    public SharedPreferences prefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.full_width_dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.term_and_service_dialog_layout, container, false);
        Bundle b = getArguments();
        // Both flags keep their false default when the arguments are absent or lack the key.
        if (b!=null) {
            if (b.containsKey("fromPrivacyPolicy"))
                fromPrivacyPolicy = b.getBoolean("fromPrivacyPolicy", false);
        }

        if (b!=null) {
            if (b.containsKey("gettingStartedFlow"))
                gettingStartedFlow = b.getBoolean("gettingStartedFlow", false);
        }
        webView = rootView.findViewById(R.id.message);
        continueButton = rootView.findViewById(R.id.continue1);
        skipView = rootView.findViewById(R.id.skip);

        titleView = rootView.findViewById(R.id.title);
        continueLayout = rootView.findViewById(R.id.continue_layout);

        MAThemeUtil.INSTANCE.setViewBackgroundThemeColor(titleView);
        MAThemeUtil.INSTANCE.setCheckBoxColor((CheckBox) rootView.findViewById(R.id.check));
        MAThemeUtil.INSTANCE.setButtonBackgroundColor(continueButton, requireContext());
        // prefs must be assigned before setData runs, because setData returns without loading
        // anything while it is null.
        prefs = PulsePreferencesUtility.INSTANCE.get(requireContext());

        // Runs only after every view field above is assigned, since setData writes to
        // continueButton, skipView, titleView and webView.
        setData();
        boolean showCheckBox = false;
        // The checkbox stays visible in the wizard flow or when the chosen document's acceptance
        // flag is true; otherwise it is removed from the layout.
        if (fromPrivacyPolicy) {
            showCheckBox = prefs.getBoolean("privacy_policy_acceptance_needed", ConfigurationCache.privacyPolicyAccepted);
        } else {
            showCheckBox = prefs.getBoolean("terms_of_service_acceptance_needed",ConfigurationCache.tosAcceptanceNeeded);
        }
        if (!gettingStartedFlow && !showCheckBox)
            rootView.findViewById(R.id.check).setVisibility(View.GONE);

        continueButton.setOnClickListener(new TermDialogClickListener(TermAndServiceDialog.this, 1));

        // Back presses and outside touches do not close the dialog, leaving the click listeners as
        // the way to continue.
        if (getDialog() != null) {
            getDialog().setCancelable(false);
            getDialog().setCanceledOnTouchOutside(false);
        }

        if (gettingStartedFlow) {
            continueLayout.setVisibility(View.GONE);
            titleView.setVisibility(View.GONE);
        }
        return rootView;
    }

    @Override
    public void onDismiss(@NotNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (getActivity() != null)
            ProgressDialogHandler.dismiss(getActivity(), "3");
        // Chains the documents: after a terms dialog closes, a privacy-policy dialog is opened if
        // the policy is not yet accepted and has a non-empty title. The privacy-policy dialog does
        // not chain further, because fromPrivacyPolicy is true for it.
        if (!fromPrivacyPolicy) {

            if (getContext() == null)
                return;

            SharedPreferences prefs = PulsePreferencesUtility.INSTANCE.get(getContext());
            boolean isPrivacyPolicyOfServiceAccept = prefs.getBoolean("is_privacy_policy_of_service_accept", ConfigurationCache.isPrivacyPolicyAccepted);
            String privacyPolicyTitle = prefs.getString("privacy_policy_title", ConfigurationCache.privacyPolicyTitle);
            if (!isPrivacyPolicyOfServiceAccept && !(privacyPolicyTitle.isEmpty()) && UiUtility.isActivityAlive(requireActivity())) {
                //show privacy policy if it exist else continue with app
                FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();
                TermAndServiceDialog termAndServiceDialog = new TermAndServiceDialog();
                Bundle bundle = new Bundle();
                bundle.putBoolean("fromPrivacyPolicy",true);
                termAndServiceDialog.setArguments(bundle);
                termAndServiceDialog.show(fragmentManager,"TOSFragment");
                termAndServiceDialog.setCancelable(false);

            }
        }
    }

    public void setData(){

        if (prefs == null){
            return;
        }

        String content = "";
        String title = "";
        String acceptedTxt = "";

        if (fromPrivacyPolicy) {
            if (gettingStartedFlow) {
                GettingStartedActivity gettingStartedActivity = (GettingStartedActivity) requireActivity();
                try {
                    // Content and title come from the wizard step at the current fragment index.
                    // Any exception, such as an index out of range, leaves both empty.
                    SetupWizardStep step = gettingStartedActivity.getGettingStartedItems().get(gettingStartedActivity.getCurrentFragment());
                    content = step.getContent();
                    title = step.getTitle();
                } catch (Exception ex) {
                }

            } else {
                content = prefs.getString("privacy_policy_content", ConfigurationCache.privacyPolicyContent);
                title = prefs.getString("privacy_policy_title", ConfigurationCache.privacyPolicyTitle);
            }
            // The acceptance text falls back to the str_i_accept resource when the stored value is
            // empty.
            acceptedTxt = prefs.getString("privacy_policy_acceptance_text", ConfigurationCache.privacyPolicyAcceptedText);
            if (acceptedTxt.isEmpty())
                acceptedTxt = getString(R.string.str_i_accept);
        } else {

            if (gettingStartedFlow) {
                GettingStartedActivity gettingStartedActivity = (GettingStartedActivity) requireActivity();
                try {
                    SetupWizardStep step = gettingStartedActivity.getGettingStartedItems().get(gettingStartedActivity.getCurrentFragment());
                    content = step.getContent();
                    title = step.getTitle();
                } catch (Exception ex) {

                }
            } else {
                content = prefs.getString("terms_of_service_content", ConfigurationCache.tosContent);
                title = prefs.getString("terms_of_service_title", ConfigurationCache.tosTitle);

            }
            acceptedTxt = prefs.getString("terms_of_service_acceptance_text", ConfigurationCache.tosAcceptanceNeededTxt);
            if (acceptedTxt.isEmpty())
                acceptedTxt = getString(R.string.str_i_accept);

        }
        continueButton.setText(acceptedTxt);

        // Reads the same keys and defaults as onCreateView, so the checkbox and the button agree.
        // Example: when acceptance is not needed on a server that is not 16.2, the button shows
        // str_continue and there is no skip link. When it is not needed on a 16.2 server, the
        // button keeps the acceptance text and the skip link is shown. When acceptance is needed,
        // the skip link is hidden either way.
        boolean priacyPolicyAcceptanceNeeded = false;
        if (fromPrivacyPolicy) {
            priacyPolicyAcceptanceNeeded = prefs.getBoolean("privacy_policy_acceptance_needed", ConfigurationCache.privacyPolicyAccepted);
        } else {
            priacyPolicyAcceptanceNeeded = prefs.getBoolean("terms_of_service_acceptance_needed",ConfigurationCache.tosAcceptanceNeeded);
        }
        boolean isVersion16_2 = Utility.isServerVersion16_2(requireContext());
        if (!priacyPolicyAcceptanceNeeded && !isVersion16_2) {
            continueButton.setText(R.string.str_continue);
        }

        if (!priacyPolicyAcceptanceNeeded && isVersion16_2) {
            skipView.setVisibility(View.VISIBLE);
            MAThemeUtil.INSTANCE.setTextViewThemeColor(skipView);
            skipView.setOnClickListener(new TermDialogClickListener(TermAndServiceDialog.this, 0));
        } else {
            skipView.setVisibility(View.GONE);
        }

        CookieManager cookieManager = CookieManager.getInstance();
        // Cookies are enabled and the session cookie is written for Engage.url before the page
        // loads, so the WebView can send it with requests to that host.
        cookieManager.setAcceptCookie(true);

        final String cookie = Utility.getCookie();

        // getServerUrl is called only when Engage.url is null, before Engage.url is used as both
        // the cookie URL and its domain.
        if (Engage.url == null) Utility.getServerUrl(requireContext());

        if (cookie != null) {
            String baseCookie = cookie + " ; Domain=";
            cookieManager.setCookie(Engage.url, baseCookie + Engage.url);
            cookieManager.flush();
        }
        WebSettings settings = webView.getSettings();

        if (settings != null) {
            CommonWebViewSettings.INSTANCE.setWebViewSettings(settings, requireActivity());
        }
        if (content != null && !content.isEmpty()) {
            // Every chunk containing src= is rewritten, including any text before the first <img.
            // Example: a chunk with src="pic?id=7" style="..." yields pic?id=7, which is then
            // replaced in content by pic?id=7&amp; followed by the cookie.
            String[] imgTagContainsString = content.split("<img");
            if (imgTagContainsString.length > 0) {
                try {

                    // append the session cookie to every image source
                    for (String value : imgTagContainsString) {
                        if (value.contains("src=")) {
                            String src = value.substring(value.indexOf("src=")).split("style=")[0].split("src=")[1];
                            src = src.replace("\"", "");
                            String modifiedImageTag = src.trim() + "&amp;" + cookie;
                            // content.replace changes every occurrence in the whole text. An
                            // exception stops the loop but keeps the replacements already made.
                            content = content.replace(src.trim(), modifiedImageTag);
                        }
                    }
                } catch (Exception ignored) {
                }
            }
        }
        webView.loadDataWithBaseURL(null, content, "text/html; charset=utf-8", "UTF-8", null);
        titleView.setText(title);
        webView.setWebViewClient(new TermWebViewClient(this, 1));
        webView.getSettings().setJavaScriptEnabled(true);
        KUtility.INSTANCE.forceDarkMode(requireContext(), webView);
        if (getDialog() != null)
            getDialog().setTitle(title);
    }
}

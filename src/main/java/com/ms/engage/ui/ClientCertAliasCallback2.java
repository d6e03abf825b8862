/*
 * Completes a WebView client-certificate request once a KeyChain alias has been chosen. alias()
 * loads the private key and certificate chain for that alias through the context in
 * SSOAppsWebView.contextRef, then proceeds the request with both. Any failure is logged under the
 * SSO view host's log tag and the request is cancelled; the holder is used only for that tag.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.security.KeyChain;
import android.security.KeyChainAliasCallback;
import android.security.KeyChainException;
import android.webkit.ClientCertRequest;

import com.ms.engage.utils.MSLogger;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;

public final class ClientCertAliasCallback2 implements KeyChainAliasCallback {
    public final ClientCertRequest request;
    public final SsoWebViewClient holder;

    public ClientCertAliasCallback2(SsoWebViewClient holder, ClientCertRequest request) {
        this.request = request;
        this.holder = holder;
    }

    /**
     * KeyChain.getPrivateKey and getCertificateChain block, so this callback must not do its work
     * on the main thread.
     */
    @Override
    public void alias(final String chosenAlias) {
        // The chosenAlias parameter is the selected private key certificate alias, or null if the user did not select one.
        MSLogger.e(ClientCertAliasCallback2.class
                .getSimpleName(), "===>Key alias is: " + chosenAlias);

        try {
            final PrivateKey privateKey = KeyChain.getPrivateKey((Context) SSOAppsWebView.contextRef.get(), chosenAlias);
            final X509Certificate[] certificateChain = KeyChain.getCertificateChain((Context) SSOAppsWebView.contextRef.get(), chosenAlias);

            MSLogger.v(ClientCertAliasCallback2.class
                    .getSimpleName(), "===>Getting Private Key Success!");
            // The request proceeds only if both lookups succeed; on any exception it is logged and
            // cancelled.
            request.proceed(privateKey, certificateChain);
        } catch (KeyChainException keyChainException) {
            MSLogger.e(holder.ssoView.host.logTag, keyChainException.toString());
            request.cancel();
        } catch (InterruptedException iex) {
            MSLogger.e(holder.ssoView.host.logTag, iex.toString());
            request.cancel();
        } catch (Exception ex) {
            MSLogger.e(holder.ssoView.host.logTag, ex.toString());
            request.cancel();
        }
    }
}

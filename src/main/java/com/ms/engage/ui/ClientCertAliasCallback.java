/*
 * Receives the alias picked in the Android KeyChain certificate chooser and uses it to answer the
 * WebView's client-certificate request. The private key and certificate chain for that alias are
 * loaded through the context held by the host web view client. The request proceeds with them only
 * if both lookups succeed; if either throws, the request is cancelled instead of being left
 * unanswered.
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

/**
 * Call back interface for selecting a certificate
 * to use for authentication.
 */
public final class ClientCertAliasCallback implements KeyChainAliasCallback {
    public final ClientCertRequest request;
    public final BaseWebViewClient host;

    public ClientCertAliasCallback(BaseWebViewClient host, ClientCertRequest request) {
        this.request = request;
        this.host = host;
    }

    @Override
    public final void alias(String alias) {
        final BaseWebViewClient host = this.host;
        MSLogger.e(ClientCertAliasCallback.class.getSimpleName(), "===>Key alias is: " + alias);
        try {
            // contextRef.get() is read separately for each of the two KeyChain lookups.
            PrivateKey key = KeyChain.getPrivateKey(host.webView.contextRef.get(), alias);
            X509Certificate[] certificates = KeyChain.getCertificateChain(host.webView.contextRef.get(), alias);
            MSLogger.v(ClientCertAliasCallback.class.getSimpleName(), "===>Getting Private Key Success!");
            // Only reached if both KeyChain lookups succeed; on any exception the request is
            // cancelled.
            this.request.proceed(key, certificates);
        } catch (KeyChainException | InterruptedException e) {
            MSLogger.e("Basewebview", String.valueOf(e));
            this.request.cancel();
        } catch (Exception e) {
            MSLogger.e("Basewebview", String.valueOf(e));
            this.request.cancel();
        }
    }
}

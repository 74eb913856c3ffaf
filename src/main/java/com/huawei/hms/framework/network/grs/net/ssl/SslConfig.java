/*
 * Supplies the TLS pieces for network calls: one shared hostname verifier, and a socket factory
 * built on each call from a key store asset whose file name starts with the app's brand path. A
 * failure to open or load that store is rethrown as an AssertionError, so callers never get a null
 * factory.
 */
package com.huawei.hms.framework.network.grs.net.ssl;

import securessl.BksKeyStore;
import securessl.TlsSocketFactory;
import verifier.DefaultHostnameVerifier;

import android.content.Context;

import com.huawei.hms.framework.network.grs.GrsApp;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

import trust.TrustManagerHelper;

public class SslConfig {
    /**
     * Created once when the class loads and shared by every caller of getHostnameVerifier.
     */
    private static final HostnameVerifier hostnameVerifier = new DefaultHostnameVerifier();

    public static HostnameVerifier getHostnameVerifier() {
        return hostnameVerifier;
    }

    // Builds the socket factory from the brand-specific BKS key store bundled in the assets.
    public static SSLSocketFactory getSslSocketFactory(Context context) {
        try {
            InputStream stream = context.getAssets().open(GrsApp.getInstance().getBrand("/") + "grs_sp.bks");
            return new TlsSocketFactory(new BksKeyStore(stream), TrustManagerHelper.getTrustManagers());
        } catch (IOException | NoSuchAlgorithmException | KeyManagementException e) {
            // Turns checked failures (missing asset, unsupported algorithm, key setup) into an
            // unchecked error, so the caller fails hard with no fallback factory.
            throw new AssertionError(e);
        }
    }
}

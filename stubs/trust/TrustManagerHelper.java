// Plain stand-in for the vendor secure-SSL library's trust manager helper (not on Maven Central; called members
// only): the platform's default trust managers.
package trust;

import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

public final class TrustManagerHelper {
    private TrustManagerHelper() {
    }

    public static TrustManager[] getTrustManagers() throws NoSuchAlgorithmException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        try {
            factory.init((java.security.KeyStore) null);
        } catch (KeyStoreException e) {
            throw new NoSuchAlgorithmException(e);
        }
        return factory.getTrustManagers();
    }
}

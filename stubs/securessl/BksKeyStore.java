// Plain stand-in for the vendor secure-SSL library's key store reader (not on Maven Central; called members only):
// reads the key store from the stream with the platform's default key store type.
package securessl;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

public final class BksKeyStore {
    public final KeyStore keyStore;

    public BksKeyStore(InputStream stream) throws IOException {
        try {
            keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(stream, null);
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        } finally {
            stream.close();
        }
    }
}

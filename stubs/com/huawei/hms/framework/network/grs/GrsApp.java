// Plain stand-in for the vendor network library's GRS app settings (not on Maven Central; called members only):
// the brand prefix of the key store asset, empty for the plain brand.
package com.huawei.hms.framework.network.grs;

public final class GrsApp {
    private static final GrsApp INSTANCE = new GrsApp();

    public static GrsApp getInstance() {
        return INSTANCE;
    }

    public String getBrand(String separator) {
        return "";
    }
}

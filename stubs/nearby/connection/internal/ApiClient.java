// Stand-in for the Play services Gservices client: the content Uri its settings cache watches.
package nearby.connection.internal;

import android.net.Uri;

public final class ApiClient {
    public static final Uri contentUri = Uri.parse("content://com.google.android.gsf.gservices");
}

// Stand-in for the vendor app-config library's start-up provider: makes the instance from the app's
// config file when the app starts.
package I3;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;

public class InitProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        M3.c_2.d(getContext(), new K3.b_2(getContext(), b_2.b, null, new HashMap<>(), new ArrayList<>()));
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}

// Stand-in for android.widget.CursorAdapter's fields that its content observer reads.
package widget;

import android.database.Cursor;

public class QueryCursorAdapter {
    public boolean autoRequery;
    public Cursor cursor;
    public boolean dataValid;
}

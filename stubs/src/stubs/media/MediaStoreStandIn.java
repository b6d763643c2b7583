/*
 * Stand-in for the device's MediaStore video collection (authority "media"), which Robolectric
 * does not supply: a ContentProvider that answers queries with the videos added through
 * addVideo (columns _id, _display_name, date_added, duration), newest first. Register it with
 * Robolectric.buildContentProvider(MediaStoreStandIn.class).create(MediaStore.AUTHORITY).
 */
package stubs.media;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import java.util.ArrayList;
import java.util.List;

public class MediaStoreStandIn extends ContentProvider {
    private static final List<Object[]> videos = new ArrayList<>();

    /** Adds one video row; call clear() between tests. */
    public static void addVideo(long id, String displayName, long dateAddedSeconds, long durationMs) {
        videos.add(new Object[] {id, displayName, dateAddedSeconds, durationMs});
    }

    public static void clear() {
        videos.clear();
    }

    @Override public boolean onCreate() { return true; }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "_display_name", "date_added", "duration"});
        // Projection, selection, its arguments and sortOrder are ignored here: every row comes
        // back with all four columns, newest date_added first, whereas MediaStore honours each of
        // them.
        List<Object[]> rows = new ArrayList<>(videos);
        rows.sort((a, b) -> Long.compare((Long) b[2], (Long) a[2]));
        for (Object[] row : rows) cursor.addRow(row);
        return cursor;
    }

    @Override public String getType(Uri uri) { return "video/mp4"; }
    @Override public Uri insert(Uri uri, ContentValues values) { return null; }
    @Override public int delete(Uri uri, String selection, String[] selectionArgs) { return 0; }
    @Override public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) { return 0; }
}

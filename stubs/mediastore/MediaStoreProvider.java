/*
 * Stand-in for the device's media store, which Robolectric does not have: a ContentProvider for
 * authority "media" backed by SQLite that tests and the run example register with
 * Robolectric.setupContentProvider. It keeps video rows as the device's scanner would describe
 * them and does only what this app asks of the store.
 */
package mediastore;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public class MediaStoreProvider extends ContentProvider {

    private static final int VIDEOS = 1;
    private static final int VIDEO = 2;
    private static final int THUMBNAILS = 3;
    private static final int FILES = 4;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(MediaStore.AUTHORITY, "external/video/media", VIDEOS);
        MATCHER.addURI(MediaStore.AUTHORITY, "external/video/media/#", VIDEO);
        MATCHER.addURI(MediaStore.AUTHORITY, "external/video/thumbnails", THUMBNAILS);
        MATCHER.addURI(MediaStore.AUTHORITY, "external/file", FILES);
    }

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT,"
                        + " title TEXT, _size INTEGER, date_added INTEGER, datetaken INTEGER, duration INTEGER,"
                        + " width INTEGER, height INTEGER, resolution TEXT, mime_type TEXT, bucket_id TEXT,"
                        + " bucket_display_name TEXT)");
                db.execSQL("CREATE TABLE thumbnails (_id INTEGER PRIMARY KEY, _data TEXT, video_id INTEGER, kind INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /**
     * Adds a video row; what the values leave out is derived from the file at _data.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        File file = new File(values.getAsString(MediaStore.MediaColumns.DATA));
        String name = file.getName();
        putIfAbsent(row, MediaStore.Video.Media.BUCKET_ID, String.valueOf(file.getParent().toLowerCase().hashCode()));
        putIfAbsent(row, MediaStore.Video.Media.BUCKET_DISPLAY_NAME, file.getParentFile().getName());
        putIfAbsent(row, MediaStore.MediaColumns.DISPLAY_NAME, name);
        putIfAbsent(row, MediaStore.MediaColumns.TITLE, name.replaceFirst("\\.[^.]*$", ""));
        putIfAbsent(row, MediaStore.MediaColumns.SIZE, String.valueOf(file.length()));
        putIfAbsent(row, MediaStore.MediaColumns.DATE_ADDED, String.valueOf(file.lastModified() / 1000));
        putIfAbsent(row, MediaStore.Video.Media.DATE_TAKEN, String.valueOf(file.lastModified()));
        // Each insert goes into the video table whatever Uri it was given, unlike the device's
        // media store, which picks the collection from the Uri.
        long id = helper.getWritableDatabase().insert("video", null, row);
        return ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
    }

    private static void putIfAbsent(ContentValues row, String column, String value) {
        if (!row.containsKey(column)) {
            row.put(column, value);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = helper.getReadableDatabase();
        switch (MATCHER.match(uri)) {
            case VIDEOS:
                return db.query("video", projection, selection, selectionArgs, null, null, sortOrder);
            case VIDEO:
                return db.query("video", projection, "_id = ?", new String[]{uri.getLastPathSegment()}, null, null, null);
            case THUMBNAILS:
                return db.query("thumbnails", projection, selection, selectionArgs, null, null, sortOrder);
            default:
                // Any other Uri, including the external/file collection, gives a null cursor in
                // this stub, while the device's media store answers queries on the files
                // collection.
                return null;
        }
    }

    /**
     * Removes video rows; the app deletes through the files collection by _data.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int match = MATCHER.match(uri);
        if (match != FILES && match != VIDEOS) {
            return 0;
        }
        return helper.getWritableDatabase().delete("video", selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Always reports zero rows and changes nothing, whereas the device's media store writes
        // the values to the matching rows.
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}

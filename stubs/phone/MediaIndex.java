// Stand-in for the phone's media index (MediaStore's provider), which Robolectric lacks: it answers
// queries on MediaStore's authority from the video files found under one folder.
package phone;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MediaIndex extends ContentProvider {

    private static File root;

    /**
     * Indexes the videos under folder, as the phone's media scanner would.
     */
    public static void install(File folder) {
        root = folder;
        Robolectric.setupContentProvider(MediaIndex.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * The uri, selection, selection arguments and sort order are ignored, unlike MediaStore's
     * provider, which applies them. Each query rescans root and returns every video sorted by
     * path, with _ID being its 1-based place in that order.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<File> files = new ArrayList<>();
        collect(root, files);
        Collections.sort(files);
        MatrixCursor cursor = new MatrixCursor(projection);
        for (int i = 0; i < files.size(); i++) {
            File file = files.get(i);
            String name = file.getName();
            Object[] row = new Object[projection.length];
            for (int c = 0; c < projection.length; c++) {
                switch (projection[c]) {
                    case MediaStore.Video.Media._ID: row[c] = i + 1; break;
                    case MediaStore.Video.Media.TITLE: row[c] = name.substring(0, name.lastIndexOf('.')); break;
                    case MediaStore.Video.Media.DISPLAY_NAME: row[c] = name; break;
                    case MediaStore.Video.Media.ARTIST: row[c] = MediaStore.UNKNOWN_STRING; break;
                    case MediaStore.Video.Media.DATA: row[c] = file.getAbsolutePath(); break;
                    case MediaStore.Video.Media.SIZE: row[c] = file.length(); break;
                    default: row[c] = null;
                }
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    private static void collect(File folder, List<File> files) {
        File[] children = folder == null ? null : folder.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                    MimeTypeMap.getFileExtensionFromUrl(child.getName()).toLowerCase());
            if (child.isDirectory()) {
                collect(child, files);
            } else if (type != null && type.startsWith("video/")) {
                files.add(child);
            }
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Nothing is stored: insert gives null, and delete and update report 0 rows.
     */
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

package stubs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URLConnection;
import java.util.Arrays;

/**
 * Stand-in for two documents providers that Robolectric does not have: XCTrack's
 * (org.xcontest.XCTrack.allfiles, document ids "root:0:" + path) and the device storage's
 * (com.android.externalstorage.documents, ids like "primary:Download/Pack"). Each instance serves
 * a folder on disk; the part of an id after its last ':' is the path below that folder, and a
 * child's id is its parent's id, "/" unless the parent id ends with ':', and its name.
 *
 * It is a plain ContentProvider because Robolectric hands the old five-argument query straight to
 * the provider, which DocumentsProvider refuses. It answers what the app and DocumentFile call
 * through ContentResolver: a document's row, its children's rows, createDocument, deleteDocument
 * and opening a file. Compiled for the tests and the start example only.
 */
public class FolderDocumentsProvider extends ContentProvider {
    public static final String XCTRACK_AUTHORITY = "org.xcontest.XCTrack.allfiles";
    public static final String STORAGE_AUTHORITY = "com.android.externalstorage.documents";

    // The values of DocumentsContract's hidden METHOD_CREATE_DOCUMENT, METHOD_DELETE_DOCUMENT and
    // EXTRA_URI, which DocumentsContract.createDocument and deleteDocument send through call().
    private static final String METHOD_CREATE_DOCUMENT = "android:createDocument";
    private static final String METHOD_DELETE_DOCUMENT = "android:deleteDocument";
    private static final String EXTRA_URI = "uri";

    private static final String[] DEFAULT_PROJECTION = {Document.COLUMN_DOCUMENT_ID,
            Document.COLUMN_DISPLAY_NAME, Document.COLUMN_MIME_TYPE, Document.COLUMN_SIZE};

    private File folder;

    /**
     * Registers a provider for the authority that serves the folder, which it creates.
     */
    public static void serve(String authority, File folder) {
        folder.mkdirs();
        Robolectric.setupContentProvider(FolderDocumentsProvider.class, authority).folder = folder;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    private File file(String documentId) {
        return new File(folder, documentId.substring(documentId.lastIndexOf(':') + 1));
    }

    private static String childId(String parentId, String name) {
        return parentId.endsWith(":") ? parentId + name : parentId + "/" + name;
    }

    private static String mimeType(File file) {
        if (file.isDirectory()) {
            return Document.MIME_TYPE_DIR;
        }
        String type = URLConnection.guessContentTypeFromName(file.getName());
        return type != null ? type : "application/octet-stream";
    }

    /**
     * A missing document gives no row, as existence checks expect.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection != null ? projection : DEFAULT_PROJECTION);
        String documentId = DocumentsContract.getDocumentId(uri);
        File file = file(documentId);
        if ("children".equals(uri.getLastPathSegment())) {
            File[] children = file.listFiles();
            if (children != null) {
                Arrays.sort(children);
                for (File child : children) {
                    addRow(cursor, childId(documentId, child.getName()), child);
                }
            }
        } else if (file.exists()) {
            addRow(cursor, documentId, file);
        }
        return cursor;
    }

    private static void addRow(MatrixCursor cursor, String documentId, File file) {
        MatrixCursor.RowBuilder row = cursor.newRow();
        row.add(Document.COLUMN_DOCUMENT_ID, documentId);
        row.add(Document.COLUMN_DISPLAY_NAME, file.getName());
        row.add(Document.COLUMN_MIME_TYPE, mimeType(file));
        row.add(Document.COLUMN_SIZE, file.length());
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!METHOD_CREATE_DOCUMENT.equals(method) && !METHOD_DELETE_DOCUMENT.equals(method)) {
            return super.call(method, arg, extras);
        }
        Uri uri = extras.getParcelable(EXTRA_URI);
        String documentId = DocumentsContract.getDocumentId(uri);
        if (METHOD_DELETE_DOCUMENT.equals(method)) {
            if (!delete(file(documentId))) {
                throw new IllegalStateException("Cannot delete " + documentId);
            }
            return new Bundle();
        }
        // Like the device's providers, a name that is taken gets a number.
        String name = extras.getString(Document.COLUMN_DISPLAY_NAME);
        File parent = file(documentId);
        File created = new File(parent, name);
        for (int n = 1; created.exists(); n++) {
            created = new File(parent, name + " (" + n + ")");
        }
        try {
            boolean made = Document.MIME_TYPE_DIR.equals(extras.getString(Document.COLUMN_MIME_TYPE))
                    ? created.mkdir() : created.createNewFile();
            if (!made) {
                throw new IllegalStateException("Cannot create " + created);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        String createdId = childId(documentId, created.getName());
        Bundle out = new Bundle();
        out.putParcelable(EXTRA_URI, DocumentsContract.isTreeUri(uri)
                ? DocumentsContract.buildDocumentUriUsingTree(uri, createdId)
                : DocumentsContract.buildDocumentUri(uri.getAuthority(), createdId));
        return out;
    }

    private static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(file(DocumentsContract.getDocumentId(uri)),
                ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        return mimeType(file(DocumentsContract.getDocumentId(uri)));
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Documents are created through createDocument");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Documents are deleted through deleteDocument");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Documents are not updated in place");
    }
}

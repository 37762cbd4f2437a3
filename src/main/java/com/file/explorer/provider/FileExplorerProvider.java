/*
 * Exposes the app's local document tree as a DocumentsProvider. Every override forwards to the
 * object returned by DocumentsBridge.getProvider(), passing this provider's Context where the
 * bridge needs one. Static helpers call that same bridge object directly instead of going through
 * a ContentResolver, and turn the rows into DocumentField lists or single objects. call() adds two
 * custom methods, one to release open archives and one to refresh roots, before falling back to
 * the platform handling.
 */
package com.file.explorer.provider;

import android.content.ContentUris;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Point;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.util.Pair;

import androidx.annotation.Nullable;

import com.file.explorer.foundation.bean.ConnectionLink;
import com.file.explorer.foundation.bean.DocumentField;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FileExplorerProvider extends SAFDocumentsProvider {

    /**
     * Method name that call() maps to updateRoots.
     */
    public static final String UPDATE_ROOTS_METHOD = "updateRoots";

    /**
     * Method name that call() maps to releaseArchives.
     */
    public static final String RELEASE_ARCHIVE_METHOD = "releaseArchive";

    /**
     * Reads the first row of the bridge's queryDocument cursor. It returns null when the cursor
     * has no rows or the bridge throws FileNotFoundException, which is logged.
     */
    public static DocumentField getDocumentField(final String documentId) {
        try {
            try (Cursor cursor = DocumentsBridge.getProvider().queryDocument(documentId, null)) {
                if (cursor.moveToFirst()) {
                    return DocumentsBridge.toDocumentField(cursor);
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A null cursor gives an empty list. Unlike getDocumentField, a FileNotFoundException reaches
     * the caller.
     */
    public static List<DocumentField> listChildren(String documentId) throws FileNotFoundException {
        try (Cursor cursor = DocumentsBridge.getProvider().queryChildDocuments(documentId, null, null)) {
            if (cursor == null) {
                return Collections.emptyList();
            }
            return buildFileList(cursor);
        }
    }

    /**
     * Walks rows with moveToNext from the cursor's current position; a freshly returned cursor
     * starts before the first row, so every row is converted.
     */
    private static List<DocumentField> buildFileList(Cursor cursor) {
        List<DocumentField> temp = new ArrayList<>();
        while (cursor.moveToNext()) {
            temp.add(DocumentsBridge.toDocumentField(cursor));
        }
        return temp;
    }

    public static List<DocumentField> searchDocuments(final String rootId, final String query) throws FileNotFoundException {
        try (Cursor cursor = DocumentsBridge.getProvider().querySearchDocuments(rootId, query, null)) {
            if (cursor == null) {
                return Collections.emptyList();
            }
            return buildFileList(cursor);
        }
    }

    /**
     * Reads the recent-documents cursor for the "primary" root by column position (0 id, 1 name, 2
     * MIME type, 3 size, 4 data, 5 time), so it depends on that column order. The time is scaled
     * by 1000, and each entry gets a file count of 0. FileNotFoundException is rethrown unchecked.
     */
    public static List<DocumentField> getRecentDocuments(final Context context) {
        try (Cursor cursor = DocumentsBridge.getProvider().queryRecentDocuments(context, "primary", null)) {
            if (cursor == null) {
                return Collections.emptyList();
            }
            List<DocumentField> temp = new ArrayList<>();
            while (cursor.moveToNext()) {
                long documentLongId = cursor.getLong(0);
                String displayName = cursor.getString(1);
                String mimetype = cursor.getString(2);
                long size = cursor.getLong(3);
                String data = cursor.getString(4);
                long t = cursor.getLong(5) * 1000;
                final DocumentField DocumentField = new DocumentField(documentLongId, null,
                        ContentUris.withAppendedId(DocumentsBridge.BASE_URI, documentLongId),
                        displayName, mimetype, data, t, 5, size);
                DocumentField.setFileCount(0);
                temp.add(DocumentField);
            }
            return temp;
        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    public static ConnectionLink getRoot(final String id) {
        return DocumentsBridge.getProvider().getRoot(id);
    }

    /**
     * Releases the resources of the open archives.
     */
    public static void releaseArchives() {
        DocumentsBridge.getProvider().releaseArchives();
    }

    /**
     * Updates all the roots.
     *
     * @param context The context for this operation.
     */
    public static void updateRoots(final Context context) {
        DocumentsBridge.getProvider().updateRoots(context);
    }

    /**
     * Roots are refreshed through the bridge with this provider's Context.
     */
    @Override
    public void reloadRoots() {
        DocumentsBridge.getProvider().updateRoots(getContext());
    }

    /**
     * Runs the matching custom action and then still returns super.call, so the custom methods
     * give back whatever the base class returns for them.
     */
    @Override
    public Bundle call(final String method, final String arg, final Bundle extras) {
        if (RELEASE_ARCHIVE_METHOD.equals(method)) {
            releaseArchives();

        } else if (UPDATE_ROOTS_METHOD.equals(method)) {
            updateRoots(getContext());
        }

        return super.call(method, arg, extras);
    }

    @Override
    public String getDocumentType(String documentId) throws FileNotFoundException {
        return DocumentsBridge.getProvider().getDocumentType(documentId);
    }

    public Pair<String, String> resolveDocumentPath(final String documentId) throws FileNotFoundException {
        return DocumentsBridge.getProvider().resolveDocumentPath(documentId);
    }

    @Override
    public boolean isChildDocument(final String parentDocumentId, final String documentId) {
        return DocumentsBridge.getProvider().isChildDocument(parentDocumentId, documentId);
    }

    /**
     * Roots are filled once when the provider is created; returning true reports the provider as
     * loaded.
     */
    @Override
    public boolean onCreate() {
        updateRoots(getContext());
        return true;
    }

    @Override
    public String createDocument(String parentDocumentId, String mimeType, String displayName) throws FileNotFoundException {
        return DocumentsBridge.getProvider().createDocument(parentDocumentId, mimeType, displayName);
    }

    @Override
    public String renameDocument(String documentId, String displayName) throws FileNotFoundException {
        return DocumentsBridge.getProvider().renameDocument(documentId, displayName);
    }

    @Override
    public void deleteDocument(String documentId) throws FileNotFoundException {
        DocumentsBridge.getProvider().deleteDocument(documentId);
    }

    @Override
    public ParcelFileDescriptor openDocument(String documentId, String mode, @Nullable CancellationSignal signal) throws FileNotFoundException {
        // The bridge's open and thumbnail calls take the Context as an extra first argument.
        return DocumentsBridge.getProvider().openDocument(getContext(), documentId, mode, signal);
    }

    @Override
    public AssetFileDescriptor openDocumentThumbnail(String documentId, Point sizeHint, CancellationSignal signal) throws FileNotFoundException {
        return DocumentsBridge.getProvider().openDocumentThumbnail(getContext(), documentId, sizeHint, signal);
    }

    @Override
    public Cursor queryChildDocuments(String parentDocumentId, String[] projection, String sortOrder) throws FileNotFoundException {
        return DocumentsBridge.getProvider().queryChildDocuments(parentDocumentId, projection, sortOrder);
    }

    @Override
    public Cursor queryDocument(String documentId, String[] projection) throws FileNotFoundException {
        return DocumentsBridge.getProvider().queryDocument(documentId, projection);
    }

    @Override
    public Cursor queryRecentDocuments(String rootId, String[] projection) throws FileNotFoundException {
        // Goes to queryRecentDocumentRows with the requested root and projection; the static
        // getRecentDocuments calls the bridge's queryRecentDocuments instead, with a fixed root.
        return DocumentsBridge.getProvider().queryRecentDocumentRows(getContext(), rootId, projection);
    }

    /**
     * Final, so subclasses cannot change where root rows come from.
     */
    @Override
    public final Cursor queryRoots(String[] projection) throws FileNotFoundException {
        return DocumentsBridge.getProvider().queryRoots(projection);
    }

    @Override
    public Cursor querySearchDocuments(final String rootId, final String query, final String[] projection) throws FileNotFoundException {
        return DocumentsBridge.getProvider().querySearchDocuments(rootId, query, projection);
    }
}

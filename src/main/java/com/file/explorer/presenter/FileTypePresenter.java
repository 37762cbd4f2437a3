/*
 * Lists every file of one fixed type through MediaQueryPresenter's query hooks. The content uri,
 * projection, selection and selection args here shape a query on DocumentsBridge.CONTENT_URI, and
 * loadItems turns the resulting cursor rows into DocumentFields. Type 7 matches the Android
 * package mime type and type 9 matches the archive mime types from ArchiveMimeTypes. The same type
 * also picks row layouts, binders, grid span and menus, and most of these switches throw
 * IllegalArgumentException for any other type. When a trail node with a document id is given,
 * listFiles lists that folder directly instead.
 */
package com.file.explorer.presenter;

import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.provider.MediaStore.MediaColumns;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.arch.app.components.Resource;
import androidx.arch.ui.drawables.builder.SelectorDrawableBuilder;
import androidx.arch.ui.drawables.builder.ShapeDrawableBuilder;
import androidx.arch.ui.recycler.adapter.RecyclerAdapter;
import androidx.arch.ui.recycler.binder.ViewTypeCreator;
import androidx.arch.ui.recycler.holder.ViewFinder;
import androidx.arch.ui.recycler.holder.ViewTypeHolder;
import androidx.arch.util.file.FileUtil;
import androidx.arch.utils.UnitUtils;

import com.file.explorer.R;
import com.file.explorer.archive.ArchiveMimeTypes;
import com.file.explorer.foundation.adapt.TargetInjector;
import com.file.explorer.foundation.bean.DocumentField;
import com.file.explorer.foundation.view.PictureView;
import com.file.explorer.provider.DocumentsBridge;
import com.file.explorer.provider.FileExplorerProvider;
import com.file.explorer.provider.MimeFlags;
import com.file.explorer.trail.TrailNode;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

public class FileTypePresenter extends MediaQueryPresenter {

    /**
     * Fixed at construction and read by every type-dependent method.
     */
    public final int fileType;

    public FileTypePresenter(int i) {
        fileType = i;
    }

    @NonNull
    @Override
    public Uri[] getContentUris() {
        // The query runs against this single uri.
        return new Uri[]{DocumentsBridge.CONTENT_URI};
    }

    @Override
    public int getFileType() {
        return fileType;
    }

    @Override
    public int getGridSpan() {
        // Type 7 grids use four columns and type 9 three.
        switch (fileType) {
            case 7:
                return 4;
            case 9:
                return 3;
            default:
                throw new IllegalArgumentException();
        }
    }

    @Override
    public int getColumnCount() {
        // Type 7 returns a column count of 0; other types keep the inherited count.
        if (fileType == 7)
            return 0;
        return super.getColumnCount();
    }

    @Override
    public int getGridLayout() {
        switch (fileType) {
            case 7:
                return R.layout.explorer_apk_item_file_grid;
            case 9:
                return R.layout.explorer_archive_item_file_grid;
            default:
                throw new IllegalArgumentException();
        }
    }

    @Override
    public final boolean isGridMode() {
        return false;
    }

    @Override
    public boolean hasDirectories() {
        return true;
    }

    @Override
    public int getListLayout() {
        switch (fileType) {
            case 7:
                return R.layout.explorer_apk_item_file_list;
            case 9:
                return R.layout.explorer_archive_item_file_list;
            default:
                throw new IllegalArgumentException();
        }
    }

    @Override
    public ViewTypeCreator<DocumentField> createViewTypeCreator(int mode) {
        // Only the grid mode of type 7 gets its own holder; list mode and type 9 use the inherited
        // creator.
        if (mode != 0) {
            if (fileType == 7) {
                return (adapter, parent) -> {
                    View view = LayoutInflater.from(parent.getContext()).inflate(getGridLayout(), parent, false);
                    // The rounded outline only appears when the row is activated, which
                    // PictureViewHolder sets for selected items.
                    GradientDrawable bgCorner = ShapeDrawableBuilder.newBuilder()
                            .radius(UnitUtils.dp2px(4))
                            .strokeWidth(UnitUtils.dp2px(1))
                            .strokeColor(Resource.getColor(R.color.checkBoxHighLight))
                            .build();
                    view.setBackground(SelectorDrawableBuilder.newBuilder()
                            .addActivated(bgCorner)
                            .addNormal(0)
                            .build());
                    return new PictureViewHolder(this, view);
                };
            }
        }
        return super.createViewTypeCreator(mode);
    }

    @Override
    public String[] getProjection(Uri authority) {
        // The projection's column order is the order fillFromCursor reads by position.
        return DocumentsBridge.MediaProjection.COLUMNS;
    }

    @NonNull
    @Override
    public List<DocumentField> listFiles(@Nullable TrailNode trailNode) {
        List<DocumentField> list;
        // A node with a document id is listed as a plain folder, with an IOException giving an
        // empty list; a null node or id falls back to the inherited listing.
        if (trailNode != null && trailNode.documentId != null) {
            try {
                list = FileExplorerProvider.listChildren(trailNode.documentId);
            } catch (IOException e) {
                list = Collections.emptyList();
            }
        } else {
            list = super.listFiles(trailNode);
        }
        return list;
    }

    @Override
    public TargetInjector<DocumentField> createInjector(int mode) {
        // Type 7 rows load an icon from the item source with R.mipmap.ic_file_apk as fallback,
        // then set name and formatted size; type 9 rows set only name and size.
        switch (fileType) {
            case 7:
                return new TargetInjector<DocumentField>() {
                    @Override
                    public void onBindViewHolder(RecyclerAdapter<DocumentField> adapter,
                                                 DocumentField item,
                                                 @NonNull ViewTypeHolder holder,
                                                 List<Object> payload) {
                        ViewFinder finder = holder.getFinder();
                        PictureView itemIcon = finder.find(R.id.itemIcon);
                        itemIcon.loadIcon(item.source, R.mipmap.ic_file_apk);
                        finder.label(R.id.itemName, item.displayName);
                        String fileSize = FileUtil.formatFileSize(item.size);
                        finder.label(R.id.itemSummary, fileSize);
                    }
                };
            case 9:
                return new TargetInjector<DocumentField>() {
                    @Override
                    public void onBindViewHolder(RecyclerAdapter<DocumentField> adapter,
                                                 DocumentField item,
                                                 @NonNull ViewTypeHolder holder,
                                                 List<Object> payload) {
                        ViewFinder finder = holder.getFinder();
                        finder.label(R.id.itemName, item.displayName);
                        String fileSize = FileUtil.formatFileSize(item.size);
                        finder.label(R.id.itemSummary, fileSize);
                    }
                };
            default:
                throw new IllegalArgumentException();
        }
    }

    @Override
    public int getOperationMenuRes() {
        // Unlike the other switches, any type other than 7 gets the archive operation menu instead
        // of an exception.
        if (fileType == 7)
            return R.menu.explorer_action_file_none_root_operation_menu;
        return R.menu.explorer_action_archive_operation_menu;
    }

    @Override
    public int getBatchMenuRes() {
        // Both types share one batch menu.
        switch (fileType) {
            case 7:
            case 9:
                return R.menu.explorer_action_file_none_root_batch_menu;
            default:
                throw new IllegalArgumentException();
        }
    }

    @Override
    public String getSelection(Uri authority) {
        switch (fileType) {
            case 7:
                // The placeholder is filled by the single mime type from getSelectionArgs.
                return MediaColumns.MIME_TYPE + " = ? ";
            case 9:
                // Archive mime types are written into the clause, so getSelectionArgs returns null
                // for type 9.
                return MediaColumns.MIME_TYPE +
                        " IN (" + ArchiveMimeTypes.toSqlList() + ")";
            default:
                throw new IllegalArgumentException("UnSupport file type:" + fileType);
        }
    }

    @Override
    public String[] getSelectionArgs(Uri authority) {
        switch (fileType) {
            case 7:
                String mime = "application/vnd.android.package-archive";
                return new String[]{mime};
            case 9:
                return null;
            default:
                throw new IllegalArgumentException("UnSupport file type:" + fileType);
        }
    }

    @Override
    public String getSearchSelection(Uri authority, String str) {
        // Quotes in the keyword are doubled before splicing, so a search for it's gives title LIKE
        // '%it''s%'.
        String keyword = escapeQuotes(str);
        switch (fileType) {
            case 7:
                // Type 7 keeps the '?' placeholder, so this clause needs the one-element args from
                // getSelectionArgs.
                return MediaColumns.MIME_TYPE + " = ? " +
                        "AND " + MediaColumns.TITLE + " LIKE '%" + keyword + "%'";
            case 9:
                return MediaColumns.MIME_TYPE +
                        " IN (" + ArchiveMimeTypes.toSqlList() + ")" +
                        " AND " + MediaColumns.TITLE + " LIKE '%" + keyword + "%'";
            default:
                throw new IllegalArgumentException("UnSupport file type:" + fileType);
        }
    }

    // Doubles single quotes so the keyword stays inside the SQL string literal
    private static String escapeQuotes(String str) {
        return str == null ? null : str.replace("'", "''");
    }

    @Override
    public void loadItems(@NonNull List<DocumentField> items, @NonNull Cursor cursor, Uri authority) {
        int flag;
        // Type 9 rows use flag 1, which makes fillFromCursor look up a thumbnail path; type 7 uses
        // 2 and gets none.
        if (fileType == 9) {
            flag = 1;
        } else {
            flag = 2;
        }
        fillFromCursor(items, cursor, flag);
    }

    /**
     * Reads columns by position, so the cursor must follow
     * DocumentsBridge.MediaProjection.COLUMNS: 0 id, 1 title, 2 mime type, 3 size, 4 file path, 5
     * a time value that gets scaled.
     */
    public static void fillFromCursor(@NonNull List<DocumentField> items, @NonNull Cursor cursor, int flag) {
        while (cursor.moveToNext()) {
            String filePath = cursor.getString(4);
            File file = new File(filePath);
            // Rows whose file is missing on disk are skipped, so index entries for deleted files
            // never reach the list.
            if (!file.exists()) {
                continue;
            }
            String mimeType = cursor.getString(2);
            int mimeFlag = flag;
            // A negative flag means the flag is derived per row from its mime type.
            if (mimeFlag < 0) {
                mimeFlag = MimeFlags.fromMimeType(mimeType);
            }
            long rawId = cursor.getLong(0);
            String title = cursor.getString(1);
            long fileSize = cursor.getLong(3);
            // The stored value is scaled by 1000, so 1,600,000,000 becomes 1,600,000,000,000.
            long lastAccessTime = 1000 * cursor.getLong(5);
            String thumbPath = null;
            if (mimeFlag == 1) {
                // A failed thumbnail lookup is printed and leaves the thumbnail path null; the row
                // is still added.
                try {
                    thumbPath = DocumentsBridge.getInstance().getThumbnailPath(file);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
            // Row id 42 gives CONTENT_URI with /42 appended.
            Uri fileUri = ContentUris.withAppendedId(DocumentsBridge.CONTENT_URI, rawId);
            DocumentField field = new DocumentField(rawId, thumbPath, fileUri, title,
                    mimeType, filePath, lastAccessTime, 5, fileSize);
            // Flags are cleared on every loaded field.
            field.setFlags(0);
            items.add(field);
        }
    }
}

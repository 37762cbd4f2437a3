package com.file.explorer.presenter;

import com.file.explorer.foundation.bean.DocumentField;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Sorts documents in place by sort mode (AppConstants.PageKind): 0 newest first, 1 name A to Z,
 * 2 largest first, 3 by extension, then name.
 */
public final class DocumentSorter {

    private DocumentSorter() {
    }

    public static Comparator<DocumentField> comparator(int sortMode) {
        Comparator<DocumentField> byName = (a, b) -> key(a.name).compareTo(key(b.name));
        switch (sortMode) {
            case 0:
                return Comparator.<DocumentField>comparingLong(f -> f.lastModified).reversed().thenComparing(byName);
            case 2:
                return Comparator.<DocumentField>comparingLong(f -> f.size).reversed().thenComparing(byName);
            case 3:
                return Comparator.<DocumentField, String>comparing(f -> extension(f.name)).thenComparing(byName);
            default:
                return byName;
        }
    }

    public static void sort(List<DocumentField> list, int sortMode) {
        Collections.sort(list, comparator(sortMode));
    }

    private static String key(String name) {
        return name == null ? "" : name.toLowerCase(Locale.ROOT);
    }

    private static String extension(String name) {
        String key = key(name);
        int dot = key.lastIndexOf('.');
        return dot < 0 ? "" : key.substring(dot + 1);
    }
}

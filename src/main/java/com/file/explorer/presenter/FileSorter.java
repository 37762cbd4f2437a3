package com.file.explorer.presenter;

import com.file.explorer.foundation.bean.DocumentField;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Sorts a folder's listing in place: folders first, each group by the DocumentSorter mode.
 */
public final class FileSorter {

    private FileSorter() {
    }

    public static void sort(List<DocumentField> list, int sortMode) {
        Collections.sort(list, Comparator.<DocumentField>comparingInt(f -> f.type == 0 ? 0 : 1)
                .thenComparing(DocumentSorter.comparator(sortMode)));
    }
}

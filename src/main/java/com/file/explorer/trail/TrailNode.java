package com.file.explorer.trail;

import androidx.annotation.Nullable;

import java.util.Objects;

/**
 * One step of the breadcrumb: a display name and the document id it stands for (null for a
 * virtual root such as a category). The flag marks an archive opened in place, or a node that is a
 * file rather than a folder.
 */
public final class TrailNode {

    public final String name;
    @Nullable
    public final String path;
    @Nullable
    public final String documentId;
    public final boolean archive;

    public TrailNode(String name, @Nullable String path) {
        this(name, path, false);
    }

    public TrailNode(String name, @Nullable String path, boolean archive) {
        this.name = name;
        this.path = path;
        this.documentId = path;
        this.archive = archive;
    }

    public boolean isArchive() {
        return archive;
    }

    public boolean isFile() {
        return archive;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof TrailNode)) {
            return false;
        }
        TrailNode node = (TrailNode) o;
        return path != null ? path.equals(node.path) : (node.path == null && Objects.equals(name, node.name));
    }

    @Override
    public int hashCode() {
        return path != null ? path.hashCode() : Objects.hashCode(name);
    }
}

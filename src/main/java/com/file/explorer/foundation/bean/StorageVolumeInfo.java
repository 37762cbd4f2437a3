package com.file.explorer.foundation.bean;

import java.io.File;

/**
 * A storage volume of the platform's storage manager, read by reflection.
 */
public final class StorageVolumeInfo {

    public final int storageId;
    public final File path;
    public final String description;
    public final boolean primary;
    public final boolean removable;
    public final boolean emulated;
    public final long mtpReserveSize;
    public final boolean allowMassStorage;
    public final long maxFileSize;
    public String id;
    public String fsUuid;
    public String uuid;
    public String userLabel;
    public String state;

    public StorageVolumeInfo(int storageId, File path, String description, boolean primary,
                             boolean removable, boolean emulated, long mtpReserveSize,
                             boolean allowMassStorage, long maxFileSize) {
        this.storageId = storageId;
        this.path = path;
        this.description = description;
        this.primary = primary;
        this.removable = removable;
        this.emulated = emulated;
        this.mtpReserveSize = mtpReserveSize;
        this.allowMassStorage = allowMassStorage;
        this.maxFileSize = maxFileSize;
    }
}

package com.file.explorer.foundation.bean;

/**
 * A volume of the platform's storage manager, read by reflection.
 */
public final class VolumeRecord {

    public final String id;
    public final int type;
    public final DiskInfo disk;
    public final String partGuid;
    public int mountFlags;
    public int mountUserId;
    public int state;
    public String fsType;
    public String fsUuid;
    public String fsLabel;
    public String path;
    public String internalPath;

    public VolumeRecord(String id, int type, DiskInfo disk, String partGuid) {
        this.id = id;
        this.type = type;
        this.disk = disk;
        this.partGuid = partGuid;
    }

    public String getId() {
        return id;
    }

    /** The file system's own label. */
    public String getDescription() {
        return fsLabel;
    }
}

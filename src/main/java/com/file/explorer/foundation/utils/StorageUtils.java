/*
 * Reports storage and memory sizes and lists the device's storage volumes for display. Byte counts
 * come from StatFs on a path or from ActivityManager memory info, chosen by a TYPE_ constant.
 * Volume lists come from hidden StorageManager methods called through reflection, with each
 * returned object's private fields copied by name into StorageVolumeInfo or VolumeRecord beans. A
 * field that cannot be read gets a default value, so one bad field does not fail the whole list.
 * findVolumeById and resolveEmulatedVolume search a fresh listVolumes result, and getVolumeLabel
 * turns a VolumeRecord into display text.
 */
package com.file.explorer.foundation.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.text.TextUtils;

import androidx.arch.utils.base.Objects;
import androidx.core.util.Preconditions;

import com.file.explorer.foundation.R;
import com.file.explorer.foundation.bean.DiskInfo;
import com.file.explorer.foundation.bean.StorageVolumeInfo;
import com.file.explorer.foundation.bean.VolumeRecord;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public final class StorageUtils {
    public static final String TAG = "StorageUtils";
    /**
     * Type codes accepted by getStorageBytesByType; TYPE_SYSTEM and TYPE_APP_CACHE have no case
     * there, so they yield 0.
     */
    public static final int TYPE_ROOT = 1;
    public static final int TYPE_DATA = 2;
    public static final int TYPE_DOWNLOAD_CACHE = 3;
    public static final int TYPE_MEMORY = 4;
    public static final int TYPE_EXTERNAL = 5;
    public static final int TYPE_SYSTEM = 6;
    public static final int TYPE_APP_CACHE = 7;
    /**
     * Kept for resource lookups in readDescriptionFrom and for StorageVolume.getDescription in
     * listStorageVolumes.
     */
    public final Context context;
    public final StorageManager storageManager;
    public final ActivityManager activityManager;
    public StorageUtils(Context context) {
        this.context = context;
        // Both managers are fetched once here and reused by every instance method.
        this.storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        this.activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }

    /**
     * A non-empty description always wins; only without one is a label built from the disk flags.
     * Null comes back for a null volume, or when there is no description and either no disk or
     * neither flag is set.
     */
    public static String getVolumeLabel(Context context, VolumeRecord volume) {
        if (volume == null) return null;
        if (!TextUtils.isEmpty(volume.getDescription())) {
            return volume.getDescription();
        } else if (volume.disk != null) {
            final Resources res = context.getResources();
            final DiskInfo disk = volume.disk;
            final int flags = disk.flags;
            final String diskLabel = disk.label;
            // flag 4: SD card
            if ((flags & 4) != 0) {
                // The disk's own label is inserted into the formatted string only when
                // isValidLabel accepts it; otherwise the generic name is used.
                return disk.isValidLabel(diskLabel) ? res.getString(R.string.storage_sd_card_label, diskLabel) : res
                        .getString(R.string.storage_sd_card);
            // flag 8: USB drive
            } else if ((flags & 8) != 0) {
                return disk.isValidLabel(diskLabel) ? res.getString(R.string.storage_usb_drive_label, diskLabel) : res
                        .getString(R.string.storage_usb_drive);
            }
        }
        return null;
    }


    /**
     * getDeclaredField looks only at the object's own class, not its superclasses; any failure,
     * including a null obj or a missing field, is printed and false is returned.
     */
    private boolean readBooleanField(Object obj, String fieldName) {
        boolean field = false;
        try {
            Class<?> clsType = obj.getClass();
            Field fieldMem;
            fieldMem = clsType.getDeclaredField(fieldName);
            fieldMem.setAccessible(true);
            field = fieldMem.getBoolean(obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return field;
    }

    /**
     * When AppUtils2.isAndroidNOrLater() is false, the label is first resolved from a string
     * resource id, with the raw text as fallback.
     */
    private String readDescription(Object obj) {
        String description = null;
        // On Android N or later the raw mDescription text is read directly.
        if (AppUtils2.isAndroidNOrLater()) {
            description = readDescriptionFrom(obj, false);
        } else {
            try {
                description = readDescriptionFrom(obj, true);
            } catch (Resources.NotFoundException e) {
                // A missing string resource falls back to the raw text field.
                description = readDescriptionFrom(obj, false);
            }
        }

        return description;
    }


    private String readDescriptionFrom(Object obj, boolean fromResId) {
        String description = null;
        if (fromResId) {
            int field = readIntField(obj, "mDescriptionId");
            // The id read by readIntField is passed unchecked to getString, so a NotFoundException
            // from here is what triggers the fallback in readDescription.
            description = context.getResources().getString(field);
        } else {
            description = readStringField(obj, "mDescription");
        }
        return description;
    }


    /**
     * Copies the nested "disk" object's fields into a new DiskInfo. Only a failure in this
     * method's own reflection, such as no "disk" field, makes it return null; each nested read
     * falls back to its own default instead.
     */
    private DiskInfo readDisk(Object obj) {
        Field fieldMem;
        DiskInfo info = null;
        try {
            Class<?> clsType = obj.getClass();
            fieldMem = clsType.getDeclaredField("disk");
            fieldMem.setAccessible(true);
            Object object = fieldMem.get(obj);

            String id = readStringField(object, "id");
            int flags = readIntField(object, "flags");
            long size = readLongField(object, "size");
            String label = readStringField(object, "label");
            int volumeCount = readIntField(object, "volumeCount");
            String sysPath = readStringField(object, "sysPath");
            // id and flags go through the constructor, and the rest are assigned afterwards.
            info = new DiskInfo(id, flags);
            info.size = size;
            info.label = label;
            info.volumeCount = volumeCount;
            info.sysPath = sysPath;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * Reads the "mPath" File directly, since it is not a String and cannot use readStringField; on
     * failure null is returned.
     */
    private File readFile(Object obj) {
        File path = null;
        try {
            Class<?> clsType = obj.getClass();
            Field fieldMem = clsType.getDeclaredField("mPath");
            fieldMem.setAccessible(true);
            path = (File) fieldMem.get(obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    /**
     * Same lookup rules as readBooleanField; returns 0 on any failure.
     */
    private int readIntField(Object obj, String fieldName) {
        int field = 0;
        try {
            Class<?> clsType = obj.getClass();
            Field fieldMem;
            fieldMem = clsType.getDeclaredField(fieldName);
            fieldMem.setAccessible(true);
            field = fieldMem.getInt(obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return field;
    }

    /**
     * Same lookup rules as readBooleanField; returns 0L on any failure.
     */
    private long readLongField(Object obj, String fieldName) {
        long field = 0;
        try {
            Class<?> clsType = obj.getClass();
            Field fieldMem;
            fieldMem = clsType.getDeclaredField(fieldName);
            fieldMem.setAccessible(true);
            field = fieldMem.getLong(obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return field;
    }
    /**
     * Returns "" when the field cannot be read, but returns null when the field exists and holds
     * null, so callers must handle both.
     */
    private String readStringField(Object obj, String fieldName) {
        String field = "";
        try {
            Class<?> clsType = obj.getClass();
            Field fieldMem = clsType.getDeclaredField(fieldName);
            fieldMem.setAccessible(true);
            field = (String) fieldMem.get(obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return field;
    }

    /**
     * Thin wrapper with the same contract as getTotalOrAvailableBytes.
     */
    public static long getStorageBytes(String path,boolean isTotal){
        return getTotalOrAvailableBytes(path,isTotal);
    }

    @TargetApi(18)
    public static long getTotalOrAvailableBytes(String path,boolean isTotal) {
        StatFs fs = null;
        try {
            // StatFs throws for a path it cannot stat; that is swallowed and reported as 0 bytes
            // below.
            fs = new StatFs(path);
        } catch (Exception e) {
        }
        if (fs != null) {
            long bs = fs.getBlockSizeLong();
            // Total uses every block on the filesystem; available counts only the blocks usable by
            // apps, which can be fewer than the free blocks.
            long bc = isTotal ? fs.getBlockCountLong() : fs.getAvailableBlocksLong();
            // Size is block size times block count, e.g. 4096-byte blocks with 1000 available
            // gives 4,096,000 bytes.
            return bs * bc;
        } else {
            return 0;
        }
    }

    @TargetApi(16)
    private long getMemoryBytes(boolean isTotal) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // getMemoryInfo fills the MemoryInfo passed in, so the fields below are read after this
        // call.
        activityManager.getMemoryInfo(info);
        long total;
        if (isTotal) {
            // This starting value is kept only if reading totalMem throws; otherwise it is
            // replaced.
            total = 1000;
            try {
                total = info.totalMem;
            } catch (Exception e) {
            }
        } else {
            // availMem is the memory the system reports as available, in bytes.
            total = info.availMem;
        }
        return total;
    }

    /**
     * Dispatches on a TYPE_ constant: the path types go through StatFs and TYPE_MEMORY goes to
     * getMemoryBytes. Unknown types return 0 because totalSize starts at 0.
     */
    public long getStorageBytesByType(int type, boolean isTotal) {
        long totalSize = 0;
        switch (type) {
            case TYPE_EXTERNAL:
                totalSize = getTotalOrAvailableBytes(Environment.getExternalStorageDirectory().getPath(), isTotal);
                break;
            case TYPE_ROOT:
                totalSize = getTotalOrAvailableBytes(Environment.getRootDirectory().getPath(), isTotal);
                break;
            case TYPE_DATA:
                totalSize = getTotalOrAvailableBytes(Environment.getDataDirectory().getPath(), isTotal);
                break;
            case TYPE_DOWNLOAD_CACHE:
                totalSize = getTotalOrAvailableBytes(Environment.getDownloadCacheDirectory().getPath(), isTotal);
                break;
            case TYPE_MEMORY:
                totalSize = getMemoryBytes(isTotal);
                break;
            default:
                break;
        }
        return totalSize;
    }

    /**
     * Each element of the hidden getVolumeList result becomes one StorageVolumeInfo. If the
     * reflective call fails, an empty list is returned rather than an exception.
     */
    public List<StorageVolumeInfo> listStorageVolumes(){
        final List<StorageVolumeInfo> list = new ArrayList<StorageVolumeInfo>();
        Object[] volumeList = null;
        try {
            Method getVolumeList = StorageManager.class.getDeclaredMethod("getVolumeList");
            volumeList = (Object[]) getVolumeList.invoke(storageManager);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (volumeList == null) return list;

        for (Object obj : volumeList) {
            int mStorageId = readIntField(obj, "mStorageId");
            File mPath = readFile(obj);
            // Resolved through readDescription, which picks the resource-id or raw-text route by
            // OS level.
            String mDescription = readDescription(obj);
            boolean mPrimary = readBooleanField(obj, "mPrimary");
            boolean mEmulated = readBooleanField(obj, "mEmulated");
            boolean mRemovable = readBooleanField(obj, "mRemovable");
            long mMtpReserveSize = readLongField(obj, "mMtpReserveSize");
            boolean mAllowMassStorage = readBooleanField(obj, "mAllowMassStorage");
            long mMaxFileSize = readLongField(obj, "mMaxFileSize");
            String mId = readStringField(obj, "mId");
            String mFsUuid = readStringField(obj, "mFsUuid");
            String mUuid = readStringField(obj, "mUuid");
            String mUserLabel = readStringField(obj, "mUserLabel");
            String mState = readStringField(obj, "mState");

            // On Android N or later, the public StorageVolume for the same path replaces the
            // reflectively read primary, emulated, removable, user label, fsUuid and state.
            // mDescription and the other fields keep their reflected values.
            if(AppUtils2.isAndroidNOrLater()) {
                // If mPath could not be read it is null here; when no volume comes back, the
                // reflected values are kept.
                final StorageVolume vol = storageManager.getStorageVolume(mPath);
                if (vol != null) {
                    mPrimary = vol.isPrimary();
                    mEmulated = vol.isEmulated();
                    mRemovable = vol.isRemovable();
                    mUserLabel = vol.getDescription(context);
                    mFsUuid = vol.getUuid();
                    mState = vol.getState();
                }
            }
            StorageVolumeInfo info = new StorageVolumeInfo(mStorageId,mPath,mDescription,mPrimary,
                    mRemovable,mEmulated,mMtpReserveSize,mAllowMassStorage,mMaxFileSize);
            info.id = mId;
            info.fsUuid = mFsUuid;
            info.uuid = mUuid;
            info.userLabel = mUserLabel;
            info.state = mState;
            list.add(info);
        }
        return list;
    }

    /**
     * The replacement changes every "emulated" in the id, so "emulated;0" is looked up as
     * "private;0"; null input gives null without a lookup.
     */
    public VolumeRecord resolveEmulatedVolume(VolumeRecord emulated) {
        return emulated != null ? findVolumeById(
                emulated.getId().replace("emulated", "private")) : null;
    }

    @SuppressLint("RestrictedApi")
    public VolumeRecord findVolumeById(String id) {
        // A null id throws here before any volumes are listed.
        Preconditions.checkNotNull(id);
        // The whole volume list is rebuilt by reflection on every call, and the first record with
        // an equal id is returned.
        List<VolumeRecord> mList = listVolumes();
        for (VolumeRecord vol : mList) {
            if (Objects.equals(vol.id, id)) {
                return vol;
            }
        }
        return null;
    }

    @SuppressLint("DiscouragedPrivateApi")
    @SuppressWarnings("unchecked")
    public List<VolumeRecord> listVolumes() {
        final List<VolumeRecord> list = new ArrayList<VolumeRecord>();
        // Lets at most one volume whose path does not contain "emulated" take the "emulated" id;
        // volumes matched by path do not use it up.
        boolean loadEmulatedVolume = true;
        List<Object> volumes = null;
        try {
            Method getVolumes = StorageManager.class.getDeclaredMethod("getVolumes");
            // Any failure here leaves volumes null, which produces an empty list.
            volumes = (List<Object>) getVolumes.invoke(storageManager);
        } catch (Exception e) {

        }
        if (volumes == null) return list;
        for (Object obj : volumes) {
            String mId = readStringField(obj, "id");
            int mType = readIntField(obj, "type");
            DiskInfo mDisk = readDisk(obj);
            String mPartGuid = readStringField(obj, "partGuid");
            int mMountFlags = readIntField(obj, "mountFlags");
            int mMountUserId = readIntField(obj, "mountUserId");
            int mState = readIntField(obj, "state");
            // on some platforms a state of 0 is reported as state 2
            if (mState == 0 && PlatformUtils.reportsUnmountedVolumes()) {
                mState = 2;
            }
            String mFsType = readStringField(obj, "fsType");
            String mFsUuid = readStringField(obj, "fsUuid");
            String mFsLabel = readStringField(obj, "fsLabel");
            String mPath = readStringField(obj, "path");
            String mInternalPath = readStringField(obj, "internalPath");
            // Ids are filled in only on Android N or later, and only for volumes with a non-empty
            // path. An empty id with path "/storage/emulated" becomes "emulated". The first
            // empty-id volume with some other path also becomes "emulated" through the flag, and
            // later ones stay "".
            if (AppUtils2.isAndroidNOrLater() && !TextUtils.isEmpty(mPath)) {
                if (TextUtils.isEmpty(mId) && !TextUtils.isEmpty(mPath)) {
                    if (mPath.contains("emulated")) {
                        mId = "emulated";
                    } else {
                        mId = "";
                    }
                }
                if(TextUtils.isEmpty(mId) && loadEmulatedVolume){
                    mId = "emulated";
                    loadEmulatedVolume = false;
                }
            }

            // id, type, disk and partGuid go through the constructor, and the remaining fields are
            // set afterwards.
            VolumeRecord volume = new VolumeRecord(mId, mType, mDisk, mPartGuid);
            volume.mountFlags = mMountFlags;
            volume.mountUserId = mMountUserId;
            volume.state = mState;
            volume.fsType = mFsType;
            volume.fsUuid = mFsUuid;
            volume.fsLabel = mFsLabel;
            volume.path = mPath;
            volume.internalPath = mInternalPath;
            list.add(volume);
        }
        return list;
    }
}

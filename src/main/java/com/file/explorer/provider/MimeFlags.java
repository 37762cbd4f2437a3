package com.file.explorer.provider;

/**
 * MIME type tests for documents: which types get thumbnails.
 */
public final class MimeFlags {

    public static final String[] THUMBNAIL_MIME_TYPES = {"image/*", "video/*"};

    /** A type with a thumbnail. */
    public static final int FLAG_THUMBNAIL = 1;
    /** Any other type. */
    public static final int FLAG_PLAIN = 2;

    private MimeFlags() {
    }

    /**
     * Whether mimeType is one of the accepted types, where "image/*" accepts any image type.
     */
    public static boolean mimeMatches(String[] acceptedTypes, String mimeType) {
        if (mimeType == null) {
            return false;
        }
        for (String accepted : acceptedTypes) {
            if (accepted.endsWith("/*")
                    ? mimeType.startsWith(accepted.substring(0, accepted.length() - 1))
                    : accepted.equals(mimeType)) {
                return true;
            }
        }
        return false;
    }

    public static int fromMimeType(String mimeType) {
        return mimeMatches(THUMBNAIL_MIME_TYPES, mimeType) ? FLAG_THUMBNAIL : FLAG_PLAIN;
    }
}

package com.file.explorer.transfer;

/**
 * Broadcast actions of the file transfer (FTP server) service.
 */
public final class TransferActions {

    public static final String ACTION_SERVICE_IDLE = "com.file.explorer.transfer.ACTION_SERVICE_IDLE";

    public static final String ACTION_SERVICE_STOPPED = "com.file.explorer.transfer.ACTION_SERVICE_STOPPED";

    public static final String ACTION_STOP_TRANSFER = "com.file.explorer.transfer.ACTION_STOP_TRANSFER";

    private TransferActions() {
    }
}

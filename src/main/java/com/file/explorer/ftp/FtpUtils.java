package com.file.explorer.ftp;

import android.content.Context;

import androidx.arch.app.components.Resource;

import com.file.explorer.R;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Texts about this device's FTP server.
 */
public final class FtpUtils {

    private FtpUtils() {
    }

    /**
     * "ftp://address:port" while the server runs, else the stopped text.
     */
    public static String getStatusText(Context context) {
        if (!NetworkServerService.isRunning()) {
            return Resource.getString(R.string.ftp_status_stopped);
        }
        return "ftp://" + getLocalAddress() + ":" + ConnectionManager.getServer().port;
    }

    /**
     * This device's first non-loopback IPv4 address (the one a computer on the same network
     * reaches), else the loopback address.
     */
    public static String getLocalAddress() {
        try {
            for (NetworkInterface face : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(face.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception ignored) {
            // no interface list: loopback below
        }
        return "127.0.0.1";
    }
}

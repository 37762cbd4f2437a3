package com.file.explorer.ftp;

import android.net.Uri;
import android.text.TextUtils;

/**
 * A saved network connection (ConnectionManager keeps them). Type "client" is a server the user
 * browses; type "server" is this device's own FTP server (NetworkServerService serves its path on
 * its port with its credentials). The root path is ftpPath, whose host is the connection's id:
 * ConnectionProvider's document ids name it so.
 */
public class NetworkConnection {

    public int id;
    public String name;
    public String host;
    public int port = 21;
    public String username;
    public String password;
    public String path = FtpPath.SEPARATOR;
    public String scheme = "ftp";
    public String type = "client";
    public boolean anonymous;
    public String title;
    public FtpPath ftpPath;

    private FtpSession session;

    /**
     * The saved connection with this id; a new, unsaved one for 0 or an unknown id.
     */
    public static NetworkConnection findById(int id) {
        NetworkConnection connection = id != 0 ? ConnectionManager.getConnection(id) : null;
        return connection != null ? connection : new NetworkConnection();
    }

    public static boolean deleteById(int id) {
        return ConnectionManager.deleteConnection(id);
    }

    /**
     * Sets the fields derived from the stored ones: the root title and path. This device's server
     * serves its path as its FTP root, so that root's path is "/".
     */
    void prepare() {
        title = name;
        ftpPath = new FtpPath("server".equals(type) || TextUtils.isEmpty(path) ? FtpPath.SEPARATOR : path, getId());
    }

    public String getId() {
        return String.valueOf(id);
    }

    public String getName() {
        return name;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getPath() {
        return path;
    }

    public String getScheme() {
        return scheme;
    }

    public String getType() {
        return type;
    }

    public boolean isAnonymous() {
        return anonymous;
    }

    public void setAnonymous(boolean anonymous) {
        this.anonymous = anonymous;
    }

    /**
     * "scheme://host:port" for a client, the served path for this device's server.
     */
    public String getSummary() {
        if ("server".equals(type)) {
            return path;
        }
        return scheme + "://" + host + ":" + port;
    }

    /**
     * The URL of a file on this connection, with the credentials unless anonymous.
     */
    public Uri toUri(FtpPath file) {
        String userInfo = anonymous || TextUtils.isEmpty(username) ? ""
                : Uri.encode(username) + ":" + Uri.encode(password) + "@";
        return Uri.parse(scheme + "://" + userInfo + host + ":" + port + Uri.encode(file.getAbsolutePath(), "/"));
    }

    /**
     * The FTP session of this connection, logged in again when it was dropped.
     */
    public synchronized FtpSession getSession() throws java.io.IOException {
        if (session == null) {
            session = new FtpSession(this);
        }
        session.connect();
        return session;
    }
}

package com.file.explorer.ftp;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * One logged-in FTP control connection (commons-net) to a saved connection's server, in passive
 * binary mode. A failed command throws IOException with the server's reply.
 */
public class FtpSession {

    private static final int TIMEOUT_MS = 15 * 1000;

    private final NetworkConnection connection;
    private final FTPClient client = new FTPClient();

    public FtpSession(NetworkConnection connection) {
        this.connection = connection;
    }

    /**
     * Connects and logs in unless still connected; anonymous connections log in as "anonymous".
     */
    public synchronized void connect() throws IOException {
        if (client.isConnected()) {
            try {
                if (client.sendNoOp()) {
                    return;
                }
            } catch (IOException ignored) {
                // dropped: connect again
            }
            disconnect();
        }
        client.setConnectTimeout(TIMEOUT_MS);
        client.setDefaultTimeout(TIMEOUT_MS);
        client.setControlEncoding("UTF-8");
        client.connect(connection.host, connection.port);
        boolean loggedIn = connection.anonymous
                ? client.login("anonymous", "")
                : client.login(connection.username, connection.password);
        if (!loggedIn) {
            String reply = client.getReplyString();
            disconnect();
            throw new IOException("Login refused: " + reply);
        }
        client.enterLocalPassiveMode();
        client.setFileType(FTP.BINARY_FILE_TYPE);
    }

    public synchronized void disconnect() {
        try {
            client.disconnect();
        } catch (IOException ignored) {
            // closed anyway
        }
    }

    public synchronized void changeDirectory(String path) throws IOException {
        if (!client.changeWorkingDirectory(path)) {
            throw new IOException("No folder " + path + ": " + client.getReplyString());
        }
    }

    /**
     * The entries of the current directory.
     */
    public synchronized FTPFile[] listFiles() throws IOException {
        return client.listFiles();
    }

    /**
     * Creates an empty file.
     */
    public synchronized void create(String path) throws IOException {
        if (!client.storeFile(path, new ByteArrayInputStream(new byte[0]))) {
            throw new IOException("Cannot create " + path + ": " + client.getReplyString());
        }
    }

    /**
     * Deletes a file, or an empty folder.
     */
    public synchronized void delete(String path) throws IOException {
        if (!client.deleteFile(path) && !client.removeDirectory(path)) {
            throw new IOException("Cannot delete " + path + ": " + client.getReplyString());
        }
    }
}

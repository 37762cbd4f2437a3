package com.file.explorer.ftp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import androidx.arch.app.components.AppContextLike;
import androidx.arch.app.components.Resource;

import com.file.explorer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved network connections, in the database "connections.db". Its first row (id 1) is this
 * device's own FTP server, type "server", which cannot be deleted.
 */
public final class ConnectionManager {

    public static final int SERVER_ID = 1;
    public static final int SERVER_PORT = 2211;

    private static final String TABLE = "connections";
    private static DbHelper helper;

    private ConnectionManager() {
    }

    private static synchronized SQLiteDatabase db() {
        Context context = AppContextLike.getAppContext();
        if (helper == null || helper.context != context) {
            helper = new DbHelper(context);
        }
        return helper.getWritableDatabase();
    }

    public static List<NetworkConnection> getConnections() {
        List<NetworkConnection> connections = new ArrayList<>();
        try (Cursor cursor = db().query(TABLE, null, null, null, null, null, "_id")) {
            while (cursor.moveToNext()) {
                connections.add(read(cursor));
            }
        }
        return connections;
    }

    public static NetworkConnection getConnection(int id) {
        try (Cursor cursor = db().query(TABLE, null, "_id = ?", new String[]{String.valueOf(id)}, null, null, null)) {
            return cursor.moveToFirst() ? read(cursor) : null;
        }
    }

    /**
     * Adds the connection when connectionId is 0 (it then gets its new id), else updates the row
     * with that id. Returns whether a row was written.
     */
    public static boolean saveConnection(NetworkConnection connection, int connectionId) {
        ContentValues values = toValues(connection);
        if (connectionId == 0) {
            long id = db().insert(TABLE, null, values);
            if (id == -1) {
                return false;
            }
            connection.id = (int) id;
            connection.prepare();
            return true;
        }
        return db().update(TABLE, values, "_id = ?", new String[]{String.valueOf(connectionId)}) > 0;
    }

    /**
     * Deletes a client connection; the server row stays.
     */
    public static boolean deleteConnection(int id) {
        return db().delete(TABLE, "_id = ? AND type != ?", new String[]{String.valueOf(id), "server"}) > 0;
    }

    /**
     * This device's FTP server settings.
     */
    public static NetworkConnection getServer() {
        return getConnection(SERVER_ID);
    }

    private static ContentValues toValues(NetworkConnection connection) {
        ContentValues values = new ContentValues();
        values.put("name", connection.name);
        values.put("host", connection.host);
        values.put("port", connection.port);
        values.put("username", connection.username);
        values.put("password", connection.password);
        values.put("path", connection.path);
        values.put("scheme", connection.scheme);
        values.put("type", connection.type);
        values.put("anonymous", connection.anonymous ? 1 : 0);
        return values;
    }

    private static NetworkConnection read(Cursor cursor) {
        NetworkConnection connection = new NetworkConnection();
        connection.id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
        connection.name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
        connection.host = cursor.getString(cursor.getColumnIndexOrThrow("host"));
        connection.port = cursor.getInt(cursor.getColumnIndexOrThrow("port"));
        connection.username = cursor.getString(cursor.getColumnIndexOrThrow("username"));
        connection.password = cursor.getString(cursor.getColumnIndexOrThrow("password"));
        connection.path = cursor.getString(cursor.getColumnIndexOrThrow("path"));
        connection.scheme = cursor.getString(cursor.getColumnIndexOrThrow("scheme"));
        connection.type = cursor.getString(cursor.getColumnIndexOrThrow("type"));
        connection.anonymous = cursor.getInt(cursor.getColumnIndexOrThrow("anonymous")) != 0;
        connection.prepare();
        return connection;
    }

    private static final class DbHelper extends SQLiteOpenHelper {
        final Context context;

        DbHelper(Context context) {
            super(context, "connections.db", null, 1);
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, host TEXT,"
                    + " port INTEGER, username TEXT, password TEXT, path TEXT, scheme TEXT, type TEXT, anonymous INTEGER)");
            NetworkConnection server = new NetworkConnection();
            server.name = Resource.getString(R.string.app_connection_transform);
            server.host = "";
            server.port = SERVER_PORT;
            server.path = Environment.getExternalStorageDirectory().getAbsolutePath();
            server.type = "server";
            server.anonymous = true;
            ContentValues values = toValues(server);
            values.put("_id", SERVER_ID);
            db.insert(TABLE, null, values);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}

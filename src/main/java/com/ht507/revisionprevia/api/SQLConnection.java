/*
 * Turns connection settings into a jTDS SQL Server URL and asks DriverManager for a connection
 * with the given user and password.
 */
package com.ht507.revisionprevia.api;

import android.text.TextUtils;
import android.util.Log;

import java.sql.Connection;
import java.sql.DriverManager;

/**
 * Opens the JDBC connection to the SQL Server (jTDS) with the values of the settings screen.
 * Instance and port may be empty. Returns null when the connection fails.
 */
public class SQLConnection {

    public Connection ConnectionHelper(String user, String password, String database, String server, String instance, String port) {
        Connection connection = null;
        String url = "jdbc:jtds:sqlserver://" + server + (TextUtils.isEmpty(port) ? "" : ":" + port) + "/" + database
                + (TextUtils.isEmpty(instance) ? "" : ";instance=" + instance);
        try {
            connection = DriverManager.getConnection(url, user, password);
        } catch (Exception e) {
            Log.e("SQLConnection", "Error: " + e.getMessage());
        }
        return connection;
    }
}

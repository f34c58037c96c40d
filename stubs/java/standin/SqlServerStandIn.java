/*
 * Stand-in for the company's SQL Server: an H2 database in MSSQLServer mode served over TCP on 127.0.0.1 (see README).
 */
package standin;

import org.h2.tools.RunScript;
import org.h2.tools.Server;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Stand-in for the company's SQL Server: an H2 database in MSSQLServer mode, served over TCP on 127.0.0.1.
 * <p>
 * One in-memory database named {@code revision}, user {@code sa}, password {@code revision}. Its tables live in the
 * schema "dbo" (lower case, every connection's default), created from standin/schema.sql and filled from
 * standin/data.sql. The app reaches it through its own settings (server 127.0.0.1, port = the port given to
 * {@link #start(int)}, database revision, user sa, password revision) and {@link JtdsStandInDriver}, which takes the
 * app's jdbc:jtds:sqlserver URL. The REST stand-in and tests use {@link #open()}.
 */
public final class SqlServerStandIn {

    public static final String DATABASE = "revision";
    public static final String USER = "sa";
    public static final String PASSWORD = "revision";
    /** H2 settings every connection to the database carries. */
    static final String SETTINGS = ";MODE=MSSQLServer;SCHEMA=\"dbo\"";

    private static Server server;
    private static int serverPort;

    private SqlServerStandIn() {
    }

    /** Starts the server on 127.0.0.1:port with the sample data; does nothing when it already runs there. */
    public static synchronized void start(int port) {
        try {
            // registers the app's driver with DriverManager from the class loader that runs the app (Robolectric's)
            Class.forName(JtdsStandInDriver.class.getName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        if (serverPort == port) {
            return;
        }
        stop();
        try {
            Server tcp = Server.createTcpServer("-tcpPort", String.valueOf(port), "-tcpDaemon");
            try {
                tcp.start();
            } catch (SQLException portTaken) {
                // the stand-in may already run there, started by another class loader of this JVM
                serverPort = port;
                try (Connection ignored = open()) {
                    return;
                } catch (SQLException e) {
                    serverPort = 0;
                    throw portTaken;
                }
            }
            server = tcp;
            serverPort = port;
            Properties props = new Properties();
            props.setProperty("user", USER);
            props.setProperty("password", PASSWORD);
            // DB_CLOSE_DELAY=-1 keeps the in-memory database alive only while this JVM runs,
            // unlike a SQL Server database, which persists on disk across restarts.
            try (Connection c = new org.h2.Driver().connect("jdbc:h2:mem:" + DATABASE + ";DB_CLOSE_DELAY=-1;MODE=MSSQLServer", props);
                 Statement st = c.createStatement()) {
                st.execute("CREATE SCHEMA IF NOT EXISTS \"dbo\"");
            }
            try (Connection c = open();
                 ResultSet rs = c.getMetaData().getTables(null, "dbo", "REVISIONPEDIDO", null)) {
                if (!rs.next()) {
                    load(c);
                }
            }
        } catch (SQLException e) {
            throw new IllegalStateException("SQL Server stand-in could not start on port " + port, e);
        }
    }

    /** A new connection to the stand-in's database (schema "dbo"). */
    public static Connection open() throws SQLException {
        if (serverPort == 0) {
            throw new IllegalStateException("SQL Server stand-in is not started");
        }
        Properties props = new Properties();
        props.setProperty("user", USER);
        props.setProperty("password", PASSWORD);
        return new org.h2.Driver().connect(h2Url("127.0.0.1", serverPort, DATABASE), props);
    }

    /** Drops every table and loads schema and sample data again. */
    public static synchronized void reset() {
        try (Connection c = open(); Statement st = c.createStatement()) {
            List<String> tables = new ArrayList<>();
            try (ResultSet rs = c.getMetaData().getTables(null, "dbo", null, new String[]{"TABLE"})) {
                while (rs.next()) {
                    tables.add(rs.getString("TABLE_NAME"));
                }
            }
            for (String table : tables) {
                st.execute("DROP TABLE \"dbo\".\"" + table + "\" CASCADE");
            }
            load(c);
        } catch (SQLException e) {
            throw new IllegalStateException("SQL Server stand-in could not reset", e);
        }
    }

    /** Stops the server this class started (the in-memory data goes with it). */
    public static synchronized void stop() {
        if (server != null) {
            try (Connection c = open(); Statement st = c.createStatement()) {
                st.execute("SHUTDOWN");
            } catch (SQLException ignored) {
                // already gone
            }
            server.stop();
            server = null;
        }
        serverPort = 0;
    }

    static String h2Url(String host, int port, String database) {
        // H2's MSSQLServer mode accepts only part of T-SQL, so statements a real SQL Server runs
        // can fail here; JtdsStandInDriver rewrites one such form before H2 sees it.
        return "jdbc:h2:tcp://" + host + ":" + port + "/mem:" + database + SETTINGS;
    }

    private static void load(Connection c) throws SQLException {
        run(c, "standin/schema.sql");
        run(c, "standin/data.sql");
    }

    private static void run(Connection c, String resource) throws SQLException {
        InputStream in = SqlServerStandIn.class.getClassLoader().getResourceAsStream(resource);
        if (in == null) {
            throw new SQLException("missing resource " + resource);
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            RunScript.execute(c, reader);
        } catch (java.io.IOException e) {
            throw new SQLException(e);
        }
    }
}

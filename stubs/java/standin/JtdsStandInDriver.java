/*
 * Stand-in for the jTDS SQL Server driver: answers the app's jdbc:jtds:sqlserver URLs with a connection to the SQL
 * Server stand-in (see README).
 */
package standin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Logger;
import java.util.regex.Pattern;

/**
 * Stand-in for the jTDS SQL Server JDBC driver: takes the app's {@code jdbc:jtds:sqlserver://host[:port]/db[;...]}
 * URLs and hands on to the H2 database {@code db} that {@link SqlServerStandIn} serves over TCP on that host and port
 * (default port 1433), in MSSQLServer mode with schema "dbo". H2 checks the user and password.
 * <p>
 * T-SQL the app sends that H2 rejects is rewritten before H2 sees it: {@code Insert Table (...)} without INTO.
 */
public class JtdsStandInDriver implements Driver {

    private static final String PREFIX = "jdbc:jtds:sqlserver://";
    private static final Pattern INSERT_WITHOUT_INTO = Pattern.compile("^(\\s*insert)\\s+(?!into\\b)", Pattern.CASE_INSENSITIVE);
    private static final Set<String> TAKES_SQL = new HashSet<>(Arrays.asList(
            "prepareStatement", "prepareCall", "nativeSQL", "execute", "executeQuery", "executeUpdate", "executeLargeUpdate", "addBatch"));

    static {
        try {
            DriverManager.registerDriver(new JtdsStandInDriver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    @Override
    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) {
            return null;
        }
        String[] parts = url.substring(PREFIX.length()).split(";");
        Properties props = new Properties();
        // Only user and password are taken from the ;key=value part, and any other property is
        // ignored, whereas jTDS also honours properties such as instance, domain or loginTimeout.
        for (int i = 1; i < parts.length; i++) {
            String[] kv = parts[i].split("=", 2);
            if (kv.length == 2 && (kv[0].equalsIgnoreCase("user") || kv[0].equalsIgnoreCase("password"))) {
                props.setProperty(kv[0].toLowerCase(), kv[1]);
            }
        }
        if (info != null) {
            for (String key : new String[]{"user", "password"}) {
                if (info.getProperty(key) != null) {
                    props.setProperty(key, info.getProperty(key));
                }
            }
        }
        String hostPort = parts[0];
        String database = SqlServerStandIn.DATABASE;
        int slash = hostPort.indexOf('/');
        if (slash >= 0) {
            if (slash < hostPort.length() - 1) {
                database = hostPort.substring(slash + 1);
            }
            hostPort = hostPort.substring(0, slash);
        }
        int port = 1433;
        int colon = hostPort.indexOf(':');
        if (colon >= 0) {
            port = Integer.parseInt(hostPort.substring(colon + 1));
            hostPort = hostPort.substring(0, colon);
        }
        Connection h2 = new org.h2.Driver().connect(SqlServerStandIn.h2Url(hostPort, port, database), props);
        return (Connection) bridge(h2, Connection.class);
    }

    /** A proxy that rewrites the SQL text handed to the target and wraps the Statements it creates. */
    private static Object bridge(Object target, Class<?> type) {
        return Proxy.newProxyInstance(JtdsStandInDriver.class.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (args != null && args.length > 0 && args[0] instanceof String && TAKES_SQL.contains(method.getName())) {
                args[0] = INSERT_WITHOUT_INTO.matcher((String) args[0]).replaceFirst("$1 INTO ");
            }
            Object result;
            try {
                result = method.invoke(target, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            return method.getReturnType() == Statement.class ? bridge(result, Statement.class) : result;
        });
    }

    @Override
    public boolean acceptsURL(String url) {
        return url != null && url.startsWith(PREFIX);
    }

    @Override
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        // Reports no properties, unlike jTDS, which describes its supported connection properties
        // here.
        return new DriverPropertyInfo[0];
    }

    @Override
    public int getMajorVersion() {
        return 1;
    }

    @Override
    public int getMinorVersion() {
        return 0;
    }

    @Override
    public boolean jdbcCompliant() {
        return false;
    }

    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}

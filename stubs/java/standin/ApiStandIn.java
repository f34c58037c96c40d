/*
 * Stand-in for the company's REST API (http://<apiServ>:<apiPort>/), which does not exist here.
 * A small com.sun.net.httpserver server on 127.0.0.1 that answers the endpoints the app's live jobs
 * call (revision/, status/, lista/, print/; see shared/api-contract.md), working on the same
 * database as the SQL Server stand-in (SqlServerStandIn.open()), so the app's own JDBC sees every
 * change. Lists are queries, saves are updates answered with the affected-row count.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ApiStandIn {

    /** The app's "no rows" marker. */
    private static final List<Map<String, Object>> ZERO =
            Collections.singletonList(Collections.<String, Object>singletonMap("resp", "zero"));
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private static HttpServer server;
    private static ExecutorService pool;

    private ApiStandIn() {
    }

    /** Starts the server on 127.0.0.1:port; a second call while it runs does nothing. */
    public static synchronized void start(int port) {
        if (server != null) return;
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "api-standin");
            t.setDaemon(true);
            return t;
        });
        server.createContext("/", ApiStandIn::handle);
        server.setExecutor(pool);
        server.start();
    }

    public static synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        pool.shutdownNow();
        server = null;
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().toLowerCase();
            if (path.length() > 1 && path.endsWith("/")) path = path.substring(0, path.length() - 1);
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            String body = read(ex.getRequestBody());
            Object reply;
            try (Connection c = SqlServerStandIn.open()) {
                reply = route(c, path + (q.containsKey("opc") ? "#" + q.get("opc") : ""), q, body);
            }
            if (reply == null) send(ex, 404, "text/plain", "no such endpoint");
            else if (reply instanceof Integer) send(ex, 200, "text/plain", reply.toString());
            else send(ex, 200, "application/json", GSON.toJson(reply));
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    /** One case per endpoint: a List or Map becomes JSON, an Integer plain text, null a 404. */
    private static Object route(Connection c, String key, Map<String, String> q, String body) throws SQLException {
        String p = q.containsKey("pedido") ? q.get("pedido") : q.get("no_factu");
        switch (key) {
            case "/revision#1":
                return pedidos(c, "a.ESTADO IN (?, ?)", "A", "V");
            case "/revision#6":
                return zero(rows(c, "SELECT a.REFERENCIA, a.COD_ALTERNO CODALTERNO, COALESCE(a.CANTPED, 0) CANTIDAD,"
                        + " a.DESCRIPCION DESCRIP, COALESCE(a.CANTSIS, 0) CANTSIS, COALESCE(a.CANTCAP, 0) CANTCAP, a.UPC,"
                        + " COALESCE(a.PAGINA, '') PAGINA, u.NOMBRE USUARIOPREP, r.NOMBRE USUARIOREVI"
                        + " FROM REVISIONPEDIDO a LEFT JOIN MANUSERPDT u ON u.ID = a.USUARIOPREP"
                        + " LEFT JOIN MANUSERPDT r ON r.ID = a.USUARIO"
                        + " WHERE a.PEDIDO = ? ORDER BY a.CLASE, a.CATEGORIA, a.REFERENCIA", p));
            case "/revision#7":
            case "/revision#8":
                return update(c, "UPDATE REVISIONPEDIDO SET CANTCAP = ?, USUARIO = ?,"
                        + " COD_ALTERNO = COALESCE(NULLIF(?, ''), COD_ALTERNO) WHERE PEDIDO = ? AND REFERENCIA = ?",
                        integer(q.get("cantidad")), q.get("usuario"), q.get("codalter"), p, q.get("referencia"));
            case "/revision#10": {
                String code = q.get("codigo");
                return zero(rows(c, "SELECT TOP 1 a.REFERENCIA, COALESCE(b.CODIGO, a.COD_ALTERNO) CODALTERNO,"
                        + " COALESCE(a.CANTPED, 0) CANTIDAD, a.DESCRIPCION DESCRIP, COALESCE(a.CANTSIS, 0) CANTSIS,"
                        + " COALESCE(a.CANTCAP, 0) CANTCAP, a.UPC, COALESCE(a.PAGINA, '') PAGINA"
                        + " FROM REVISIONPEDIDO a LEFT JOIN CODALTER b ON b.REFERENCIA = a.REFERENCIA AND b.CODIGO = ?"
                        + " WHERE a.PEDIDO = ? AND (a.REFERENCIA = ? OR a.COD_ALTERNO = ? OR a.UPC = ? OR b.CODIGO IS NOT NULL)",
                        code, p, code, code, code));
            }
            case "/revision#12":
                return zero(rows(c, "SELECT SUM(CANTPED) CANTIDAD, SUM(CANTCAP) CAPTURA FROM REVISIONPEDIDO"
                        + " WHERE PEDIDO = ? GROUP BY PEDIDO", p));
            case "/status#1":
            case "/lista#24":
                return zero(rows(c, "SELECT TOP 1 ESTADO FROM REVISIONPEDIDO WHERE PEDIDO = ?", p));
            case "/status#2":
                return update(c, "UPDATE REVISIONPEDIDO SET ESTADO = ? WHERE PEDIDO = ?", q.get("estado"), p);
            case "/lista#1":
                return pedidos(c, "a.ESTADO = ?", q.get("status"));
            case "/lista#18":
                return update(c, "MERGE INTO LISTAGENERADA (PEDIDO, ESTADO, USUARIO, ENVIAR, FECHA) KEY (PEDIDO, ESTADO)"
                        + " VALUES (?, ?, ?, ?, CURRENT_TIMESTAMP)", p, q.get("estado"), q.get("usuario"), q.get("enviar"));
            case "/lista#19": {
                List<Map<String, Object>> lines = rows(c, "SELECT a.ESTADO, i.VENDEDOR, a.REFERENCIA,"
                        + " a.COD_ALTERNO COD_ALTERNO1, COALESCE(a.CANTPED, 0) CANTIDAD, 0.0 PESO, 0.0 M3, a.NOMBRE CLIENTE,"
                        + " a.PAIS, a.DESCRIPCION, i.VIA, a.CLASE, a.CATEGORIA, COALESCE(a.IND_DD, 'N') IND_DD"
                        + " FROM REVISIONPEDIDO a LEFT JOIN PEDIDOINFO i ON i.PEDIDO = a.PEDIDO"
                        + " WHERE a.PEDIDO = ? ORDER BY a.CLASE, a.CATEGORIA, a.REFERENCIA", p);
                for (Map<String, Object> line : lines) line.put("PEDIDO", p); // echoed as asked: the app compares it
                return zero(lines);
            }
            case "/lista#23": {
                String code = q.get("cod_alterno");
                return zero(rows(c, "SELECT TOP 1 a.REFERENCIA, COALESCE(b.CODIGO, a.UPC) COD_ALTERNO,"
                        + " COALESCE(a.CANTPED, 0) CANTIDAD, a.DESCRIPCION"
                        + " FROM REVISIONPEDIDO a LEFT JOIN CODALTER b ON b.REFERENCIA = a.REFERENCIA AND b.CODIGO = ?"
                        + " WHERE a.PEDIDO = ? AND (b.CODIGO IS NOT NULL OR a.UPC = ?)", code, p, code));
            }
            case "/lista#25":
                return zero(rows(c, "SELECT COALESCE(OBSERV1, '') OBSERV1, COALESCE(OBSERV2, '') OBSERV2,"
                        + " COALESCE(OBSERV3, '') OBSERV3, COALESCE(OBSERV4, '') OBSERV4 FROM LISTPEDIDO WHERE PEDIDO = ?", p));
            case "/lista#26":
                return zero(rows(c, "SELECT SUM(a.CANTPED) PEDIDO FROM REVISIONPEDIDO a"
                        + " WHERE a.PEDIDO = ? AND a.REFERENCIA = ? GROUP BY a.PEDIDO", p, q.get("referencia")));
            case "/lista#27":
                return zero(rows(c, "SELECT NO_ARTI, ALTO, ANCHO, LARGO FROM CAJAS ORDER BY NO_ARTI"));
            case "/lista#28":
            case "/lista#29":
                return update(c, "MERGE INTO BULTOS (PEDIDO, BULTO, CAJA, ALTO, LARGO, ANCHO, PESOVOLBULTO, USUARIO, FECHA)"
                        + " KEY (PEDIDO, BULTO) VALUES (?, ?, ?, ?, ?, ?, ?, ?, CURRENT_TIMESTAMP)", p, box(q.get("bulto")),
                        q.get("caja"), dbl(q.get("alto")), dbl(q.get("largo")), dbl(q.get("ancho")),
                        dbl(q.get("pesoVolBulto")), q.get("usuario"));
            case "/lista#31":
                return zero(rows(c, "SELECT BULTO, CAJA, ALTO, LARGO, ANCHO FROM BULTOS WHERE PEDIDO = ? ORDER BY BULTO", p));
            case "/lista/getrequirerotulation":
                return rows(c, "SELECT COALESCE(MAX(ROTQTY), 0) ROTQTY FROM PEDIDOINFO WHERE PEDIDO = ?", p);
            case "/lista/getcustomercontactinfo":
                return zero(rows(c, "SELECT CONTACTNAME NAME, PHONE, EMAIL, ADDRESS FROM PEDIDOINFO WHERE PEDIDO = ?", p));
            case "/lista/getcontrolstatus":
                return zero(rows(c, "SELECT c.NO_FACTU, c.USUARIO, COALESCE(u.NOMBRE, c.USUARIO) NOMBRE, c.FECHAREGISTRO"
                        + " FROM CONTROLPEDIDO c LEFT JOIN MANUSERPDT u ON u.ID = c.USUARIO WHERE c.NO_FACTU = ?", p));
            case "/lista/setcontrolstatus":
            case "/lista/removecontrolstatus":
                return lock(c, key.endsWith("setcontrolstatus"), JsonParser.parseString(body).getAsJsonObject());
            case "/print/getdocumentinfo":
                return zero(rows(c, "SELECT TOP 1 a.PEDIDO, COALESCE(e.ESTADO, a.ESTADO) ESTADO, a.NOMBRE CLIENTE"
                        + " FROM REVISIONPEDIDO a LEFT JOIN ESTADOPEDIDO e ON e.ID = a.ESTADO WHERE a.PEDIDO = ?",
                        q.get("orderNumber")));
            case "/print/getboxesinfo":
                return boxes(c, q.get("orderNumber"));
            case "/print/printmultiplelabel":
                return print(c, body);
            default:
                return null;
        }
    }

    /** Order lists (revision opc=1, lista opc=1): one row per order, the texts the filter reads never null. */
    private static Object pedidos(Connection c, String where, Object... params) throws SQLException {
        return zero(rows(c, "SELECT a.PEDIDO, COALESCE(MAX(e.ESTADO), MAX(a.ESTADO)) ESTADO,"
                + " COALESCE(MAX(a.NOMBRE), '') CLIENTE, MAX(a.PAIS) PAIS, MAX(i.VIA) VIA,"
                + " CAST(MAX(a.PAGINAS) AS VARCHAR) PAGINAS, MAX(i.IND_PAIS_ORIGEN) IND_PAIS_ORIGEN, MAX(i.RUTA) RUTA,"
                + " COALESCE(MAX(i.RUTADESCRIPCION), '') RUTADESCRIPCION, MAX(i.ENVIO) ENVIO,"
                + " COALESCE(MAX(i.TIPOENVIO), '') TIPOENVIO, COALESCE(MAX(i.NOMBRECLIENTE), '') NOMBRECLIENTE"
                + " FROM REVISIONPEDIDO a LEFT JOIN ESTADOPEDIDO e ON e.ID = a.ESTADO"
                + " LEFT JOIN PEDIDOINFO i ON i.PEDIDO = a.PEDIDO"
                + " WHERE " + where + " GROUP BY a.PEDIDO ORDER BY a.PEDIDO DESC", params));
    }

    /** The packing lock: set takes it when free or already this user's, remove drops this user's. */
    private static Object lock(Connection c, boolean set, JsonObject body) throws SQLException {
        String p = text(body.get("pedido")), u = text(body.get("usuario"));
        int n = 0;
        if (p != null && u != null && set) {
            n = update(c, "UPDATE CONTROLPEDIDO SET FECHAREGISTRO = CURRENT_TIMESTAMP WHERE NO_FACTU = ? AND USUARIO = ?", p, u);
            if (n == 0 && rows(c, "SELECT NO_FACTU FROM CONTROLPEDIDO WHERE NO_FACTU = ?", p).isEmpty()) {
                n = update(c, "INSERT INTO CONTROLPEDIDO (NO_FACTU, USUARIO, FECHAREGISTRO) VALUES (?, ?, CURRENT_TIMESTAMP)", p, u);
            }
        } else if (p != null && u != null) {
            n = update(c, "DELETE FROM CONTROLPEDIDO WHERE NO_FACTU = ? AND USUARIO = ?", p, u);
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("success", set ? n > 0 : p != null && u != null);
        reply.put("rowsAffected", n);
        return reply;
    }

    /**
     * Label data: the order's boxes are BULTOS.BULTO plus every number inside a LISTDATA range
     * BULTOINI..BULTOFIN (numerically); a LISTDATA row counts in each box of its range.
     */
    private static Object boxes(Connection c, String order) throws SQLException {
        TreeMap<Long, Box> boxes = new TreeMap<>();
        for (Map<String, Object> b : rows(c, "SELECT BULTO FROM BULTOS WHERE PEDIDO = ?", order)) {
            Long n = number(b.get("BULTO"));
            if (n != null) boxes.put(n, new Box());
        }
        for (Map<String, Object> l : rows(c, "SELECT l.BULTOINI, l.BULTOFIN, l.REFERENCIA, l.CANTIDAD,"
                + " (SELECT MAX(r.MARCA) FROM REVISIONPEDIDO r WHERE r.PEDIDO = l.PEDIDO AND r.REFERENCIA = l.REFERENCIA) MARCA"
                + " FROM LISTDATA l WHERE l.PEDIDO = ?", order)) {
            Long ini = number(l.get("BULTOINI")), fin = number(l.get("BULTOFIN"));
            if (ini == null) continue;
            for (long n = ini; n <= (fin == null || fin < ini ? ini : fin); n++) {
                Box box = boxes.get(n);
                if (box == null) boxes.put(n, box = new Box());
                if (l.get("REFERENCIA") != null) box.refs.add(l.get("REFERENCIA").toString().toUpperCase());
                if (l.get("CANTIDAD") != null) box.qty += ((Number) l.get("CANTIDAD")).intValue();
                if (l.get("MARCA") != null && !l.get("MARCA").toString().trim().isEmpty()) box.brands.add(l.get("MARCA").toString().trim());
            }
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map.Entry<Long, Box> e : boxes.entrySet()) {
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("ORDERNUMBER", order);
            r.put("BOXNUMBER", String.format("%04d", e.getKey()));
            r.put("TOTALBOXES", boxes.size());
            r.put("TOTALREF", e.getValue().refs.size());
            r.put("TOTALQTY", e.getValue().qty);
            r.put("BRANDS", String.join(", ", e.getValue().brands));
            out.add(r);
        }
        return zero(out);
    }

    /** The print queue: one ETIQUETAIMPRESION row per posted box; answers what was queued. */
    private static Object print(Connection c, String body) throws SQLException {
        List<Map<String, Object>> out = new ArrayList<>();
        for (JsonElement el : JsonParser.parseString(body).getAsJsonArray()) {
            JsonObject b = el.getAsJsonObject();
            update(c, "INSERT INTO ETIQUETAIMPRESION (ORDERNUMBER, BOXNUMBER, TOTALBOXES, TOTALREF, TOTALQTY, BRANDS, USERID,"
                    + " FECHA) VALUES (?, ?, ?, ?, ?, ?, ?, CURRENT_TIMESTAMP)", text(b.get("orderNumber")),
                    text(b.get("boxNumber")), integer(text(b.get("totalBoxes"))), integer(text(b.get("totalRef"))),
                    integer(text(b.get("totalQty"))), text(b.get("brands")), text(b.get("userid")));
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("boxNumber", text(b.get("boxNumber")));
            r.put("queued", true);
            out.add(r);
        }
        return zero(out);
    }

    // ---- helpers -------------------------------------------------------------------------------

    /** Runs a query; each row becomes a map from the upper-case column label to its value. */
    private static List<Map<String, Object>> rows(Connection c, String sql, Object... params) throws SQLException {
        try (PreparedStatement st = prepare(c, sql, params); ResultSet rs = st.executeQuery()) {
            ResultSetMetaData md = rs.getMetaData();
            List<Map<String, Object>> out = new ArrayList<>();
            while (rs.next()) {
                Map<String, Object> row = new LinkedHashMap<>();
                for (int i = 1; i <= md.getColumnCount(); i++) {
                    Object v = rs.getObject(i);
                    if (v instanceof Timestamp) v = v.toString().substring(0, 19);
                    else if (v != null && !(v instanceof Number || v instanceof String || v instanceof Boolean)) v = v.toString();
                    row.put(md.getColumnLabel(i).toUpperCase(), v);
                }
                out.add(row);
            }
            return out;
        }
    }

    private static int update(Connection c, String sql, Object... params) throws SQLException {
        try (PreparedStatement st = prepare(c, sql, params)) {
            return st.executeUpdate();
        }
    }

    private static PreparedStatement prepare(Connection c, String sql, Object... params) throws SQLException {
        PreparedStatement st = c.prepareStatement(sql);
        for (int i = 0; i < params.length; i++) st.setObject(i + 1, params[i]);
        return st;
    }

    private static Object zero(List<Map<String, Object>> rows) {
        return rows.isEmpty() ? ZERO : rows;
    }

    /** Form-decoded query values, trimmed; the text "null" (a null argument in the app) counts as absent. */
    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            try {
                String v = URLDecoder.decode(pair.substring(eq + 1), "UTF-8").trim();
                if (!v.equals("null")) q.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), v);
            } catch (IllegalArgumentException | IOException e) {
                q.put(pair.substring(0, eq), pair.substring(eq + 1).trim());
            }
        }
        return q;
    }

    private static String text(JsonElement e) {
        return e == null || e.isJsonNull() ? null : e.getAsString().trim();
    }

    private static Integer integer(String s) {
        return s == null ? null : Integer.valueOf((int) Double.parseDouble(s));
    }

    private static Double dbl(String s) {
        return s == null ? 0.0 : Double.parseDouble(s);
    }

    /** Box numbers are kept 4-digit zero-padded, as the app creates them. */
    private static String box(String s) {
        return s != null && s.matches("\\d+") ? String.format("%04d", Long.parseLong(s)) : s;
    }

    private static Long number(Object o) {
        return o != null && o.toString().trim().matches("\\d+") ? Long.valueOf(o.toString().trim()) : null;
    }

    /** What one label box holds: distinct references, total quantity, brands. */
    private static final class Box {
        final Set<String> refs = new HashSet<>();
        final Set<String> brands = new TreeSet<>();
        int qty;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}

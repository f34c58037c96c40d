/*
 * Runs the revision screens' server calls: each public method builds a GET URL from server, port
 * and an opc code, queues a Volley request, and reports the outcome through static MenuActivity
 * and CapturaActivity methods. Read calls get a JSON array whose first element is first parsed as
 * RespJson, so that a "zero" marker can be told apart from data rows, which Gson then maps to data
 * classes. Write calls read a plain-text row count through ApiCalls.rowCount and report "S" or
 * "F". The two fields belong to the instance and are overwritten by every read call, so
 * overlapping calls on one instance share them.
 */
package com.ht507.revisionprevia.api;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.ht507.revisionprevia.CapturaActivity;
import com.ht507.revisionprevia.MenuActivity;
import com.ht507.revisionprevia.classes.ComparisonClass;
import com.ht507.revisionprevia.classes.DetailsClass;
import com.ht507.revisionprevia.jsonClasses.PedidosJson;
import com.ht507.revisionprevia.jsonClasses.RespJson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Sends GET requests to the revision endpoint on the given server and port, with the operation
 * picked by the opc query value. Results are handed to static methods of MenuActivity and
 * CapturaActivity. Each call adds to the app's one Volley request queue.
 */
public class ApiCallsRevision {

    /**
     * Element count of the latest array response. It is reset to 0 before a read request and set
     * in its callback, where it is compared with the growing list so the screen is notified once,
     * after the last row.
     */
    Integer cantPeds;
    /**
     * Start time of the most recent request, used only for the logged response time. If two
     * requests on one instance overlap, the earlier one's elapsed time is measured from the later
     * start.
     */
    private long mRequestStartTime;

    /**
     * Percent-encodes one query value as UTF-8; for example "A B&C" becomes "A+B%26C".
     * String.valueOf turns a null value into the text "null". UTF-8 is a charset every Java
     * platform must support, so the rethrow is not expected to run.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
    /**
     * Fetches the order list (opc=1) and passes it, with the fixed state "A" and the caller's
     * initialTime, to MenuActivity.PreLista.
     */
    public void getPedidos(Context context, long initialTime, String sServer, String sPort) {
        mRequestStartTime = System.currentTimeMillis();
        cantPeds = 0;
        String sQuery = "revision/?opc=1";
        String URL = "http://" + sServer +":" + sPort +"/" + sQuery;
        Log.e("URL", URL);

        final RequestQueue reqQueue = ApiCalls.getRequestQueue(context);
        JsonArrayRequest JRquest = new JsonArrayRequest(URL,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.e("responseTime", String.valueOf(System.currentTimeMillis()-mRequestStartTime));
                        try {
                            // The total is taken before any parsing so the loop below can tell
                            // when it has added the last row.
                            cantPeds = response.length();
                            ArrayList<PedidosJson> arrayList = new ArrayList<>();
                            Gson gson = new Gson();
                            // An empty array makes getString(0) throw, and the catch below
                            // swallows it, so neither MenuActivity callback runs in that case.
                            RespJson rs = gson.fromJson(String.valueOf(response.getString(0)), RespJson.class);
                            // The "zero" marker means the server has no orders, and
                            // MenuActivity.NoHayPedidos is called instead of building a list.
                            if (rs.resp!=null && rs.resp.equals("zero")) {
                                MenuActivity.NoHayPedidos();
                            } else {
                                for (int i = 0; i < response.length(); i++) {
                                    PedidosJson p = gson.fromJson(String.valueOf(response.getString(i)), PedidosJson.class);
                                    arrayList.add(p);
                                    String estado="A";
                                    // PreLista fires only when the list size reaches the total.
                                    // With three rows the sizes go 1, 2, 3, and the call happens
                                    // once, at 3.
                                    if(cantPeds==arrayList.size()){
                                        MenuActivity.PreLista(arrayList, estado, initialTime);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // A malformed row stops the loop here without any callback, so the
                            // screen gets neither a list nor an error.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("resErrorgetPedidos", String.valueOf(error));
                // Network failures and HTTP error statuses both end here as one connection error.
                MenuActivity.ErrorConexion();
            }
        });
        // Caching is turned off for this request, and the next line clears the whole shared queue
        // cache, not only this URL's entry.
        JRquest.setShouldCache(false);
        reqQueue.getCache().clear();
        reqQueue.add(JRquest);
    }

    /**
     * Fetches an order's detail rows (opc=6) and passes the full list, with sType, to
     * CapturaActivity.mostrarDetalles.
     */
    public void getDetalles(String pedido, String sType, Context context,long initialTime,
                            String sServer, String sPort) {
        mRequestStartTime = System.currentTimeMillis();
        cantPeds = 0;
        String sQuery="revision/?opc=6&pedido="+encodeParam(pedido);
        String URL="http://" + sServer +":" + sPort +"/" + sQuery;
        Log.e("URL", URL);

        final RequestQueue reqQueue= ApiCalls.getRequestQueue(context);
        JsonArrayRequest JRquest = new JsonArrayRequest (URL,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.e("responseTime", String.valueOf(System.currentTimeMillis()-mRequestStartTime));
                        try {
                            cantPeds = response.length();
                            ArrayList<DetailsClass> arrayList = new ArrayList<>();
                            Gson gson = new Gson();
                            RespJson rs = gson.fromJson(String.valueOf(response.getString(0)), RespJson.class);
                            // For the "zero" marker this branch is empty, so CapturaActivity
                            // receives no call at all.
                            if (rs.resp!= null && rs.resp.equals("zero")){
                            }else {
                                for (int i = 0; i < response.length(); i++) {
                                    DetailsClass p = gson.fromJson(String.valueOf(response.getString(i)), DetailsClass.class);
                                    arrayList.add(p);
                                    // The same last-row check as in getPedidos: mostrarDetalles
                                    // receives the completed list exactly once.
                                    if(cantPeds==arrayList.size()){
                                        CapturaActivity.mostrarDetalles(arrayList, sType);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("resErrorgetPedidos", String.valueOf(error));
                MenuActivity.ErrorConexion();
            }});
        JRquest.setShouldCache(false);
        reqQueue.getCache().clear();
        reqQueue.add(JRquest);
    }

    /**
     * Looks up one product within an order (opc=10) by pedido and codigo.
     */
    public void getProductInfo(String pedido, String codigo, String sType, Context context,
                               long initialTime, String sServer, String sPort) {
        mRequestStartTime = System.currentTimeMillis();
        cantPeds = 0;
        String sQuery = "revision/?opc=10&pedido=" + encodeParam(pedido) + "&codigo=" + encodeParam(codigo);
        String URL = "http://" + sServer + ":"+ sPort +"/" + sQuery;
        Log.e("URL", URL);
        final RequestQueue reqQueue = ApiCalls.getRequestQueue(context);
        JsonArrayRequest JRquest = new JsonArrayRequest(URL,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.e("responseTime", String.valueOf(System.currentTimeMillis() - mRequestStartTime));
                        try {
                            Log.e("resp", String.valueOf(response));
                            cantPeds = response.length();
                            ArrayList<DetailsClass> arrayList = new ArrayList<>();
                            Gson gson = new Gson();
                            RespJson rs = gson.fromJson(String.valueOf(response.getString(0)), RespJson.class);
                            if (rs.resp != null && rs.resp.equals("zero")) {
                                // The "zero" marker means the code is not in the order, and
                                // CapturaActivity.ProdNoExiste is called.
                                CapturaActivity.ProdNoExiste();
                            } else {
                                // Each returned row calls DatosProd separately, so a response with
                                // two rows updates the screen twice, and the second call's values
                                // are the last ones passed.
                                for (int i = 0; i < response.length(); i++) {
                                    DetailsClass p = gson.fromJson(String.valueOf(response.getString(i)), DetailsClass.class);
                                    CapturaActivity.DatosProd(sType, p.getREFERENCIA(),
                                            p.getCODALTERNO(), p.getDESCRIP(), p.getCANTIDAD(),
                                            p.getCANTSIS(), p.getCANTCAP(), p.getUPC());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("resErrorgetPedidos", String.valueOf(error));
                MenuActivity.ErrorConexion();
            }
        });
        JRquest.setShouldCache(false);
        reqQueue.getCache().clear();
        reqQueue.add(JRquest);
    }

    /**
     * Writes a captured quantity. The opc is 7 by default and 8 only when action is exactly
     * "update", so any other text also inserts. A null action throws NullPointerException before
     * any request is sent.
     */
    public void InsertUpdateDatos(String pedido, String referencia, String codalter, Integer cantidad,
                                  String usuario,
                             String sType, String action, Context context, String sServer, String sPort){
        String sQuery = null;
        Integer iAction = 7;
        if(action.equals("update")) {
            iAction = 8;
        }
        try {
            // cantidad is appended through string concatenation, so a null Integer is sent as
            // "null", while codalter is encoded directly rather than through encodeParam.
            sQuery = "revision/?opc=" + iAction + "&pedido=" + encodeParam(pedido) + "&referencia=" + encodeParam(referencia) +
                    "&codalter=" + URLEncoder.encode(codalter, "UTF-8") + "&cantidad=" + cantidad + "&usuario=" +
                    encodeParam(usuario);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String URL= "http://" + sServer +":" + sPort +"/" + sQuery;
        RequestQueue requestQueue= ApiCalls.getRequestQueue(context);
        StringRequest stringRequest = new StringRequest(URL,
                new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A body that is not a plain integer counts as 0 and reports "F".
                int iResp=ApiCalls.rowCount(response);
                // A positive row count reports success "S" with sType. Zero or a non-numeric body
                // reports "F".
                if (iResp>0){
                    CapturaActivity.resultado("S", sType);
                }else{
                    CapturaActivity.resultado("F", sType);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("respuestaError", String.valueOf(error));
                CapturaActivity.resultado("F", sType);
            }
        });
        // The request gets a 3-second timeout, zero retries and no backoff, so the write is sent
        // once and a timeout reaches the error listener as "F".
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(3000, 0, 0f));
        stringRequest.setShouldCache(false);
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);
    }

    /**
     * Finalizes an order (opc=23). A positive row count closes the capture screen through
     * CapturaActivity.cerrar, and anything else reports "F" with an empty type.
     */
    public void UpdateNaf(String pedido, String usuario, Context context, String sServer, String sPort){
        String sQuery = "revision/?opc=23&pedido=" + encodeParam(pedido) + "&usuario=" + encodeParam(usuario);
        String URL= "http://" + sServer +":" + sPort +"/" + sQuery;
        RequestQueue requestQueue= ApiCalls.getRequestQueue(context);
        StringRequest stringRequest = new StringRequest(URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("respuesta", response);
                        int iResp=ApiCalls.rowCount(response);
                        if (iResp>0){
                            CapturaActivity.cerrar();
                        }else{
                            CapturaActivity.resultado("F","");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("respuestaError", String.valueOf(error));
                CapturaActivity.resultado("F","");
            }
        });
        // Unlike InsertUpdateDatos, this uses a 0 ms initial timeout, Volley's default retry count
        // and no backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 0f));
        stringRequest.setShouldCache(false);
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);
    }

    /**
     * Checks whether an order is complete (opc=12) by reading CANTIDAD and CAPTURA from the first
     * element. A "zero" marker or a parse failure produces no callback; a network error goes to
     * ErrorConexion.
     */
    public void verifyPedido(String pedido, Context context, String sServer, String sPort){
        String sQuery = "revision/?opc=12&pedido=" + encodeParam(pedido);
        String URL = "http://" + sServer +":" + sPort +"/" + sQuery;
        Log.e("URL", URL);
        final RequestQueue reqQueue = ApiCalls.getRequestQueue(context);
        final JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(URL, response -> {
            try {
                Log.e("response", String.valueOf(response));
                Gson gson = new Gson();
                int iCap = 0;
                // The first element is parsed twice, first as the marker and then as
                // ComparisonClass; any further elements are ignored.
                RespJson rs = gson.fromJson(String.valueOf(response.getString(0)), RespJson.class);
                if (rs.resp != null && rs.resp.equals("zero")) {
                } else {
                    ComparisonClass cClass = gson.fromJson(String.valueOf(response.getString(0)), ComparisonClass.class);
                    // A missing CANTIDAD or CAPTURA counts as 0.
                    int iCant = (cClass.getCANTIDAD() != null) ? cClass.getCANTIDAD() : 0;
                    iCap = (cClass.getCAPTURA() != null) ? cClass.getCAPTURA() : 0;
                    // Fewer captured than expected means incomplete. For example, CANTIDAD 10 with
                    // CAPTURA 7 gives "INCOMP", while 10 with 10, or 10 with 12, gives "COMP".
                    if (iCant > iCap) {
                        CapturaActivity.finalizarPedido(pedido, "INCOMP");
                    }else {
                        CapturaActivity.finalizarPedido(pedido, "COMP");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, error -> {
            MenuActivity.ErrorConexion();
        });
        reqQueue.add(jsonArrayRequest);
    }
}

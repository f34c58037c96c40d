package com.ht507.revisionprevia.api;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.ht507.revisionprevia.EmpaqueActivity;
import com.ht507.revisionprevia.MenuActivity;
import com.ht507.revisionprevia.classes.BoxesClass;
import com.ht507.revisionprevia.classes.BultoClass;
import com.ht507.revisionprevia.classes.BultoInfoClass;
import com.ht507.revisionprevia.classes.CajaClass;
import com.ht507.revisionprevia.classes.CantidadClass;
import com.ht507.revisionprevia.classes.DetailsClass;
import com.ht507.revisionprevia.classes.ObservClass;
import com.ht507.revisionprevia.jsonClasses.CompJson;
import com.ht507.revisionprevia.jsonClasses.EstadoClass;
import com.ht507.revisionprevia.jsonClasses.ItemsPedidoJson;
import com.ht507.revisionprevia.jsonClasses.PesoJson;
import com.ht507.revisionprevia.jsonClasses.RespJson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each method fetches the queue from ApiCalls on every call, so the only state an instance carries
 * between calls is the three counters and the start time below.
 */
public class ApiCallsList {
    /**
     * Element counts of the latest JSON array response: cantComp for most list reads, cant for
     * getPesoPedido and cantPeds for getDetalles. Each is zeroed when a request is built and set
     * to response.length() at the start of the handler, then compared with the growing list so the
     * callback runs only after the last element.
     */
    Integer cantPeds, cantComp, cant;
    /**
     * Set by getDetalles just before queueing and read in its response handler to log the
     * round-trip time in milliseconds; a later getDetalles call on the same instance overwrites
     * it.
     */
    private long mRequestStartTime;

    /**
     * Percent-encodes one query value as UTF-8 form data, so spaces, slashes or ampersands in an
     * order number can't break the query string; for example "A 1/2" becomes "A+1%2F2".
     * String.valueOf turns a null argument into the text "null", which is then sent as that word.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch only turns the
            // checked exception into an unchecked one and callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Obtiene los productos relacionados con un pedido en específico
     * @param pedido el numero de orden
     * @param context el contexto de la aplicacion, necesario para sacar la informacion del servidor
     */
    public void getComparativo(String pedido, Context context, String sServer, String sPort){
        // Cleared here; the handler overwrites it with the array length before it is read.
        cantComp = 0;
        // Option 14 of the lista endpoint is the product comparison for one order, with the order
        // number as its only parameter.
        String sQuery = "lista/?opc=14&pedido="+encodeParam(pedido);
        String URL = "http://"+sServer+":"+sPort+"/" + sQuery;

        RequestQueue reqQueue = ApiCalls.getRequestQueue(context);
        // With only a URL given, JsonArrayRequest sends a GET and hands the parsed array to the
        // listener on the main thread.
        JsonArrayRequest JRquest = new JsonArrayRequest(URL,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        try {
                            cantComp = response.length();
                            ArrayList<CompJson> arrayList = new ArrayList<CompJson>();
                            Gson gson = new Gson();
                            // The first element is read as RespJson only to look for the resp
                            // marker; getString returns the element's JSON text, which Gson parses
                            // again, and a normal data row has no resp field, so resp stays null
                            // and the else branch runs. With an empty array getString(0) throws
                            // JSONException and no callback is made.
                            RespJson respJson = gson.fromJson(String.valueOf(response.getString(0)), RespJson.class);

                            // On the "zero" marker the empty list goes out with the flag set to
                            // true, while real rows go out with false.
                            if (respJson.resp != null && respJson.resp.equals("zero")) {
                                EmpaqueActivity.ListaComparar(arrayList, true);
                            } else {
                                for (int i = 0; i <= response.length() - 1; i++) {
                                    CompJson compJson = gson.fromJson(String.valueOf(response.getString(i)), CompJson.class);
                                    arrayList.add(compJson);
                                    // The size equals cantComp only on the last iteration, so
                                    // ListaComparar is called once with the full list; with 3
                                    // elements cantComp is 3 and the call happens at i = 2. A
                                    // parse error part-way through aborts the loop and no call is
                                    // made.
                                    if (cantComp == arrayList.size()) {
                                        EmpaqueActivity.ListaComparar(arrayList, false);
                                    }

                                }
                            }

                        } catch (Exception e) {
                            // Parse failures end here with only a stack trace; the screen receives
                            // no callback.
                            e.printStackTrace();
                        }

                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network and HTTP errors are only logged here; EmpaqueActivity is not
                        // notified.
                        Log.e("resErrorgetComp", String.valueOf(error));
                    }
                }
        );

        // Turning off caching for this request keeps a repeated query from being answered with an
        // earlier response.
        JRquest.setShouldCache(false);
        // Every method adds to the app's one queue, so clearing its cache drops the entries of
        // all earlier calls.
        reqQueue.getCache().clear();
        reqQueue.add(JRquest);
    }


    /**
     * Same flow and callbacks as getComparativo, but asks for option 20 and sets its own retry
     * policy.
     */
    public void getComparativoNew(String pedido, Context context, String sServer, String sPort){
        cantComp = 0;
        String sQuery = "lista/?opc=20&pedido="+encodeParam(pedido);
        String URL = "http://"+sServer+":"+sPort+"/" + sQuery;

        RequestQueue reqQueue = ApiCalls.getRequestQueue(context);
        JsonArrayRequest JRquest = new JsonArrayRequest(URL,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        try {
                            cantComp = response.length();
                            ArrayList<CompJson> arrayList = new ArrayList<CompJson>();
                            Gson gson = new Gson();
                            RespJson respJson = gson.fromJson(String.valueOf(response.getString(0)), RespJson.class);

                            if (respJson.resp != null && respJson.resp.equals("zero")) {
                                EmpaqueActivity.ListaComparar(arrayList, true);
                            } else {
                                for (int i = 0; i <= response.length() - 1; i++) {
                                    CompJson compJson = gson.fromJson(String.valueOf(response.getString(i)), CompJson.class);
                                    arrayList.add(compJson);
                                    if (cantComp == arrayList.size()) {
                                        EmpaqueActivity.ListaComparar(arrayList, false);
                                    }

                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("resErrorgetComp", String.valueOf(error));
                    }
                }
        );
        // Initial timeout 0 ms with backoff multiplier 0.0, so the timeout stays 0 on each retry;
        // the default retry count is kept.
        JRquest.setRetryPolicy(new DefaultRetryPolicy(
                0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                0.0F));
        JRquest.setShouldCache(false);
        reqQueue.getCache().clear();
        reqQueue.add(JRquest);
    }

    /**
     * Obtiene el peso de un pedido en específico
     * @param pedido el numero de orden
     * @param context el contexto de la aplicacion, necesario para sacar la informacion del servidor
     */
    public void getPesoPedido(String pedido, String tipo, Context context, String sServer, String sPort){
        // This method keeps its own counter, cant, rather than cantComp.
        cant = 0;
        // Option 15 returns the weight rows of the order.
        String sQuery = "lista/?opc=15&pedido="+encodeParam(pedido);
        String URL = "http://"+sServer+":"+sPort+"/" + sQuery;

        RequestQueue reqQueue = ApiCalls.getRequestQueue(context);
        JsonArrayRequest JRquest = new JsonArrayRequest(URL,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        try {
                            cant = response.length();
                            ArrayList<PesoJson> arrayList = new ArrayList<PesoJson>();
                            Gson gson = new Gson();
                            RespJson respJson = gson.fromJson(String.valueOf(response.getString(0)), RespJson.class);

                            // With no rows NoHayDatosPeso is called and the tipo argument plays no
                            // part.
                            if (respJson.resp != null && respJson.resp.equals("zero")) {
                                EmpaqueActivity.NoHayDatosPeso();
                            } else {
                                for (int i = 0; i <= response.length() - 1; i++) {
                                    PesoJson pesoJson = gson.fromJson(String.valueOf(response.getString(i)), PesoJson.class);
                                    arrayList.add(pesoJson);
                                    // Each element recomputes sPesos from its PESOPEDIDOREAL,
                                    // defaulting to "0.00" when null; because the callback below
                                    // runs only at the last element, the value passed on is the
                                    // last row's, so rows of 12.5 then null give "0.00".
                                    String sPesos = "0.00";
                                    if(pesoJson.getPESOPEDIDOREAL() != null){
                                        sPesos = String.valueOf(pesoJson.getPESOPEDIDOREAL());
                                    }
                                    if (cant == arrayList.size()) {
                                        // tipo "N" sends the list with the weight text to
                                        // PesosBultos; any other value, such as the "R" that
                                        // setPesoBulto passes, sends only the list to
                                        // ResultadosPeso. A null tipo throws here, the catch
                                        // swallows it, and no callback runs.
                                        if(tipo.equals("N")){

                                            EmpaqueActivity.PesosBultos(arrayList, sPesos);
                                        }else {
                                            EmpaqueActivity.ResultadosPeso(arrayList);
                                        }
                                    }

                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("resErrorgetComp", String.valueOf(error));
                    }
                }
        );

        JRquest.setShouldCache(false);
        reqQueue.getCache().clear();
        reqQueue.add(JRquest);
    }

    /**
     * Stores the total weight of an order (option 16) and reports the outcome to
     * OnPesoPedidoResult as "S" or "E"; unlike the reads, it leaves caching and the retry policy
     * at their defaults.
     */
    public void setPesoPedido(String pedido, String PesoPedido, Context context, String sServer, String sPort){
        // Both values are URL-encoded, so a weight text like "12.5" passes through unchanged.
        String sQuery = "lista/?opc=16&pedido="+encodeParam(pedido)+"&pesopedido="+encodeParam(PesoPedido);
        String URL = "http://"+sServer+":"+sPort+"/" + sQuery;
        RequestQueue requestQueue = ApiCalls.getRequestQueue(context);

        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // The body is a plain integer. Any value above zero is reported as "S",
                        // and zero or below, or a non-numeric body, as "E".
                        int iResp = ApiCalls.rowCount(response);
                        if (iResp > 0) {
                            EmpaqueActivity.OnPesoPedidoResult("S");
                        } else {
                            EmpaqueActivity.OnPesoPedidoResult("E");
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("respuestaError", String.valueOf(error));
                        // Transport errors also give "E", so the caller sees one failure code for
                        // both a refused write and a failed request.
                        EmpaqueActivity.OnPesoPedidoResult("E");
                    }
                });
        requestQueue.add(stringRequest);
    }

    /**
     * Writes one weight across a range of packages, bultoini to bultofin, of an order (option 17),
     * then on success re-reads the order weights so the screen shows the result of the write.
     */
    public void setPesoBulto(String pedido, String bultoini, String bultofin, String pesobulto, Context context, String sServer, String sPort){
        String sQuery = "lista/?opc=17&pedido="+encodeParam(pedido)+"&bultoini="+encodeParam(bultoini)+"&bultofin="+encodeParam(bultofin)+"&pesobulto="+encodeParam(pesobulto);
        String URL = "http://"+sServer+":"+sPort+"/" + sQuery;
                RequestQueue requestQueue = ApiCalls.getRequestQueue(context);

        // The listeners capture pedido, context, sServer and sPort, so the follow-up read goes to
        // the same server for the same order.
        Response.Listener successListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // A positive row count means the update took effect; the follow-up getPesoPedido
                // uses tipo "R", so its result goes to ResultadosPeso rather than PesosBultos.
                int iResp = ApiCalls.rowCount(response);
                if (iResp > 0) {
                    getPesoPedido(pedido, "R", context, sServer, sPort);
                } else {
                    // Zero rows updated reports "E" through the same callback that setPesoPedido
                    // uses.
                    EmpaqueActivity.OnPesoPedidoResult("E");
                }

            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("respuestaError", String.valueOf(error));
                EmpaqueActivity.OnPesoPedidoResult("E");
            }
        };
        StringRequest stringRequest = new StringRequest(Request.Method.GET, URL, successListener, errorListener);

        // Caching is off, so repeating the same write sends it to the server again instead of
        // reusing a stored reply.
        stringRequest.setShouldCache(false);

        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);
    }

    /**
     * Sends the list-generation request for an order with its state, user and send flag (option
     * 18); a positive row count leads to getEstado for the same order, any other outcome to
     * resultado("F", "").
     */
    public void setGenerarLista(String pedido, String estado, String usuario, String enviar, Context context, String sServer, String sPort) throws UnsupportedEncodingException {

        // enviar goes through URLEncoder directly, which is why the method declares
        // UnsupportedEncodingException; a null enviar throws NullPointerException to the caller,
        // whereas encodeParam would send "null".
        String sQuery = "lista/?opc=18&pedido="+encodeParam(pedido)+"&estado="+encodeParam(estado)+"&usuario="+encodeParam(usuario)+"&enviar=" + URLEncoder.encode(enviar, "UTF-8");
        String URL = "http://"+sServer+":"+sPort+"/" + sQuery;
                RequestQueue requestQueue = ApiCalls.getRequestQueue(context);

        Response.Listener successListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("respuesta", response);

                int iResp = ApiCalls.rowCount(response);
                if (iResp > 0) {
                   // The order number is passed as getEstado's noFactu, so the state is read back
                   // from the order just written.
                   getEstado(pedido, context, sServer, sPort);
                } else {
                    EmpaqueActivity.resultado("F", "");
                }

            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("respuestaError", String.valueOf(error));
                EmpaqueActivity.resultado("F", "");
            }
        };
        StringRequest stringRequest = new StringRequest(Request.Method.GET, URL, successListener, errorListener);

        // Same zero-timeout, zero-backoff policy as getComparativoNew.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                0.0F));
        stringRequest.setShouldCache(false);

        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);
    }

    /**
     * Reads the state of an order (option 24) and passes EmpaqueActivity.CambiarEstado a state
     * reduced to two values.
     */
    public void getEstado(String noFactu, Context context, String sServer, String sPort){
        String sQuery = "lista/?opc=24&no_factu="+encodeParam(noFactu);
        String URL = "http://"+sServer+":"+sPort+"/" + sQuery;

        RequestQueue reqQueue = ApiCalls.getRequestQueue(context);
        JsonArrayRequest JRquest = new JsonArrayRequest(URL,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        try {
                            Log.e("response", String.valueOf(response.getString(0)));
                            Gson gson = new Gson();
                            // Only the first element is used; any further elements are ignored.
                            EstadoClass repClass = gson.fromJson(response.getString(0), EstadoClass.class);
                            Log.e("RepClass", String.valueOf(repClass.ESTADO));
                            String sEstado = repClass.ESTADO;
                            // Any state other than "T" is collapsed to "L", so "P" becomes "L"
                            // while "T" passes through. A null ESTADO throws here and the catch
                            // swallows it, so CambiarEstado is not called.
                            if(!sEstado.equals("T")){
                                sEstado = "L";
                            }
                            EmpaqueActivity.CambiarEstado(sEstado);


                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("resErrorgetPedidos", String.valueOf(error));
                        // Connection errors are reported through MenuActivity.ErrorConexion rather
                        // than an EmpaqueActivity method.
                        MenuActivity.ErrorConexion();
                    }
                }
        );
        JRquest.setShouldCache(false);
        reqQueue.getCache().clear();
        reqQueue.add(JRquest);
    }

    /**
     * Loads the item lines of an order (option 19) and hands them to EmpaqueActivity.VistaPedido.
     */
    public void getPedidoProds(String no_factu, Context context, String sServer, String sPort){
        cantComp = 0;
        String sQuery = "lista/?opc=19&no_factu="+encodeParam(no_factu);
        String URL = "http://"+sServer+":"+sPort+"/" + sQuery;

        RequestQueue reqQueue = ApiCalls.getRequestQueue(context);
        JsonArrayRequest JRquest = new JsonArrayRequest(URL,
                response -> {
                    try {
                        cantComp = response.length();
                        ArrayList<ItemsPedidoJson> arrayList = new ArrayList<ItemsPedidoJson>();
                        Gson gson = new Gson();
                        RespJson respJson = gson.fromJson(String.valueOf(response.getString(0)), RespJson.class);

                        // On the "zero" marker VistaPedido gets the empty list, so the local lines
                        // are cleared and its progress dialog closes.
                        if (respJson.resp == null || !respJson.resp.equals("zero")) {
                            for (int i = 0; i <= response.length() - 1; i++) {
                                ItemsPedidoJson itemsPedidoJson = gson.fromJson(String.valueOf(response.getString(i)), ItemsPedidoJson.class);
                                arrayList.add(itemsPedidoJson);
                                // As in the other readers, the list is sent only after its last
                                // element is added.
                                if (cantComp == arrayList.size()) {
                                    EmpaqueActivity.VistaPedido(arrayList);
                                }

                            }
                        } else {
                            EmpaqueActivity.VistaPedido(arrayList);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                },

                error -> {
                    // Errors are only logged; VistaPedido is not called.
                    Log.e("resErrorgetComp", String.valueOf(error));
                }
        );

        JRquest.setShouldCache(false);
        reqQueue.getCache().clear();
        reqQueue.add(JRquest);
    }

    /**
     * Reads the notes on an order (option 25); unlike the other readers, failures are shown to the
     * user through ShowStatus together with the URL that was called.
     */
    public void getObervaciones(String no_factu, Context context, String sServer, String sPort){
        cantComp = 0;
        String sQuery = "lista/?opc=25&no_factu="+encodeParam(no_factu);
        String URL = "http://"+sServer+":"+sPort+"/" + sQuery;

        RequestQueue reqQueue = ApiCalls.getRequestQueue(context);
        JsonArrayRequest JRquest = new JsonArrayRequest(URL,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        try {
                            cantComp = response.length();
                            ArrayList<ObservClass> arrayList = new ArrayList<ObservClass>();
                            Gson gson = new Gson();
                            RespJson respJson = gson.fromJson(String.valueOf(response.getString(0)), RespJson.class);

                            // With no notes, NoHayDatos is called instead of MostrarObservaciones.
                            if (respJson.resp != null && respJson.resp.equals("zero")) {
                               EmpaqueActivity.NoHayDatos();
                            } else {
                                for (int i = 0; i <= response.length() - 1; i++) {
                                    ObservClass obsClass = gson.fromJson(String.valueOf(response.getString(i)), ObservClass.class);
                                    arrayList.add(obsClass);
                                    if (cantComp == arrayList.size()) {
                                        // The caller's context is forwarded along with the notes.
                                        EmpaqueActivity.MostrarObservaciones(arrayList, context);
                                    }

                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            // Parse errors, including an empty array, show the request URL with
                            // the exception message.
                            EmpaqueActivity.ShowStatus(URL,String.valueOf(e.getMessage()));
                        }

                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("resErrorgetComp", String.valueOf(error));
                        // String.valueOf keeps a null error message from failing; it is shown as
                        // "null".
                        EmpaqueActivity.ShowStatus(URL,String.valueOf(error.getMessage()));
                    }
                }
        );

        JRquest.setShouldCache(false);
        reqQueue.getCache().clear();
        reqQueue.add(JRquest);
    }

    /**
     * Looks up the ordered quantity of one reference in an order (option 26) and passes
     * MostrarCantidadPedido a single number, 0 when the server answers "zero".
     */
    public void getCantidadPedido(String no_factu, String referencia, Context context, String sServer, String sPort){
        cantComp = 0;
        String sQuery = "lista/?opc=26&no_factu="+encodeParam(no_factu)+"&referencia="+encodeParam(referencia);
        String URL = "http://"+sServer+":"+sPort+"/" + sQuery;

        RequestQueue reqQueue = ApiCalls.getRequestQueue(context);
        JsonArrayRequest JRquest = new JsonArrayRequest(URL,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        try {
                            cantComp = response.length();
                            Gson gson = new Gson();
                            RespJson respJson = gson.fromJson(String.valueOf(response.getString(0)), RespJson.class);

                            if (respJson.resp != null && respJson.resp.equals("zero")) {
                                EmpaqueActivity.MostrarCantidadPedido(0);
                            } else {
                                // The same first element is parsed again, this time as
                                // CantidadClass, and only its PEDIDO value is passed on; any
                                // further elements are ignored.
                                CantidadClass cantidadClass = gson.fromJson(String.valueOf(response.getString(0)), CantidadClass.class);
                                EmpaqueActivity.MostrarCantidadPedido(cantidadClass.PEDIDO);

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Errors are only logged; MostrarCantidadPedido is not called.
                        Log.e("resErrorgetCant", String.valueOf(error));
                    }
                }
        );

        JRquest.setShouldCache(false);
        reqQueue.getCache().clear();
        reqQueue.add(JRquest);
    }

    /**
     * Loads the box list (option 27, no parameters) into EmpaqueActivity.CargarCajas.
     */
    public void getCajas(Context context, String sServer, String sPort){
        cantComp = 0;
        String sQuery = "lista/?opc=27";
        String URL = "http://"+sServer+":"+sPort+"/" + sQuery;

        RequestQueue reqQueue = ApiCalls.getRequestQueue(context);
        JsonArrayRequest JRquest = new JsonArrayRequest(URL,
                response -> {
                    try {
                        cantComp = response.length();
                        ArrayList<CajaClass> arrayList = new ArrayList<CajaClass>();
                        Gson gson = new Gson();
                        RespJson respJson = gson.fromJson(String.valueOf(response.getString(0)), RespJson.class);
                        // On a "zero" answer the block is skipped and no callback runs.
                        if (respJson.resp == null || !respJson.resp.equals("zero")) {
                            for (int i = 0; i <= response.length() - 1; i++) {
                                CajaClass cajaClass = gson.fromJson(String.valueOf(response.getString(i)), CajaClass.class);

                                    arrayList.add(cajaClass);
                                if (cantComp == arrayList.size()) {
                                    EmpaqueActivity.CargarCajas(arrayList);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                },

                error -> {
                    Log.e("resErrorgetCant", String.valueOf(error));
                }
        );

        JRquest.setShouldCache(false);
        reqQueue.getCache().clear();
        reqQueue.add(JRquest);
    }


    /**
     * Saves one package with its box, dimensions and volumetric weight (option 28); on success it
     * calls saveNextBulto with the same box and dimensions, otherwise resultado("F", "").
     */
    public void  mergeButloPeso(String pedido, String bulto, String caja, Double alto, Double largo, Double ancho, Double pesoVolBulto, String usuario, Integer iBultos, Integer iBulto, String sBultoIni, String sBultoFin, Context context, String sServer, String sPort){
        String sQuery = null;
        try {
            // The Double values are appended by string concatenation, so 30.0 is sent as "30.0"
            // and a null as "null"; only the text parameters are encoded.
            sQuery = "lista/?opc=28&pedido=" + encodeParam(pedido) + "&bulto=" + encodeParam(bulto) + "&caja=" + URLEncoder.encode(caja, "UTF-8") + "&alto=" + alto + "&largo=" + largo + "&ancho=" + ancho + "&pesoVolBulto=" + pesoVolBulto + "&usuario=" + encodeParam(usuario);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String URL = "http://"+sServer+":"+sPort+"/" + sQuery;
        Log.e("MERG_URL", URL);
        RequestQueue requestQueue = ApiCalls.getRequestQueue(context);

        Response.Listener successListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("respuesta", response);

                int iResp = ApiCalls.rowCount(response);
                if (iResp > 0) {
                    Log.e("Bultos", iBulto+ " "+ iBultos);
                    // The dimensions passed on are the ones that were sent, not values read from
                    // the response.
                    EmpaqueActivity.saveNextBulto(caja, alto, largo, ancho);
                } else {
                    EmpaqueActivity.resultado("F", "");
                }

            }
        };
        Response.ErrorListener errorListener = error -> {
            Log.e("respuestaError", String.valueOf(error));
            EmpaqueActivity.resultado("F", "");
        };
        StringRequest stringRequest = new StringRequest(Request.Method.GET, URL, successListener, errorListener);

        // Same zero-timeout, zero-backoff policy as the other writes.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                0.0F));
        stringRequest.setShouldCache(false);

        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);
    }

    /**
     * Updates a package already saved (option 29) with the same parameters as mergeButloPeso; on
     * success it refreshes the package list through getBultosPesoVol.
     */
    public void updateBultosVol(String pedido, String bulto, String caja, Double alto, Double largo, Double ancho, Double pesoVolBulto, String usuario, Context context, String sServer, String sPort){

        String sQuery = null;
        try {
            sQuery = "lista/?opc=29&pedido="+encodeParam(pedido)+"&bulto="+encodeParam(bulto)+"&caja="+URLEncoder.encode(caja, "UTF-8")+"&alto="+alto+"&largo="+largo+"&ancho="+ancho+"&pesoVolBulto="+pesoVolBulto+"&usuario="+encodeParam(usuario);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String URL = "http://"+sServer+":"+sPort+"/" + sQuery;
        RequestQueue requestQueue = ApiCalls.getRequestQueue(context);

        Response.Listener successListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("respuesta", response);

                int iResp = ApiCalls.rowCount(response);
                if (iResp > 0) {
                   // Type "U" routes the refreshed rows to ActualizarPesoVolLista rather than
                   // PesoVolumen.
                   getBultosPesoVol(pedido, "U", context, sServer, sPort);
                } else {
                    EmpaqueActivity.resultado("F", "");
                }

            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("respuestaError", String.valueOf(error));
                EmpaqueActivity.resultado("F", "");
            }
        };
        StringRequest stringRequest = new StringRequest(Request.Method.GET, URL, successListener, errorListener);

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                0.0F));
        stringRequest.setShouldCache(false);

        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);
    }


    /**
     * Reads every package of an order with its volumetric weight (option 31). type "B" sends the
     * rows to PesoVolumen; any other value, such as the "U" from updateBultosVol, sends them to
     * ActualizarPesoVolLista.
     */
    public void getBultosPesoVol(String pedido, String type, Context context, String sServer, String sPort){
        cantComp = 0;
        String sQuery = "lista/?opc=31&pedido="+encodeParam(pedido);
        String URL = "http://"+sServer+":"+sPort+"/" + sQuery;

        RequestQueue reqQueue = ApiCalls.getRequestQueue(context);
        JsonArrayRequest JRquest = new JsonArrayRequest(URL,
                response -> {
                    try {
                        cantComp = response.length();
                        ArrayList<BultoClass> arrayList = new ArrayList<BultoClass>();
                        Gson gson = new Gson();
                        RespJson respJson = gson.fromJson(String.valueOf(response.getString(0)), RespJson.class);
                        // A "zero" answer calls neither method.
                        if (respJson.resp == null || !respJson.resp.equals("zero")) {
                            for (int i = 0; i <= response.length() - 1; i++) {
                                    BultoClass bultoClass = gson.fromJson(String.valueOf(response.getString(i)), BultoClass.class);
                                    arrayList.add(bultoClass);
                                if (cantComp == arrayList.size()) {
                                    // A null type throws here and the catch swallows it, so
                                    // neither method is called.
                                    if(type.equals("B")) {
                                        EmpaqueActivity.PesoVolumen(arrayList);
                                    }else {
                                        EmpaqueActivity.ActualizarPesoVolLista(arrayList);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                },

                error -> {
                    Log.e("resErrorgetCant", String.valueOf(error));
                }
        );

        JRquest.setShouldCache(false);
        reqQueue.getCache().clear();
        reqQueue.add(JRquest);
    }

    /**
     * Reads order details from the revision endpoint (option 6), passes them to mostrarDetalles
     * and logs how long the server took to answer.
     */
    public void getDetalles(String pedido, String sType, Context context, long initialTime, String sServer, String sPort){
        mRequestStartTime = System.currentTimeMillis();
        cantPeds = 0;
        String sQuery = "revision/?opc=6&pedido="+encodeParam(pedido);
        String URL = "http://"+sServer+":"+sPort+"/" + sQuery;
        Log.e("URL",URL);

        RequestQueue reqQueue = ApiCalls.getRequestQueue(context);
        JsonArrayRequest JRquest = new JsonArrayRequest(URL,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // Elapsed time from queueing to delivery: a start at 1000 ms and a
                        // response at 1350 ms log 350. It includes time spent waiting in the queue
                        // as well as on the network.
                        long responseTime = System.currentTimeMillis() - mRequestStartTime;
                        Log.e("responseTime", String.valueOf(responseTime));
                        try {
                            cantPeds = response.length();
                            ArrayList<DetailsClass> arrayList = new ArrayList<DetailsClass>();
                            Gson gson = new Gson();
                            RespJson respJson = gson.fromJson(String.valueOf(response.getString(0)), RespJson.class);

                            // No callback runs on "zero", so mostrarDetalles is only reached with
                            // at least one row.
                            if (respJson.resp == null || !respJson.resp.equals("zero")) {
                                for (int i = 0; i <= response.length() - 1; i++) {
                                    DetailsClass detallesClass = gson.fromJson(String.valueOf(response.getString(i)), DetailsClass.class);
                                    arrayList.add(detallesClass);
                                    if(cantPeds == arrayList.size()){
                                        EmpaqueActivity.mostrarDetalles(arrayList);
                                    }

                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("resErrorgetPedidos", String.valueOf(error));
                        // Failures go to MenuActivity.ErrorConexion, as in getEstado.
                        MenuActivity.ErrorConexion();
                    }
                }
        );
        JRquest.setShouldCache(false);
        reqQueue.getCache().clear();
        reqQueue.add(JRquest);
    }

    /**
     * Reads the box summaries of an order from the print endpoint; sType "inside" routes them to
     * EmpaqueActivity.showBoxesDetails and any other value to MenuActivity.showBoxesDetails.
     */
    public void getBoxesDetails(String pedido, String sType, Context context, String sServer, String sPort){
        String sQuery = "print/getBoxesInfo?orderNumber="+encodeParam(pedido);
        String URL = "http://"+sServer+":"+sPort+"/" + sQuery;
        Log.e("URL",URL);

        RequestQueue reqQueue = ApiCalls.getRequestQueue(context);
        JsonArrayRequest JRquest = new JsonArrayRequest(URL,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        try {
                            ArrayList<BoxesClass> arrayList = new ArrayList<BoxesClass>();
                            Gson gson = new Gson();
                            RespJson respJson = gson.fromJson(String.valueOf(response.getString(0)), RespJson.class);
                            Log.e("resp", String.valueOf(response));
                            // On "zero" neither screen is called.
                            if (respJson.resp != null && respJson.resp.equals("zero")) {
                            } else {
                                for (int i = 0; i <= response.length() - 1; i++) {
                                    BoxesClass boxesClass = gson.fromJson(String.valueOf(response.getString(i)), BoxesClass.class);
                                    arrayList.add(boxesClass);
                                    // Compares with response.length() directly instead of a
                                    // counter field, with the same effect: one call after the last
                                    // element.
                                    if(response.length() == arrayList.size()){
                                        if(sType.equals("inside")){
                                            EmpaqueActivity.showBoxesDetails(arrayList);
                                        }else{
                                            MenuActivity.showBoxesDetails(arrayList);
                                        }

                                    }

                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("resErrorgetBoxesDetails", String.valueOf(error));
                    }
                }
        );

        // 15000 ms timeout, no retries and no backoff: one attempt only, and if no answer comes
        // within 15 seconds the error listener logs the timeout.
        JRquest.setRetryPolicy(new DefaultRetryPolicy(
                15000,
                0,
                0.0F));
        JRquest.setShouldCache(false);
        reqQueue.getCache().clear();
        reqQueue.add(JRquest);
    }

    /**
     * Posts the label data for a set of boxes to print/printMultipleLabel and only logs the reply;
     * the caller gets no callback either way.
     */
    public void printLabels(ArrayList<BoxesClass> aBoxes, String userid, Context context, String sServer, String sPort){
        String sQuery = "print/printMultipleLabel";
        String URL = "http://"+sServer+":"+sPort+"/" + sQuery;
        Log.e("URL", URL);
        JSONArray jsonArray = new JSONArray();
        // Each box becomes an object with seven fields, the last being the user id; a
        // JSONException on one box skips that box, and the rest are still sent.
        for (BoxesClass bc : aBoxes){
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("orderNumber", bc.getORDERNUMBER());
                jsonObject.put("boxNumber", bc.getBOXNUMBER());
                jsonObject.put("totalBoxes", bc.getTOTALBOXES());
                jsonObject.put("totalRef", bc.getTOTALREF());
                jsonObject.put("totalQty", bc.getTOTALQTY());
                jsonObject.put("brands", bc.getBRANDS());
                jsonObject.put("userid", userid);
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("boxes", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The POST body is jsonArray itself, a bare array of box objects, and the reply is parsed
        // as a JSON array too; a reply that is not an array reaches the error listener as a parse
        // error.
        JsonArrayRequest request = new JsonArrayRequest(
                Request.Method.POST,
                URL,
                jsonArray,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.e("response", String.valueOf(response));
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("resErrorprintLabels", String.valueOf(error));
                    }
                }
        );
        RequestQueue queue = ApiCalls.getRequestQueue(context);

        request.setShouldCache(false);
        queue.getCache().clear();
        queue.add(request);
    }

    /**
     * Builds a GET for option 32 with one reference value; its handler parses the rows into
     * BultoInfoClass objects kept in a local list.
     */
    public void getBultoOriginalSizes(String referencia, Context context, String sServer, String sPort){
        String sQuery = "lista/?opc=32&refencia="+encodeParam(referencia);
        String URL = "http://"+sServer+":"+sPort+"/" + sQuery;
        Log.e("URL",URL);

        // The request is built but never added to a queue.
        JsonArrayRequest JRquest = new JsonArrayRequest(URL,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        try {
                            ArrayList<BultoInfoClass> arrayList = new ArrayList<BultoInfoClass>();
                            Gson gson = new Gson();
                            RespJson respJson = gson.fromJson(String.valueOf(response.getString(0)), RespJson.class);
                            Log.e("resp", String.valueOf(response));
                            if (respJson.resp == null || !respJson.resp.equals("zero")) {
                                for (int i = 0; i <= response.length() - 1; i++) {
                                    BultoInfoClass bultoInfoClass = gson.fromJson(String.valueOf(response.getString(i)), BultoInfoClass.class);
                                    arrayList.add(bultoInfoClass);

                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("resErrorgetBoxesDetails", String.valueOf(error));
                    }
                }
        );

    }

}

/*
 * Wraps the HTTP calls the packing and menu screens make to a list server. Each request method
 * builds a GET URL from a host, a port, an opc code and form-encoded query values, queues it on
 * one shared Volley queue, and reports the outcome by calling static methods of MenuActivity or
 * EmpaqueActivity. Reads answer with JSON arrays whose elements are parsed into row objects with
 * Gson, and for several of them a first element whose resp field is "zero" marks an empty result.
 * Most writes answer with plain text where only an exact "1" counts as success, while setEstado
 * reads a row count instead. The cantPeds field carries state from a list request to its callback,
 * so one such request per instance should be in flight at a time.
 */
package com.ht507.revisionprevia.api;

import android.content.Context;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.ht507.revisionprevia.EmpaqueActivity;
import com.ht507.revisionprevia.MenuActivity;
import com.ht507.revisionprevia.jsonClasses.AcuJson;
import com.ht507.revisionprevia.jsonClasses.BultoJson;
import com.ht507.revisionprevia.jsonClasses.DetallesJson;
import com.ht507.revisionprevia.jsonClasses.ListaJson;
import com.ht507.revisionprevia.jsonClasses.ObservJson;
import com.ht507.revisionprevia.jsonClasses.PedidosJson;
import com.ht507.revisionprevia.jsonClasses.ProdAlter;
import com.ht507.revisionprevia.jsonClasses.ProdJson;
import com.ht507.revisionprevia.jsonClasses.RespJson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;

public class ApiCalls {
    /**
     * Set when getPedidos sends its request, so its callback can measure the time elapsed since
     * then.
     */
    private long mRequestStartTime;
    /**
     * cantPeds is reset to 0 before a list request and set to the element count when the answer
     * arrives; getPedidos and getDatosLista compare it with the list being built so the list is
     * handed over once it is full, and both share this one field.
     */
    Integer cantPeds, cantObserv;
    /**
     * Static, so every ApiCalls instance sends on the same queue; both static fields are read and
     * written only inside the synchronized getRequestQueue.
     */
    private static RequestQueue requestQueue;
    private static Context queueContext;

    /**
     * The app's one Volley queue, shared by every request call, so its dispatcher threads start once
     * and not once per request. It is built on the application context; a new application gets a new
     * queue and the old one is stopped.
     */
    public static synchronized RequestQueue getRequestQueue(Context context) {
        // Keyed on the application context rather than the caller's, so the queue does not keep an
        // Activity alive and every screen of the same application gets the same queue; the
        // comparison is by identity.
        Context app = context.getApplicationContext();
        if (app != queueContext) {
            // Stopping the old queue ends its dispatcher threads before the reference to it is
            // replaced; requests still waiting in it are not moved to the new queue.
            if (requestQueue != null) requestQueue.stop();
            requestQueue = Volley.newRequestQueue(app);
            queueContext = app;
        }
        return requestQueue;
    }

    /**
     * The affected-row count a save answers with, read with surrounding whitespace ignored. A reply
     * that is not a number counts as 0, so the caller reports the save as failed.
     */
    public static int rowCount(String response) {
        try {
            // Examples: "3" gives 3, " 1\n" gives 1 after the trim, "-1" gives -1, and "OK" throws
            // NumberFormatException and gives 0.
            return Integer.parseInt(response.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Turns any query value into form-encoded UTF-8 text so spaces, & or = inside a value cannot
     * split the query; for example "A B&C" becomes "A+B%26C". String.valueOf turns a null argument
     * into the four letters null instead of failing, and since every Java platform must support
     * UTF-8 the exception branch is not expected to run.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Sends opc=2 to the status endpoint with the order number and the new state, closes
     * EmpaqueActivity when the server reports at least one changed row, and shows the failure
     * result otherwise or on a network error. Because the body goes through rowCount rather than
     * an exact comparison, "2" or " 1 " also count as success here.
     */
    public void setEstado(String sPedido, String sEstado, String sUsr, Context context, String strApiServ, String strApiPort){
        //URL con endpoint y variables para revisión
        String URL = "http://" + strApiServ + ":" + strApiPort + "/status?opc=2&no_factu=" + encodeParam(sPedido) +"&estado=" + encodeParam(sEstado);
        RequestQueue requestQueue = getRequestQueue(context);
        // Volley delivers both listeners on the main thread, so the static EmpaqueActivity calls
        // below run where UI work is allowed.
        StringRequest stringRequest = new StringRequest(URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("respuesta", response);
                // The body holds an optionally signed integer. "1" closes the screen, and "0" or
                // a body that is not a number goes to the else branch.
                int iResp = rowCount(response);
                if(iResp > 0){
                    EmpaqueActivity.cerrar();
                }else{
                    EmpaqueActivity.resultado("F", "");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("respuestaError", String.valueOf(error));
                EmpaqueActivity.resultado("F", "");
            }
        });
        // No answer to this request is written to the cache and the shared cache is emptied before
        // queueing, so the reply comes from the server rather than from a stored copy of an
        // earlier identical URL; the other calls below repeat this pattern.
        stringRequest.setShouldCache(false);
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);
    }


    /**
     * Fetches the orders with the given status (opc=1) and hands them to MenuActivity.PreLista
     * together with initialTime, which is passed through unchanged; the "zero" marker calls
     * NoHayPedidos and a network error calls ErrorConexion.
     */
    public void getPedidos(String estatus, Context context, long initialTime, String sServer, String sPort) {
        mRequestStartTime = System.currentTimeMillis();
        // Reset before sending so a count left over from an earlier list request cannot match the
        // new list.
        cantPeds = 0;
        String sQuery = "lista/?opc=1&status=" + encodeParam(estatus);
        String URL = "http://" + sServer + ":" + sPort + "/" + sQuery;
        RequestQueue reqQueue = getRequestQueue(context);
        JsonArrayRequest JRquest = new JsonArrayRequest(URL, response -> {
            try {
                long responseTime = System.currentTimeMillis() - mRequestStartTime;
                cantPeds = response.length();
                ArrayList<PedidosJson> strBList = new ArrayList<PedidosJson>();
                Gson gson = new Gson();
                // The first element is parsed as a RespJson only to look for the "zero" marker; if
                // it is an order it is parsed again as a PedidosJson in the loop. An empty array
                // makes getString(0) throw JSONException, which the catch below prints, and then
                // no MenuActivity callback runs.
                RespJson resp = gson.fromJson(String.valueOf(response.getString(0)), RespJson.class);
                if (resp.resp != null && resp.resp.equals("zero")) {
                    MenuActivity.NoHayPedidos();
                } else {
                    for (int i = 0; i < response.length(); i++) {
                        PedidosJson listaPedidosJson = gson.fromJson(String.valueOf(response.getString(i)), PedidosJson.class);
                        strBList.add(listaPedidosJson);
                        // True only on the last pass, so PreLista runs once with the full list:
                        // with 3 elements the sizes go 1, 2, 3 and only the third equals cantPeds.
                        if (cantPeds == strBList.size()) {
                            MenuActivity.PreLista(strBList, estatus, initialTime);
                        }
                    }
                }
            } catch (Exception e) {
                // Parse errors land here and only print a stack trace, while the network error
                // branch below reports ErrorConexion to the menu.
                e.printStackTrace();
            }
        }, error -> {
            Log.e("resErrorgetPedidos", String.valueOf(error));
            MenuActivity.ErrorConexion();
        });
        JRquest.setShouldCache(false);
        reqQueue.getCache().clear();
        reqQueue.add(JRquest);
    }

    /**
     * Requests every result of one order from revision/getResultsAll and parses each element as a
     * DetallesJson; a null array skips the loop and a network error is only logged.
     */
    public void getAllResults(String pedido, Context context, String sServer, String sPort) {
        String sQuery = "revision/getResultsAll?pedido=" + encodeParam(pedido);
        String URL = "http://" + sServer + ":" + sPort + "/" + sQuery;
        RequestQueue reqQueue = getRequestQueue(context);
        JsonArrayRequest JRquest = new JsonArrayRequest(URL, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    ArrayList<DetallesJson> strBList = new ArrayList<DetallesJson>();
                    Gson gson = new Gson();
                    if ((response != null)) {
                        for (int i = 0; i < response.length(); i++) {
                            DetallesJson detallesJson = gson.fromJson(String.valueOf(response.getString(i)), DetallesJson.class);
                            strBList.add(detallesJson);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("respErrorgetAllRes", String.valueOf(error));
            }
        });
        JRquest.setShouldCache(false);
        reqQueue.getCache().clear();
        reqQueue.add(JRquest);
    }

    /**
     * Looks up a product by code (opc=3). The "zero" marker calls EmpaqueActivity.NoExiste;
     * otherwise each element calls ProductoEncontrado with its COD_ALTERNO, NO_ARTI and
     * DESCRIPCION and a quantity of 0, so two matching rows give two calls.
     */
    public void getProductInfo(String codigo, Context context, String sServer, String sPort) {
        String sQuery = "lista/?opc=3&codigo=" + encodeParam(codigo);
        String URL = "http://" + sServer + ":" + sPort + "/" + sQuery;
        Log.e("URL-PROD", URL);
        RequestQueue reqQueue = getRequestQueue(context);
        JsonArrayRequest JRquest = new JsonArrayRequest(URL, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    ArrayList<ProdJson> strBList = new ArrayList<ProdJson>();
                    Gson gson = new Gson();
                    Log.e("Respuesta", String.valueOf(response));
                    // Same first-element marker check as in getPedidos; an empty array throws here
                    // and ends in the catch without a screen callback.
                    RespJson resp = gson.fromJson(String.valueOf(response.getString(0)), RespJson.class);
                    if (resp.resp != null && resp.resp.equals("zero")) {
                        EmpaqueActivity.NoExiste();
                    } else {
                        for (int i = 0; i < response.length(); i++) {
                            ProdJson prodJson = gson.fromJson(String.valueOf(response.getString(i)), ProdJson.class);
                            String codigo = prodJson.getCOD_ALTERNO();
                            String ref = prodJson.getNO_ARTI();
                            String descrip = prodJson.getDESCRIPCION();
                            int cant = 0;
                            EmpaqueActivity.ProductoEncontrado(codigo, ref, descrip, cant);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("respErrorgetProd", String.valueOf(error));
            }
        });
        JRquest.setShouldCache(false);
        reqQueue.getCache().clear();
        reqQueue.add(JRquest);
    }

    /**
     * Looks up a code within one order (opc=23 with no_factu and cod_alterno). The "zero" marker
     * calls NoEnEstePedido; otherwise each row goes to ProductoEncontrado with the CANTIDAD the
     * server sent, whereas getProductInfo always passes 0.
     */
    public void getProdInfoAlterCod(String pedido, String codigo, Context context, String sServer, String sPort) {
        String sQuery = "lista/?opc=23&no_factu=" + encodeParam(pedido) + "&cod_alterno=" + encodeParam(codigo);
        String URL = "http://" + sServer + ":" + sPort + "/" + sQuery;
        RequestQueue reqQueue = getRequestQueue(context);
        JsonArrayRequest JRquest = new JsonArrayRequest(URL, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    ArrayList<ProdAlter> strBList = new ArrayList<ProdAlter>();
                    Gson gson = new Gson();
                    Log.e("Respuesta", String.valueOf(response));
                    RespJson resp = gson.fromJson(String.valueOf(response.getString(0)), RespJson.class);
                    if (resp.resp != null && resp.resp.equals("zero")) {
                        EmpaqueActivity.NoEnEstePedido();
                    } else {
                        for (int i = 0; i < response.length(); i++) {
                            ProdAlter prodAlter = gson.fromJson(String.valueOf(response.getString(i)), ProdAlter.class);
                            String codigo = prodAlter.getCOD_ALTERNO();
                            String ref = prodAlter.getREFERENCIA();
                            String descrip = prodAlter.getDESCRIPCION();
                            Integer cant = prodAlter.getCANTIDAD();
                            EmpaqueActivity.ProductoEncontrado(codigo, ref, descrip, cant);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("respErrorgetProd", String.valueOf(error));
            }
        });
        JRquest.setShouldCache(false);
        reqQueue.getCache().clear();
        reqQueue.add(JRquest);
    }

    /**
     * Requests opc=4 for one order and reference; the reply goes through the same first-element
     * "zero" check as the other reads, rows are parsed as AcuJson, and a network error is only
     * logged.
     */
    public void getAcumulado(String pedido, String referencia, Context context, String sServer, String sPort) {
        String sQuery = "lista/?opc=4&pedido=" + encodeParam(pedido) +"&referencia=" + encodeParam(referencia);
        String URL = "http://" + sServer + ":" + sPort + "/" + sQuery;
        RequestQueue reqQueue = getRequestQueue(context);
        JsonArrayRequest JRquest = new JsonArrayRequest(URL, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    Log.e("Respuesta", String.valueOf(response));
                    ArrayList<AcuJson> strBList = new ArrayList<AcuJson>();
                    Gson gson = new Gson();
                    RespJson resp = gson.fromJson(String.valueOf(response.getString(0)), RespJson.class);
                    if (resp.resp != null && resp.resp.equals("zero")) {
                        Integer cantidad = 0;
                    } else {
                        if(response.length() > 0){
                            for (int i = 0; i < response.length(); i++) {
                                AcuJson acuJson = gson.fromJson(String.valueOf(response.getString(i)), AcuJson.class);
                                String cantidad = String.valueOf(acuJson.getCANTIDAD());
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
                Log.e("respErrorgetAcu", String.valueOf(error));
            }
        });
        JRquest.setShouldCache(false);
        reqQueue.getCache().clear();
        reqQueue.add(JRquest);
    }

    /**
     * Asks for the rows of one order and reference within a package range (opc=5, bultoini to
     * bultofin) and calls EmpaqueActivity.InfoBulto once per row. A null or empty array calls
     * NoEnBulto; this read has no "zero" marker check, and a network error is only logged.
     */
    public void getDatosBulto(String pedido, String referencia, String bultoini, String bultofin, Context context, String sServer, String sPort) {
        String sQuery = "lista/?opc=5&pedido=" + encodeParam(pedido) +"&referencia=" + encodeParam(referencia)+"&bultoini=" + encodeParam(bultoini)+"&bultofin=" + encodeParam(bultofin);
        String URL = "http://" + sServer + ":" + sPort + "/" + sQuery;
        RequestQueue reqQueue = getRequestQueue(context);
        JsonArrayRequest JRquest = new JsonArrayRequest(URL, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    ArrayList<BultoJson> strBList = new ArrayList<BultoJson>();
                    Gson gson = new Gson();
                    if ((response != null)) {
                        if(response.length() > 0){
                            for (int i = 0; i < response.length(); i++) {
                                BultoJson bultoJson = gson.fromJson(String.valueOf(response.getString(i)), BultoJson.class);
                                String sPed = bultoJson.getPEDIDO();
                                String sRef = bultoJson.getREFERENCIA();
                                String sBIn = bultoJson.getBULTOINI();
                                String sBFin = bultoJson.getBULTOFIN();
                                Integer iCan = bultoJson.getCANTIDAD();
                                Double dM3 = bultoJson.getM3();
                                Double dKG = bultoJson.getKG();
                                // Arguments go in the order InfoBulto takes them, with M3 and KG
                                // ahead of the count, not in the order the getters were read.
                                EmpaqueActivity.InfoBulto(sPed, sRef, sBIn, sBFin, dM3, dKG, iCan);
                            }
                        }else{
                            EmpaqueActivity.NoEnBulto();
                        }
                    }else{
                        EmpaqueActivity.NoEnBulto();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("respErrorgetDBulto", String.valueOf(error));
            }
        });
        JRquest.setShouldCache(false);
        reqQueue.getCache().clear();
        reqQueue.add(JRquest);
    }

    /**
     * Inserts one packed line (opc=7). descripcion and fechacap go through URLEncoder directly,
     * which is why UnsupportedEncodingException is declared, and which means those two must not be
     * null, while a null in the other text values is sent as the word null. An exact "1" calls
     * SavedSuccess, and any other body, a null body or a network error calls ErrorSaving.
     */
    public void setListaInsert(String pedido, String referencia, String bultoini, String bultofin, String codigo, String descripcion, Integer cant, Double m3, Double kg, String userpdt, String fechacap, Context context, String sServer, String sPort) throws UnsupportedEncodingException {
        // cant, m3 and kg are appended by plain string conversion without encoding: a cant of 4
        // and a kg of 12.5 give &cant=4 and &kg=12.5, and a null Integer gives &cant=null.
        String sQuery = "lista/?opc=7&pedido=" + encodeParam(pedido) +"&referencia=" + encodeParam(referencia)+"&bultoini=" + encodeParam(bultoini)+"&bultofin=" + encodeParam(bultofin)+"&codigo=" + encodeParam(codigo) + "&descripcion=" + URLEncoder.encode(descripcion, "UTF-8") + "&cant=" + cant + "&m3=" + m3 + "&kg=" + kg + "&userpdt=" + encodeParam(userpdt) + "&fechacap=" + URLEncoder.encode(fechacap, "UTF-8");
        String URL = "http://" + sServer + ":" + sPort + "/" + sQuery;
        RequestQueue reqQueue = getRequestQueue(context);
        StringRequest JRquest = new StringRequest(URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    if ((response != null)) {
                        // Only the exact body "1" counts; "1\n" or "2" goes to ErrorSaving, which
                        // is stricter than the rowCount check used by setEstado.
                        if(response.equals("1")){
                            // The range is shown as one string, for example bultoini 3 and
                            // bultofin 5 give "3-5".
                            String bultos = bultoini + "-" + bultofin;
                            EmpaqueActivity.SavedSuccess(pedido, referencia, codigo, String.valueOf(cant), bultos);
                        }else{
                            EmpaqueActivity.ErrorSaving();
                        }
                    }else{
                        EmpaqueActivity.ErrorSaving();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error on the insert reports ErrorSaving, as the update does.
                Log.e("respErrorsetLInsert", String.valueOf(error));
                EmpaqueActivity.ErrorSaving();
            }
        });
        JRquest.setShouldCache(false);
        reqQueue.add(JRquest);
    }

    /**
     * Updates a packed line (opc=6) with the same values as the insert minus descripcion and
     * reports through the same SavedSuccess and ErrorSaving pair. codigo is not part of the query;
     * it is used only in the SavedSuccess call, and fechacap must not be null because it is
     * encoded with URLEncoder directly.
     */
    public void setListaUpdate(String pedido, String referencia, String bultoini, String bultofin,
                               String codigo, Integer cant, Double m3, Double kg, String userpdt, String fechacap, Context context, String sServer, String sPort) throws UnsupportedEncodingException {
        String sQuery = "lista/?opc=6&pedido=" + encodeParam(pedido) +"&referencia=" + encodeParam(referencia)+"&bultoini=" + encodeParam(bultoini)+"&bultofin=" + encodeParam(bultofin)
                + "&cant=" + cant + "&m3=" + m3 + "&kg=" + kg + "&userpdt=" + encodeParam(userpdt) + "&fechacap=" + URLEncoder.encode(fechacap, "UTF-8");
        String URL = "http://" + sServer + ":" + sPort + "/" + sQuery;
        RequestQueue reqQueue = getRequestQueue(context);
        StringRequest JRquest = new StringRequest(URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    if ((response != null)) {
                        if(response.equals("1")){
                            String bultos = bultoini + "-" + bultofin;
                            EmpaqueActivity.SavedSuccess(pedido, referencia, codigo, String.valueOf(cant), bultos);
                        }else{
                            EmpaqueActivity.ErrorSaving();
                        }
                    }else{
                        EmpaqueActivity.ErrorSaving();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("respErrorsetLUpdate", String.valueOf(error));
                EmpaqueActivity.ErrorSaving();
            }
        });
        JRquest.setShouldCache(false);
        reqQueue.getCache().clear();
        reqQueue.add(JRquest);
    }

    /**
     * Loads the saved lines of one order (opc=8) and hands the full list to
     * EmpaqueActivity.setArrayLista once, using cantPeds the same way getPedidos does. An empty
     * array calls NoHayDatos instead, there is no "zero" marker check, and a network error is only
     * logged, so the screen gets no callback for it.
     */
    public void getDatosLista(String pedido, Context context, String sServer, String sPort) {
        cantPeds = 0;
        String sQuery = "lista/?opc=8&pedido=" + encodeParam(pedido);
        String URL = "http://" + sServer + ":" + sPort + "/" + sQuery;
        RequestQueue reqQueue = getRequestQueue(context);
        JsonArrayRequest JRquest = new JsonArrayRequest(URL, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    cantPeds = response.length();
                    ArrayList<ListaJson> strBList = new ArrayList<ListaJson>();
                    Gson gson = new Gson();
                    if(response.length() > 0){
                        for (int i = 0; i < response.length(); i++) {
                            ListaJson listaJson = gson.fromJson(String.valueOf(response.getString(i)), ListaJson.class);
                            strBList.add(listaJson);
                            // Fires once, when the last row has been added, so setArrayLista never
                            // sees a partial list.
                            if (cantPeds == strBList.size()) {
                                EmpaqueActivity.setArrayLista(strBList);
                            }
                        }
                    }else{
                        EmpaqueActivity.NoHayDatos();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("resErrorgetDLista", String.valueOf(error));
            }
        });
        JRquest.setShouldCache(false);
        reqQueue.getCache().clear();
        reqQueue.add(JRquest);
    }

    /**
     * Sends a correction for one line (opc=9) that carries both the current range bultoini and
     * bultofin and the new range newBIni and newBFin, plus the count and user. An exact "1" calls
     * OnCorrecSuccess; any other body, a null body or a network error calls ErrorSaving, and
     * fechacap must not be null.
     */
    public void setCorrecUpdate(String pedido, String referencia, String bultoini, String bultofin,
                                Integer cant, String userpdt, String newBIni, String newBFin, String fechacap,
                                Context context, String sServer, String sPort) throws UnsupportedEncodingException {
        String sQuery = "lista/?opc=9&pedido=" + encodeParam(pedido) +"&referencia=" + encodeParam(referencia)+"&bultoini=" + encodeParam(bultoini)+"&bultofin=" + encodeParam(bultofin)
                +"&newBIni=" + encodeParam(newBIni) + "&newBFin=" + encodeParam(newBFin) + "&cant=" + cant + "&userpdt=" + encodeParam(userpdt) + "&fechacap=" + URLEncoder.encode(fechacap, "UTF-8");
        String URL = "http://" + sServer + ":" + sPort + "/" + sQuery;
        RequestQueue reqQueue = getRequestQueue(context);
        StringRequest JRquest = new StringRequest(URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    if ((response != null)) {
                        if(response.equals("1")){
                            EmpaqueActivity.OnCorrecSuccess();
                        }else{
                            EmpaqueActivity.ErrorSaving();
                        }
                    }else{
                        EmpaqueActivity.ErrorSaving();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("respErrorsetLUpdate", String.valueOf(error));
                EmpaqueActivity.ErrorSaving();
            }
        });
        JRquest.setShouldCache(false);
        reqQueue.getCache().clear();
        reqQueue.add(JRquest);
    }

    /**
     * Removes the line identified by order, reference and range (opc=10) and reports with the same
     * OnCorrecSuccess and ErrorSaving rule. Every value goes through encodeParam, which wraps the
     * encoding exception, so the declared UnsupportedEncodingException is not thrown by this body.
     */
    public void deleteCorrec(String pedido, String referencia, String bultoini, String bultofin, Context context, String sServer, String sPort) throws UnsupportedEncodingException {
        String sQuery = "lista/?opc=10&pedido=" + encodeParam(pedido) +"&referencia=" + encodeParam(referencia)+"&bultoini=" + encodeParam(bultoini)+"&bultofin=" + encodeParam(bultofin);
        String URL = "http://" + sServer + ":" + sPort + "/" + sQuery;
        RequestQueue reqQueue = getRequestQueue(context);
        StringRequest JRquest = new StringRequest(URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    if ((response != null)) {
                        if(response.equals("1")){
                            EmpaqueActivity.OnCorrecSuccess();
                        }else{
                            EmpaqueActivity.ErrorSaving();
                        }
                    }else{
                        EmpaqueActivity.ErrorSaving();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("respErrorsetLUpdate", String.valueOf(error));
                EmpaqueActivity.ErrorSaving();
            }
        });
        JRquest.setShouldCache(false);
        reqQueue.getCache().clear();
        reqQueue.add(JRquest);
    }

    /**
     * Reads the notes of one order (opc=11) and calls AgregarObservaciones once per row with four
     * strings, putting an empty string in place of any null field so the screen never receives
     * null. The "zero" marker produces one call with four empty strings, and a network error is
     * only logged.
     */
    public void getObservaciones(String pedido, Context context, String sServer, String sPort){
        cantObserv = 0;
        String sQuery = "lista/?opc=11&pedido=" + encodeParam(pedido);
        String URL = "http://" + sServer + ":" + sPort + "/" + sQuery;
        RequestQueue reqQueue = getRequestQueue(context);
        JsonArrayRequest JRquest = new JsonArrayRequest(URL, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    Gson gson = new Gson();
                    RespJson resp = gson.fromJson(String.valueOf(response.getString(0)), RespJson.class);
                    if (resp.resp != null && resp.resp.equals("zero")) {
                        EmpaqueActivity.AgregarObservaciones("", "", "", "");
                    } else {
                        for (int i = 0; i < response.length(); i++) {
                            ObservJson oJson = gson.fromJson(String.valueOf(response.getString(i)), ObservJson.class);
                            String sOb1 = "";
                            String sOb2 = "";
                            String sOb3 = "";
                            String sOb4 = "";
                            if (oJson.getOBSERV1() != null) {
                                sOb1 = oJson.getOBSERV1();
                            }
                            if (oJson.getOBSERV2() != null) {
                                sOb2 = oJson.getOBSERV2();
                            }
                            if (oJson.getOBSERV3() != null) {
                                sOb3 = oJson.getOBSERV3();
                            }
                            if (oJson.getOBSERV4() != null) {
                                sOb4 = oJson.getOBSERV4();
                            }
                            EmpaqueActivity.AgregarObservaciones(sOb1, sOb2, sOb3, sOb4);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("resErrorgetObserv", String.valueOf(error));
            }
        });
        JRquest.setShouldCache(false);
        reqQueue.getCache().clear();
        reqQueue.add(JRquest);
    }

    /**
     * Replaces the notes of an order in two steps: opc=12 is sent with only the order, and once
     * any non-null answer arrives saveObserv sends the four new notes. Because the save starts
     * from this callback, it cannot reach the server before the first request has been answered;
     * that answer's body is only logged, and success or failure is reported by saveObserv. A
     * network error here calls ErrorSaving and no save is sent.
     */
    public void deleteObserv(String pedido, String observ1, String observ2, String observ3, String observ4, Context context, String sServer, String sPort) throws UnsupportedEncodingException {
        String sQuery = "lista/?opc=12&pedido=" + encodeParam(pedido);
        String URL = "http://" + sServer + ":" + sPort + "/" + sQuery;
        RequestQueue reqQueue = getRequestQueue(context);
        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.e("RespUpdate", String.valueOf(response));
                    if ((response != null)) {
                        // An exception thrown while saveObserv builds its URL, such as one from a
                        // null note, is caught by the catch below.
                        saveObserv(pedido, observ1, observ2, observ3, observ4, context, sServer, sPort);
                    }else{
                        EmpaqueActivity.ErrorSaving();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("respErrorsetLUpdate", String.valueOf(error));
                EmpaqueActivity.ErrorSaving();
            }
        };

        StringRequest JRquest = new StringRequest(URL, listener, errorListener);
        JRquest.setShouldCache(false);
        reqQueue.getCache().clear();
        reqQueue.add(JRquest);
    }

    /**
     * Sends the four notes for an order (opc=13), each encoded with URLEncoder directly, so all
     * four must be non-null. An exact "1" calls OnCorrecSuccess and anything else, a null body or
     * a network error calls ErrorSaving; deleteObserv calls it once its own opc=12 request is
     * answered, and it can also be called on its own.
     */
    public void saveObserv(String pedido, String observ1, String observ2, String observ3, String observ4, Context context, String sServer, String sPort) throws UnsupportedEncodingException {
        String sQuery = "lista/?opc=13&pedido=" + encodeParam(pedido) +"&observ1=" + URLEncoder.encode(observ1, "UTF-8") +"&observ2=" + URLEncoder.encode(observ2, "UTF-8")+"&observ3=" + URLEncoder.encode(observ3, "UTF-8") +"&observ4=" + URLEncoder.encode(observ4, "UTF-8");
        String URL = "http://" + sServer + ":" + sPort + "/" + sQuery;
        RequestQueue reqQueue = getRequestQueue(context);
        StringRequest JRquest = new StringRequest(URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    if ((response != null)) {
                        if(response.equals("1")){
                            EmpaqueActivity.OnCorrecSuccess();
                        }else{
                            EmpaqueActivity.ErrorSaving();
                        }
                    }else{
                        EmpaqueActivity.ErrorSaving();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("respErrorsetLUpdate", String.valueOf(error));
                EmpaqueActivity.ErrorSaving();
            }
        });
        JRquest.setShouldCache(false);
        reqQueue.getCache().clear();
        reqQueue.add(JRquest);
    }

}

package com.ht507.revisionprevia.api;

import android.content.Context;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.ht507.revisionprevia.CapturaActivity;
import com.ht507.revisionprevia.MainActivity;
import com.ht507.revisionprevia.MenuActivity;
import com.ht507.revisionprevia.classes.DocumentClass;
import com.ht507.revisionprevia.classes.EstadoClass;
import com.ht507.revisionprevia.jsonClasses.RespJson;

/**
 * Volley-based calls whose results go to static methods of the activities. Each call adds to the
 * app's one RequestQueue (ApiCalls.getRequestQueue). Volley delivers callbacks on the main thread,
 * so the handlers may update the UI directly.
 */
public class ApiCallsGeneral {

    ApiCallsRevision  apiCallsRevision;

    public ApiCallsGeneral() {
        apiCallsRevision = new ApiCallsRevision();
    }


    //verifica el estado del pedido antes de actualizar o insertar datos en captura
    public void getEstado(String sPed, String sTyp, Context context, String sServer, String sPort) {
        String sQuery = "status/?opc=1&no_factu=" + sPed;
        String URL = "http://" + sServer+ ":" + sPort + "/" + sQuery;
        Log.e("URL", URL);
        RequestQueue reqQueue = ApiCalls.getRequestQueue(context);

        JsonArrayRequest JRequest = new JsonArrayRequest(
                URL,
                response -> {
                    Log.e("response", String.valueOf(response));
                    try
                    {

                        Gson gson = new Gson();
                        // Only the first array element is read. An empty array throws here, the
                        // catch below drops the response, and no action runs. The element is
                        // parsed first as RespJson only to detect the "zero" marker, then again as
                        // EstadoClass.
                        RespJson respJson = gson.fromJson(String.valueOf(response.getString(0)), RespJson.class);

                        //Si la respuesta no es "zero" se ejecuta el método captura para insertar o actualizar datos
                        if (respJson.resp != null && respJson.resp.equals("zero"))
                        {

                        } else {
                            EstadoClass estadoClass = gson.fromJson(String.valueOf(response.getString(0)), EstadoClass.class);
                            // A null state would throw on equals below and be swallowed by the
                            // catch, so the capture is left untouched.
                            String estado = estadoClass.getESTADO();
                            // R, A and V allow the requested capture action. Y blocks edits, and
                            // only REVREV goes on to finish. Any other state, or an sTyp not
                            // listed for that state, does nothing.
                            if (estado.equals("R") || estado.equals("A") || estado.equals("V"))
                            {
                                if (sTyp.equals("CA"))
                                    CapturaActivity.CapWithQuant(context);
                                else if (sTyp.equals("CO"))
                                    CapturaActivity.CapOne();
                                else if (sTyp.equals("FINREV"))
                                    CapturaActivity.Finalizar();
                                else if (sTyp.equals("CM"))
                                    CapturaActivity.CapMan();
                            } else if (estado.equals("Y")) {
                                //El estado Y significa finalizado y no se puede continuar modificando registros del pedido
                                if (sTyp.equals("FINREV") || sTyp.equals("CA") || sTyp.equals("CO") || sTyp.equals("CM"))
                                    CapturaActivity.PedidoRevisado();
                                else if (sTyp.equals("REVREV"))
                                    CapturaActivity.Finalizar();
                            }
                            }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                },
                error -> MainActivity.ErrorToast(String.valueOf(error), context)

        );

        // Caching is turned off and the queue cache cleared so each check reads the current
        // status. A cached answer could let a capture run after the order was already finished.
        JRequest.setShouldCache(false);
        reqQueue.getCache().clear();
        reqQueue.add(JRequest);



    }
    //verifica el estado antes de insertar o actualizar datos en el método de captura
    public void getEstadoForCapt(String sPed, String sTyp, String sRef, Integer iCant, String sType, String sCode, String action,
                                 String user, Context context, String sServer, String sPort) {
        String sQuery = "status/?opc=1&no_factu=" + sPed;
        String URL = "http://" + sServer+ ":" + sPort + "/" + sQuery;
        Log.e("URL", URL);
        RequestQueue reqQueue = ApiCalls.getRequestQueue(context);

        JsonArrayRequest JRequest = new JsonArrayRequest(
                URL,
                response -> {
                    Log.e("response", String.valueOf(response));
                    try
                    {

                        Gson gson = new Gson();
                        RespJson respJson = gson.fromJson(String.valueOf(response.getString(0)), RespJson.class);


                        //Si la respuesta no es "zero" se ejecuta el método captura para insertar o actualizar datos
                        if (respJson.resp != null && respJson.resp.equals("zero"))
                            {
                            } else {
                                EstadoClass estadoClass = gson.fromJson(String.valueOf(response.getString(0)), EstadoClass.class);
                                String estado = estadoClass.getESTADO();
                                // A and V (the states the review list offers) write data, and Y
                                // reports the order as already reviewed.
                                if (estado.equals("A") || estado.equals("V"))
                                    apiCallsRevision.InsertUpdateDatos(sPed, sRef, sCode, iCant, user, sType, action, context, sServer, sPort);

                                 else if (estado.equals("Y")) {
                                    CapturaActivity.PedidoRevisado();
                                }
                            }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                },
                error -> MainActivity.ErrorToast(String.valueOf(error), context)

        );

        JRequest.setShouldCache(false);
        reqQueue.getCache().clear();
        reqQueue.add(JRequest);



    }

    //modifica el estado del pedido
    public void setEstado(String sPedido, String sEstado, Context context, String sServer, String sPort)
    {
        String URL = "http://" + sServer+ ":" + sPort + "/status?opc=2&no_factu=" + sPedido + "&estado=" + sEstado;
        RequestQueue requestQueue = ApiCalls.getRequestQueue(context);
        StringRequest stringRequest = new StringRequest(URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.e("respuesta", response );
                        int iResp;
                        // The body is plain integer text. Above 0 closes the capture; 0 or
                        // less, or a non-numeric body, reports "F".
                        iResp = ApiCalls.rowCount(response);
                        if (iResp > 0)
                            CapturaActivity.cerrar();
                        else
                            CapturaActivity.resultado("F", "");


                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A failure reports "F", as a reply of 0 does.
                Log.e("respuestaError", String.valueOf(error));
                CapturaActivity.resultado("F", "");
            }

        });




        requestQueue.add(stringRequest);

    }

    //Obtiene información del documento para la impresión
    public void getDocumentInfo(String orderNumber, Context context, String sServer, String sPort)
    {
        String sQuery = "print/getDocumentInfo?orderNumber=" + orderNumber;
        String URL = "http://" + sServer+ ":" + sPort + "/" + sQuery;
        Log.e("URL", URL);
        JsonArrayRequest request = new JsonArrayRequest(URL,
                response -> {
                    Log.e("response", String.valueOf(response));
                    try
                    {

                        Gson gson = new Gson();
                            // An empty array shows nothing at all. Only the "zero" marker triggers
                            // the no-info message.
                            if (response.length() > 0)
                            {
                                RespJson respJson = gson.fromJson(String.valueOf(response.getString(0)), RespJson.class);

                                if (respJson.resp != null && respJson.resp.equals("zero")) {
                                    MenuActivity.noPrintInfo(context);
                                    } //No se cargó la información del documento
                                else {
                                     DocumentClass documentClass = gson.fromJson(String.valueOf(response.getString(0)), DocumentClass.class);
                                     MenuActivity.showPrintInfo(documentClass.getCLIENTE(), documentClass.getESTADO());

                                    }
                            }


                    } catch (Exception e) {
                    e.printStackTrace();
                }

                },
                error -> MenuActivity.ErrorConexion()
        );

        RequestQueue queue = ApiCalls.getRequestQueue(context);
        request.setShouldCache(false);
        queue.getCache().clear();
        queue.add(request);



    }
}

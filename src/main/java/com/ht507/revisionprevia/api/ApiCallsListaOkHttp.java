package com.ht507.revisionprevia.api;

import android.util.Log;

import com.google.gson.Gson;
import com.ht507.revisionprevia.classes.ControlClass;
import com.ht507.revisionprevia.classes.CustomerInfoClass;
import com.ht507.revisionprevia.classes.ObservClass;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * These are blocking OkHttp calls. execute() waits for the server, so these methods must run off
 * the main thread, where Android rejects network access. Every method returns null on a non-2xx
 * status, a network failure or a body that does not parse, so callers must check for null.
 */
public class ApiCallsListaOkHttp {

    /**
     * This is the shared content type for the JSON bodies posted by setControlStatus and
     * removeControlStatus.
     */
    MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json");

    public ApiCallsListaOkHttp() {
    }


    //implementado con OkHttp - obtiene las observaciones del pedido
    public ObservClass getObservations(String no_factu, String sServer, String sPort){

        String sQuery = "lista/?opc=25&no_factu=" + no_factu;
        String URL = "http://" + sServer+ ":" + sPort + "/" + sQuery;

        //parámetros para la implementación con okhttp
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // A fresh client is built per call. Connecting gives up after 10 s; reads and writes give
        // up after 30 s without progress.
        builder.connectTimeout(10, TimeUnit.SECONDS);
        builder.readTimeout(30, TimeUnit.SECONDS);
        builder.writeTimeout(30, TimeUnit.SECONDS);
        OkHttpClient client = builder.build();

        Request request = new Request.Builder()
                .url(URL)
                .build();

        // try-with-resources closes the response, and with it the connection, on every path,
        // including the early return on a failed status.
        try (okhttp3.Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful())
                return null;

            // A response body can be read only once, so the text is kept here and everything below
            // parses this copy.
            String sResponse = response.body().string();

            //array json
            JSONArray jsonArray = new JSONArray(sResponse);

            //objeto json
            JSONObject jsonObject = jsonArray.getJSONObject(0);

            Gson gson = new Gson();
            ObservClass observClass = gson.fromJson(jsonObject.toString(), ObservClass.class);

            return observClass;



        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }


    }

    //implementada con OkHttp
    public Integer getRequiereRotulado(String pedido, String sServer, String sPort)
    {
        //consulta si el pedido requiere rotulado y devuelve la cantidad (ROTQTY)
        String sQuery = "lista/getRequireRotulation?pedido=" + pedido;
        String URL = "http://" + sServer+ ":" + sPort + "/" + sQuery;

        //parámetros para la implementación con okhttp
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(10, TimeUnit.SECONDS);
        builder.readTimeout(30, TimeUnit.SECONDS);
        builder.writeTimeout(30, TimeUnit.SECONDS);
        OkHttpClient client = builder.build();

        Request request = new Request.Builder()
                .url(URL)
                .build();

        try (okhttp3.Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful())
                return null;

            String sResponse = response.body().string();

            //array json
            JSONArray jsonArray = new JSONArray(sResponse);

            //objeto json
            JSONObject jsonObject = jsonArray.getJSONObject(0);
            Log.e("getRequiereRotulado", jsonObject.toString());

            // getInt throws when ROTQTY is missing or not numeric, and that becomes null, so null
            // means unknown, not zero. A numeric string such as "3" is accepted as 3.
            return jsonObject.getInt("ROTQTY");

        }catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    //implementada con OkHttp
    public CustomerInfoClass getCustomerInfo(String pedido, String sServer, String sPort)
    {
        //obtiene la información de contacto del cliente del pedido
        String sQuery = "lista/getCustomerContactInfo?pedido=" + pedido;
        String URL = "http://" + sServer+ ":" + sPort + "/" + sQuery;

        //parámetros para la implementación con okhttp
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(10, TimeUnit.SECONDS);
        builder.readTimeout(30, TimeUnit.SECONDS);
        builder.writeTimeout(30, TimeUnit.SECONDS);
        OkHttpClient client = builder.build();

        Request request = new Request.Builder()
                .url(URL)
                .build();

        try (okhttp3.Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful())
                return null;

            String sResponse = response.body().string();
            Log.e("getCustomerInfo", "sResponse: " + sResponse);

            //array json
            JSONArray jsonArray = new JSONArray(sResponse);

            //objeto json
            JSONObject jsonObject = jsonArray.getJSONObject(0);

            Gson gson = new Gson();
            CustomerInfoClass infoClass = gson.fromJson(jsonObject.toString(), CustomerInfoClass.class);

            return infoClass;

        }catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    //implementada con okhttp
    public ControlClass getControlStatus(String pedido, String sServer, String sPort)
    {
        //consulta si un pedido se está controlando desde algún dispositivo
        String sQuery = "lista/getControlStatus?pedido=" + pedido;
        String URL = "http://" + sServer+ ":" + sPort + "/" + sQuery;

        //parámetros para la implementación con okhttp
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(10, TimeUnit.SECONDS);
        builder.readTimeout(30, TimeUnit.SECONDS);
        builder.writeTimeout(30, TimeUnit.SECONDS);
        OkHttpClient client = builder.build();

        Request request = new Request.Builder()
                .url(URL)
                .build();

        try (okhttp3.Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful())
                return null;

            String sResponse = response.body().string();
            Log.e("getControlStatus", "sResponse: " + sResponse);

            //array json
            JSONArray jsonArray = new JSONArray(sResponse);

            //objeto json
            JSONObject jsonObject = jsonArray.getJSONObject(0);

            Gson gson = new Gson();
            ControlClass controlClass = gson.fromJson(jsonObject.toString(), ControlClass.class);


            return controlClass;




        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    //implementada con OkHttp
    //ejecuta la transacción
    public Integer setControlStatus(String pedido, String usuario, String sServer, String sPort)
    {
        //hace una transacción para setear un campo que identificará al pédido mientras este se controla desde algún dispositivo
        String sQuery = "lista/setControlStatus";
        String URL = "http://" + sServer+ ":" + sPort + "/" + sQuery;

        //parámetros para la implementación con okhttp
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(10, TimeUnit.SECONDS);
        builder.readTimeout(30, TimeUnit.SECONDS);
        builder.writeTimeout(30, TimeUnit.SECONDS);
        OkHttpClient client = builder.build();

        //Creación del objuto json con el cuerpo de la transacción
        JSONObject body = new JSONObject();

        try
        {
            // put with a null value removes the key instead of storing null, so a null pedido or
            // usuario sends a body without that field. Errors from put are only printed, and the
            // request is still sent.
            body.put("pedido", pedido);
            body.put("usuario", usuario);

        } catch (Exception e)
        {
            e.printStackTrace();
        }

        RequestBody rbody = RequestBody.create(body.toString(), MEDIA_TYPE_JSON);

        Request request = new Request.Builder()
                .url(URL)
                .post(rbody)
                .build();

        try (okhttp3.Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful())
                return null;

            String sResponse = response.body().string();
            // Unlike the GET calls, this endpoint answers with a single object, not an array. Both
            // fields must be present, or getBoolean or getInt throws and null is returned.
            JSONObject jsonResult = new JSONObject(sResponse);
            boolean success  = jsonResult.getBoolean("success");
            int rowsAffected  = jsonResult.getInt("rowsAffected");
            Log.e("setControlStatus", "rowAffected: " + rowsAffected);
            Log.e("setControlStatus", "success: " + success);
            // 1 means the lock was taken. A reply with success false or rowsAffected 0 returns 0.
            return success && rowsAffected > 0 ? 1 : 0;


        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    //implementada con OkHttp
    //borra el estado
    public Integer removeControlStatus(String pedido, String usuario, String sServer, String sPort)
    {
        // Like setControlStatus, it posts pedido and usuario as JSON and returns null on any
        // failure. It returns 1 once the reply parses with success true, else 0; rowsAffected
        // is not checked here.
        String sQuery = "lista/removeControlStatus";
        String URL = "http://" + sServer+ ":" + sPort + "/" + sQuery;

        //parámetros para implementación con okhttp
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(10, TimeUnit.SECONDS);
        builder.readTimeout(30, TimeUnit.SECONDS);
        builder.writeTimeout(30, TimeUnit.SECONDS);
        OkHttpClient client = builder.build();

        //Cuerpo de la transacción en JSON
        JSONObject body = new JSONObject();

        try
        {
            //agregando el cuerpo en formato de objeto JSON
            body.put("pedido", pedido);
            // A null usuario drops the key from the body, as in setControlStatus.
            body.put("usuario", usuario);

        }catch (Exception e)
        {
            e.printStackTrace();
        }

        //convertir el cuerpo al formato reconocido por OkHttp
        RequestBody rbody = RequestBody.create(body.toString(), MEDIA_TYPE_JSON);

        Request request = new Request.Builder()
                .url(URL)
                .post(rbody)
                .build();

        try (okhttp3.Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful())
                return null;

            String sResponse = response.body().string();
            JSONObject jsonResult = new JSONObject(sResponse);
            boolean success  = jsonResult.getBoolean("success");
            int rowsAffected  = jsonResult.getInt("rowsAffected");
            Log.e("setControlStatus", "rowAffected: " + rowsAffected);
            Log.e("setControlStatus", "success: " + success);
            return success ? 1 : 0;


        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }
    
}

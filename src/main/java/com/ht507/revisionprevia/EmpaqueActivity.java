/*
 * Activity that drives packing of one order. On creation it reads connection settings from shared
 * preferences and order header data from the launching intent. It then requests the order's
 * products, which VistaPedido stores in the local ItemsPedido table, along with revision details,
 * observations, the labelling flag and the box catalogue, and it takes a server-side order lock.
 * Static fields hold the shared state so that static callback methods can update the views; EA
 * gives them the live instance for runOnUiThread and as a context. Packing runs CapturarBultos →
 * saveNextBulto (one box per call) → goToCaptutar → CapturarProductos, where each scanned code is
 * looked up locally and saved by guardarCantidad. sMode "r" or "l" records whether the main list
 * shows revision details or the packed list.
 */
package com.ht507.revisionprevia;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ht507.revisionprevia.adapters.BoxAdapter;
import com.ht507.revisionprevia.adapters.BultosAdapter;
import com.ht507.revisionprevia.adapters.CompJsonAdapter;
import com.ht507.revisionprevia.adapters.DetailsAdapter;
import com.ht507.revisionprevia.adapters.DetallesAdapter;
import com.ht507.revisionprevia.adapters.DetallesJsonAdapter;
import com.ht507.revisionprevia.adapters.ListaJsonAdapter;
import com.ht507.revisionprevia.adapters.PesoJsonAdapter;
import com.ht507.revisionprevia.api.ApiCalls;
import com.ht507.revisionprevia.api.ApiCallsList;
import com.ht507.revisionprevia.api.ApiCallsListaOkHttp;
import com.ht507.revisionprevia.classes.BoxesClass;
import com.ht507.revisionprevia.classes.BultoClass;
import com.ht507.revisionprevia.classes.CajaClass;
import com.ht507.revisionprevia.classes.CustomerInfoClass;
import com.ht507.revisionprevia.classes.DetailsClass;
import com.ht507.revisionprevia.classes.ObservClass;
import com.ht507.revisionprevia.customDialogs.CustomerInfoDialog;
import com.ht507.revisionprevia.jsonClasses.CompJson;
import com.ht507.revisionprevia.jsonClasses.DetallesJson;
import com.ht507.revisionprevia.jsonClasses.ItemsPedidoJson;
import com.ht507.revisionprevia.jsonClasses.ListaJson;
import com.ht507.revisionprevia.jsonClasses.PesoJson;
import com.ht507.revisionprevia.jsonClasses.ProdJson;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EmpaqueActivity extends AppCompatActivity {

    /*Dialogs*/
    static Dialog dialogPrincipal, dialogCaptura, dialogSecundario, dialogEditar;
    /**
     * Besides holding the connection settings read in onCreate, this store keeps the last capture
     * summary under ultref, ultcod, ultcant, ultbultos and ultcap, and the one-per-scan flag under
     * "one". That lets each new capture dialog show what was saved last.
     */
    static SharedPreferences sharedPreferences;
    static String strName;
    /**
     * Blocking spinner dialog shown while the order's products are fetched. Because it is static,
     * VistaPedido can close it from outside the activity instance.
     */
    static ProgressDialog dialog;

    /*Objetos Main*/
    ImageView mIvSearch;
    /**
     * Main-screen progress bar. Each list request shows it, and the callbacks that deliver or
     * report on the list hide it again (setArrayRevision1, setArrayLista, NoDetails, NoHayDatos,
     * mostrarDetalles, CargarCajas, MostrarObservaciones).
     */
    static ProgressBar mProgBar;
    Button mBtRevision, mBtLista, mBtOpciones;
    TextView mTvPedido, mTvCliente, mTvPais, mTvVia, mTvRotulado, mTvObserv1, mTvObserv2, mTvBtObserv, mTvVentasWeb, mTvTipoEntrega, mtvBtInfo,  mTvNombreCliente;
    /*Objetos Opciones*/
    static ProgressBar mProgBarOp;
    /*Variables*/
    static String pedido, cType;
    /**
     * Order header values copied from the intent extras in onCreate. via is also shown in the
     * box-range form opened by CapturarBultos.
     */
    static String cliente, pais, via, tipoEnvio, tipoEntrega, nombreCliente;
    /*POSICIONES DEL LISTVIEW SELECCIONADA*/
    static String sBultoIni, sBultoFin;
    /*Listas*/
    static ListView mLvLista;
    /**
     * Rows of the packed list as last delivered by setArrayLista. The search filter always works
     * on this full list, never on a previous filter result. NoDetails replaces it with an empty
     * list, which disables filtering and row corrections.
     */
    static ArrayList<ListaJson> aDetalles;

    /*DAtos api*/
    static ApiCalls apiCalls;
    static ApiCallsList apiCallsList;
    static ApiCallsList apiCallsLista;
    /**
     * Its methods return their results directly, so they are only called inside execServ tasks,
     * and the results are posted back to the main thread through mainHandler.
     */
    static ApiCallsListaOkHttp apiCallsListaOkHttp;
    /*Hilos*/
    static ExecutorService execServ;
    /*Objetos varios*/
    static EmpaqueActivity EA;
    /**
     * Local SQLite database opened in onCreate. ItemsPedido holds the current order's products for
     * offline code lookups, and ListComp is rebuilt by CalculoDiferencias for the comparison.
     */
    static SQLiteDatabase localDB;
    /**
     * Set to the latest created instance; getContext hands it to static methods that need
     * resources, adapters or system services.
     */
    private static Context mContext;
    /**
     * Box types offered in the spinners. onCreate resets it, then CargarCajas puts three fixed
     * entries first and the server catalogue after them. Each entry's NO_ARTI is the spinner text
     * and is matched back here to find ALTO, ANCHO and LARGO.
     */
    static ArrayList<CajaClass> aCajas;

    /*DATOS DE CREACIÓN DE CAJA*/
    static String boxType, sCod, sRef, sDes, sMode;
    /**
     * Per-product volume and weight values. Every product lookup resets M3 and KG to 0.0, and
     * guardarCantidad resets tM3 and tKG to 0.0 before each save.
     */
    static Double M3, KG, tM3, tKG;
    /*CONTADOR DE CAJAS*/
    static Integer iBultos, iBulto, iCount;
    static String sBultIniLast, sBultFinLast;
    /*Adaptadores*/
    static DetallesAdapter detallesAdapter;
    /**
     * Adapter for the revision view built by mostrarDetalles from DetailsClass rows.
     */
    static DetailsAdapter detailsAdapter;
    /*Shared preferences*/
    static String sServer, sUser, sApiServer, strDB, sApiPort;
    /*Elementos crear bulto*/
    static EditText mEtBultoIni, mEtBultoFin;
    /**
     * One-per-scan checkbox. When checked, the quantity field is fixed at "1" and disabled, and
     * each accumulated-quantity callback saves a quantity of one without waiting for the Enter
     * key.
     */
    static CheckBox mCbOne;
    static EditText mEtPesoBulto, mEtPesoPedido;
    static TextView mTvSelBulto;
    static ListView mLvBultos, mLvBultosVol;

    /*Layout de captura*/
    static TextView mTvDespachoDirecto, mTvAcu, mTvAcuBulto;
    static TextView mTvUltCap, mTvUltBultos, mTvUltCod, mTvUltCant, mTvUltRef, mTvDescrip, mTvRef, mTvCantPedido;
    static EditText mEtCodigo, mEtCant;
    static ProgressBar mProgBarCap;
    /**
     * iTCant is the quantity already captured for the current reference in the current box range;
     * Acumulado, InfoBulto and NoEnBulto set it, and guardarCantidad uses it to choose between
     * update and insert. iLCant is the ordered quantity shown in mTvCantPedido.
     */
    static Integer iTCant, iLCant;
    /*Objetos*/
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_empaque);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Static callbacks reach the UI only through EA and mContext, so they must point at this
        // instance before any request below is started.
        EA = this;
        mContext = this;
        sharedPreferences = getSharedPreferences("com.ht507.revisionprevia", Context.MODE_PRIVATE);
        // shutdown lets tasks already queued by a previous instance finish but rejects new ones.
        // This instance then gets its own pool of four threads for the OkHttp calls.
        if (execServ != null){
            execServ.shutdown();
        }
        execServ = Executors.newFixedThreadPool(4);
        /*Elementos Main*/
        mTvPedido = findViewById(R.id.txtPedido);
        mTvCliente = findViewById(R.id.txtCliente);
        mTvNombreCliente = findViewById(R.id.tvNombreCliente);
        mTvPais = findViewById(R.id.txtPais);
        mTvVia = findViewById(R.id.txtVia);
        mTvObserv1 = findViewById(R.id.tvObserv1);
        mTvObserv2 = findViewById(R.id.tvObserv2);
        mTvVentasWeb = findViewById(R.id.tvVentasWeb);
        mTvTipoEntrega = findViewById(R.id.tvTipoEntrega);
        mTvRotulado = findViewById(R.id.tvRotulado);
        // Kept hidden until getRequiereRotulado reports a positive count for the order.
        mTvRotulado.setVisibility(View.INVISIBLE);
        mTvBtObserv = findViewById(R.id.tvBtObserv);
        mtvBtInfo = findViewById(R.id.tvBtInfo);
        apiCalls = new ApiCalls();
        apiCallsList = new ApiCallsList();
        apiCallsLista = new ApiCallsList();
        apiCallsListaOkHttp = new ApiCallsListaOkHttp();
        mLvLista = findViewById(R.id.lvLista);
        mBtRevision = findViewById(R.id.btRevision);
        mBtLista = findViewById(R.id.btLista);
        mBtOpciones = findViewById(R.id.btOpciones);
        mIvSearch = findViewById(R.id.ivSearch);
        mProgBar = findViewById(R.id.progBar); mProgBar.setVisibility(View.INVISIBLE);
        dialog = new ProgressDialog(this);
        dialogPrincipal = new Dialog(this);
        // These four dialogs are reused by every form in this screen. Each form calls
        // setContentView on one of them, so opening a form replaces whatever layout that dialog
        // held before; for example, PesosBultos and CapturarProductos both use dialogCaptura.
        dialogCaptura = new Dialog(this, R.style.DialogTheme);
        dialogSecundario = new Dialog (this);
        dialogEditar = new Dialog (this);

        /*------------------------------PROGRAMA PRINCIPAL------------------------------*/

        /*Constantes Principales*/
        aDetalles = new ArrayList<ListaJson>();
        // CargarCajas appends to this list, so it is reset here to avoid a second copy of the
        // fixed entries and catalogue when the activity is created again.
        aCajas = new ArrayList<CajaClass>();

        // Opens or creates the database in the app's private storage. ItemsPedido and ListComp are
        // used below as if they already exist.
        localDB = openOrCreateDatabase("kenexdb", Context.MODE_PRIVATE, null);
        mTvObserv1.setText("");
        mTvObserv2.setText("");

        // These literals survive only if reading the preferences throws. A missing key gives ""
        // from getString, not these defaults.
        sApiServer = "192.168.1.107";
        sApiPort = "3001";
        try {
            sServer = sharedPreferences.getString("dbServ", "");
            sApiServer = sharedPreferences.getString("apiServ", "");
            sApiPort = sharedPreferences.getString("apiPort", "");
            sUser = sharedPreferences.getString("Lusr", "");
            strDB = sharedPreferences.getString("dbDB", "");
        }catch (Exception e){
            e.printStackTrace();
        }
        // When the database server setting equals this one host, the API server is pointed at that
        // same host, overriding the stored API server value.
        if (sServer.equals("192.168.4.6")){
            sApiServer = "192.168.4.6";
        }
        /*TOMAR LOS PARAMETROS DEL MAIN*/
        try {
            // If the intent carries no extras, getExtras() returns null and the first call throws.
            // The catch then skips the rest of this block, so the header stays empty and none of
            // the order requests are sent.
            pedido = getIntent().getExtras().getString("pedido");
            cliente = getIntent().getExtras().getString("cliente");
            pais = getIntent().getExtras().getString("pais");
            cType = getIntent().getExtras().getString("cType");
            via = getIntent().getExtras().getString("via");
            // These three extras default to "" so that toLowerCase and isEmpty below work when the
            // launcher omits them. The earlier extras have no default and are null when absent.
            tipoEnvio = getIntent().getExtras().getString("tipoEnvio", "");
            tipoEntrega = getIntent().getExtras().getString("tipoEntrega", "");
            nombreCliente = getIntent().getExtras().getString("nombreCliente", "");

            mTvPedido.setText(pedido);
            mTvCliente.setText(cliente);
            mTvPais.setText(pais);
            mTvVia.setText(via);
            // The match is case-insensitive. For example, "Ventas Web" lowercases to "ventas web",
            // which contains "web", so the label is shown; any other shipping type hides it.
            if (tipoEnvio.toLowerCase().contains("web")){
                mTvVentasWeb.setText(tipoEnvio);
            }else{
                mTvVentasWeb.setVisibility(View.INVISIBLE);
            }

            if (!tipoEntrega.isEmpty()){
                mTvTipoEntrega.setText(tipoEntrega);
            }else{
                mTvTipoEntrega.setVisibility(View.INVISIBLE);
            }
            Log.e("nombreCliente", "nombreCliente: " + nombreCliente);
            if (!nombreCliente.isEmpty()){
                mTvNombreCliente.setText(nombreCliente);
            }else{
                mTvNombreCliente.setVisibility(View.INVISIBLE);
            }
            // Whatever cType came from the intent, every detail and list request from this screen
            // uses "E".
            cType = "E";
            Log.e("cType", "E");

            dialog.setTitle("Buscando información...");
            dialog.setMessage("Espere unos segundos mientras buscamos los productos en el servidor");
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setIndeterminate(true);
            dialog.setCancelable(false);
            // This progress dialog is not cancelable. It is dismissed by VistaPedido after the
            // last order line is stored locally, or at once when the order has none.
            dialog.show();
            // Product codes scanned later in CapturarProductos are looked up in ItemsPedido, which
            // is filled only from this reply. Until the reply arrives, scans fall through to the
            // server alternate-code lookup.
            apiCallsList.getPedidoProds(pedido, EA, sApiServer, sApiPort);
            // Starts in revision mode to match the detail request sent next. Row clicks and the
            // search icon only show a message in this mode.
            sMode = "r";
            long initialTime = System.currentTimeMillis();
            // Realizar las llamada al servicio web para obtener los detalles
            apiCallsList.getDetalles(pedido, cType, EA, initialTime, sApiServer, sApiPort);
            // Observations and the labelling flag are requested only for a non-empty order number.
            // Both run on execServ and update the views through mainHandler.
            if (!pedido.isEmpty()){
                getObservations();
                getRequiereRotulado();
            }

        }catch (Exception e){
            e.printStackTrace();
        }

        if (!TextUtils.isEmpty(strName)){
            setTitle(strName);
        }

        /*FLOATING BUTTON*/
        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the box-range form, which is the entry point for packing products into
                // boxes.
                CapturarBultos(pedido);
            }
        });

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        /*RUTINAS REVISION, CHEQUEO Y EMPAQUE*/
        /*Revision*/
        mBtRevision.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switches back to revision mode and requests the details again; setArrayRevision1
                // also sets "r" and hides the bar when the rows arrive.
                sMode = "r";
                mProgBar.setVisibility(View.VISIBLE);
                long initialTime = System.currentTimeMillis();
                // Realizar las llamada al servicio web para obtener los detalles
                apiCallsList.getDetalles(pedido, cType, EA, initialTime, sApiServer, sApiPort);
            }
        });
        mBtLista.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // List mode lets row clicks open the correction form and enables the search filter
                // once setArrayLista has supplied rows.
                sMode = "l";
                mProgBar.setVisibility(View.VISIBLE);
                MainActivity.DetallesLista(pedido, cType);
            }
        });
        mBtOpciones.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Opciones();
            }
        });
        mTvBtObserv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mProgBar.setVisibility(View.VISIBLE);
                // Fetches all four observations; MostrarObservaciones hides the progress bar and
                // shows them in dialogSecundario.
                apiCallsList.getObervaciones(pedido, getApplicationContext(), sApiServer, sApiPort);
            }
        });

        // Customer details are fetched on each tap rather than cached.
        mtvBtInfo.setOnClickListener(v -> getCustomerInfo());

        /*RUTINAS LISTA*/
        mLvLista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Only rows of the packed list can be corrected. In revision mode, or when no packed
                // rows are loaded (none yet, or the list came back empty), a message is shown instead.
                if (sMode.equals("l") && !aDetalles.isEmpty()){
                    // Values are read from the clicked row's views, so rows from a filtered
                    // adapter work the same as rows from the full list. The trimmed box numbers
                    // and reference become the keys that correcciones sends back.
                    TextView mTvBultoIni = view.findViewById(R.id.tvBultoIni);
                    TextView mTvBultoFin = view.findViewById(R.id.tvBultoFin);
                    TextView mTvRef = view.findViewById(R.id.tvRef);
                    TextView mTvCant = view.findViewById(R.id.tvCant);
                    String sRef = mTvRef.getText().toString().trim();
                    String sBIn = mTvBultoIni.getText().toString().trim();
                    String sBFin = mTvBultoFin.getText().toString().trim();
                    String sCant = mTvCant.getText().toString();
                    correcciones(pedido, sRef, sBIn, sBFin, sCant);
                }else{
                    Toast.makeText(EA, "No hay detalles para mostrar", Toast.LENGTH_SHORT).show();
                }
            }
        });
        mIvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
        // Same guard as row clicks: filtering needs list mode and at least one packed row.
        if (sMode.equals("l") && !aDetalles.isEmpty()){
                dialogPrincipal.setTitle("Filtro");
                // The password layout is reused as a one-field prompt, with its hint and input
                // type changed to plain search text.
                dialogPrincipal.setContentView(R.layout.password);
                dialogPrincipal.setCancelable(false);
        /*Objetos layout*/
                Button mBtCancel = dialogPrincipal.findViewById(R.id.btPCancel);
                Button mBtOk = dialogPrincipal.findViewById(R.id.btPOk);
                EditText mEtPass = dialogPrincipal.findViewById(R.id.etPass);
                mEtPass.setHint("Ingrese el criterio de busqueda");
                mEtPass.setInputType(InputType.TYPE_CLASS_TEXT);
        /*Acciones de los botones*/
                mBtCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogPrincipal.dismiss();
                    }
                });
                mBtOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only the criterion is uppercased, and REFERENCIA is compared as stored
                        // with a plain contains. For example, "ab1" becomes "AB1" and matches
                        // "XAB12". An empty criterion instead reloads the whole list from the
                        // server.
                        String crit = mEtPass.getText().toString();
                        if (!TextUtils.isEmpty(crit)){
                            sMode = "l";
                            ArrayList<ListaJson> aList = new ArrayList<>();
                            for (ListaJson item : aDetalles){
                                if (item.getREFERENCIA().contains(crit.toUpperCase())){
                                    aList.add(item);
                                }
                            }
                            ListaJsonAdapter listaJsonAdapter = new ListaJsonAdapter(EA, R.layout.listar_lista, aList);
                            mLvLista.setAdapter(listaJsonAdapter);
                        }else {
                            sMode = "l";
                            mProgBar.setVisibility(View.VISIBLE);
                            MainActivity.DetallesLista(pedido, cType);
                        }
                        dialogPrincipal.dismiss();
                    }
                });
                dialogPrincipal.show();
        }else{
            Toast.makeText(EA, "No hay detalles para mostrar", Toast.LENGTH_SHORT).show();
        }
    }
});
        // Requests the box catalogue for the spinners; CargarCajas fills aCajas and hides the bar.
        // CapturarBultos builds its spinner from aCajas when it opens, so it shows only what has
        // arrived by then.
        mProgBar.setVisibility(View.VISIBLE);
        apiCallsList.getCajas(getApplicationContext(), sApiServer, sApiPort);
        // The order lock is taken in onCreate and again in onRestart, and released in every onStop.
        setControlStatus();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        setControlStatus();
    }

    /**
     * Sends the lock request on a pool thread and posts a toast to the main thread. Only a result
     * of exactly 1 counts as success; null or any other number shows the failure toast. If the
     * call throws, only the stack trace is printed and no toast appears.
     */
    private void setControlStatus() {
        execServ.execute(() -> {
            try {
                Integer setStatus = apiCallsListaOkHttp.setControlStatus(pedido, sUser, sApiServer, sApiPort);
                mainHandler.post(() -> {
                    if (setStatus != null && setStatus == 1){
                        Toast.makeText(EA, "Se actualizó el lock del pedido", Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(EA, "No se pudo cambiar el lock del pedido", Toast.LENGTH_SHORT).show();
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
            }
        });


    }

    @Override
    protected void onStop() {
        // The release is queued on execServ after the activity stops and reports through the same
        // 1-means-success rule as setControlStatus. It also runs when cerrar finishes the
        // activity, so leaving the screen always queues a release request.
        super.onStop();
        execServ.execute(() -> {
            try {
                Integer setStatus = apiCallsListaOkHttp.removeControlStatus(pedido, sUser, sApiServer, sApiPort);
                mainHandler.post(() -> {
                    if (setStatus != null && setStatus == 1){
                        Toast.makeText(EA, "Se liberó el lock del pedido", Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(EA, "No se pudo liberar el lock del pedido", Toast.LENGTH_SHORT).show();
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
            }
        });
    }

    /**
     * Returns the most recently created instance, used by static methods for adapters, toasts,
     * resources and system services.
     */
    public static Context getContext(){
        return mContext;
    }

    /**
     * Error popup showing the endpoint and message. It uses dialogEditar, so it replaces a
     * box-dimension form open in that dialog. It touches views directly and must be called on the
     * main thread.
     */
    public static void ShowStatus(String url, String message){
        /*Elementos Main*/
        TextView mTvWDescrip;
        Button mBtWOK;
        dialogEditar.setContentView(R.layout.warning);
        dialogEditar.setCancelable(false);
        dialogEditar.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        mTvWDescrip = dialogEditar.findViewById(R.id.tvWDescrip);
        mBtWOK = dialogEditar.findViewById(R.id.btWOk);
        mTvWDescrip.setText("API: " + url + " | Mensaje: " + message);
        mBtWOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogEditar.dismiss();
            }
        });
        dialogEditar.show();
    }

    /**
     * Shows only the first two observations on the main screen; a non-empty third one reveals the
     * button that fetches all four. A null result clears both lines, and the progress bar is
     * hidden in every case except an exception.
     */
    private void getObservations(){
        execServ.execute(() -> {
            try {
                ObservClass observClass = apiCallsListaOkHttp.getObservations(pedido, sApiServer, sApiPort);
                mainHandler.post(() -> {
                    String observ1 = "";
                    String observ2 = "";
                    if (observClass != null){
                        if (observClass.getOBSERV1() != null){
                            observ1 = observClass.getOBSERV1();
                        }
                        if (observClass.getOBSERV2() != null){
                            observ2 = observClass.getOBSERV2();
                        }
                        mTvObserv1.setText(observ1);
                        mTvObserv2.setText(observ2);
                        if (observClass.getOBSERV3() != null && !observClass.getOBSERV3().isEmpty()){
                            mTvBtObserv.setVisibility(View.VISIBLE);
                        }else {
                            mTvBtObserv.setVisibility(View.INVISIBLE);
                        }
                    }else {
                        mTvObserv1.setText("");
                        mTvObserv2.setText("");
                    }
                    mProgBar.setVisibility(View.INVISIBLE);
                });
            }catch (Exception e){
                e.printStackTrace();
            }
        });
    }

    /**
     * The dialog opens when at least one of name, phone, email or address is present; the others
     * are passed as they are, possibly null.
     */
    private void getCustomerInfo(){
        execServ.execute(() -> {
            try {
                CustomerInfoClass customerInfo = apiCallsListaOkHttp.getCustomerInfo(pedido, sApiServer, sApiPort);
                mainHandler.post(() -> {
                    if (customerInfo != null && (customerInfo.getNAME() != null || customerInfo.getPHONE() != null || customerInfo.getEMAIL() != null || customerInfo.getADDRESS() != null)){
                        new CustomerInfoDialog(EA, customerInfo.getNAME(),customerInfo.getPHONE(), customerInfo.getEMAIL(), customerInfo.getADDRESS()).showDialog();
                    }else {
                        Toast.makeText(EA, "No se encontró información del cliente", Toast.LENGTH_SHORT).show();
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
            }
        });
    }

    /**
     * A positive count shows the labelling notice; null, zero or a negative value hides it.
     */
    private void getRequiereRotulado(){
        execServ.execute(() -> {
            try {
                Integer iRotulado = apiCallsListaOkHttp.getRequiereRotulado(pedido, sApiServer, sApiPort);
                if (iRotulado != null && iRotulado > 0){
                    mainHandler.post(() -> mTvRotulado.setVisibility(View.VISIBLE));
                }else {
                    mainHandler.post(() -> mTvRotulado.setVisibility(View.INVISIBLE));
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        });
    }
    /**
     * Shows the revision rows without changing sMode, so row clicks keep the behaviour of the
     * current mode.
     */
    public static void mostrarDetalles(ArrayList<DetailsClass> aDets) {
        EA.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                detailsAdapter = new DetailsAdapter(EA, R.layout.detalles, aDets);
                mLvLista.setAdapter(detailsAdapter);
                mProgBar.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Replaces the local copy of the order's products: all ItemsPedido rows are deleted, then one
     * parameterised insert runs per item. PESO and M3 are always stored as 0.00. A null IND_DD
     * becomes "N", so the direct-dispatch check in CapturarProductos never reads a null from rows
     * stored here.
     */
    public static void VistaPedido (ArrayList<ItemsPedidoJson>aList){
        try {
            Log.e("VistaPedido", "VistaPedido: "+  aList.size());
            String sql;
            // Because of this delete, ItemsPedido only ever holds the order most recently loaded,
            // not a mix of orders.
            localDB.execSQL("Delete From ItemsPedido");

            for (int i = 0; i < aList.size(); i++){
                String Pedido = aList.get(i).getPEDIDO();
                String Estado = aList.get(i).getESTADO();
                String Vendedor = aList.get(i).getVENDEDOR();
                String Referencia = aList.get(i).getREFERENCIA();
                String CodAlter = aList.get(i).getCOD_ALTERNO1();
                Integer Cantidad = aList.get(i).getCANTIDAD();
                Double Peso =  0.00;
                Double M3 = 0.00;
                String Cliente = aList.get(i).getCLIENTE();
                String Pais = aList.get(i).getPAIS();
                String Descripcion = aList.get(i).getDESCRIPCION();
                String IND_DD;
                if (aList.get(i).getIND_DD() != null){
                    IND_DD = aList.get(i).getIND_DD();
                }else {
                    IND_DD = "N";
                }

                sql = "Insert Into ItemsPedido (PEDIDO, ESTADO, VENDEDOR, REFERENCIA, COD_ALTERNO1, CANTIDAD, PESO, M3, CLIENTE, PAIS, DESCRIPCION, IND_DD) Values  " +
                        "(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
                localDB.execSQL(sql, new Object[]{Pedido, Estado, Vendedor, Referencia, CodAlter, Cantidad, Peso, M3, Cliente, Pais, Descripcion, IND_DD});
                // The progress dialog from onCreate closes after the last row, and in the finally
                // below when aList is empty or an insert throws.
                if (i == aList.size()-1){
                    if (dialog.isShowing()){
                        dialog.dismiss();
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if (dialog.isShowing()){
                dialog.dismiss();
            }
        }
    }

    private static String validator(String valor){
        String valida = valor;
        if (valida != null){
            if (valida.contains("'")){
                valida = valida.replace("'", "''");
            }
        }
        return valida;
    }

    /*Calculo de diferencias entre lista original y capturas*/
    private void CalculoDiferencias(){
        // Seeds ListComp with one row per ItemsPedido product, its ordered quantity in CANTORIG
        // and '0' in CANTCAP, then asks MainActivity.BuscarCapturas to work out what was captured.
        // ListaComparar shows the result and hides mProgBarOp.
        String sql;
        // This delete runs before the try, so a failure here is not caught by the handler below.
        localDB.execSQL("Delete From ListComp");
        try{
            sql = "Select PEDIDO, REFERENCIA, COD_ALTERNO1, DESCRIPCION, CANTIDAD FROM ItemsPedido";
            Cursor c;
            c = localDB.rawQuery(sql, null);
            //Iteracion para el pedido completo
            int pedIndex = c.getColumnIndex("PEDIDO");
            int refIndex = c.getColumnIndex("REFERENCIA");
            int codIndex = c.getColumnIndex("COD_ALTERNO1");
            int desIndex = c.getColumnIndex("DESCRIPCION");
            int canIndex = c.getColumnIndex("CANTIDAD");

            if (c != null && c. moveToFirst()){
                do {
                    String sPedido = c.getString(pedIndex);
                    String sReferencia = c.getString(refIndex);
                    String sCodigo = c.getString(codIndex);
                    String sDescripcion = c.getString(desIndex);
                    Integer iCantidad = c.getInt(canIndex);
                    localDB.execSQL("Insert into ListComp (PEDIDO, REFERENCIA, CODIGO, DESCRIPCION, CANTORIG, CANTCAP) " +
                            "Values (?, ?, ?, ?, ?, '0')", new Object[]{sPedido, sReferencia, sCodigo, sDescripcion, iCantidad});
                }while (c.moveToNext());
            }else{
                c.getCount();
            }
            c.close();
            MainActivity.BuscarCapturas(pedido);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Full-screen options menu in dialogPrincipal. Each button starts a request whose callback
     * opens its own dialog: weights, volumetric weights, comparison, observations, label printing
     * or finalising.
     */
    private void Opciones(){
        Button mBtCancelar, mBtComparar, mBtFinalizar, mBtPesos, mBtPesoVolumen, mBtAgregarCom, mBtPrintLabels;
        dialogPrincipal.setContentView(R.layout.opciones_empaque);
        dialogPrincipal.setCancelable(false);
        dialogPrincipal.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        /*Objetos Layout*/
        mBtCancelar = dialogPrincipal.findViewById(R.id.btCancelar);
        mBtAgregarCom = dialogPrincipal.findViewById(R.id.btAgregarCom);
        mBtComparar = dialogPrincipal.findViewById(R.id.btComparar);
        mBtFinalizar = dialogPrincipal.findViewById(R.id.btFinalizar);
        mBtPesos = dialogPrincipal.findViewById(R.id.btPesos);
        mBtPesoVolumen = dialogPrincipal.findViewById(R.id.btPesoVolumen);
        mBtPrintLabels = dialogPrincipal.findViewById(R.id.btPrintLabels);
        // mProgBarOp is a static field set only here, so ListaComparar can hide it only after this
        // menu has been opened at least once.
        mProgBarOp = dialogPrincipal.findViewById(R.id.progBarOp); mProgBarOp.setVisibility(View.INVISIBLE);

        mBtPesoVolumen.setVisibility(View.VISIBLE);
        /*Acciones de los botones*/
        mBtPesos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the weight flow; PesosBultos or NoHayDatosPeso show the outcome.
                MainActivity.BuscarPesosPedido(pedido,"NewQuery");

            }
        });

        mBtPesoVolumen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for the order's boxes with their volumetric weights; PesoVolumen shows them
                // in dialogSecundario.
                apiCallsList.getBultosPesoVol(pedido,"B",getContext(), sApiServer, sApiPort);
            }
        });


        mBtFinalizar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finalizarLista();
            }
        });
        mBtComparar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bar stays visible until ListaComparar runs.
                mProgBarOp.setVisibility(View.VISIBLE);
                CalculoDiferencias();
            }
        });
        mBtAgregarCom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.BuscarObservaciones(pedido);
            }
        });
        // Fetches box details for label printing; showBoxesDetails lists them for selection.
        mBtPrintLabels.setOnClickListener(view -> apiCallsList.getBoxesDetails(pedido, "inside",getContext(), sApiServer, sApiPort));
        mBtCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogPrincipal.dismiss();
            }
        });
        dialogPrincipal.show();
    }

    static ArrayList<BoxesClass> aBoxesFiltered;
    /**
     * Label-printing picker in dialogSecundario. Selection is stored on the BoxesClass objects
     * themselves, and the filtered lists hold those same objects, so a box selected before the
     * filter changes stays selected. Print always collects selections from the full aBoxes list.
     */
    public static void showBoxesDetails(ArrayList<BoxesClass>aBoxes) {
        Button mBtClose, mBtPrint, mBtPrintAll;
        EditText mEtFilterBox;
        ListView mLvBoxes;
        dialogSecundario.setContentView(R.layout.box_layout);
        dialogSecundario.setCancelable(false);
        Window window = dialogSecundario.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.CENTER);
        /*Objetos layout*/
        mBtClose = dialogSecundario.findViewById(R.id.closeButton);
        mBtPrint = dialogSecundario.findViewById(R.id.printButton);
        mBtPrintAll = dialogSecundario.findViewById(R.id.printAllButton);
        mEtFilterBox = dialogSecundario.findViewById(R.id.etFilterBox);
        mLvBoxes = dialogSecundario.findViewById(R.id.lvBoxes);
        BoxAdapter boxAdapter = new BoxAdapter(getContext(), R.layout.box_details, aBoxes);
        mLvBoxes.setAdapter(boxAdapter);
        // Static buffer that Print clears and refills from scratch on each press.
        aBoxesFiltered = new ArrayList<>();
        /*Iniciar el valor del edittext*/
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Rebuilds the visible list on every keystroke with a case-insensitive contains on
                // BOXNUMBER. For example, "012" matches "B0012". An empty filter shows the full
                // list again.
                ArrayList<BoxesClass> filtered = new ArrayList<>();
                String sBus = mEtFilterBox.getText().toString().trim().toLowerCase();
                for(BoxesClass box : aBoxes){
                    if (TextUtils.isEmpty(sBus)){
                        filtered = aBoxes;
                    }else{
                        if (box.getBOXNUMBER().toLowerCase().contains(sBus)){
                            filtered.add(box);
                        }
                    }
                }
                BoxAdapter boxAdapter = new BoxAdapter(getContext(), R.layout.box_details, filtered);
                mLvBoxes.setAdapter(boxAdapter);
            }
            @Override
            public void afterTextChanged(Editable editable) {}
        };
        mEtFilterBox.addTextChangedListener(textWatcher);
        // The row's checkbox is toggled by tapping the row, and the item's SELECTED flag is set to
        // match. The item is taken from adapterView, so it comes from whichever adapter is
        // currently shown.
        mLvBoxes.setOnItemClickListener((adapterView, view, position, id) -> {
            TextView  mTvBoxNumber = view.findViewById(R.id.tvBoxNumber);
            CheckBox mCbSelected = view.findViewById(R.id.cbSelected);
            /*Colocar toggle en el checkbox    */
            mCbSelected.setChecked(!mCbSelected.isChecked());
            if (mCbSelected.isChecked()){
                ((BoxesClass) adapterView.getItemAtPosition(position)).setSELECTED(true);
            }else {
                ((BoxesClass) adapterView.getItemAtPosition(position)).setSELECTED(false);
            }
            boxAdapter.notifyDataSetChanged();
        });

        mBtPrint.setOnClickListener(view -> {
            /*Buscar cajas seleccionadas
            * Mandar las cajas al pedido a imprimir
            * */
            aBoxesFiltered.clear();
            // A box hidden by the current filter is still printed if it was selected earlier.
            for (int j = 0; j < aBoxes.size(); j++) {
                if (aBoxes.get(j).getSELECTED()){
                    aBoxesFiltered.add(aBoxes.get(j));
                }
            }
            if (aBoxesFiltered.size()==0){
                Toast.makeText(getContext(), "No hay cajas seleccionadas", Toast.LENGTH_SHORT).show();
            }else{
                apiCallsList.printLabels(aBoxesFiltered, sUser,getContext(), sApiServer, sApiPort);
            }

        });

        // Sends every box of the order, ignoring both selection and filter.
        mBtPrintAll.setOnClickListener(view -> apiCallsList.printLabels(aBoxes, sUser,getContext(), sApiServer, sApiPort));

        mBtClose.setOnClickListener(view -> dialogSecundario.dismiss());
        dialogSecundario.show();
    }

    /*PESOS x VOLUMEN*/
    public static void PesoVolumen(ArrayList<BultoClass> aBultos) {
        // Box list for editing volumetric weight, shown in dialogSecundario. mLvBultosVol is
        // static so that ActualizarPesoVolLista can refresh it after a save.
        Button mBtClose;
        EditText mEtFilter;
        dialogSecundario.setContentView(R.layout.bultos_layout);
        dialogSecundario.setCancelable(false);
        Window window = dialogSecundario.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.CENTER);
        mLvBultosVol = dialogSecundario.findViewById(R.id.lvBultosVol);
        mBtClose = dialogSecundario.findViewById(R.id.btClose);
        mEtFilter = dialogSecundario.findViewById(R.id.etFilter);
        BultosAdapter bultosAdapter = new BultosAdapter(getContext(), R.layout.bultos_detalles, aBultos);
        mLvBultosVol.setAdapter(bultosAdapter);
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Case-insensitive contains on BULTO; for example "07" matches "0007". An empty
                // filter restores the full list.
                ArrayList<BultoClass> filtro = new ArrayList<>();
                String sBus;
                sBus = String.valueOf(s);
                for(BultoClass bultoClass : aBultos){
                    if (!TextUtils.isEmpty(sBus)){
                        if (bultoClass.getBULTO().toUpperCase().contains(sBus.toUpperCase())){
                            filtro.add(bultoClass);
                        }
                    }else {
                        filtro = aBultos;
                    }
                }
                BultosAdapter bultosAdapter = new BultosAdapter(getContext(), R.layout.bultos_detalles, filtro);
                mLvBultosVol.setAdapter(bultosAdapter);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        mEtFilter.addTextChangedListener(textWatcher);
        mLvBultosVol.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView mTvBulto, mTvCaja;
                mTvBulto = view.findViewById(R.id.tvBulto);
                mTvCaja = view.findViewById(R.id.tvCaja);
                // Passes the row's box number and current box type to the edit form, which
                // preselects that box type.
                EditarPesoBultoVol(mTvBulto.getText().toString(), mTvCaja.getText().toString());
            }
        });

        mBtClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogSecundario.dismiss();
            }
        });
        dialogSecundario.show();
    }

    /**
     * Refresh after a volumetric update. It relies on mLvBultosVol set by PesoVolumen and closes
     * the edit form if it is still open.
     */
    public static void ActualizarPesoVolLista(ArrayList<BultoClass> aBultos) {
        BultosAdapter bultosAdapter = new BultosAdapter(getContext(), R.layout.bultos_detalles, aBultos);
        mLvBultosVol.setAdapter(bultosAdapter);
        if (dialogEditar.isShowing()){
            dialogEditar.dismiss();
        }
    }

    /**
     * Edit form in dialogEditar for one box's type and dimensions. The spinner comes from aCajas;
     * choosing an entry copies its dimensions into the fields, which are editable only for CUSTOM.
     */
    private static void EditarPesoBultoVol(String bulto, String caja) {
        dialogEditar.setContentView(R.layout.bultos_update);
        dialogEditar.setCancelable(false);

        Window window = dialogEditar.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.CENTER);

        Spinner mSpCajas = dialogEditar.findViewById(R.id.spCajas);
        List<String> lCajas = new ArrayList<String>();
        EditText mEtAlto = dialogEditar.findViewById(R.id.etAlto);
        EditText mEtAncho = dialogEditar.findViewById(R.id.etAncho);
        EditText mEtLargo = dialogEditar.findViewById(R.id.etLargo);
        TextView mTvBulto = dialogEditar.findViewById(R.id.tvBulto);
        Button mBtCancel = dialogEditar.findViewById(R.id.btCancel);
        Button mBtSave = dialogEditar.findViewById(R.id.btSave);

        mTvBulto.setText(bulto);
        lCajas.clear();
        for (int i = 0; i < aCajas.size(); i++){
            lCajas.add(aCajas.get(i).NO_ARTI);
        }
        /*Spinner 1 Cajas*/
        ArrayAdapter<String> aaCajas = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, lCajas);
        aaCajas.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpCajas.setAdapter(aaCajas);
        mSpCajas.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Writes the shared static boxType, the same field the capture flow reads, so
                // editing here also changes it for CapturarBultos and ProductoEncontrado.
                boxType = mSpCajas.getSelectedItem().toString();
                for (int j = 0; j < aCajas.size(); j++){
                    if (aCajas.get(j).NO_ARTI.equals(boxType)){
                        mEtAlto.setText(String.valueOf(aCajas.get(j).ALTO));
                        mEtAncho.setText(String.valueOf(aCajas.get(j).ANCHO));
                        mEtLargo.setText(String.valueOf(aCajas.get(j).LARGO));
                    }
                }
                if (!boxType.equals("CUSTOM")){
                    mEtAlto.setEnabled(false);
                    mEtAncho.setEnabled(false);
                    mEtLargo.setEnabled(false);
                }else{
                    mEtAlto.setEnabled(true);
                    mEtAncho.setEnabled(true);
                    mEtLargo.setEnabled(true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Preselects the row's current box type when the row has one, so the form opens on it
        // instead of the first entry.
        if (!TextUtils.isEmpty(caja)){
            int spinnerPosition = aaCajas.getPosition(caja);

            //set the default according to value
            mSpCajas.setSelection(spinnerPosition);
        }

        mBtSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boxType = mSpCajas.getSelectedItem().toString();
                // The placeholder entry has zero dimensions and is never accepted as a box.
                if (boxType.equals("---SELECCIONE---")){
                    Toast.makeText(getContext(), "Debe seleccionar una caja", Toast.LENGTH_LONG ).show();
                    return;
                }
                if (boxType.equals("CUSTOM")){
                    Log.e("Custom", "Yes");
                    Log.e("Alto", mEtAlto.getText().toString());
                    // The same untouched "0.0" or empty check as in CapturarBultos.
                    if (mEtAlto.getText().toString().equals("0.0") || TextUtils.isEmpty(mEtAlto.getText())){
                        mEtAlto.setError("Mayor a 0");
                        return;
                    }
                    if (mEtLargo.getText().toString().equals("0.0") || TextUtils.isEmpty(mEtLargo.getText())){
                        mEtLargo.setError("Mayor a 0");
                        return;
                    }
                    if (mEtAncho.getText().toString().equals("0.0") || TextUtils.isEmpty(mEtAncho.getText())){
                        mEtAncho.setError("Mayor a 0");
                        return;
                    }
                }
                String sBulto = mTvBulto.getText().toString();
                // Double.valueOf parses the raw text of each dimension field.
                Double alto = Double.valueOf(mEtAlto.getText().toString());
                Double largo = Double.valueOf(mEtLargo.getText().toString());
                Double ancho = Double.valueOf(mEtAncho.getText().toString());
                // Volumetric weight is the dimension product divided by 5000. For example, 40 × 30
                // × 50 = 60000, and 60000 / 5000 = 12.0.
                Double pesoVolBulto = (alto*largo*ancho)/5000;

                // The result arrives through ActualizarPesoVolLista, which refreshes the list and
                // closes this form.
                apiCallsList.updateBultosVol(pedido,sBulto, boxType,alto,largo,ancho,pesoVolBulto, sUser,getContext(), sApiServer, sApiPort);
            }
        });

        mBtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogEditar.dismiss();
            }
        });

        dialogEditar.show();

    }

    /**
     * Weight editor in dialogCaptura, built on the UI thread. sPeso is the stored order weight.
     * The box-weight field stays disabled until a row is chosen. TYPE_NULL keeps the keyboard off
     * the order-weight field, which is filled from sPeso or from the sum of box weights.
     */
    public static void PesosBultos(ArrayList<PesoJson> aList, String sPeso) {
        EA.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Button mBtCerrar;
                Button mBtSavPesoBul;
                Button mBtSavPesoPed;
                /*DECLARACION DE LAYOUT*/
                dialogCaptura.setContentView(R.layout.pesos_editar);
                dialogCaptura.setCancelable(false);

                /*Elementos Main*/
                mBtCerrar = dialogCaptura.findViewById(R.id.btCerrar);
                mBtSavPesoBul = dialogCaptura.findViewById(R.id.btSavPesoBul);
                mBtSavPesoPed = dialogCaptura.findViewById(R.id.btSavPesoPedido);

                mEtPesoBulto = dialogCaptura.findViewById(R.id.etPesoBulto);
                mEtPesoPedido = dialogCaptura.findViewById(R.id.etPesoPedido);
                mTvSelBulto = dialogCaptura.findViewById(R.id.tvSelBulto);

                mEtPesoBulto.setEnabled(false);
                mEtPesoPedido.setInputType(InputType.TYPE_NULL);
                mTvSelBulto.setText("");

                /*CARGAR DATOS EN ARRAYLIST*/
                mLvBultos = dialogCaptura.findViewById(R.id.lvBultosVol);
                // The literal text "null" is treated like an empty weight and leaves the field
                // blank.
                if (!TextUtils.isEmpty(sPeso) && !sPeso.equals("null")){
                    mEtPesoPedido.setText(sPeso);
                }
                // With no rows no adapter is set, so the list stays empty and saving a box weight
                // reports that none is selected.
                if (aList.size() > 0){
                    PesoJsonAdapter pjAdapter = new PesoJsonAdapter(EA, R.layout.pesos_detalles, aList);
                    mLvBultos.setAdapter(pjAdapter);
                }

                mLvBultos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        TextView mTvBultoIni, mTvBultoFin, mTvPesoBulto;

                        mTvBultoIni = view.findViewById(R.id.tvBultoIni);
                        mTvBultoFin = view.findViewById(R.id.tvBultoFin);
                        mTvPesoBulto = view.findViewById(R.id.tvPesoBulto);

                        // These are the same static fields the capture flow uses for its box
                        // range, so picking a row here overwrites them.
                        sBultoIni = mTvBultoIni.getText().toString();
                        sBultoFin = mTvBultoFin.getText().toString();
                        String sPesoBulto = mTvPesoBulto.getText().toString();

                        mTvSelBulto.setText(sBultoIni+"-"+sBultoFin);
                        mEtPesoBulto.setText(sPesoBulto);
                        mEtPesoBulto.setEnabled(true);
                        mEtPesoBulto.selectAll();
                    }
                });

                mBtSavPesoBul.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String sPesoBulto, selBulto;
                        selBulto = mTvSelBulto.getText().toString();

                        if (TextUtils.isEmpty(selBulto)){
                            Toast.makeText(EA, "Debe seleccionar un bulto", Toast.LENGTH_SHORT).show();
                        }else{
                            sPesoBulto = mEtPesoBulto.getText().toString();
                            // Empty text and the exact text "0.00" are rejected; any other text
                            // goes to Double.parseDouble.
                            if (!TextUtils.isEmpty(sPesoBulto) && !sPesoBulto.equals("0.00")){
                                Double pesopedido = 0.00;
                                // Updates the matching row in place, then sums every non-null real
                                // box weight into the order weight. For example, rows at 10.5 and
                                // 4.0 with the 4.0 row changed to 6.0 give 10.5 + 6.0 = 16.5.
                                for (PesoJson item : aList){
                                    if (item.getBULTOINI().equals(sBultoIni) && item.getBULTOFIN().equals(sBultoFin)){
                                        item.setPESOBULTOREAL(Double.parseDouble(sPesoBulto));
                                    }
                                    Double pesoBultoReal = item.getPESOBULTOREAL();
                                    if (pesoBultoReal != null){
                                        pesopedido +=pesoBultoReal;
                                    }
                                }
                                mEtPesoPedido.setText(String.valueOf(pesopedido));
                                // Sends the box weight and the new order total together;
                                // ResultadosPeso refreshes the list afterwards.
                                MainActivity.ActPesoBulto(pedido, sBultoIni, sBultoFin, sPesoBulto, String.valueOf(pesopedido));
                            }else{
                                mEtPesoBulto.setError("Mayor a cero");
                            }
                        }
                    }
                });

                mBtSavPesoPed.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String sPesoPedido = mEtPesoPedido.getText().toString();
                        if (!TextUtils.isEmpty(sPesoPedido) && !sPesoPedido.equals("0.00")){
                            MainActivity.ActPesoPedido(pedido, sPesoPedido);
                        }else{
                            mEtPesoPedido.setError("Mayor a cero");
                        }
                    }
                });

                mBtCerrar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogCaptura.dismiss();
                    }
                });
                dialogCaptura.show();
            }
        });
    }

    /**
     * Refresh after a box-weight save. It recomputes the order total by converting between text
     * and number, for example "0.00" → 0.0 + 10.5 → "10.5", then clears the selection. It depends
     * on the views set by PesosBultos.
     */
    public static void ResultadosPeso(ArrayList<PesoJson> aList) {
        EA.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PesoJsonAdapter pjAdapter = new PesoJsonAdapter(EA, R.layout.pesos_detalles, aList);
                mLvBultos.setAdapter(pjAdapter);
                Toast.makeText(EA, "Actualizados los datos", Toast.LENGTH_SHORT).show();
                String pesopedido = "0.00";
                for (PesoJson item : aList){
                    if (item.getPESOBULTOREAL() != null){
                        pesopedido = String.valueOf(Double.parseDouble(pesopedido) + (item.getPESOBULTOREAL()));
                    }
                }
                mEtPesoPedido.setText(pesopedido);
                mEtPesoBulto.setText("");
                mEtPesoBulto.setEnabled(false);
                mTvSelBulto.setText("");
            }
        });
    }

    /*Validaciones CALLBACK*/
    public static void NoHayDatosPeso() {
        // Warning shown in dialogSecundario when an order has no weight data yet. It does not
        // switch to the UI thread and must be called on it.
        TextView mTvWDes;
        Button mBtWOk;
        dialogSecundario.setContentView(R.layout.warning);
        dialogSecundario.setCancelable(false);

        mTvWDes = dialogSecundario.findViewById(R.id.tvWDescrip);
        mBtWOk = dialogSecundario.findViewById(R.id.btWOk);
        mTvWDes.setText("No hay datos aun en este pedido");

        mBtWOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogSecundario.dismiss();
            }
        });
        dialogSecundario.show();
    }

    /**
     * Clears the list view and aDetalles, so the filter and row corrections show the "no details"
     * message until a new list arrives.
     */
    public static void NoDetails() {
        EA.runOnUiThread(() -> {
            mLvLista.setAdapter(null);
            aDetalles = new ArrayList<ListaJson>();
            mProgBar.setVisibility(View.INVISIBLE);
            EA.showToast("No hay detalles en este pedido", Toast.LENGTH_SHORT);
        });
    }

    /**
     * Comparison result in dialogCaptura. When sinDif is true only the "no differences" text stays
     * visible; otherwise the differences are listed under a title with the order number.
     */
    public static void ListaComparar(ArrayList<CompJson> aList, Boolean sinDif){
        EA.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TextView mTvtTitle, mTvSinDif;
                Button mBtCerrar;
                ListView mLvComp;
                dialogCaptura.setContentView(R.layout.empaque_comparar);
                dialogCaptura.setCancelable(false);

                /*DECLARAR OBJETOS layout*/
                mTvtTitle = dialogCaptura.findViewById(R.id.tvtTitle);
                mTvSinDif = dialogCaptura.findViewById(R.id.tvSinDif);
                mBtCerrar = dialogCaptura.findViewById(R.id.btCerrar);
                mLvComp = dialogCaptura.findViewById(R.id.lvComp);

                if (sinDif){
                    mLvComp.setVisibility(View.INVISIBLE);
                    mTvtTitle.setVisibility(View.INVISIBLE);
                }else {
                    mTvSinDif.setVisibility(View.INVISIBLE);
                    mTvtTitle.setText("Diferencias en lista: " +pedido);
                    CompJsonAdapter cjAdaper = new CompJsonAdapter(EA, R.layout.comparar_detalle, aList);
                    mLvComp.setAdapter(cjAdaper);
                }
                /*Acciones de los botones*/
                mBtCerrar.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View view) {
                        dialogCaptura.dismiss();
                    }
                });
                mProgBarOp.setVisibility(View.INVISIBLE);
                dialogCaptura.show();
            }
        });
    }

    /**
     * Four-field observation editor in dialogSecundario. All four arguments must be non-null
     * because length() is called on each. Non-empty values are prefilled with their character
     * count, and each field's watcher updates its count on every change.
     */
    public static void AgregarObservaciones(String sObserv1, String sObserv2, String sObserv3, String sObserv4){
        EA.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Button mBtCancelar, mBtGuardar;
                EditText mEtObserv1, mEtObserv2, mEtObserv3, mEtObserv4;
                TextView mTvObserv1, mTvObserv2, mTvObserv3, mTvObserv4;
                dialogSecundario.setContentView(R.layout.empaque_comentarios);
                dialogSecundario.setCancelable(false);
                /*Objetos Layout*/
                mBtCancelar = dialogSecundario.findViewById(R.id.btCancelar);
                mBtGuardar = dialogSecundario.findViewById(R.id.btGuardar);
                mEtObserv1 = dialogSecundario.findViewById(R.id.etObserv1);
                mEtObserv2 = dialogSecundario.findViewById(R.id.etObserv2);
                mEtObserv3 = dialogSecundario.findViewById(R.id.etObserv3);
                mEtObserv4 = dialogSecundario.findViewById(R.id.etObserv4);
                mTvObserv1 = dialogSecundario.findViewById(R.id.tvtObserv1);
                mTvObserv2 = dialogSecundario.findViewById(R.id.tvtObserv2);
                mTvObserv3 = dialogSecundario.findViewById(R.id.tvtObserv3);
                mTvObserv4 = dialogSecundario.findViewById(R.id.tvtObserv4);

                if (sObserv1.length()>0){
                    mEtObserv1.setText(sObserv1);
                    String cs1 = String.valueOf(sObserv1.length());
                    mTvObserv1.setText("Caracteres: "+cs1);
                }
                if (sObserv2.length()>0){
                    mEtObserv2.setText(sObserv2);
                    String cs2 = String.valueOf(sObserv2.length());
                    mTvObserv2.setText("Caracteres: "+cs2);
                }
                if (sObserv3.length()>0){
                    mEtObserv3.setText(sObserv3);
                    String cs3 = String.valueOf(sObserv3.length());
                    mTvObserv3.setText("Caracteres: "+cs3);
                }
                if (sObserv4.length()>0){
                    mEtObserv4.setText(sObserv4);
                    String cs4 = String.valueOf(sObserv4.length());
                    mTvObserv4.setText("Caracteres: "+cs4);
                }
                /*Text watcher para mostrar el contador en observ1*/
                TextWatcher twOb1 = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                        String cs = String.valueOf(charSequence.length());
                        mTvObserv1.setText("Caracteres: "+cs);
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                };
                mEtObserv1.addTextChangedListener(twOb1);
        /*Text watcher para mostrar el contador en observ2*/
                TextWatcher twOb2 = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                        String cs = String.valueOf(charSequence.length());
                        mTvObserv2.setText("Caracteres: "+cs);
                    }
                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                };
                mEtObserv2.addTextChangedListener(twOb2);
        /*Text watcher para mostrar el contador en observ3*/
                TextWatcher twOb3 = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                    }
                    @Override
                    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                        String cs = String.valueOf(charSequence.length());
                        mTvObserv3.setText("Caracteres: "+cs);
                    }
                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                };
                mEtObserv3.addTextChangedListener(twOb3);
        /*Text watcher para mostrar el contador en observ4*/
                TextWatcher twOb4 = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                    }
                    @Override
                    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                        String cs = String.valueOf(charSequence.length());
                        mTvObserv4.setText("Caracteres: "+cs);
                    }
                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                };
                mEtObserv4.addTextChangedListener(twOb4);
                mBtGuardar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String sOb1, sOb2, sOb3, sOb4, fechaCap;
                        sOb1 = mEtObserv1.getText().toString();
                        sOb2 = mEtObserv2.getText().toString();
                        sOb3 = mEtObserv3.getText().toString();
                        sOb4 = mEtObserv4.getText().toString();

                        // Capture time in year-month-day and 24-hour time format using the device
                        // locale.
                        fechaCap = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());

                        // Saving does not close this dialog; OnCorrecSuccess closes
                        // dialogSecundario along with the other two shared dialogs.
                        MainActivity.RegistrarObservaciones(pedido,  sOb1, sOb2, sOb3, sOb4, sUser, fechaCap);

                    }
                });

                mBtCancelar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogSecundario.dismiss();
                    }
                });
                dialogSecundario.show();
            }
        });
    }


/*CORRECCIONES*/
    private void correcciones(String sPed, String sRef, String BIn, String BFin, String Cant){
        // Correction form for one packed-list row in dialogPrincipal. The EditTexts here are
        // locals that hide the static fields of the same names, so this form never affects the
        // capture flow's views.
        TextView mTvRef;
        EditText mEtBultoIni, mEtBultoFin, mEtCant;
        CheckBox mCbEditBult;
        Button mBtElim, mBtUpdate, mBtCancel;

        dialogPrincipal.setContentView(R.layout.lista_correc);
        dialogPrincipal.setCancelable(false);

        mTvRef = dialogPrincipal.findViewById(R.id.tvRef);
        mEtBultoIni = dialogPrincipal.findViewById(R.id.etBultoIni);
        mEtBultoFin = dialogPrincipal.findViewById(R.id.etBultoFin);
        mEtCant = dialogPrincipal.findViewById(R.id.etCant);
        mCbEditBult = dialogPrincipal.findViewById(R.id.cbEditBultos);
        mBtElim = dialogPrincipal.findViewById(R.id.btElim);
        mBtUpdate = dialogPrincipal.findViewById(R.id.btUpdate);
        mBtCancel = dialogPrincipal.findViewById(R.id.btCancelar);

        mEtBultoIni.setText(BIn.trim());
        mEtBultoFin.setText(BFin.trim());
        mEtCant.setText(Cant);
        mEtCant.selectAll();
        mTvRef.setText(sRef);
        // Clicking the checkbox decides whether the box numbers can be edited; when unchecked,
        // focus goes back to the quantity.
        mCbEditBult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!mCbEditBult.isChecked()){
                    mEtBultoIni.setEnabled(false);
                    mEtBultoFin.setEnabled(false);
                    mEtCant.selectAll();
                    mEtCant.requestFocus();
                }else {
                    mEtBultoIni.setEnabled(true);
                    mEtBultoFin.setEnabled(true);
                    mEtBultoIni.selectAll();
                    mEtBultoIni.requestFocus();
                }
            }
        });
        mBtElim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletion is keyed by the reference and box range exactly as they were read from
                // the row.
                MainActivity.DeleteListaProducto(pedido, sRef, BIn, BFin);
            }
        });

        mBtUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String newBIn, newBFin, fechaCap;
                Integer newCant;

                newBIn = mEtBultoIni.getText().toString();
                newBFin = mEtBultoFin.getText().toString();
                // The quantity must be a whole number, because Integer.valueOf is used on the raw
                // text. An empty quantity is asked for instead.
                if (TextUtils.isEmpty(mEtCant.getText())){
                    mEtCant.setError("Obligatorio");
                    return;
                }
                newCant = Integer.valueOf(mEtCant.getText().toString());

                fechaCap = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());

                // Sends the original range from the row together with the edited range and
                // quantity. OnCorrecSuccess reloads the list when it runs.
                MainActivity.UpdateListaProducto(pedido, sRef, BIn, BFin, newCant, sUser, newBIn, newBFin, fechaCap);

            }
        });

        mBtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogPrincipal.dismiss();
            }
        });
        dialogPrincipal.show();
    }
    /*Niveles API MORE*/
    public static void setArrayRevision1(ArrayList<DetallesJson> aList){
        // Shows revision rows and puts the screen back in revision mode.
        EA.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DetallesJsonAdapter detallesJsonAdapter = new DetallesJsonAdapter(EA, R.layout.detalles, aList);
                mLvLista.setAdapter(detallesJsonAdapter);
                sMode = "r";
                mProgBar.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Shows the packed list, enters list mode and keeps the same list object as aDetalles for
     * filtering and corrections.
     */
    public static void setArrayLista(ArrayList<ListaJson> aLista){
        EA.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ListaJsonAdapter listaJsonAdapter = new ListaJsonAdapter(EA, R.layout.listar_lista, aLista);
                mLvLista.setAdapter(listaJsonAdapter);
                sMode = "l";
                mProgBar.setVisibility(View.INVISIBLE);
                aDetalles = aLista;
            }
        });
    }

    /**
     * Confirmation before closing the list. Yes sends the generate request with status "P", the
     * current user and a fixed mail address argument; the dialog closes whether or not that call
     * throws.
     */
    private void finalizarLista(){
        TextView mTvQMess;
        Button mBtQSi, mBtQNo;

        dialogPrincipal.setContentView(R.layout.question);
        dialogPrincipal.setCancelable(false);
        /*ELEMENTOS LAYOUT*/
        mTvQMess = dialogPrincipal.findViewById(R.id.tvQMess);
        mBtQSi = dialogPrincipal.findViewById(R.id.btQSi);
        mBtQNo = dialogPrincipal.findViewById(R.id.btQNo);
        /*Acciones botones*/
        mBtQSi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    apiCallsList.setGenerarLista(pedido, "P", sUser, "ENVIOS@EMPRESA.EXAMPLE", EA, sApiServer, sApiPort);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                dialogPrincipal.dismiss();
            }
        });
        mBtQNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogPrincipal.dismiss();
            }
        });
        dialogPrincipal.show();
    }

    /**
     * Box-range form in dialogPrincipal. Its box-number fields are stored in the static
     * mEtBultoIni and mEtBultoFin, and the range and box type it collects feed saveNextBulto and
     * then product capture.
     */
    private static void CapturarBultos(String pedido){
        Button mBtCancelar, mBtCapturar;
        TextView mTvPedido, mTvVia, mTvtTitulo2;
        /*Boxes*/
        Spinner mSpCajas;
        List<String> lCajas = new ArrayList<String>();
        EditText mEtAlto, mEtAncho, mEtLargo;
        /*Progress*/
        ProgressBar nProgBar;
        ScrollView svMain;

        dialogPrincipal.setContentView(R.layout.lista_bultos_scrollable);
        dialogPrincipal.setCancelable(false);
        Window window = dialogPrincipal.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.CENTER);

        mBtCancelar = dialogPrincipal.findViewById(R.id.btCancel);
        mBtCapturar = dialogPrincipal.findViewById(R.id.btCapturar);
        mEtBultoIni = dialogPrincipal.findViewById(R.id.etBultoIni);
        mEtBultoFin = dialogPrincipal.findViewById(R.id.etBultoFin);
        mTvPedido = dialogPrincipal.findViewById(R.id.tvPedido);
        mTvVia = dialogPrincipal.findViewById(R.id.tvVia);

        mTvtTitulo2 = dialogPrincipal.findViewById(R.id.tvtTitulo2);

        mSpCajas = dialogPrincipal.findViewById(R.id.spCajas);
        mEtAlto = dialogPrincipal.findViewById(R.id.etAlto);
        mEtAncho = dialogPrincipal.findViewById(R.id.etAncho);
        mEtLargo = dialogPrincipal.findViewById(R.id.etLargo);
        nProgBar = dialogPrincipal.findViewById(R.id.progressBar);
        svMain = dialogPrincipal.findViewById(R.id.sv_main);

        if (!TextUtils.isEmpty(via)){
            mTvVia.setText(via);
        }else {
            mTvVia.setText("");
        }
        mTvtTitulo2.setVisibility(View.VISIBLE);

        mSpCajas.setVisibility(View.VISIBLE);
        mEtAlto.setVisibility(View.VISIBLE);
        mEtAncho.setVisibility(View.VISIBLE);
        mEtLargo.setVisibility(View.VISIBLE);
        nProgBar.setVisibility(View.INVISIBLE);
        mTvPedido.setText(pedido);

        /*Spinner 1 Cajas*/
        lCajas.clear();
        // Spinner entries follow aCajas order, so the placeholder comes first, then BULTO ORIGINAL
        // and CUSTOM, then the server catalogue.
        for (int i = 0; i < aCajas.size(); i++){
            lCajas.add(aCajas.get(i).NO_ARTI);
        }
        ArrayAdapter<String> aaCajas = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, lCajas);
        aaCajas.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpCajas.setAdapter(aaCajas);

        mEtBultoIni.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Forces the soft keyboard up; returning false lets the touch still place the
                // cursor and focus as usual.
                ShowVirtualKeyboard(view);
                return false;
            }
        });
        mEtBultoIni.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter pads the number to four digits: "7" becomes "0007" after taking the last
                // four characters of "0007". Longer input keeps its last four digits, so "12345"
                // becomes "2345".
                if(event.getAction()==KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER){
                    if (mEtBultoIni.getText() != null){
                        String sBultoIni = mEtBultoIni.getText().toString();
                        if (!(TextUtils.isEmpty(sBultoIni))){
                            sBultoIni = "000"+sBultoIni;
                            sBultoIni = sBultoIni.substring(sBultoIni.length()-4);
                            mEtBultoIni.setText(sBultoIni);
                        }else{
                            mEtBultoIni.setError("Obligatorio");
                        }
                    }
                }
                return false;
            }
        });
        mEtBultoFin.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                ShowVirtualKeyboard(view);
                return false;
            }
        });
        mEtBultoFin.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if(event.getAction()==KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER){
                    if (mEtBultoFin.getText() != null){
                        String sBultoFin = mEtBultoFin.getText().toString();
                        if (!(TextUtils.isEmpty(sBultoFin))){
                            sBultoFin = "000"+sBultoFin;
                            sBultoFin = sBultoFin.substring(sBultoFin.length()-4);
                            mEtBultoFin.setText(sBultoFin);
                        }else{
                            mEtBultoFin.setError("Obligatorio");
                        }
                    }
                }
                return false;
            }
        });

        /*ACCIONES PARA BOTONES*/
        mSpCajas.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Fills the dimension fields from the matching catalogue entry. The three fixed
                // entries have zero dimensions, which display as "0.0".
                boxType = mSpCajas.getSelectedItem().toString();
                for (int j = 0; j < aCajas.size(); j++){
                    if (aCajas.get(j).NO_ARTI.equals(boxType)){
                        mEtAlto.setText(String.valueOf(aCajas.get(j).ALTO));
                        mEtAncho.setText(String.valueOf(aCajas.get(j).ANCHO));
                        mEtLargo.setText(String.valueOf(aCajas.get(j).LARGO));
                    }
                }
                if (!boxType.equals("CUSTOM")){
                    mEtAlto.setEnabled(false);
                    mEtAncho.setEnabled(false);
                    mEtLargo.setEnabled(false);
                }else{
                    mEtAlto.setEnabled(true);
                    mEtAncho.setEnabled(true);
                    mEtLargo.setEnabled(true);
                }

                // Scrolls to the bottom so the dimension fields and buttons stay in view after a
                // choice.
                svMain.fullScroll(ScrollView.FOCUS_DOWN);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        mBtCapturar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sBultoIni = mEtBultoIni.getText().toString();
                sBultoFin = mEtBultoFin.getText().toString();
                if (TextUtils.isEmpty(sBultoIni)){
                    mEtBultoIni.setError("Obligatorio");
                    return;
                }else{
                    mEtBultoIni.setError(null);
                }

                // Padding is applied here too, so an unpadded value typed without pressing Enter
                // still becomes four digits.
                sBultoIni = "000"+sBultoIni;
                sBultoIni = sBultoIni.substring(sBultoIni.length()-4);
                mEtBultoIni.setText(sBultoIni);

                if (TextUtils.isEmpty(sBultoFin)){
                    mEtBultoFin.setError("Obligatorio");
                    return;
                }else{
                    mEtBultoFin.setError(null);
                }
                sBultoFin = "000"+sBultoFin;
                sBultoFin = sBultoFin.substring(sBultoFin.length()-4);
                mEtBultoFin.setText(sBultoFin);

                boxType = mSpCajas.getSelectedItem().toString();
                if (boxType.equals("---SELECCIONE---")){
                    Toast.makeText(getContext(), "Debe seleccionar una caja", Toast.LENGTH_LONG ).show();
                    svMain.fullScroll(ScrollView.FOCUS_DOWN);
                    return;
                }

                // The dimension fields start as String.valueOf(0.00), which is the text "0.0".
                // That untouched text and an empty field are rejected here. Any other value goes
                // on to Double.valueOf.
                if (boxType.equals("CUSTOM")){
                    Log.e("Custom", "Yes");
                    Log.e("Alto", mEtAlto.getText().toString());
                    if (mEtAlto.getText().toString().equals("0.0") || TextUtils.isEmpty(mEtAlto.getText())){
                        mEtAlto.setError("Mayor a 0");
                        Toast.makeText(getContext(), "Debe colocar el Alto de la caja", Toast.LENGTH_LONG).show();
                        svMain.fullScroll(ScrollView.FOCUS_DOWN);
                        return;
                    }
                    if (mEtLargo.getText().toString().equals("0.0") || TextUtils.isEmpty(mEtLargo.getText())){
                        mEtLargo.setError("Mayor a 0");
                        Toast.makeText(getContext(), "Debe colocar el Largo de la caja", Toast.LENGTH_LONG ).show();
                        svMain.fullScroll(ScrollView.FOCUS_DOWN);
                        return;
                    }
                    if (mEtAncho.getText().toString().equals("0.0") || TextUtils.isEmpty(mEtAncho.getText())){
                        mEtAncho.setError("Mayor a 0");
                        Toast.makeText(getContext(), "Debe colocar el Ancho de la caja", Toast.LENGTH_LONG ).show();
                        svMain.fullScroll(ScrollView.FOCUS_DOWN);
                        return;
                    }
                }

                // The range is inclusive: "0003" to "0005" gives 5 + 1 − 3 = 3 boxes. If the end
                // number is lower than the start, the count is zero or less and saveNextBulto
                // opens product capture at once without sending any box.
                iBultos = Integer.valueOf(sBultoFin)+1 - Integer.valueOf(sBultoIni);
                iBulto = Integer.valueOf(sBultoIni);
                Log.e("Bultos", String.valueOf(iBultos));
                Double alto = Double.valueOf(mEtAlto.getText().toString());
                Double largo = Double.valueOf(mEtLargo.getText().toString());
                Double ancho = Double.valueOf(mEtAncho.getText().toString());

                // The counter must start at zero before the first saveNextBulto call, because each
                // call compares it with iBultos.
                iCount = 0;
                saveNextBulto(boxType, alto, largo, ancho);
            }
        });

        mBtCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling reloads the packed list so the main screen reflects any boxes already
                // created.
                sMode = "l";
                mProgBar.setVisibility(View.VISIBLE);
                MainActivity.DetallesLista(pedido, cType);
                dialogPrincipal.dismiss();
            }
        });
        dialogPrincipal.show();
        // Focus is requested one second after the dialog is shown.
        mEtBultoIni.postDelayed(() -> mEtBultoIni.requestFocus(), 1000);
    }

    /**
     * Each call sends at most one box. It pads iBulto to four digits (7 → "0007"), computes the
     * volumetric weight as in EditarPesoBultoVol (20 × 20 × 25 = 10000, then / 5000 = 2.0) and
     * advances iBulto and iCount. Once iCount reaches iBultos, the call opens product capture
     * instead, so it has to be called again for each box.
     */
    public static void saveNextBulto(String caja, Double alto, Double largo, Double ancho) {
        //Guardar Bultos
        String sBulto  = "000"+iBulto;
        sBulto = sBulto.substring(sBulto.length()-4);
        Double pesoVolBulto = (alto*largo*ancho)/5000;
        if (iCount < iBultos){
            apiCallsList.mergeButloPeso(pedido, sBulto, caja, alto, largo, ancho, pesoVolBulto, sUser, iBultos, iBulto, sBultoIni, sBultoFin,getContext(), sApiServer, sApiPort);
            iBulto++;
            iCount++;
        }else{
            goToCaptutar(sBultoIni, sBultoFin);
        }
    }

    /**
     * Opens the capture dialog for the range first, then closes the range form if it is still
     * showing; the two use different dialogs.
     */
    public static void goToCaptutar(String sBultoIni, String sBultoFin){
        CapturarProductos(pedido, sBultoIni, sBultoFin);
        if (dialogPrincipal.isShowing()){
            dialogPrincipal.dismiss();
        }
    }

    /**
     * Scanning form in dialogCaptura for one box range. It copies the range into the static
     * sBultoIni and sBultoFin that every save and accumulated-quantity request uses, and restores
     * the last capture summary and the one-per-scan flag from preferences.
     */
    private static void CapturarProductos(String pedido, String bultoini, String bultofin){
        Button mBtCambBulto;
        TextView mTvPedido, mTvBultoIni, mTvBultoFin;
        /*Objetos*/
        ImageView mIvClear;
        dialogCaptura.setContentView(R.layout.lista_captura);
        dialogCaptura.setCancelable(false);
        /*CODIGO*/
        mTvPedido = dialogCaptura.findViewById(R.id.tvPedido);
        mTvBultoIni = dialogCaptura.findViewById(R.id.tvBultoIni);
        mTvBultoFin = dialogCaptura.findViewById(R.id.tvBultoFin);
        mTvDespachoDirecto = dialogCaptura.findViewById(R.id.tvDespachoDirecto);
        mTvCantPedido = dialogCaptura.findViewById(R.id.tvCantPedido);

        mTvAcu = dialogCaptura.findViewById(R.id.tvAcu);
        mTvAcuBulto = dialogCaptura.findViewById(R.id.tvAcuBulto);
        mProgBarCap = dialogCaptura.findViewById(R.id.progBarCap);
        mCbOne = dialogCaptura.findViewById(R.id.cbOne);

        mProgBarCap.setVisibility(View.INVISIBLE);
        mTvDespachoDirecto.setVisibility(View.INVISIBLE);
        /*Textviews ultcap*/
        mTvUltCap = dialogCaptura.findViewById(R.id.tvtUltCaptura);
        mTvUltBultos = dialogCaptura.findViewById(R.id.tvUltBultos);
        mTvUltCod = dialogCaptura.findViewById(R.id.tvUltCod);
        mTvUltCant = dialogCaptura.findViewById(R.id.tvUltCant);
        mTvUltRef = dialogCaptura.findViewById(R.id.tvUltRef);
        /*Textview para datos*/
        mTvDescrip = dialogCaptura.findViewById(R.id.tvDescripcion);
        mTvRef = dialogCaptura.findViewById(R.id.tvReferencia);
        /*edittext para codigo*/
        mEtCodigo = dialogCaptura.findViewById(R.id.etCodigo);
        /*EditText para cantidad*/
        mEtCant = dialogCaptura.findViewById(R.id.etCant);
        mIvClear = dialogCaptura.findViewById(R.id.ivClear);
        /*BOTONES*/
        mBtCambBulto = dialogCaptura.findViewById(R.id.btCambBulto);

        /*--------------------------------------------RUTINAS PARA LA CAPTURA LISTA */
        mTvPedido.setText(pedido);
        mTvBultoIni.setText(bultoini);
        mTvBultoFin.setText(bultofin);
        sBultoIni = bultoini;
        sBultoFin = bultofin;
        mTvAcu.setText("");
        mTvAcuBulto.setText("");
        mEtCodigo.setText("");
        mEtCant.setText("");
        mTvRef.setText("");
        mTvDescrip.setText("");
        mTvCantPedido.setText("");

        /*ASIGNACION DE VALORES EN LOS CAMPOS ANTERIORES*/
        try {
            String sUltRef, sUltcod, sUltcap, sUltBultos, sUltCant, sCheckOne;
            sUltRef = sharedPreferences.getString("ultref", "");
            sUltcod = sharedPreferences.getString("ultcod", "");
            sUltcap = sharedPreferences.getString("ultcap", "");
            sUltBultos = sharedPreferences.getString("ultbultos", "");
            sUltCant = sharedPreferences.getString("ultcant", "");
            sCheckOne = sharedPreferences.getString("one", "");
            if (!TextUtils.isEmpty(sUltRef)){
                mTvUltRef.setText(sUltRef);
            }else{
                mTvUltRef.setText("");
            }
            if (!TextUtils.isEmpty(sUltcod)){
                mTvUltCod.setText(sUltcod);
            }else{
                mTvUltCod.setText("");
            }
            if (!TextUtils.isEmpty(sUltBultos)){
                mTvUltBultos.setText(sUltBultos);
            }else{
                mTvUltBultos.setText("");
            }
            if (!TextUtils.isEmpty(sUltCant)){
                mTvUltCant.setText(sUltCant);
            }else{
                mTvUltCant.setText("");
            }
            if (!TextUtils.isEmpty(sUltcap)){
                mTvUltCap.setText("Ultima captura en:"+sUltcap);
            }else{
                mTvUltCap.setText("Sin capturas");
            }
            // A stored "1" starts the form in one-per-scan mode, with the quantity fixed at 1 and
            // not editable; any other value, or none, leaves it off.
            if (!TextUtils.isEmpty(sCheckOne)){
                if (sCheckOne.equals("1")){
                    mCbOne.setChecked(true);
                    mCbOne.setBackgroundColor(getContext().getResources().getColor(R.color.Active));
                    mEtCant.setText("1");
                    mEtCant.setEnabled(false);
                }else{
                    mCbOne.setChecked(false);
                    mCbOne.setBackgroundColor(getContext().getResources().getColor(R.color.Inactive));
                    mEtCant.setText("");
                }
            }else{
                mCbOne.setChecked(false);
                mCbOne.setBackgroundColor(getContext().getResources().getColor(R.color.Inactive));
                mEtCant.setText("");
            }

        }catch (Exception e){

        }
        /*Acciones de botones
        Checkbox one per line editable
         */
        mCbOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unchecking clears the quantity but does not enable it; Acumulado, InfoBulto or
                // NoEnBulto enable it after the next scan.
                if (!mCbOne.isChecked()){
                    sharedPreferences.edit().putString("one", "0").apply();
                    mCbOne.setBackgroundColor(getContext().getResources().getColor(R.color.Inactive));
                    mEtCant.setText("");
                }else {
                    sharedPreferences.edit().putString("one", "1").apply();
                    mCbOne.setBackgroundColor(getContext().getResources().getColor(R.color.Active));
                    mEtCant.setText("1");
                    mEtCant.setEnabled(false);
                }
            }
        });

        mIvClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mEtCodigo.setText("");
            }
        });

        TextWatcher twCodigo = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Emptying the code field resets every product detail and disables the quantity,
                // so a stale product is never saved with a new code. SavedSuccess relies on this
                // when it clears the code after a save.
                if (charSequence.length() == 0){
                    mTvAcu.setText("");
                    mTvAcuBulto.setText("");
                    mTvRef.setText("");
                    mTvDescrip.setText("");
                    mTvDescrip.setTextColor(Color.BLACK);
                    mTvCantPedido.setText("");
                    mEtCant.setText("");
                    mEtCant.setEnabled(false);
                    mTvDespachoDirecto.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
        mEtCodigo.addTextChangedListener(twCodigo);
        mEtCodigo.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter uppercases the code and looks it up in ItemsPedido by alternate code or
                // reference, using the same value for both parameters. Each matching row fills the
                // form and requests the accumulated quantity for the current range. With no local
                // match, the server alternate-code lookup runs instead.
                if(event.getAction()==KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER){
                    if (mEtCodigo.getText() != null) {
                        String sCodigo = mEtCodigo.getText().toString().trim();
                        if (!(TextUtils.isEmpty(sCodigo))){
                            sCodigo = sCodigo.toUpperCase();
                            mEtCodigo.setText(sCodigo);
                            sCod = sCodigo;
                            /*buscar cantidad del costumer order para esta referencia*/

                            mProgBarCap.setVisibility(View.VISIBLE);
                            try {
                                String sql;
                                sql =  "SELECT REFERENCIA, COD_ALTERNO1, CANTIDAD, PESO, M3, DESCRIPCION, IND_DD FROM ItemsPedido Where COD_ALTERNO1 = ? or REFERENCIA = ?";
                                Cursor c;
                                c = localDB.rawQuery(sql, new String[]{sCodigo, sCodigo});

                                //Iteracion para el pedido completo
                                int refIndex = c.getColumnIndex("REFERENCIA");
                                int codIndex = c.getColumnIndex("COD_ALTERNO1");
                                int canIndex = c.getColumnIndex("CANTIDAD");
                                int kgIndex = c.getColumnIndex("PESO");
                                int m3Index = c.getColumnIndex("M3");
                                int desIndex = c.getColumnIndex("DESCRIPCION");
                                int ddIndex = c.getColumnIndex("IND_DD");

                                if (c != null && c. moveToFirst()){
                                    do {
                                        sCod = c.getString(codIndex);
                                        sRef = c.getString(refIndex);
                                        sDes = c.getString(desIndex);
                                        M3 = 0.00;
                                        KG = 0.00;
                                        iLCant = c.getInt(canIndex);
                                        Log.e("canIndex", String.valueOf(canIndex));
                                        //Despacho directo IND_DD
                                        if (c.getString(ddIndex).equals("S")){
                                            mTvDespachoDirecto.setVisibility(View.VISIBLE);
                                        }else {
                                            mTvDespachoDirecto.setVisibility(View.INVISIBLE);
                                        }
                                        mEtCodigo.setText(sCod);
                                        mTvRef.setText(sRef);
                                        mTvDescrip.setText(sDes);
                                        mTvCantPedido.setText(String.valueOf(iLCant));

                                        // Sent once per matching row, so if several rows match,
                                        // the last row's values stay on screen.
                                        MainActivity.BuscarAcumulado(pedido, sRef, sBultoIni, sBultoFin);
                                    }while (c.moveToNext());
                                }else if (c.getCount() == 0){
                                    mTvDespachoDirecto.setVisibility(View.INVISIBLE);
                                    Toast.makeText(EA, "Buscando codigo alterno", Toast.LENGTH_SHORT).show();
                                    // The outcome arrives through ProductoEncontrado,
                                    // InfoProducto, NoExisteProducto, NoExiste or NoEnEstePedido,
                                    // which update this form.
                                    apiCalls.getProdInfoAlterCod(pedido, sCodigo, EA, sApiServer, sApiPort);
                                }
                                c.close();
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }else{
                            mEtCodigo.setError("Obligatorio");
                        }


                    }
                }
                return false;
            }
        });
        mEtCodigo.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                ShowVirtualKeyboard(view);
                return false;
            }
        });
        mEtCant.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                ShowVirtualKeyboard(view);
                return false;
            }
        });
        mEtCant.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                /*Guardar codigo*/
                if(event.getAction()==KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER){
                    if (mEtCant.getText() != null){
                        String sCant = mEtCant.getText().toString();
                        // guardarCantidad parses the text with Integer.valueOf, so only whole
                        // numbers can be saved.
                        if (!(TextUtils.isEmpty(sCant))){
                            guardarCantidad(sCant);
                        }else{
                            mEtCant.setError("Obligatorio");
                        }
                    }
                }
                return false;
            }
        });

        mBtCambBulto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes back to the range form for a new set of boxes and closes this capture
                // dialog.
                CapturarBultos(pedido);
                dialogCaptura.dismiss();
            }
        });
        dialogCaptura.show();
    }

    /**
     * Handles a product found by alternate code on the server. It fills the form and requests the
     * ordered quantity (shown by MostrarCantidadPedido) and the accumulated quantity. When the
     * chosen box type is BULTO ORIGINAL, it also asks for the product's original sizes.
     */
    public static void ProductoEncontrado( String sCodigo, String sReferencia, String sDescripcion,  Integer iCant){
        EA.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sCod = sCodigo;
                sRef = sReferencia;
                sDes = sDescripcion;
                M3 = 0.0;
                KG = 0.0;
                iLCant = iCant;

                mEtCodigo.setText(sCod);
                mTvRef.setText(sRef);
                mTvDescrip.setText(sDes);

                /*Cuando sea Bulto original, llamar a este metodo*/
                if (boxType.equals("BULTO ORIGINAL")){
                    apiCallsList.getBultoOriginalSizes(sReferencia, EA.getApplicationContext(), sApiServer, sApiPort);
                }
                //Se debo buscar la cantidad aqui
                apiCallsList.getCantidadPedido(pedido, sReferencia, EA.getApplicationContext(), sApiServer, sApiPort);
                MainActivity.BuscarAcumulado(pedido, sRef, sBultoIni, sBultoFin);
            }
        });
    }

    private static void BuscarCantidadPedido(String referencia) {
        try {
            String sql;
            sql =  "SELECT CANTIDAD FROM ItemsPedido Where REFERENCIA = ?";
            Cursor c;
            c = localDB.rawQuery(sql, new String[]{referencia});

            //Iteracion para el pedido completo
            int canIndex = c.getColumnIndex("CANTIDAD");
            if (c != null && c. moveToFirst()){
                do {
                    iLCant = c.getInt(canIndex);
                    Log.e("canIndex", String.valueOf(canIndex));
                    mTvCantPedido.setText(String.valueOf(iLCant));
                }while (c.moveToNext());
            }else if (c.getCount() == 0){
                Toast.makeText(EA, "Buscando codigo alterno", Toast.LENGTH_SHORT).show();
                mTvCantPedido.setText("0");
            }
            c.close();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Updates the view directly without switching threads, so it must be called on the main
     * thread.
     */
    public static void MostrarCantidadPedido(Integer cantidad){
        mTvCantPedido.setText(String.valueOf(cantidad));
    }

    /**
     * Marks the description in red and selects the code so the next scan replaces it.
     */
    public static void NoExisteProducto() {
        EA.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(EA, "No encontramos este producto", Toast.LENGTH_SHORT).show();
                mTvDescrip.setText("PRODUCTO NO EXISTE, REVISAR");
                mProgBarCap.setVisibility(View.INVISIBLE);
                mTvDescrip.setTextColor(Color.RED);
                mEtCodigo.requestFocus();
                mEtCodigo.selectAll();
            }
        });
    }
    /**
     * Chooses between update and insert using the quantity already captured. For example, iTCant 5
     * and a scan of 2 sends 7 with "U"; a null or zero iTCant sends 2 with "I". Volume and weight
     * are always sent as 0.0.
     */
    private static void guardarCantidad(String sCant){
        EA.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String fechaCap = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
                Integer iCant = Integer.valueOf(sCant);
                tKG = tM3 = 0.0;
                if (iTCant != null && iTCant > 0 ){
                    Log.e("iTCantBefore", String.valueOf(iTCant));
                    iTCant = iTCant + iCant;
                    Log.e("iTCantAfter", String.valueOf(iTCant));
                    MainActivity.ListaGuardarCaptura(pedido, sRef, sBultoIni, sBultoFin, sDes, sCod, iTCant, tM3, tKG, sUser, fechaCap, "U");
                }else{
                    MainActivity.ListaGuardarCaptura(pedido, sRef, sBultoIni, sBultoFin, sDes, sCod, iCant, tM3, tKG, sUser, fechaCap, "I");
                }
            }
        });

    }

    /**
     * Each product in the reply overwrites the shared fields and requests its accumulated
     * quantity, so the form ends up showing the last product in the list.
     */
    public static void InfoProducto(ArrayList<ProdJson> aProd){
        EA.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < aProd.size(); i++){
                    sCod = aProd.get(i).getCOD_ALTERNO();
                    sRef = aProd.get(i).getNO_ARTI();
                    sDes = aProd.get(i).getDESCRIPCION();
                    M3 = 0.0;
                    KG = 0.0;
                    apiCalls.getAcumulado(pedido, sRef, EA, sApiServer, sApiPort);
                    mEtCodigo.setText(sCod);
                    mTvRef.setText(sRef);
                    mTvDescrip.setText(sDes);
                }
            }
        });
    }

    /**
     * Same red "does not exist" marking as NoExisteProducto, without the toast.
     */
    public static void NoExiste(){
        EA.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTvDescrip.setText("PRODUCTO NO EXISTE, REVISAR");
                mProgBarCap.setVisibility(View.INVISIBLE);
                mTvDescrip.setTextColor(Color.RED);
                mEtCodigo.requestFocus();
                mEtCodigo.selectAll();
            }
        });
    }
    /**
     * The code exists but is not part of this order; the field is selected for a rescan.
     */
    public static void NoEnEstePedido(){
        EA.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTvDescrip.setText("PRODUCTO NO PERTENECE A ESTE PEDIDO, REVISAR");
                mProgBarCap.setVisibility(View.INVISIBLE);
                mTvDescrip.setTextColor(Color.RED);
                mEtCodigo.requestFocus();
                mEtCodigo.selectAll();
            }
        });
    }

    /**
     * AcuBulto becomes iTCant through Integer.valueOf. In one-per-scan mode a quantity of 1 is
     * saved at once; for example, AcuBulto "4" leads to 5 being sent with "U". Otherwise the
     * quantity field is enabled and focused for manual entry.
     */
    public static void Acumulado(String Acumulado, String AcuBulto){
        EA.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTvAcu.setText(Acumulado);
                mTvAcuBulto.setText(AcuBulto);
                tM3 = tKG = 0.0;
                iTCant = Integer.valueOf(AcuBulto);
                Log.e("ITCANT", String.valueOf(iTCant));
                mProgBarCap.setVisibility(View.INVISIBLE);

                if (mCbOne.isChecked()){
                    guardarCantidad("1");
                }else {
                    mEtCant.setEnabled(true);
                    mEtCant.requestFocus();
                }
            }
        });
    }

    /**
     * Stores the captured quantity from the box reply as iTCant, then saves one unit or waits for
     * a manual quantity, as Acumulado does.
     */
    public static void InfoBulto(String pedido, String referencia, String bultoini, String bultofin, Double dM3, Double dKG, Integer Cantidad){
        EA.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tM3 = dM3;
                tKG = dKG;
                iTCant = Cantidad;
                mProgBarCap.setVisibility(View.INVISIBLE);
                if (mCbOne.isChecked()){
                    guardarCantidad("1");
                }else {
                    mEtCant.setEnabled(true);
                    mEtCant.requestFocus();
                }
            }
        });
    }

    /**
     * The product is not yet in this box range: iTCant 0 makes the next save an insert.
     */
    public static void NoEnBulto(){
        EA.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tKG = tM3 = 0.0;
                iTCant = 0;
                mProgBarCap.setVisibility(View.INVISIBLE);
                if (mCbOne.isChecked()){
                    guardarCantidad("1");
                }else {
                    mEtCant.setEnabled(true);
                    mEtCant.requestFocus();
                }
            }
        });
    }

    /**
     * Shows and persists the last capture so the next capture dialog can show it. Clearing the
     * code field triggers twCodigo, which resets the product details and disables the quantity,
     * ready for the next scan.
     */
    public static void SavedSuccess(String sPed, String Ref, String Cod, String Can, String Bultos){
        EA.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTvUltCap.setText("Ultima captura en: "+sPed);
                mTvUltBultos.setText(Bultos);
                mTvUltCod.setText(Cod);
                mTvUltCant.setText(Can);
                mTvUltRef.setText(Ref);

                sharedPreferences.edit().putString("ultref", Ref).apply();
                sharedPreferences.edit().putString("ultcod", Cod).apply();
                sharedPreferences.edit().putString("ultcant", Can).apply();
                sharedPreferences.edit().putString("ultbultos", Bultos).apply();
                sharedPreferences.edit().putString("ultcap", sPed).apply();

                mEtCodigo.setText("");
                mEtCodigo.requestFocus();
            }
        });
    }
    /*Callbacks*/
    public static void OnCorrecSuccess(){
        // Closes all three shared form dialogs (dialogEditar is left alone), confirms the change
        // and reloads the packed list in list mode.
        EA.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dialogPrincipal.isShowing()){
                    dialogPrincipal.dismiss();
                }
                if (dialogCaptura.isShowing()){
                    dialogCaptura.dismiss();
                }
                if (dialogSecundario.isShowing()){
                    dialogSecundario.dismiss();
                }
                Toast.makeText(EA, "Se han registrado los cambios", Toast.LENGTH_SHORT).show();
                sMode = "l";
                mProgBar.setVisibility(View.VISIBLE);
                MainActivity.DetallesLista(pedido, cType);
            }
        });
    }

    /*CALLBACK ActPesoPedido*/
    public static void OnPesoPedidoResult(String sTyp){
        // "S" means the order weight was stored; any other code shows the retry message.
        EA.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (sTyp.equals("S")){
                    Toast.makeText(EA, "Se han registrado los cambios", Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(EA, "Error al registrar los cambios, vuelva a intentarlo", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }
    /*Error saving data*/
    public static void ErrorSaving(){
        // Generic save-failure message, posted to the UI thread so that any thread can call it.
        EA.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(EA, "Error al guardar la información, Vuelva a intentar", Toast.LENGTH_LONG).show();
            }
        });
    }


    /*-----------------------------------------CALLBACKS API-----------------------------------------*/
    /*ALTAS*/
    /*Cambiar estado*/
    public static void CambiarEstado(String estado){
        // Forwards the new order status, with the current user, to the server.
        EA.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(EA, "Actualizando Estado...", Toast.LENGTH_SHORT).show();
                apiCalls.setEstado(pedido, estado, sUser, EA, sApiServer, sApiPort);
            }
        });
    }
    /**
     * The toast is posted to the UI thread, but the menu screen is started and this activity
     * finished right away on the calling thread; onStop then queues the lock release.
     */
    public static void cerrar(){
        EA.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(EA, "Estado Actualizado", Toast.LENGTH_SHORT).show();
            }
        });
        Intent intent = new Intent(EA, MenuActivity.class);
        EA.startActivity(intent);
        EA.finish();
    }
    /**
     * Only "S" and "F" produce a message; any other result is ignored.
     */
    public static void resultado(String result, String sType){
        EA.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (result.equals("S")){
                    Toast.makeText(EA, "Se ha guardado exitosamente", Toast.LENGTH_SHORT).show();
                }else if (result.equals("F")){
                    Toast.makeText(EA, "Error al guardar, Vuelva a intentarlo",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    /**
     * Hides the progress bar and falls back to revision mode, so row clicks and filtering show the
     * "no details" message.
     */
    public static void NoHayDatos() {
        EA.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProgBar.setVisibility(View.INVISIBLE);
                Toast.makeText(EA, "No hay registros para este pedido",Toast.LENGTH_SHORT).show();
                sMode = "r";
            }
        });
    }
    /*Mostrar observaciones*/
    public static void MostrarObservaciones(ArrayList<ObservClass> aObserv, Context context) {
        // Reads only the first element, so aObserv must hold at least one entry. Observations that
        // are null or empty leave that line as the layout defines it.
        Button mBtClose;
        TextView mTvObserv1, mTvObserv2, mTvObserv3, mTvObserv4;
        mProgBar.setVisibility(View.INVISIBLE);
        dialogSecundario.setContentView(R.layout.observaciones_layout);
        dialogSecundario.setCancelable(false);
        Window window = dialogSecundario.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        /*Objetos layout*/
        mBtClose = dialogSecundario.findViewById(R.id.btClose);
        mTvObserv1 = dialogSecundario.findViewById(R.id.tvObserv1);
        mTvObserv2 = dialogSecundario.findViewById(R.id.tvObserv2);
        mTvObserv3 = dialogSecundario.findViewById(R.id.tvObserv3);
        mTvObserv4 = dialogSecundario.findViewById(R.id.tvObserv4);

        if (aObserv.get(0).getOBSERV1() != null && !TextUtils.isEmpty(aObserv.get(0).getOBSERV1())){
            mTvObserv1.setText(aObserv.get(0).getOBSERV1());
        }
        if (aObserv.get(0).getOBSERV2() != null && !TextUtils.isEmpty(aObserv.get(0).getOBSERV2())){
            mTvObserv2.setText(aObserv.get(0).getOBSERV2());
        }
        if (aObserv.get(0).getOBSERV3() != null && !TextUtils.isEmpty(aObserv.get(0).getOBSERV3())){
            mTvObserv3.setText(aObserv.get(0).getOBSERV3());
        }
        if (aObserv.get(0).getOBSERV4() != null && !TextUtils.isEmpty(aObserv.get(0).getOBSERV4())){
            mTvObserv4.setText(aObserv.get(0).getOBSERV4());
        }

        mBtClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogSecundario.dismiss();
            }
        });
        dialogSecundario.show();

    }
    /**
     * Puts three fixed zero-size entries before the catalogue: the placeholder, rejected on save,
     * so spinners open on it; BULTO ORIGINAL, which triggers the original-size lookup in
     * ProductoEncontrado; and CUSTOM, the only entry with editable dimensions. Entries are
     * appended, so the list relies on the reset in onCreate.
     */
    public static void CargarCajas(ArrayList<CajaClass> nCajas) {
    /*DEFAULT VALUES*/
        CajaClass DefaultCajaClass = new CajaClass("---SELECCIONE---", 0.00, 0.00, 0.00);
        aCajas.add(DefaultCajaClass);
        CajaClass BultoOriginalClass = new CajaClass("BULTO ORIGINAL", 0.00, 0.00, 0.00);
        aCajas.add(BultoOriginalClass);
        CajaClass cajaClass = new CajaClass("CUSTOM", 0.00, 0.00, 0.00);
        aCajas.add(cajaClass);
        nCajas.forEach(element -> {
            aCajas.add(element);
        });
        mProgBar.setVisibility(View.INVISIBLE);
    }


    /*TECLADO VIRTUAL*/
    private static void ShowVirtualKeyboard(View view){
        // SHOW_FORCED asks the input method to show the keyboard even though the request comes
        // from a touch listener rather than a focus change.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    /**
     * Instance helper so static callbacks such as NoDetails can show a toast through EA.
     */
    private void showToast(String message, int duration) {
        Toast.makeText(this, message, duration).show();
    }

}

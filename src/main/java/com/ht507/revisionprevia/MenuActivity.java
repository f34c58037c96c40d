/*
 * Runs the main menu shown after login. It reads the user's name and the server settings from
 * preferences, creates the shared dialogs and API helper objects, and wires the buttons that start
 * order and document lookups. Most state is static (the instance in MEA, the three dialogs, the
 * order lists, the last tapped order and the server address), so the public static methods can
 * fill dialogs from any caller; most of them assume onCreate has already run. From the lists built
 * by PreLista and Consulta, a tapped order is confirmed in actionDialog, and the confirmation
 * starts EmpaqueActivity or CapturaActivity with the order data as intent extras. For the packing
 * list in state "Y", a background lookup of who controls the order decides whether the user enters
 * it or is shown who is working on it.
 */
package com.ht507.revisionprevia;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.ht507.revisionprevia.adapters.BoxAdapter;
import com.ht507.revisionprevia.adapters.PedidosAdapter;
import com.ht507.revisionprevia.adapters.PedidosJsonAdapter;
import com.ht507.revisionprevia.api.ApiCalls;
import com.ht507.revisionprevia.api.ApiCallsGeneral;
import com.ht507.revisionprevia.api.ApiCallsList;
import com.ht507.revisionprevia.api.ApiCallsListaOkHttp;
import com.ht507.revisionprevia.api.ApiCallsRevision;
import com.ht507.revisionprevia.classes.BoxesClass;
import com.ht507.revisionprevia.classes.ControlClass;
import com.ht507.revisionprevia.classes.PedidosClass;
import com.ht507.revisionprevia.customDialogs.ControlDialog;
import com.ht507.revisionprevia.jsonClasses.PedidosJson;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MenuActivity extends AppCompatActivity {

    /**
     * Holds the most recently created instance. The static methods use it as their Context and for
     * runOnUiThread, so each onCreate replaces the target of every later callback.
     */
    static MenuActivity MEA;
    SharedPreferences sharedPreferences;
    /**
     * These three dialogs are created once per onCreate and reused. Each caller swaps in its own
     * layout with setContentView, so actionDialog shows the menu choice, confirmation, search and
     * document lookup in turn, and the views found in one layout become stale once another layout
     * replaces it.
     */
    static Dialog pedidosDialog, actionDialog,boxesDialog;
    /**
     * Holds the last list given to Pedidos; busqueda("R") filters it.
     */
    static ArrayList<PedidosClass> alPedidos;
    /**
     * Holds the last list given to PreLista; busqueda("L") filters it.
     */
    static ArrayList<PedidosJson> aJpedidos;
    /**
     * Rebuilt on each tap of the print-selected button from the boxes whose SELECTED flag is set.
     */
    static ArrayList<BoxesClass> aBoxesFiltered;
    /**
     * Points at the ListView in the layout pedidosDialog currently holds. It is reassigned each
     * time a list dialog is built, and busqueda and Filtrar replace its adapter.
     */
    static ListView mLvPeds;
    /**
     * pedido, nombre, pais and cType hold the values of the last tapped order row. sUser is
     * compared with the control owner in PreLista, and sApiServer and sApiPort go to every API
     * call.
     */
    static String pedido, nombre, pais, cType, strName, sUser, sServer, sApiServer, sApiPort;
    Button mBtCerrar, mBtRev, mBtLista, mBtPrintLabelsMenu;
    /**
     * Assigned in documentLoopup and read by showPrintInfo, so showPrintInfo only works after the
     * lookup dialog has been opened at least once.
     */
    static Button mBtPrintInfo;
    static TextView mTvCustomer,mTvStatus;
    /**
     * Made visible when a fetch starts; the list and error methods below hide it again.
     */
    static ProgressBar mProgBar;
    static ApiCalls apiCalls;
    static ApiCallsRevision apiCallsRevision;
    static ApiCallsGeneral apiCallsGeneral;
    static ApiCallsList apiCallsList;
    static ApiCallsListaOkHttp apiCallsListaOkHttp;
    /**
     * Fixed pool of four threads, used here for the control-status lookup in PreLista. Made once and
     * kept when the screen is created again.
     */
    static ExecutorService execServ;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());


    /**
     * Inflates the menu, binds its four buttons, builds the dialogs and API helpers, then loads
     * the server settings and the login name before any button can start a request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_menu);

        // Login name, user and server settings come from this private preferences file; the logout
        // button writes the "logIn" key back to the same file.
        sharedPreferences = this.getSharedPreferences("com.ht507.revisionprevia", Context.MODE_PRIVATE);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        MEA = this;
        mBtCerrar = findViewById(R.id.btCerrar);
        mBtRev = findViewById(R.id.btRev);
        mBtLista = findViewById(R.id.btLista);
        mBtPrintLabelsMenu=findViewById(R.id.btPrintLabelsMenu);
        mProgBar = findViewById(R.id.progBar);
        mProgBar.setVisibility(View.INVISIBLE);
        // Only the order-list dialog gets DialogTheme; actionDialog and boxesDialog use the
        // default dialog style.
        pedidosDialog = new Dialog(this, R.style.DialogTheme);
        actionDialog = new Dialog(this);
        boxesDialog= new Dialog(this);
        // Both lists start empty on every create, so a search before any fetch filters an empty
        // list.
        alPedidos = new ArrayList<>();
        aJpedidos = new ArrayList<>();
        apiCalls = new ApiCalls();
        apiCallsRevision=new ApiCallsRevision();
        apiCallsGeneral=new ApiCallsGeneral();
        apiCallsList=new ApiCallsList();
        apiCallsListaOkHttp=new ApiCallsListaOkHttp();
        // The pool is static, so a recreated screen reuses the existing threads instead of
        // starting four more.
        if (execServ == null) {
            execServ= Executors.newFixedThreadPool(4);
        }
        // The reads below replace these defaults whenever they succeed; a missing key then gives
        // the getString default, not these values.
        sApiServer = "192.168.1.107";
        sApiPort = "3001";
        try {
            sServer = sharedPreferences.getString("dbServ", "");
            sApiServer = sharedPreferences.getString("apiServ", "");
            sApiPort = sharedPreferences.getString("apiPort", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When the database server preference equals this one address, the API server is forced to
        // the same host and the saved apiServ value is ignored.
        if (sServer.equals("192.168.4.6")) {
            sApiServer = "192.168.4.6";
        }
        TextView mTvVersion = findViewById(R.id.txtVersion);
        // Shows the build's version name; a failure only skips the label.
        try {
            mTvVersion.setText(BuildConfig.VERSION_NAME);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // If this read throws, the catch leaves strName and sUser at their earlier static values,
        // which are null on a first run.
        try {
            strName = sharedPreferences.getString("Lname", "");
            sUser = sharedPreferences.getString("Lusr", "");
        } catch (Exception e) {
        }
        // The title is replaced only when a name was stored; otherwise the toolbar keeps its
        // default text.
        if (!TextUtils.isEmpty(strName)) {
            setTitle(strName);
        }

        // Logout marks the session as "out", opens the login screen and finishes this activity, so
        // Back cannot return to the menu.
        mBtCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sharedPreferences.edit().putString("logIn", "out").apply();
                Intent intent = new Intent(MenuActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });

        // The start time is passed along so the API side can measure how long the fetch takes; the
        // progress bar stays visible until a result or error method hides it.
        mBtRev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mProgBar.setVisibility(View.VISIBLE);
                long initialTime = System.currentTimeMillis();
                apiCallsRevision.getPedidos(MEA,initialTime,sApiServer,sApiPort);
            }
        });

        // Sends state code "Y", the same code menuSelector's capture button sends. PreLista runs
        // the ownership check only when its estado is "Y".
        mBtLista.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long initialTime = System.currentTimeMillis();
                mProgBar.setVisibility(View.VISIBLE);
                apiCalls.getPedidos("Y",MEA, initialTime, sApiServer, sApiPort);

            }
        });


        // Opens the document lookup dialog used to reprint box labels.
        mBtPrintLabelsMenu.setOnClickListener(v -> documentLoopup());
    }

    /**
     * Builds the document lookup on actionDialog. Search asks ApiCallsGeneral for the order's
     * customer and status, showPrintInfo then enables Print, and Print asks ApiCallsList for the
     * box details with the "outside" flag, which leads to the box list in showBoxesDetails.
     */
    private void documentLoopup()
    {
        actionDialog.setContentView(R.layout.document_lookup);
        actionDialog.setCancelable(false);

        // The window size is set after setContentView so that the dialog fills the screen width
        // while its height follows the content.
        Window window=actionDialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);

        EditText mEtOrderNumber=actionDialog.findViewById(R.id.etOrderNumber);
        ImageView mIvClearText=actionDialog.findViewById(R.id.ivClearText);
        Button mBtSearch=actionDialog.findViewById(R.id.btSearch);
        Button mBtCloseWindow=actionDialog.findViewById(R.id.btCloseWindow);
        // Stored in static fields so that the static showPrintInfo can fill the labels and enable
        // Print when the lookup answers.
        mBtPrintInfo=actionDialog.findViewById(R.id.btPrintInfo);
        // Print starts disabled, so no box request can be made until a lookup has succeeded.
        mBtPrintInfo.setEnabled(false);
        mTvCustomer=actionDialog.findViewById(R.id.tvCustomer);
        mTvStatus=actionDialog.findViewById(R.id.tvStatus);
        mTvCustomer.setText("");
        mTvStatus.setText("");

        // Clearing resets the input, both labels and the Print button together, which brings the
        // dialog back to its opening state.
        mIvClearText.setOnClickListener(view -> {
            mEtOrderNumber.setText("");
            mTvCustomer.setText("");
            mTvStatus.setText("");
            mBtPrintInfo.setEnabled(false);
        });
        mBtSearch.setOnClickListener(view -> {
            // An empty field shows a toast and sends nothing. isEmpty does not trim, so text made
            // only of spaces is still sent.
            if(TextUtils.isEmpty(mEtOrderNumber.getText().toString()))
            {
                Toast.makeText(this, "Ingrese un número de pedido", Toast.LENGTH_SHORT).show();
                return;
            }
            apiCallsGeneral.getDocumentInfo(mEtOrderNumber.getText().toString(),MEA, sApiServer,sApiPort);
        });
        mBtPrintInfo.setOnClickListener(view->{
            // Uses the text in the field at the moment of the tap, not the number that was
            // searched.
            apiCallsList.getBoxesDetails(mEtOrderNumber.getText().toString(),"outside",MEA,sApiServer,sApiPort);
        });
        mBtCloseWindow.setOnClickListener(view->{
            // The dialog is not cancelable, so this button and Back (through onBackPressed) are
            // the ways to close it.
            actionDialog.dismiss();
        });
        actionDialog.show();
    }

    /**
     * Fills the lookup dialog with the found customer and status and enables Print. It touches
     * views directly, so it must run on the UI thread.
     */
    public static void showPrintInfo(String sCustomer, String sStatus)
    {
        mTvCustomer.setText(sCustomer);
        mTvStatus.setText(sStatus);
        mBtPrintInfo.setEnabled(true);
    }

    /**
     * Shows a short toast when no data is found for the looked-up order.
     */
    public static void noPrintInfo(Context context)
    {
        Toast.makeText(context, "No se encontró la información de este pedido", Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows a full-screen, non-cancelable list of boxes that can be filtered by box number,
     * selected by tapping, and printed either by selection or all at once. The selection is stored
     * on the BoxesClass objects themselves, so it survives refiltering.
     */
    public static void showBoxesDetails(ArrayList<BoxesClass> aBoxes)
    {
        boxesDialog.setContentView(R.layout.box_layout);
        boxesDialog.setCancelable(false);
        Window window=boxesDialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.CENTER);

        Button mBtClose=boxesDialog.findViewById(R.id.closeButton);
        Button mBtPrint=boxesDialog.findViewById(R.id.printButton);
        Button mBtPrintAll=boxesDialog.findViewById(R.id.printAllButton);
        EditText mEtFilterBox=boxesDialog.findViewById(R.id.etFilterBox);
        ListView mLvBoxes=boxesDialog.findViewById(R.id.lvBoxes);
        // This first adapter wraps the full list; the row click handler below keeps notifying it
        // even after filtering has installed another adapter.
        BoxAdapter boxAdapter=new BoxAdapter(MEA,R.layout.box_details,aBoxes);
        mLvBoxes.setAdapter(boxAdapter);
        // A new empty list each time the dialog opens, so the print handler never sees boxes left
        // over from an earlier order.
        aBoxesFiltered=new ArrayList<>();

        TextWatcher textWatcher=new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The filter is trimmed and lowercased and box numbers are lowercased too, so the
                // match ignores case. For example, " AB1 " becomes "ab1" and matches "box-ab12".
                String sBus=mEtFilterBox.getText().toString().trim().toLowerCase();
                ArrayList<BoxesClass> filtered=new ArrayList<>();

                // With an empty filter, filtered becomes aBoxes itself and the full list is shown.
                // If aBoxes is empty the loop never runs and the view shows an empty list either
                // way.
                for(BoxesClass box:aBoxes)
                {
                    if(TextUtils.isEmpty(sBus))
                    {
                        filtered=aBoxes;
                    }
                    else if(box.getBOXNUMBER().toLowerCase().contains(sBus))
                    {
                        filtered.add(box);
                    }
                }
                // Each keystroke installs a new adapter over the same BoxesClass objects, so
                // checked boxes stay checked when they reappear.
                BoxAdapter boxAdapter=new BoxAdapter(MEA,R.layout.box_details,filtered);
                mLvBoxes.setAdapter(boxAdapter);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
        mEtFilterBox.addTextChangedListener(textWatcher);

        // Toggles the row's checkbox and copies its new state onto the item at position p of
        // whichever adapter is showing, so selection also works on a filtered list.
        mLvBoxes.setOnItemClickListener((AdapterView<?> adapterView, View view, int p, long l) ->{

            TextView mTvBoxNumber=view.findViewById(R.id.tvBoxNumber);
            CheckBox mCbSelected=view.findViewById(R.id.cbSelected);
            // The view is flipped first and then read back, so the item's flag always ends up
            // equal to what the checkbox shows.
            mCbSelected.setChecked(!mCbSelected.isChecked());
            if(mCbSelected.isChecked())
            {
                ((BoxesClass) adapterView.getItemAtPosition(p)).setSELECTED(true);
            }
            else
            {
                ((BoxesClass) adapterView.getItemAtPosition(p)).setSELECTED(false);
            }
            boxAdapter.notifyDataSetChanged();

        });

        // Collects from the full aBoxes, not from the filtered view, so boxes that were selected
        // and are now hidden by the filter are still printed. For example, select B1, type "2",
        // tap Print: B1 is sent.
        mBtPrint.setOnClickListener(view->{
            aBoxesFiltered.clear();
            for(int j=0;j<aBoxes.size();j++)
            {
                if(aBoxes.get(j).getSELECTED())
                {
                    aBoxesFiltered.add(aBoxes.get(j));
                }
            }
            // No selected box gives a toast and no print request.
            if(aBoxesFiltered.size()==0)
            {
                Toast.makeText(MEA, "No hay cajas seleccionadas", Toast.LENGTH_SHORT).show();
                return;
            }
            apiCallsList.printLabels(aBoxesFiltered,sUser,MEA,sApiServer,sApiPort);
        });

        // Prints every box of the order, ignoring both the selection and the filter.
        mBtPrintAll.setOnClickListener(view->{
            apiCallsList.printLabels(aBoxes,sUser,MEA,sApiServer,sApiPort);
        });

        mBtClose.setOnClickListener(view->{
            boxesDialog.dismiss();
        });

        boxesDialog.show();
    }

    /**
     * Builds a two-choice menu on actionDialog for type "R" (revision) or "L" (packing list). Any
     * other code leaves the label and colour unset, and both buttons then only close the dialog.
     */
    private static void menuSelector(final String sTyp) {

        actionDialog.setContentView(R.layout.menu_consulta);
        actionDialog.setCancelable(false);

        Button mBtCaptura = actionDialog.findViewById(R.id.btCaptura),
                mBtConsulta = actionDialog.findViewById(R.id.btConsulta),
                mBtCancelar = actionDialog.findViewById(R.id.btCancelar);
        TextView mTvType = actionDialog.findViewById(R.id.tvType);
        RelativeLayout mMenu_cons = actionDialog.findViewById(R.id.menu_cons);

        if (sTyp.equals("R")) {
            mTvType.setText("Revisión Previa");
            mMenu_cons.setBackgroundColor(ContextCompat.getColor(MEA.getApplicationContext(), R.color.verde));
        } else if (sTyp.equals("L")) {
            mTvType.setText("Lista de empaque");
            mMenu_cons.setBackgroundColor(ContextCompat.getColor(MEA.getApplicationContext(), R.color.celeste));
        }

        // For "R", capture hands off to MainActivity.Pedidos(). For "L", it fetches orders with
        // state "Y" and shows the progress bar. The menu closes in either case.
        mBtCaptura.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                long initialTime = System.currentTimeMillis();
                if (sTyp.equals("R")) {
                    MainActivity.Pedidos();
                } else if (sTyp.equals("L")) {
                    mProgBar.setVisibility(View.VISIBLE);
                    apiCalls.getPedidos("Y",MEA, initialTime, sApiServer, sApiPort);
                }
                actionDialog.dismiss();
            }
        });
        // For "R", consult hands off to MainActivity.Consulta(). For "L", it fetches orders with
        // state "L".
        mBtConsulta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                long initialTime = System.currentTimeMillis();
                if (sTyp.equals("R")) {
                    MainActivity.Consulta();
                } else if (sTyp.equals("L")) {
                    mProgBar.setVisibility(View.VISIBLE);
                    apiCalls.getPedidos("L",MEA, initialTime, sApiServer, sApiPort);
                }
                actionDialog.dismiss();
            }
        });
        mBtCancelar.setOnClickListener(view -> actionDialog.dismiss());
        actionDialog.show();
    }

    /**
     * Shows the revision order list in pedidosDialog. A tapped row's order, name and country are
     * stored in the static fields with cType "Cap", and MainActivity.getEstado decides what
     * happens next.
     */
    public static void Pedidos(final ArrayList<PedidosClass> aPeds) {
        // The list is stored on the calling thread before the UI work is posted, so busqueda("R")
        // sees this list as soon as the dialog is up.
        alPedidos = aPeds;

        MEA.runOnUiThread(new Runnable() {
            public void run() {

                mProgBar.setVisibility(View.INVISIBLE);
                pedidosDialog.setTitle("Escoja un pedido");
                pedidosDialog.setContentView(R.layout.listado_pedidos);
                pedidosDialog.setCancelable(false);

                ConstraintLayout mListado_peds = pedidosDialog.findViewById(R.id.listado_peds);
                mListado_peds.setBackgroundColor(ContextCompat.getColor(MEA.getApplicationContext(), R.color.verde));

                Button mBtClose = pedidosDialog.findViewById(R.id.btClose);
                ImageView mIvSearch = pedidosDialog.findViewById(R.id.ivSearch2);

                // mLvPeds must be taken from the freshly set layout; the ListView from any earlier
                // layout is no longer on screen.
                mLvPeds = pedidosDialog.findViewById(R.id.lvPedidos);
                PedidosAdapter pedidosAdapter = new PedidosAdapter(MEA, R.layout.pedidos, aPeds);
                mLvPeds.setAdapter(pedidosAdapter);

                mBtClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        pedidosDialog.dismiss();
                    }
                });
                mIvSearch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        busqueda("R");
                    }
                });
                mLvPeds.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                        // Values are read from the row's TextViews rather than from the adapter
                        // item, so what is passed on is whatever the adapter displayed.
                        TextView mTxtPedido = view.findViewById(R.id.txtPedido);
                        TextView mTxtNombre = view.findViewById(R.id.txtNombre);
                        TextView mTxtPais = view.findViewById(R.id.txtPais);

                        pedido = mTxtPedido.getText().toString();
                        nombre = mTxtNombre.getText().toString();
                        pais = mTxtPais.getText().toString();
                        cType = "Cap";

                        // Only the order number is trimmed; name and country go through as
                        // displayed.
                        pedido = pedido.trim();

                        MainActivity.getEstado(pedido, nombre, pais, cType);
                    }
                });
                pedidosDialog.show();

            }
        });
    }

    /**
     * Shows the packing-list orders with live text filtering and a search button. A tapped row
     * leads to entrarEmpaque when estado is "Y" and the order is free or already the user's, or to
     * entrarPedido for any other estado. The elapsed time since initialTime is logged and shown in
     * the dialog; for example, initialTime 1000 and a current time of 1850 give 850.
     */
    public static void PreLista(final ArrayList<PedidosJson> aPeds, final String estado, long initialTime) {
        aJpedidos = aPeds;
        long finalTime = (System.currentTimeMillis() - initialTime);
        Log.e("finalTime", String.valueOf(finalTime));
        // Hidden on the calling thread before the dialog work is posted to the UI thread.
        mProgBar.setVisibility(View.INVISIBLE);
        MEA.runOnUiThread(new Runnable() {
            public void run() {

                pedidosDialog.setTitle("Escoja un pedido");
                pedidosDialog.setContentView(R.layout.listado_pedidos);
                pedidosDialog.setCancelable(false);

                ConstraintLayout mListado_peds = pedidosDialog.findViewById(R.id.listado_peds);
                // State "A" gets the green background and every other state gets light blue, so
                // the two lists can be told apart.
                int color = R.color.celeste;
                if (estado.equals("A")) {
                    color = R.color.verde;
                }
                mListado_peds.setBackgroundColor(ContextCompat.getColor(MEA.getApplicationContext(), color));

                Button mBtClose = pedidosDialog.findViewById(R.id.btClose);
                ImageView mIvSearch = pedidosDialog.findViewById(R.id.ivSearch2);
                TextView mTvFinalTime = pedidosDialog.findViewById(R.id.tvFinalTime);
                ImageView mIvClear = pedidosDialog.findViewById(R.id.ivClear);
                EditText mEtFilter = pedidosDialog.findViewById(R.id.etFilter);


                mLvPeds = pedidosDialog.findViewById(R.id.lvPedidos);
                PedidosJsonAdapter pedidosAdapter = new PedidosJsonAdapter(MEA, R.layout.pedidos_lista, aPeds);
                mLvPeds.setAdapter(pedidosAdapter);

                mTvFinalTime.setText(String.valueOf(finalTime));

                // Clearing the field fires the text watcher with empty text, which puts the full
                // list back.
                mIvClear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mEtFilter.setText("");
                    }
                });

                TextWatcher textWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Filtering runs over the aPeds captured for this dialog, not over the
                        // static aJpedidos. When aPeds is empty the adapter is left alone; when
                        // the text is empty the full list is shown.
                        ArrayList<PedidosJson> filter = new ArrayList<>();
                        if (aPeds.size() > 0) {
                            // The text is not trimmed, so a trailing space becomes part of the
                            // search.
                            String sBus = String.valueOf(s);
                            for (PedidosJson ad : aPeds) {
                                if (TextUtils.isEmpty(sBus)) {
                                    filter = aPeds;
                                } else {
                                    // Matching is a case-insensitive substring test on the order,
                                    // client, client name, route description and shipping type. An
                                    // order is added once, at the first field that matches.
                                    if (ad.getPEDIDO().toUpperCase().contains(sBus.toUpperCase())
                                            || ad.getPEDIDO().toUpperCase().contains(sBus.toUpperCase())) {
                                        filter.add(ad);
                                    }

                                    else if (ad.getCLIENTE().toUpperCase().contains(sBus.toUpperCase())
                                            || ad.getCLIENTE().toUpperCase().contains(sBus.toUpperCase())) {
                                        filter.add(ad);
                                    }

                                    else if (ad.getNOMBRECLIENTE().toUpperCase().contains(sBus.toUpperCase())
                                            || ad.getNOMBRECLIENTE().toUpperCase().contains(sBus.toUpperCase())) {
                                        filter.add(ad);
                                    }

                                    else if (ad.getRUTADESCRIPCION().toUpperCase().contains(sBus.toUpperCase())
                                            || ad.getRUTADESCRIPCION().toUpperCase().contains(sBus.toUpperCase())) {
                                        filter.add(ad);
                                    }

                                    else if (ad.getTIPOENVIO().toUpperCase().contains(sBus.toUpperCase())
                                            || ad.getTIPOENVIO().toUpperCase().contains(sBus.toUpperCase())) {
                                        filter.add(ad);
                                    }

                                }
                            }
                            // A new adapter is installed on each change. The click handler still
                            // works because it reads the tapped row's views, not the original
                            // list.
                            PedidosJsonAdapter pedidosAdapter = new PedidosJsonAdapter(MEA, R.layout.pedidos_lista, filter);
                            mLvPeds.setAdapter(pedidosAdapter);
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                };
                mEtFilter.addTextChangedListener(textWatcher);

                mBtClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        pedidosDialog.dismiss();
                    }
                });


                mIvSearch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        busqueda("L");
                    }
                });


                // Reads eight fields from the tapped row's views. Order, name and country go into
                // the static fields with cType "List"; the rest stay local and are passed to the
                // confirmation.
                mLvPeds.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        TextView mTxtPedido = view.findViewById(R.id.txtPedido);
                        TextView mTxtNombre = view.findViewById(R.id.txtNombre);
                        TextView mTxtPais = view.findViewById(R.id.txtPais);
                        TextView mTxtVia = view.findViewById(R.id.txtVia);
                        TextView mTvPaginas = view.findViewById(R.id.tvPaginas);
                        TextView mTvTipoEnvio = view.findViewById(R.id.tvTipoEnvio);
                        TextView mTvTipoEntrega = view.findViewById(R.id.tvTipoEntrega);
                        TextView mTvNombreCliente = view.findViewById(R.id.tvNombreCliente);


                        pedido = mTxtPedido.getText().toString();
                        nombre = mTxtNombre.getText().toString();
                        pais = mTxtPais.getText().toString();
                        cType = "List";
                        String via = mTxtVia.getText().toString();
                        String paginas = mTvPaginas.getText().toString();
                        String tipoEnvio = mTvTipoEnvio.getText().toString();
                        String tipoEntrega = mTvTipoEntrega.getText().toString();
                        String nombreCliente = mTvNombreCliente.getText().toString();
                        pedido = pedido.trim();
                        // The toast shows the trimmed order and the list's state before any check
                        // starts.
                        Toast.makeText(MEA, "Pedido: " + pedido + " - Estado: " + estado
                                , Toast.LENGTH_SHORT).show();

                        if (estado.equals("Y")) {

                            // Check off the UI thread whether another user is already working on this order.
                            // These locals keep this tap's order even if another row is tapped before the answer.
                            String pedido = MenuActivity.pedido, nombre = MenuActivity.nombre, pais = MenuActivity.pais;
                            // The control lookup blocks, so it runs on the shared pool, and its
                            // result is posted back to the main looper before any dialog is
                            // touched.
                            execServ.execute(()->{
                                ControlClass controlClass=apiCallsListaOkHttp.getControlStatus(pedido, sApiServer,sApiPort);
                                new Handler(Looper.getMainLooper()).post(()->{
                                    // A null result or a missing USUARIO counts as nobody holding
                                    // the order, and the user enters. The same user as sUser also
                                    // enters. Any other user gets the busy message instead.
                                    if(controlClass!=null && controlClass.getUSUARIO()!=null) {
                                        if (controlClass.getUSUARIO().equals(sUser)) {
                                            entrarEmpaque(pedido, nombre, pais, estado, via, tipoEnvio, tipoEntrega,
                                                    nombreCliente, paginas);
                                        } else {
                                            String message = "Este pedido (" + pedido + ") está siendo trabajado por: \n"
                                                    + controlClass.getNOMBRE();
                                            SpannableString spannableMessage = new SpannableString(message);

                                            // indexOf returns the first match. The order number is
                                            // the first variable text in the message, so its span
                                            // lands inside the parentheses. For example, with
                                            // order "123", "(123)" starts at index 12 and the span
                                            // is 13 to 16.
                                            int startPedido = message.indexOf(pedido);
                                            int endPedido = startPedido + pedido.length();
                                            spannableMessage.setSpan(new StyleSpan(Typeface.BOLD),
                                                    startPedido, endPedido, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                                            // The name is found with indexOf as well. In the
                                            // message built above, "Este pedido (123) está siendo
                                            // trabajado por: \n" is 46 characters long, so a name
                                            // "XYZ" is bolded from 46 to 49.
                                            int startName = message.indexOf(controlClass.getNOMBRE());
                                            int endName = startName + controlClass.getNOMBRE().length();
                                            spannableMessage.setSpan(new StyleSpan(Typeface.BOLD),
                                                    startName, endName, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                                            // Constructing ControlDialog with the activity and the
                                            // styled message is all this branch does; the order is
                                            // not opened.
                                            ControlDialog controlDialog = new ControlDialog(MEA, spannableMessage);
                                        }
                                    }
                                    else
                                    {
                                        entrarEmpaque(pedido, nombre, pais, estado, via, tipoEnvio, tipoEntrega,
                                                nombreCliente, paginas);
                                    }
                                });
                            });
                        }
                        else
                            {
                                // Any state other than "Y" skips the ownership check and goes to
                                // the capture confirmation with type "Cap", forwarding the state
                                // and page count.
                                entrarPedido(pedido, nombre, pais, "Cap", estado, paginas);
                        }
                    }
                });
                pedidosDialog.show();
            }
        });
    }

    /**
     * Shows a confirmation for the chosen order. OK starts EmpaqueActivity with nine extras
     * (pedido, cliente, pais, cType, via, tipoEnvio, tipoEntrega, nombreCliente, paginas). From
     * PreLista, the scType parameter receives the list's estado value.
     */
    public static void entrarEmpaque(final String sPed, final String sNomb, final String sPai, final String scType, final String via, final String tipoEnvio, final String tipoEntrega, final String nombreCliente, final String paginas) {
        MEA.runOnUiThread(new Runnable() {
            public void run() {
                actionDialog.setTitle("Pedido seleccionado:");
                actionDialog.setContentView(R.layout.confirmacion);
                actionDialog.setCancelable(false);

                // Sized after setContentView so the confirmation fills the width and wraps its
                // height.
                Window window=actionDialog.getWindow();
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                window.setGravity(Gravity.CENTER);

                Button mBtOK = actionDialog.findViewById(R.id.btOk),
                        mBtCancel = actionDialog.findViewById(R.id.btCancel);
                TextView mTvPedido = actionDialog.findViewById(R.id.txtCPedido);
                mTvPedido.setText(sPed);
                mBtCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        actionDialog.dismiss();
                    }
                });
                mBtOK.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Intent intent = new Intent(MEA, EmpaqueActivity.class);
                        intent.putExtra("pedido", sPed);
                        intent.putExtra("cliente", sNomb);
                        intent.putExtra("pais", sPai);
                        intent.putExtra("cType", scType);
                        intent.putExtra("via", via);
                        intent.putExtra("tipoEnvio", tipoEnvio);
                        intent.putExtra("tipoEntrega", tipoEntrega);
                        intent.putExtra("nombreCliente", nombreCliente);
                        intent.putExtra("paginas", paginas);
                        MEA.startActivity(intent);

                        // Both dialogs are dismissed so that returning from the packing screen
                        // shows the plain menu.
                        actionDialog.dismiss();
                        pedidosDialog.dismiss();
                    }
                });
                actionDialog.show();
            }
        });
    }

    /**
     * Capture confirmation: OK starts CapturaActivity with pedido, cliente, pais, cType, estado
     * and paginas as extras, then closes both dialogs.
     */
    public static void entrarPedido(final String sPed, final String sNomb, final String sPai, final String scType, final String estado, final String paginas) {
        MEA.runOnUiThread(new Runnable() {
            public void run() {
                actionDialog.setTitle("Pedido seleccionado:");
                // There is no setCancelable call here; the dialog keeps whichever setting it last
                // received.
                actionDialog.setContentView(R.layout.confirmacion);

                Window window=actionDialog.getWindow();
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                window.setGravity(Gravity.CENTER);

                Button mBtOK = actionDialog.findViewById(R.id.btOk),
                        mBtCancel = actionDialog.findViewById(R.id.btCancel);
                TextView mTvPedido = actionDialog.findViewById(R.id.txtCPedido);
                // The label reads the static pedido field. The tap handler in PreLista set it to
                // the same trimmed value it passes as sPed.
                mTvPedido.setText(pedido);
                mBtCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        actionDialog.dismiss();
                    }
                });
                mBtOK.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Intent intent = new Intent(MEA, CapturaActivity.class);
                        intent.putExtra("pedido", sPed);
                        intent.putExtra("cliente", sNomb);
                        intent.putExtra("pais", sPai);
                        intent.putExtra("cType", scType);
                        intent.putExtra("estado", estado);
                        intent.putExtra("paginas", paginas);
                        MEA.startActivity(intent);

                        actionDialog.dismiss();
                        pedidosDialog.dismiss();
                    }
                });
                actionDialog.show();
            }
        });
    }

    /**
     * Tells the user that the last tapped order was already revised. The text is red and Cancel is
     * hidden, and OK closes both dialogs and calls MainActivity.Pedidos(), the same call
     * menuSelector's revision capture uses.
     */
    public static void pedidoRevisado(final String sPed) {
        MEA.runOnUiThread(new Runnable() {
            public void run() {
                actionDialog.setTitle("Pedido ya revisado:");
                actionDialog.setContentView(R.layout.confirmacion);
                actionDialog.setCancelable(false);

                Button mBtOK = actionDialog.findViewById(R.id.btOk),
                        mBtCancel = actionDialog.findViewById(R.id.btCancel);
                TextView mTvPedido = actionDialog.findViewById(R.id.txtCPedido);
                // Shows the static pedido, the last tapped order, rather than the sPed parameter.
                mTvPedido.setText("Este pedido ya fue revisado: " + pedido);
                mTvPedido.setTextColor(Color.RED);

                // INVISIBLE hides the button but keeps its space, so the layout does not shift.
                mBtCancel.setVisibility(View.INVISIBLE);

                mBtCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        actionDialog.dismiss();
                    }
                });
                mBtOK.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        actionDialog.dismiss();
                        pedidosDialog.dismiss();
                        MainActivity.Pedidos();
                    }
                });
                actionDialog.show();
            }
        });
    }

    /**
     * Shows the revision list for consulting. A tap sets cType "Con" and builds the confirmation
     * inline, and OK opens CapturaActivity with only pedido, cliente, pais and cType, with no
     * state or page count.
     */
    public static void Consulta(final ArrayList<PedidosClass> aPeds) {
        // Hidden on the calling thread before the dialog is posted, as in PreLista.
        mProgBar.setVisibility(View.INVISIBLE);
        MEA.runOnUiThread(new Runnable() {
            public void run() {
                pedidosDialog.setTitle("Escoja un pedido");
                pedidosDialog.setContentView(R.layout.listado_pedidos);
                pedidosDialog.setCancelable(false);

                ConstraintLayout mListado_peds = pedidosDialog.findViewById(R.id.listado_peds);
                mListado_peds.setBackgroundColor(ContextCompat.getColor(MEA.getApplicationContext(), R.color.verde));

                Button mBtClose = pedidosDialog.findViewById(R.id.btClose);
                ImageView mIvSearch = pedidosDialog.findViewById(R.id.ivSearch2);

                mLvPeds = pedidosDialog.findViewById(R.id.lvPedidos);
                PedidosAdapter pedidosAdapter = new PedidosAdapter(MEA, R.layout.pedidos, aPeds);
                mLvPeds.setAdapter(pedidosAdapter);

                mBtClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        pedidosDialog.dismiss();
                    }
                });
                mIvSearch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        busqueda("C");
                    }
                });

                mLvPeds.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                        TextView mTxtPedido = view.findViewById(R.id.txtPedido);
                        TextView mTxtNombre = view.findViewById(R.id.txtNombre);
                        TextView mTxtPais = view.findViewById(R.id.txtPais);

                        pedido = mTxtPedido.getText().toString();
                        nombre = mTxtNombre.getText().toString();
                        pais = mTxtPais.getText().toString();

                        pedido = pedido.trim();
                        cType = "Con";

                        actionDialog.setTitle("Pedido seleccionado:");
                        actionDialog.setContentView(R.layout.confirmacion);
                        actionDialog.setCancelable(false);

                        Button mBtOK = actionDialog.findViewById(R.id.btOk),
                                mBtCancel = actionDialog.findViewById(R.id.btCancel);
                        TextView mTvPedido = actionDialog.findViewById(R.id.txtCPedido);
                        mTvPedido.setText(pedido);
                        mBtCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                actionDialog.dismiss();
                            }
                        });
                        // The extras read the static fields when OK is tapped; they were set by
                        // the row tap that opened this confirmation.
                        mBtOK.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(MEA, CapturaActivity.class);
                                intent.putExtra("pedido", pedido);
                                intent.putExtra("cliente", nombre);
                                intent.putExtra("pais", pais);
                                intent.putExtra("cType", cType);
                                MEA.startActivity(intent);
                                actionDialog.dismiss();
                                pedidosDialog.dismiss();
                            }
                        });
                        actionDialog.show();

                    }
                });
                pedidosDialog.show();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Back closes the top dialog first, since actionDialog opens over pedidosDialog. With no
     * dialog open, the task moves to the background and the menu is not finished.
     */
    @Override
    public void onBackPressed() {
        if (actionDialog.isShowing()) {
            actionDialog.dismiss();
        } else if (pedidosDialog.isShowing()) {
            pedidosDialog.dismiss();
        } else {
            moveTaskToBack(true);
        }
    }

    /**
     * Reads a remote text file with a version code and a package name, and starts updateApp when
     * that code is higher than this build's. get() blocks the calling thread until the download
     * task ends. For example, "57 x.apk" against build 55 downloads x.apk, while against build 57
     * nothing happens.
     */
    private void checkNewVer() {
        MenuActivity.DownloadTask task = new MenuActivity.DownloadTask();
        String result = null;
        try {
            result = task.execute("https://updates.example/acme/acmever.txt").get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        try {
            // The task's "Failed" text, a null result or a file with only one word all throw
            // inside this try; the catch then ends the check without starting an update.
            Integer currentCode = BuildConfig.VERSION_CODE;
            Log.e("BuildConfig", String.valueOf(BuildConfig.VERSION_CODE));
            Log.e("Contents Of URL", result);
            // The version file holds "<versionCode> <apkName>"
            String[] datos = result.split(" ");
            Integer updateCode = Integer.valueOf(datos[0]);
            String updateName = datos[1];
            if (currentCode < updateCode) {
                updateApp(updateName);
                Log.e("Update", "Ejecutandose");
            }
            Log.e("CodeVer", datos[0]);
            Log.e("AppName", datos[1]);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the whole response of the given URL into a string with the platform's default charset.
     * Any exception is printed and "Failed" is returned instead.
     */
    public class DownloadTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {
            try {
                String result = "";
                URL url = new URL(urls[0]);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                InputStream in = urlConnection.getInputStream();
                InputStreamReader reader = new InputStreamReader(in);
                // read() returns -1 at end of stream; each other value is one character appended
                // to the result.
                int data = reader.read();
                while (data != -1) {
                    char current = (char) data;
                    result += current;
                    data = reader.read();
                }
                return result;

            } catch (Exception e) {
                e.printStackTrace();
                return "Failed";
            }
        }
    }

    /**
     * Downloads the named package into the public Downloads folder under a fixed local name, then
     * installs it when DownloadManager reports completion. appName chooses only the remote file;
     * the local file name never changes.
     */
    private void updateApp(String appName) {

        String destination = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/";
        String fileName = "AcmeWH.apk";
        destination += fileName;
        final Uri uri = Uri.parse("file://" + destination);
        File file = new File(destination);
        // Any earlier file at the target path is deleted before the new download is queued.
        if (file.exists()) {
            file.delete();
        }

        String url = "https://updates.example/acme/" + appName;
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setDescription("Descargando Acme Warehouse...");
        request.setTitle(this.getString(R.string.app_name));
        request.setDestinationUri(uri);

        // get download service and enqueue file
        final DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        // The returned id is kept for the MIME type lookup in the pre-N install branch.
        final long downloadId = manager.enqueue(request);
        BroadcastReceiver onComplete = new BroadcastReceiver() {
            public void onReceive(Context ctxt, Intent intent) {
                try {
                    Intent install = new Intent(Intent.ACTION_VIEW);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Uri apkUri = FileProvider.getUriForFile(MenuActivity.this, "com.ht507.revisionprevia.fileprovider", file);
                        install = new Intent(Intent.ACTION_INSTALL_PACKAGE);
                        install.setData(apkUri);
                        install.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(install);
                    } else {
                        install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        install.setDataAndType(uri, manager.getMimeTypeForDownloadedFile(downloadId));
                        startActivity(install);
                    }
                    // Unregistering after the installer starts makes the receiver act once, and
                    // finish closes the menu while the install runs.
                    unregisterReceiver(this);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    /**
     * Opens a numeric search prompt (the password layout reused) over the current list. "R"
     * filters alPedidos by getPedido, "L" filters aJpedidos by getPEDIDO, and an empty entry
     * restores the full list. Matching is a plain substring test, so "45" matches both "1045" and
     * "4512".
     */
    static void busqueda(final String sType) {
        MEA.runOnUiThread(new Runnable() {
            public void run() {
                actionDialog.setTitle("Busqueda");
                actionDialog.setContentView(R.layout.password);
                actionDialog.setCancelable(false);

                Button mBtCancel = actionDialog.findViewById(R.id.btPCancel),
                        mBtOk = actionDialog.findViewById(R.id.btPOk);
                final EditText mEtPass = actionDialog.findViewById(R.id.etPass);
                mEtPass.setHint("Ingrese el criterio de busqueda");
                // Numeric input type, because the criterion is matched against order numbers.
                mEtPass.setInputType(InputType.TYPE_CLASS_NUMBER);

                mBtCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        actionDialog.dismiss();
                    }
                });
                mBtOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String crit = mEtPass.getText().toString();
                        if (sType.equals("R")) {

                            ArrayList<PedidosClass> aFilter = new ArrayList<>();
                            if (!TextUtils.isEmpty(crit)) {
                                for (PedidosClass item : alPedidos) {
                                    if (item.getPedido().contains(crit)) {
                                        aFilter.add(item);
                                    }
                                }
                            } else {
                                aFilter = alPedidos;
                            }

                            Log.e("array", String.valueOf(alPedidos.size()) + " - " + String.valueOf(aFilter.size()));

                            PedidosAdapter pedidosAdapter = new PedidosAdapter(MEA, R.layout.pedidos, aFilter);
                            // Replaces the adapter of the ListView in the current pedidosDialog,
                            // so the search results show in the open list.
                            mLvPeds.setAdapter(pedidosAdapter);

                        } else if (sType.equals("L")) {
                            ArrayList<PedidosJson> aFilter = new ArrayList<>();
                            if (!TextUtils.isEmpty(crit)) {
                                for (PedidosJson item : aJpedidos) {
                                    if (item.getPEDIDO().contains(crit)) {
                                        aFilter.add(item);
                                    }
                                }
                            } else {
                                aFilter = aJpedidos;
                            }

                            Log.e("array", String.valueOf(aJpedidos.size()) + " - " + String.valueOf(aFilter.size()));

                            PedidosJsonAdapter pedidosAdapter = new PedidosJsonAdapter(MEA, R.layout.pedidos, aFilter);
                            mLvPeds.setAdapter(pedidosAdapter);

                        }
                        actionDialog.dismiss();
                    }
                });
                actionDialog.show();

            }
        });
    }

    /**
     * Puts a given list into the current order ListView on the UI thread; a list dialog must have
     * been built first so that mLvPeds is set.
     */
    public static void Filtrar(final ArrayList<PedidosClass> aPeds) {
        MEA.runOnUiThread(new Runnable() {
            public void run() {
                PedidosAdapter pedidosAdapter = new PedidosAdapter(MEA, R.layout.pedidos, aPeds);
                mLvPeds.setAdapter(pedidosAdapter);
            }
        });
    }

    /**
     * Ends a fetch that returned no orders: hides the progress bar and shows a short toast.
     */
    public static void NoHayPedidos() {
        MEA.runOnUiThread(new Runnable() {
            public void run() {
                mProgBar.setVisibility(View.INVISIBLE);
                Toast.makeText(MEA, "No hay pedidos", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Ends a failed fetch: hides the progress bar and shows a long toast asking the user to retry.
     */
    public static void ErrorConexion() {
        MEA.runOnUiThread(new Runnable() {
            public void run() {
                mProgBar.setVisibility(View.INVISIBLE);
                Toast.makeText(MEA, "Error de conexión, Vuelva a intentarlo", Toast.LENGTH_LONG).show();
                MenuActivity.mProgBar.setVisibility(View.INVISIBLE);
            }
        });
    }

}

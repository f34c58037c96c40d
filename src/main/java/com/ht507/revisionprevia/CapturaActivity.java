/*
 * Drives the screen where an order's lines are reviewed and their captured quantities recorded,
 * either by typing a quantity per reference or by scanning one unit per read. onCreate reads the
 * order from the launching intent and the connection settings from SharedPreferences, then
 * requests the lines through apiCallsRevision. The public static methods, such as mostrarDetalles,
 * DatosProd, resultado, nuevosResultados and finalizarPedido, are the entry points through which
 * other classes hand results back, and each posts its work through CA.runOnUiThread. Nearly all
 * state lives in static fields, including the views, three reused dialogs and the line list
 * aDetalles, so those static methods can reach it. Dialog views are rebound each time a layout is
 * set on a dialog, so helpers such as limpiar and BuscarRef assume the matching capture dialog has
 * already been opened.
 */
package com.ht507.revisionprevia;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.ht507.revisionprevia.adapters.DetailsAdapter;
import com.ht507.revisionprevia.adapters.DetallesAdapter;
import com.ht507.revisionprevia.api.ApiCalls;
import com.ht507.revisionprevia.api.ApiCallsGeneral;
import com.ht507.revisionprevia.api.ApiCallsRevision;
import com.ht507.revisionprevia.classes.DetailsClass;
import com.ht507.revisionprevia.classes.DetallesClass;
import com.ht507.revisionprevia.classes.EstadoClass;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CapturaActivity extends AppCompatActivity {

    /**
     * The running activity, assigned in onCreate. Every static method goes through it for
     * runOnUiThread, adapters and starting activities, so none of them may be called before
     * onCreate has run.
     */
    static CapturaActivity CA;
    private static Context mContext;
    /**
     * Holds the login name and user, the API host and port, and the last-capture trio lpedido,
     * lref and lcaptura. That trio is written after a quantity save and read when a capture dialog
     * opens, which lets the quantity dialog resume on the line after the one last saved for the
     * same order.
     */
    static SharedPreferences sharedPreferences;

    /**
     * Position in aDetalles of the line shown in the quantity dialog. Back and Next move it and
     * BuscarRef reads aDetalles.get at this position, so it must stay between 0 and
     * aDetalles.size() - 1; the button enabling in BuscarRef and the click handlers is what keeps
     * it in that range.
     */
    static Integer indx;

    EditText mEtFilter;
    ImageView mIvSearch, mIvClear;
    /**
     * Static so the static dialog methods can reach them. mBtQBack, mBtQSave, mBtMinus, mBtBack
     * and mBtNext exist only after CapWithQuant, CapWithQuant_old or CapOne has set its layout on
     * quantityDialog and looked them up; before that they are null.
     */
    static Button mBtCapQuant, mBtCapOne, mBtFinalizar, mBtQBack, mBtQSave, mBtMinus, mBtBack, mBtNext;
    /**
     * Mutually exclusive list filters applied by CheckBoxFilter: cbDif keeps captured lines whose
     * captured count differs from the ordered amount, cbSinCapt keeps lines with nothing captured,
     * and cbCapt keeps lines with any captured count.
     */
    static CheckBox cbDif, cbSinCapt, cbCapt;
    static TextView mTvPedido, mTvCliente, mTvTotal, mTvPag, mTvPais;
    /**
     * Rebound from whichever layout quantityDialog or secondaryDialog last received, so they
     * always point at the views of the most recently opened capture or manual-quantity dialog.
     * mEtQuant exists only in the quantity layouts and mTvQCantCap only in the one-by-one layout.
     */
    static EditText mEtCodigo, mEtQuant, mEtCCapt;
    static TextView mTvDesc, mTvRef, mTvQCantPed, mTvQCantSis, mTvQDif, mTvQCap, mTvQLRef, mTvQLCantCap, mTvQCantCap;
    static ImageButton mIbClear;
    static ListView mLvItems;
    static ListView mLvRef;
    /**
     * quantityDialog hosts the capture screens, mainDialog the one-off prompts and warnings, and
     * secondaryDialog the manual quantity, recapture and password prompts. Each is reused by
     * swapping its content view, so opening a new prompt on the same dialog replaces whatever it
     * was showing.
     */
    static Dialog quantityDialog, mainDialog, secondaryDialog;
    static ProgressDialog progressDialog;
    static Spinner mSpPagina;
    static ArrayList<String> aPag;
    /**
     * aDetalles is the full line list last handed to mostrarDetalles and the source of every local
     * filter, the page spinner and the reference search. aDetalle holds at most the one line
     * BuscarRef copies out for the quantity dialog.
     */
    static ArrayList<DetailsClass> aDetalles, aDetalle;
    static DetailsAdapter detailsAdapter;
    static ProgressBar mProgBar;
    FloatingActionButton mFbRefresh;

    static ApiCallsRevision apiCallsRevision;
    static ApiCallsGeneral apiCallsGeneral;

    /**
     * pedido, cliente, pais, cType, estado and paginas come from the intent. sRef, sCod, sCantPed,
     * sCantSis and sCantCap are copied from the row last tapped in capture mode and feed CapMan
     * and the manual-quantity dialog in nuevosResultados.
     */
    static String pedido, cliente, pais, paginas, strName, sUser, sServer, sPort, cType, sRef, sCod, sCantPed, sCantSis, sCantCap;
    static String strServ, strApiServ, strApiPort, estado;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_captura);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The static handles are set first because every static method below, and getContext,
        // depends on them being non-null.
        CA = this;
        mContext = this;
        sharedPreferences = this.getSharedPreferences("com.ht507.revisionprevia", Context.MODE_PRIVATE);

        mTvPedido = findViewById(R.id.txtPedido);
        mTvCliente = findViewById(R.id.txtCliente);
        mTvPais = findViewById(R.id.txtPais);
        mTvTotal = findViewById(R.id.tvTotal);
        mTvPag = findViewById(R.id.tvPag);
        mLvItems = findViewById(R.id.lvItems);

        // Only quantityDialog gets DialogTheme; mainDialog and secondaryDialog use the default
        // dialog theme of this activity.
        quantityDialog = new Dialog(this, R.style.DialogTheme);
        mainDialog = new Dialog(this);
        secondaryDialog = new Dialog(this);
        progressDialog = new ProgressDialog(this);
        mSpPagina = findViewById(R.id.spPagina);
        mEtFilter = findViewById(R.id.etFilter);
        aPag = new ArrayList<>();

        aDetalles = new ArrayList<>();
        aDetalle = new ArrayList<>();

        apiCallsRevision = new ApiCallsRevision();
        apiCallsGeneral = new ApiCallsGeneral();

        cbDif = findViewById(R.id.cbDif);
        cbSinCapt = findViewById(R.id.cbSinCapt);
        cbCapt = findViewById(R.id.cbCapt);
        mIvSearch = findViewById(R.id.ivSearch);
        mIvClear = findViewById(R.id.ivClear);
        mBtCapQuant = findViewById(R.id.btCapQuant);
        mBtCapOne = findViewById(R.id.btCapOne);
        mBtFinalizar = findViewById(R.id.btFinalizar);
        mProgBar = findViewById(R.id.progBar);

        mFbRefresh = findViewById(R.id.fbRefresh);

        //Se recibio datos?
        try {
            // getExtras() and each lookup sit in one try block: a missing bundle throws into the
            // empty catch, which skips the remaining reads and header updates and leaves those
            // static fields at whatever they already held.
            pedido = getIntent().getExtras().getString("pedido");
            cliente = getIntent().getExtras().getString("cliente");
            pais = getIntent().getExtras().getString("pais");
            cType = getIntent().getExtras().getString("cType");
            estado = getIntent().getExtras().getString("estado");
            paginas = getIntent().getExtras().getString("paginas");

            mTvPedido.setText(pedido);
            mTvCliente.setText(cliente);
            mTvPais.setText(pais);
            mTvTotal.setText("");
            mTvPag.setText(paginas);

            // The progress bar stays visible until the requested lines arrive; mostrarDetalles or
            // CheckBoxFilter hides it again.
            if (!TextUtils.isEmpty(pedido)){
                mProgBar.setVisibility(View.VISIBLE);
            }
        }catch (Exception ex){

        }
        try {
            //Recuperar datos de Preferencias
            strName = sharedPreferences.getString("Lname", "");
            sUser = sharedPreferences.getString("Lusr", "");
            strServ = sharedPreferences.getString("dbServ", "");
            strApiServ = sharedPreferences.getString("apiServ","");
            strApiPort = sharedPreferences.getString("apiPort","");
            if (TextUtils.isEmpty(strApiPort)){
                strApiPort = "3001";
            }
            if (TextUtils.isEmpty(strApiServ)){
                strApiServ = "192.168.1.107";
            }

            //Buscar detalles
            BuscarDetalles("I");

        }catch (Exception ex){

        }

        //Popular Spinner
        aPag.add("TODAS");
        // The spinner lists TODAS followed by every page number; with paginas "3" the loop runs l
        // = 1, 2, 3 because its bound is pages + 1, giving TODAS, 1, 2, 3.
        if (!TextUtils.isEmpty(paginas)){
            for (int l = 1; l < Integer.valueOf(paginas) + 1; l++) {
                aPag.add(String.valueOf(l));
            }
        }

        mSpPagina.setAdapter(new ArrayAdapter(getContext(), R.layout.spinner_item, aPag));

        //se elige una pagina?
        mSpPagina.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                cbCapt.setChecked(false);
                cbSinCapt.setChecked(false);
                cbDif.setChecked(false);
                ArrayList<DetailsClass> filter = new ArrayList<>();
                String sBus = mSpPagina.getSelectedItem().toString();

                // TODAS shows the whole list; any other item keeps lines whose getPAGINA() text
                // equals the item, so item "2" matches only lines whose page string is exactly
                // "2".
                if (sBus.equals("TODAS")){

                    filter = aDetalles;
                }else {
                    for (DetailsClass det : aDetalles) {
                        if (det.getPAGINA().equals(sBus)) {
                            filter.add(det);
                        }
                    }
                }

                DetailsAdapter detallesAdapter = new DetailsAdapter(getContext(), R.layout.detalles, filter);
                mLvItems.setAdapter(detallesAdapter);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {

            }

        });

        // cType selects the mode: "Cap" allows capture and row taps, while "Con" is read-only,
        // hiding both capture buttons and the search icon and turning the finish button into a
        // disabled revert button. Any other value, or none, keeps the capture layout.
        if (!TextUtils.isEmpty(cType)) {
            if (!cType.equals("Cap")) {
                if (cType.equals("Con")) {
                    mBtCapOne.setVisibility(View.INVISIBLE);
                    mBtCapQuant.setVisibility(View.GONE);
                    mIvSearch.setVisibility(View.INVISIBLE);
                    mBtFinalizar.setText("Reversar revisión DESDE NAF");
                    mBtFinalizar.setEnabled(false);

                    // Called after the button has been disabled, so whatever
                    // MainActivity.verificarPedidoCon reports decides whether revert stays off;
                    // noReversar below also only disables it.
                    MainActivity.verificarPedidoCon(pedido);
                }
            }
        }

        if (!TextUtils.isEmpty(strName)) {
            setTitle(strName);
        }

        // Quantity capture is started by a status check: the same "CA" tag goes to
        // MainActivity.verEstado and to apiCallsGeneral.getEstado, and no dialog is opened here.
        mBtCapQuant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.verEstado(pedido, "CA");
                apiCallsGeneral.getEstado(pedido,"CA", CapturaActivity.this, strApiServ, strApiPort);

            }
        });

        // One-by-one capture is likewise only requested here, through MainActivity.verEstado with
        // the "CO" tag.
        mBtCapOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                MainActivity.verEstado(pedido, "CO");
            }
        });

        mIvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Filtrar();
            }
        });

        mIvClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEtFilter.setText("");
            }
        });

        // Finishing first shows the progress bar, then asks apiCallsGeneral.getEstado with the
        // "FINREV" tag; finalizarPedido and cerrar later hide the bar again.
        mBtFinalizar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mProgBar.setVisibility(View.VISIBLE);
                apiCallsGeneral.getEstado(pedido, "FINREV", getContext(), strApiServ, strApiPort);
            }
        });

        // The three filter checkboxes behave as a radio group: clicking one unchecks the other
        // two. Checking filters the cached aDetalles locally; unchecking reloads the lines from
        // the server with BuscarDetalles("I"), and since no box is then checked, mostrarDetalles
        // shows the full list.
        cbDif.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cbSinCapt.setChecked(false);
                cbCapt.setChecked(false);

                // CheckBoxFilter hides the bar again synchronously; only the reload branch leaves
                // it visible until the response arrives.
                mProgBar.setVisibility(View.VISIBLE);

                if (cbDif.isChecked()) {
                    CheckBoxFilter("Dif");
                } else if (!cbDif.isChecked()){
                    BuscarDetalles("I");
                }
            }
        });

        cbSinCapt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cbDif.setChecked(false);
                cbCapt.setChecked(false);

                mProgBar.setVisibility(View.VISIBLE);

                if (cbSinCapt.isChecked()){
                    CheckBoxFilter("Nap");
                }else if (!cbSinCapt.isChecked()) {
                    BuscarDetalles("I");
                }
            }
        });

        cbCapt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cbDif.setChecked(false);
                cbSinCapt.setChecked(false);

                mProgBar.setVisibility(View.VISIBLE);

                if (cbCapt.isChecked()){
                    CheckBoxFilter("Cap");
                }else if (!cbCapt.isChecked()){
                    BuscarDetalles("I");
                }
            }
        });

        // Taps only matter in "Cap" mode. Values are read from the tapped row's own text views
        // rather than from aDetalles by position, which keeps them right whichever filtered list
        // the adapter currently holds.
        mLvItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (cType.equals("Cap")){
                    TextView mTvRef = view.findViewById(R.id.tvRef);
                    TextView mTvCod = view.findViewById(R.id.tvCodAlt);
                    TextView mTvCantPed = view.findViewById(R.id.tvCant);
                    TextView mTvCantSis = view.findViewById(R.id.tvCantSis);
                    TextView mTvCantCapt = view.findViewById(R.id.tvCantCap);

                    sRef = mTvRef.getText().toString();
                    sCod = mTvCod.getText().toString();
                    sCantPed = mTvCantPed.getText().toString();
                    sCantSis = mTvCantSis.getText().toString();
                    sCantCap = mTvCantCapt.getText().toString();
                    // The copied sRef, sCod and quantities wait in static fields until CapMan or
                    // nuevosResultados uses them after the "CM" status check.
                    MainActivity.verEstado(pedido, "CM");
                }
            }
        });

        // Live reference search over the cached lines: matching is case-insensitive substring, so
        // typing "ab" keeps a line with reference "XAB-1". Typing also clears the filter
        // checkboxes because the result comes from the unfiltered list.
        final TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                cbDif.setChecked(false);
                cbSinCapt.setChecked(false);
                cbCapt.setChecked(false);
                String sBus;
                ArrayList<DetailsClass> filter = new ArrayList<>();
                // With no lines loaded the adapter is left untouched; with an empty search text
                // every iteration assigns the full list, so clearing the field restores all lines.
                if (aDetalles.size() > 0){
                    sBus = String.valueOf(s);

                    for (DetailsClass ad : aDetalles){

                        if (!TextUtils.isEmpty(sBus)){
                            if (ad.getREFERENCIA().toUpperCase().contains(sBus.toUpperCase())){
                                filter.add(ad);
                            }
                        }else {
                            filter = aDetalles;
                        }
                    }

                    DetailsAdapter detallesAdapter = new DetailsAdapter(CA, R.layout.detalles, filter);
                    mLvItems.setAdapter(detallesAdapter);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };

        mEtFilter.addTextChangedListener(textWatcher);

        // The floating button reloads the lines with tag "I", which mostrarDetalles treats as a
        // plain refresh that does not advance any open capture dialog.
        mFbRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BuscarDetalles("I");
            }
        });
    }

    //Se consigue el Context
    public static Context getContext(){

        // Returns the context stored by onCreate; it is null until onCreate has run once.
        return mContext;
    }

    /**
     * Starts the server-side order verification through apiCallsRevision.verifyPedido with the
     * stored API host and port.
     */
    public static void Finalizar(){
        apiCallsRevision.verifyPedido(pedido, getContext(), strApiServ, strApiPort);
    }
    /**
     * Opens the manual capture prompt for the reference copied from the last tapped row.
     */
    public static void CapMan(){
         CapturaManual(sRef);
    }

    /**
     * Reuses the password layout on mainDialog as a free-text search prompt. A non-empty criterion
     * goes to MainActivity.DetSearch and an empty one to MainActivity.Detalles with the current
     * cType; either way the dialog closes and the filter checkboxes are cleared.
     */
    private static void Filtrar(){
        CA.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mainDialog.setTitle("Filtro");
                mainDialog.setContentView(R.layout.password);
                mainDialog.setCancelable(false);

                Button mBtCancel = mainDialog.findViewById(R.id.btPCancel);
                Button mBtOk = mainDialog.findViewById(R.id.btPOk);
                EditText mEtPass = mainDialog.findViewById(R.id.etPass);

                mEtPass.setHint("Ingrese el criterio de busqueda");
                // The password layout's field is switched to plain text so the typed criterion is
                // visible.
                mEtPass.setInputType(InputType.TYPE_CLASS_TEXT);

                mBtCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mainDialog.dismiss();
                    }
                });

                mBtOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String crit = mEtPass.getText().toString();

                        if (!TextUtils.isEmpty(crit)){
                            MainActivity.DetSearch(pedido, crit);

                        }else{
                            MainActivity.Detalles(pedido, CapturaActivity.cType);

                        }

                        mainDialog.dismiss();
                        cbCapt.setChecked(false);
                        cbDif.setChecked(false);
                        cbSinCapt.setChecked(false);
                    }
                });

                mainDialog.show();
            }
        });
    }

    /**
     * Receives a fresh line list and makes it the new aDetalles. It re-applies whichever filter
     * checkbox is checked, updates the captured/total counter and, when sType is "C" and the
     * quantity dialog is open, moves that dialog to the line after the one just saved.
     */
    public static void mostrarDetalles(ArrayList<DetailsClass> aDets, String sType){
        CA.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                aDetalles = aDets;
                // The checked box decides the view; with none checked CheckBoxFilter("") shows
                // every line.
                if (cbDif.isChecked()){
                    CheckBoxFilter("Dif");
                }else if (cbSinCapt.isChecked()){
                    CheckBoxFilter("Nap");
                }else if (cbCapt.isChecked()){
                    CheckBoxFilter("Cap");
                }else  if (cbSinCapt.isChecked() && cbDif.isChecked() && cbCapt.isChecked()){
                    
                }else{
                    CheckBoxFilter("");
                }

                // Counts lines with a captured quantity above zero over the full list, not the
                // filtered one; 12 lines of which 7 have captures show "7 / 12".
                Integer iCapt = 0;

                for (int i = 0; i < aDetalles.size(); i++){
                    if (aDetalles.get(i).getCANTCAP() > 0){
                        iCapt++;
                    }
                }

                String total = String.valueOf(aDetalles.size());
                String capturados = String.valueOf(iCapt);

                mTvTotal.setText(capturados + " / " + total);

                Log.e("sType",sType);

                // "C" is the tag resultado passes to BuscarDetalles after a quantity save, so this
                // block runs only in that flow.
                if (sType.equals("C")){
                    if (quantityDialog.isShowing()){
                        // Read before limpiar clears the fields, then shown in the last-capture
                        // views of the dialog.
                        String lRef = mTvRef.getText().toString();
                        String lCapt = mEtQuant.getText().toString();

                        mTvQLRef.setText(lRef);
                        mTvQLCantCap.setText(lCapt);

                        // Finds the saved reference and picks the line to show next. With 5 lines:
                        // a match at k = 4 stays on 4, a match at k = 3 moves to 4, and a match at
                        // k = 1 moves to 2. BuscarRef then recomputes Back and Next from the
                        // chosen index anyway.
                        for (int k = 0; k < aDetalles.size(); k++){
                            if (aDetalles.get(k).getREFERENCIA().equals(lRef)){
                                if (k == aDetalles.size() - 1){
                                    indx = k;
                                    mBtNext.setEnabled(false);
                                    BuscarRef(indx);
                                }else if (k == aDetalles.size() - 2){
                                    indx = k + 1;
                                    mBtNext.setEnabled(false);
                                    BuscarRef(indx);
                                }else if ( k < aDetalles.size() - 1){
                                    indx = k + 1;
                                    BuscarRef(indx);
                                }
                                break;
                            }
                        }

                        // Persisting order, reference and quantity lets CapWithQuant resume after
                        // this reference when the dialog is reopened for the same order.
                        sharedPreferences.edit().putString("lpedido", pedido).apply();
                        sharedPreferences.edit().putString("lref", lRef).apply();
                        sharedPreferences.edit().putString("lcaptura", lCapt).apply();

                        // Clears the scanned code, quantity and line details so the next scan
                        // starts empty.
                        limpiar("Q");
                    }

                }
                mProgBar.setVisibility(View.INVISIBLE);


            }
        });
    }

    /**
     * Shows a DetallesClass list with a DetallesAdapter. It does not replace aDetalles, so the
     * filters, page spinner and search still work on the last DetailsClass list.
     */
    public static void mostrarDetalles(ArrayList<DetallesClass> aDets){
        CA.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mLvItems.setAdapter(new DetallesAdapter(CA, R.layout.detalles, aDets));
                mProgBar.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Shows the given list directly and keeps the adapter in detailsAdapter, without updating
     * aDetalles, the counter or any filter.
     */
    public static void mostrarDetalles_old(ArrayList<DetailsClass> aDets){
        CA.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                detailsAdapter = new DetailsAdapter(CA, R.layout.detalles, aDets);
                mLvItems.setAdapter(detailsAdapter);

                mProgBar.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Closes any open capture dialog and shows a blocking red warning that the order's status
     * changed. Its only button releases the tone generator and calls cerrar, which leaves for the
     * menu screen.
     */
    public static void PedidoRevisado(){
        CA.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (quantityDialog.isShowing()){
                    quantityDialog.dismiss();
                }
                mainDialog.setContentView(R.layout.warning);
                mainDialog.setCancelable(false);

                TextView mTvWar = mainDialog.findViewById(R.id.tvWDescrip);
                Button mBtok = mainDialog.findViewById(R.id.btWOk);

                // The ToneGenerator is created per warning and released in the OK handler, which
                // frees its native audio resource once the user acknowledges.
                ToneGenerator toneGen1 = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME);

                mTvWar.setText("Este pedido ha cambiado de estado. Por favor verificar");
                mTvWar.setTextColor(Color.RED);

                mBtok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        toneGen1.release();
                        cerrar();
                    }
                });

                mainDialog.show();
                // The 200 ms alert starts only after the dialog is shown, so the sound accompanies
                // the visible warning.
                toneGen1.startTone(ToneGenerator.TONE_CDMA_ABBR_ALERT,200);
            }
        });
    }

    /**
     * Quantity capture dialog that looks products up through MainActivity.BuscarProd and saves
     * through MainActivity.verEstadoCap. It shows the last saved reference for the same order but
     * does not move to a line; Back reloads the list through MainActivity according to the checked
     * filter.
     */
    public static void CapWithQuant_old(){
        CA.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                quantityDialog.setContentView(R.layout.captwithquant);
                quantityDialog.setCancelable(false);

                mBtQBack = quantityDialog.findViewById(R.id.btQBack);
                mBtQSave = quantityDialog.findViewById(R.id.btQSave);
                mBtMinus = quantityDialog.findViewById(R.id.btMinus);
                mIbClear = quantityDialog.findViewById(R.id.ibClear);

                mEtCodigo = quantityDialog.findViewById(R.id.etCodigo);
                mEtQuant = quantityDialog.findViewById(R.id.etQuant);

                mTvDesc = quantityDialog.findViewById(R.id.tvQDesc);
                mTvRef = quantityDialog.findViewById(R.id.tvQRef);
                mTvQCantPed = quantityDialog.findViewById(R.id.tvQCantPed);
                mTvQCantSis = quantityDialog.findViewById(R.id.tvQCantSis);
                mTvQDif = quantityDialog.findViewById(R.id.tvQDif);
                mTvQCap = quantityDialog.findViewById(R.id.tvQCap);

                mTvQLRef = quantityDialog.findViewById(R.id.tvQLRef);
                mTvQLCantCap = quantityDialog.findViewById(R.id.tvQLCantCap);

                mEtCodigo.setText("");
                mEtQuant.setText("");
                mEtQuant.setEnabled(false);
                mTvDesc.setText("");
                mTvRef.setText("");
                mTvQCantPed.setText("");
                mTvQCantSis.setText("");
                mTvQDif.setText("");
                mTvQCap.setText("");

                // The last-capture views are filled only when the stored order equals the current
                // one, so a capture saved for another order never appears here.
                String lastPedido = sharedPreferences.getString("lpedido", "");
                String lastRef = sharedPreferences.getString("lref", "");
                String lcaptura = sharedPreferences.getString("lcaptura", "");
                if (lastPedido.equals(pedido)){
                    mTvQLRef.setText(lastRef);
                    mTvQLCantCap.setText(lcaptura);
                }else {
                    mTvQLRef.setText("");
                    mTvQLCantCap.setText("");
                }

                // Buttons are made non-focusable so focus, and the scanner's Enter key, stay on
                // the text fields.
                mBtQBack.setFocusable(false);
                mBtQSave.setFocusable(false);
                mBtMinus.setFocusable(false);

                mEtCodigo.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        // A scanner or keyboard Enter on the code field disables Back and shows
                        // the progress dialog; the lookup is posted with zero delay so it runs
                        // after this key event has been handled. Returning false lets the key
                        // continue to its default handling.
                        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER){
                            if (mEtCodigo.getText() != null){
                                mBtQBack.setEnabled(false);
                                progressDialog.setTitle("Buscando...");
                                progressDialog.setMessage("Espere unos segundos...");
                                progressDialog.show();

                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        String codigo = mEtCodigo.getText().toString();
                                        mEtQuant.requestFocus();
                                        MainActivity.BuscarProd(pedido, codigo,"Q");
                                    }
                                },0);
                            }

                        }
                        return false;
                    }
                });

                final TextWatcher textWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        if (count == 0){
                            mTvQDif.setText("");
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Same difference check as in CapWithQuant: texts of 1 to 6 characters
                        // recompute the difference between ordered and captured-plus-typed; longer
                        // texts leave the state unchanged.
                        DecimalFormat formato = new DecimalFormat("#,##0.00");

                        if (s.length() > 0 && s.length() < 7){
                            String sCod1 = mEtCodigo.getText().toString();
                            if (!TextUtils.isEmpty(sCod1)){
                                mBtQSave.setEnabled(true);

                                String conteo = mEtQuant.getText().toString();
                                String sCPed = mTvQCantPed.getText().toString();
                                String sCant = mTvQCap.getText().toString();
                                Integer iCantN = 0;
                                Integer dif = 0;

                                if (!TextUtils.isEmpty(sCant)){
                                     iCantN = Integer.valueOf(sCant);
                                    if (!conteo.equals("-")){
                                         dif = (Integer.valueOf(conteo) + iCantN) - Integer.valueOf(sCPed);
                                    }
                                }

                                if (dif.equals(0)){
                                    mTvQDif.setTextColor(Color.DKGRAY);
                                    mBtQSave.setEnabled(true);
                                }else if (dif < 0){
                                    mTvQDif.setTextColor(Color.RED);
                                    mBtQSave.setEnabled(true);
                                }else if (dif > 0){
                                    mBtQSave.setEnabled(false);
                                    mTvQDif.setTextColor(Color.BLUE);
                                    ExceedWarning("Q");
                                }

                                mTvQDif.setText(String.valueOf(dif));

                            }
                        }else if (s.length() == 0){
                            if (mBtQSave.isEnabled()){
                                mBtQSave.setEnabled(false);
                            }
                        }
                    }
                };

                mEtQuant.addTextChangedListener(textWatcher);

                // Turns a typed quantity into a subtraction by prefixing a minus once; "4" becomes
                // "-4", and an empty field or one that already holds a minus is left as is.
                mBtMinus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String cant = mEtQuant.getText().toString();
                        if (!TextUtils.isEmpty(cant)){
                            if (!cant.contains("-")){
                                mEtQuant.setText("-" + cant);
                            }
                        }
                    }
                });

                mBtQBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (cbDif.isChecked()){
                            MainActivity.DetaDif(pedido, cType);
                        }else if (cbSinCapt.isChecked()) {
                            MainActivity.DetaSinCapt(pedido);
                        }else if (cbCapt.isChecked()){
                            MainActivity.DetaCapt(pedido, cType);
                        }else  if (cbSinCapt.isChecked() && cbDif.isChecked() && cbCapt.isChecked()){
                            
                        }else {
                            MainActivity.Detalles(pedido, cType);
                        }
                        quantityDialog.dismiss();
                    }
                });

                mBtQSave.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Saves the running total rather than the typed amount: typed 3 with 5
                        // already captured sends 8.
                        String sRefF = mTvRef.getText().toString();
                        String sCode = mEtCodigo.getText().toString();
                        Integer iCantCap = Integer.valueOf(mEtQuant.getText().toString());
                        Integer iCantN = Integer.valueOf(mTvQCap.getText().toString());

                        Integer iCantCap1 = iCantCap + iCantN;
                        MainActivity.verEstadoCap(pedido,"CAQ",sRefF, iCantCap1, "Q",sCode);

                    }
                });

                mIbClear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        limpiar("Q");

                    }
                });

                quantityDialog.show();
            }
        });
    }

    /**
     * Opens the quantity capture dialog: scanning a code fetches the product through
     * apiCallsRevision.getProductInfo, the user types a quantity, and saving sends the running
     * total through apiCallsGeneral.getEstadoForCapt. A single-line view of aDetalles with Back
     * and Next lets the user step through lines, starting after the last saved reference of this
     * order.
     */
    public static void CapWithQuant(Context context){
        CA.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                quantityDialog.setContentView(R.layout.captwithquant_new);
                quantityDialog.setCancelable(false);

                mBtQBack = quantityDialog.findViewById(R.id.btQBack);
                mBtQSave = quantityDialog.findViewById(R.id.btQSave);
                mBtMinus = quantityDialog.findViewById(R.id.btMinus);
                mBtBack = quantityDialog.findViewById(R.id.btBack);
                mBtNext = quantityDialog.findViewById(R.id.btNext);
                mIbClear = quantityDialog.findViewById(R.id.ibClear);

                mEtCodigo = quantityDialog.findViewById(R.id.etCodigo);
                mEtQuant = quantityDialog.findViewById(R.id.etQuant);

                mTvDesc = quantityDialog.findViewById(R.id.tvQDesc);
                mTvRef = quantityDialog.findViewById(R.id.tvQRef);
                mTvQCantPed = quantityDialog.findViewById(R.id.tvQCantPed);
                mTvQCantSis = quantityDialog.findViewById(R.id.tvQCantSis);
                mTvQDif = quantityDialog.findViewById(R.id.tvQDif);
                mTvQCap = quantityDialog.findViewById(R.id.tvQCap);

                mTvQLRef = quantityDialog.findViewById(R.id.tvQLRef);
                mTvQLCantCap = quantityDialog.findViewById(R.id.tvQLCantCap);

                mLvRef = quantityDialog.findViewById(R.id.lvRef);

                // Every open starts from empty fields with the quantity disabled; DatosProd
                // enables it once a product has been found.
                mEtCodigo.setText("");
                mEtQuant.setText("");
                mEtQuant.setEnabled(false);
                mTvDesc.setText("");
                mTvRef.setText("");
                mTvQCantPed.setText("");
                mTvQCantSis.setText("");
                mTvQDif.setText("");
                mTvQCap.setText("");

                // The last-capture values are read now but only applied after show(), because
                // BuscarRef works only while the dialog is showing.
                String lastPedido = sharedPreferences.getString("lpedido", "");
                String lastRef = sharedPreferences.getString("lref", "");
                String lcaptura = sharedPreferences.getString("lcaptura", "");

                ArrayList<DetailsClass> filter = new ArrayList<>();

                mBtQBack.setFocusable(false);
                mBtQSave.setFocusable(false);
                mBtMinus.setFocusable(false);


                mEtCodigo.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        // Enter on the code field disables Back and Save until the lookup answers,
                        // shows the progress dialog, and posts the request with zero delay so it
                        // runs after this key event. The current time is passed along with the
                        // request.
                        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER){
                            if (mEtCodigo.getText() != null){
                                mBtQBack.setEnabled(false);
                                mBtQSave.setEnabled(false);
                                progressDialog.setTitle("Buscando...");
                                progressDialog.setMessage("Espere unos segundos...");
                                progressDialog.show();

                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                         String codigo = mEtCodigo.getText().toString();
                                         mEtQuant.requestFocus();
                                        long initialTime = System.currentTimeMillis();
                                        apiCallsRevision.getProductInfo(pedido, codigo,"Q", CA, initialTime, strApiServ, strApiPort);
                                        //estado siendo R  o V
                                        if (estado.equals("R") || estado.equals("V")){

                                        }

                                            }
                                },0);
                            }

                        }
                        return false;
                    }
                });

                final TextWatcher textWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        if (count == 0){
                            mTvQDif.setText("");
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Recomputes the difference on every change of 1 to 6 characters, provided
                        // a code was scanned. With typed "3", captured "5" and ordered "10": (3 +
                        // 5) - 10 = -2, shown red with Save enabled; typed "6" gives 1, which
                        // disables Save and raises ExceedWarning. Zero shows dark grey.
                        DecimalFormat formato = new DecimalFormat("#,##0.00");

                        if (s.length() > 0 && s.length() < 7){
                            String sCod1 = mEtCodigo.getText().toString();
                            if (!TextUtils.isEmpty(sCod1)){
                                mBtQSave.setEnabled(true);

                                String conteo = mEtQuant.getText().toString();
                                String sCPed = mTvQCantPed.getText().toString();
                                String sCant = mTvQCap.getText().toString();
                                Integer iCantN = 0;
                                Integer dif = 0;

                                // The difference is computed only when a captured count is shown;
                                // a lone "-" typed via the minus button leaves dif at 0 until
                                // digits follow it.
                                if (!TextUtils.isEmpty(sCant)){
                                    iCantN = Integer.valueOf(sCant);
                                    if (!conteo.equals("-")){
                                        dif = (Integer.valueOf(conteo) + iCantN) - Integer.valueOf(sCPed);
                                    }
                                }

                                if (dif.equals(0)){
                                    mTvQDif.setTextColor(Color.DKGRAY);
                                    mBtQSave.setEnabled(true);
                                }else if (dif < 0){
                                    mTvQDif.setTextColor(Color.RED);
                                    mBtQSave.setEnabled(true);
                                }else if (dif > 0){
                                    mBtQSave.setEnabled(false);
                                    mTvQDif.setTextColor(Color.BLUE);
                                    ExceedWarning("Q");
                                }

                                mTvQDif.setText(String.valueOf(dif));

                            }
                        }else if (s.length() == 0){
                            if (mBtQSave.isEnabled()){
                                mBtQSave.setEnabled(false);
                            }
                        }
                    }
                };

                mEtQuant.addTextChangedListener(textWatcher);

                // Enter on the quantity field submits directly, on key up. An empty value only
                // shows a required-field error and zero only shows a toast; anything else is sent
                // exactly as the Save button does.
                mEtQuant.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View view, int keyCode, KeyEvent event) {
                        if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER){
                            if (mEtQuant.getText() != null){
                                String sCant = mEtQuant.getText().toString();
                                if (TextUtils.isEmpty(sCant)){
                                    mEtQuant.setError("Obligatorio");
                                }else {
                                    if (Integer.valueOf(sCant)==0){
                                        Toast.makeText(context, "No puede ingresar 0 en la cantidad, verifique", Toast.LENGTH_SHORT).show();
                                    }else {
                                        String sRefF = mTvRef.getText().toString();
                                        String sCode = mEtCodigo.getText().toString();
                                        Integer iCantCap = Integer.valueOf(mEtQuant.getText().toString());
                                        Integer iCantN = Integer.valueOf(mTvQCap.getText().toString());

                                        // Typed amount plus what is already captured: typed -2
                                        // with 5 captured sends 3. The action is "update" when
                                        // something was already captured and "insert" otherwise.
                                        Integer iCantCap1 = iCantCap + iCantN;

                                        String action = "insert";
                                        if (iCantN > 0) {
                                            action = "update";
                                        }

                                        apiCallsGeneral.getEstadoForCapt(pedido, "CAQ", sRefF, iCantCap1, "Q", sCode, action, sUser, CA, strApiServ, strApiPort);
                                    }
                                }
                            }
                        }
                        return false;
                    }
                });

                // Same minus prefixing as in the quantity layouts: "4" becomes "-4" once, so the
                // running total decreases.
                mBtMinus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String cant = mEtQuant.getText().toString();
                        if (!TextUtils.isEmpty(cant)){
                            if (!cant.contains("-")){
                                mEtQuant.setText("-" + cant);
                            }
                        }
                    }
                });

                // Closing restores the main list: a checked filter is re-applied locally to
                // aDetalles, otherwise the lines are reloaded from the server with the plain "I"
                // tag.
                mBtQBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (cbDif.isChecked()){
                            CheckBoxFilter("Dif");
                        }else if (cbSinCapt.isChecked()) {
                            CheckBoxFilter("Nap");
                        }else if (cbCapt.isChecked()){
                            CheckBoxFilter("Cap");
                        }else  if (cbSinCapt.isChecked() && cbDif.isChecked() && cbCapt.isChecked()){

                        }else {
                            BuscarDetalles("I");
                        }
                        quantityDialog.dismiss();
                    }
                });

                // Save disables itself and the quantity field first, so a second tap cannot send
                // the same total twice while the request is pending.
                mBtQSave.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mBtQSave.setEnabled(false);
                        mEtQuant.setEnabled(false);
                        String sRefF = mTvRef.getText().toString();
                        String sCode = mEtCodigo.getText().toString();
                        Integer iCantCap = Integer.valueOf(mEtQuant.getText().toString());
                        Integer iCantN = Integer.valueOf(mTvQCap.getText().toString());

                        Integer iCantCap1 = iCantCap + iCantN;

                        String action = "insert";
                        if (iCantN > 0) {
                            action = "update";
                        }

                        apiCallsGeneral.getEstadoForCapt(pedido, "CAQ", sRefF, iCantCap1, "Q", sCode, action, sUser, CA, strApiServ, strApiPort);

                    }
                });

                mIbClear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        limpiar("Q");

                    }
                });

                // Back and Next move indx by one and show that line. They toggle each other's
                // state at the ends, and BuscarRef recomputes both from the new index, which keeps
                // indx within the list.
                mBtBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        indx--;
                        mBtNext.setEnabled(true);
                        if (indx == 0){
                            mBtBack.setEnabled(false);
                        }
                        BuscarRef(indx);
                    }
                });

                mBtNext.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        indx++;
                        mBtBack.setEnabled(true);
                        if (indx == aDetalles.size() - 1){
                            mBtNext.setEnabled(false);
                        }
                        BuscarRef(indx);
                    }
                });

                // show() must come before the BuscarRef calls below, because BuscarRef does
                // nothing unless quantityDialog is showing.
                quantityDialog.show();
                Log.e("Pedido","l" + pedido);
                if (lastPedido.equals(pedido)){
                    mTvQLRef.setText(lastRef);
                    mTvQLCantCap.setText(lcaptura);

                    Log.e("Aqui","l" + lastRef);
                    if (!TextUtils.isEmpty(lastRef)){
                        for (int k = 0; k < aDetalles.size(); k++){
                            if (aDetalles.get(k).getREFERENCIA().equals(lastRef)){
                                if (k == aDetalles.size() - 1){
                                    indx = k;
                                    mBtNext.setEnabled(false);
                                    BuscarRef(indx);
                                }else if (k == aDetalles.size() - 2){
                                    indx = k + 1;
                                    mBtNext.setEnabled(false);
                                    BuscarRef(indx);
                                }else if ( k < aDetalles.size() - 1){
                                    indx = k + 1;
                                    BuscarRef(indx);
                                }
                                break;
                            }
                        }
                    }else {
                        Log.e("Aqui","2");
                        indx = 0;
                        BuscarRef(indx);
                    }
                }else {
                    mTvQLRef.setText("");
                    mTvQLCantCap.setText("");
                    mBtBack.setEnabled(false);
                    indx = 0;
                    BuscarRef(indx);
                }
            }
        });
    }

    /**
     * Shows the line at idx in the dialog's single-row list by copying its fields into a fresh
     * DetailsClass in aDetalle. It does nothing unless quantityDialog is showing, and idx must
     * index aDetalles.
     */
    private static void BuscarRef(Integer idx){
        CA.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (CapturaActivity.quantityDialog.isShowing()) {
                    // Back and next stay within the list from the line shown.
                    mBtBack.setEnabled(idx > 0);
                    mBtNext.setEnabled(idx < aDetalles.size() - 1);
                    if (aDetalles.size() > 0){
                        aDetalle.clear();

                        aDetalle.add(new DetailsClass(aDetalles.get(idx).getREFERENCIA(),
                                aDetalles.get(idx).getCODALTERNO(),
                                aDetalles.get(idx).getCANTIDAD(),
                                aDetalles.get(idx).getDESCRIP(),
                                aDetalles.get(idx).getCANTSIS(),
                                aDetalles.get(idx).getCANTCAP(),
                                aDetalles.get(idx).getUPC(),
                                aDetalles.get(idx).getPAGINA(),
                                aDetalles.get(idx).getUSUARIOPREP(),
                                aDetalles.get(idx).getUSUARIOREVI()
                        ));
                    }

                    if (aDetalle.size() > 0) {
                        DetailsAdapter detallesAdapter = new DetailsAdapter(getContext(), R.layout.detalle,aDetalle);
                        mLvRef.setAdapter(detallesAdapter);
                    }
                }
            }
        });
    }

    /**
     * Rebuilds the main list from aDetalles by type: "Nap" keeps lines with zero captured, "Cap"
     * lines with any captured count, and "Dif" captured lines whose count differs from the ordered
     * quantity. Any other type shows the whole list. It touches views directly, so it must run on
     * the UI thread, as all its callers here do.
     */
    private static void CheckBoxFilter(String type){
        ArrayList<DetailsClass> filter = new ArrayList<>();
        for (DetailsClass ad : aDetalles){
            if (type.equals("Nap")){

                if (ad.getCANTCAP() == 0){
                    filter.add(ad);
                }

            }else if (type.equals("Cap")){

                if (ad.getCANTCAP() != 0){
                    filter.add(ad);
                }

            }else if (type.equals("Dif")){
                if (ad.getCANTCAP() != 0){
                    // Compared with equals, so captured 2 against ordered 5 is kept and 5 against
                    // 5 is dropped.
                    if (!ad.getCANTCAP().equals(ad.getCANTIDAD())){
                        filter.add(ad);
                    }
                }
            }else {
                filter = aDetalles;
            }
        }

        DetailsAdapter detallesAdapter = new DetailsAdapter(CA, R.layout.detalles, filter);
        mLvItems.setAdapter(detallesAdapter);

        // Hiding the bar here ends the progress shown by the checkbox handlers and by
        // BuscarDetalles when the new list is applied.
        mProgBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Requests the order's lines with a tag and the current time. "I" is used for plain reloads,
     * while "C", sent by resultado after a quantity save, is the tag that makes mostrarDetalles
     * advance the open quantity dialog.
     */
    private static void BuscarDetalles(String sType){
        mProgBar.setVisibility(View.VISIBLE);
        long initialTime = System.currentTimeMillis();

        apiCallsRevision.getDetalles(pedido, sType, getContext(), initialTime, strApiServ, strApiPort);
    }

    /**
     * Shows a blocking warning that the quantity exceeds the order. Its OK selects the whole
     * content of the field that caused it, mEtQuant for "Q", mEtCodigo for "S" and mEtCCapt for
     * "M", so the next input replaces the value.
     */
    private static void ExceedWarning(String sType) {
        CA.runOnUiThread (new Runnable() {
            public void run() {
                mainDialog.setTitle("La cantidad es mayor");
                mainDialog.setContentView(R.layout.warning);
                mainDialog.setCancelable(false);

                TextView mTvWDescrip = mainDialog.findViewById(R.id.tvWDescrip);
                Button mBtWOk = mainDialog.findViewById(R.id.btWOk);

                mTvWDescrip.setText("La cantidad es mayor al pedido");

                mBtWOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (sType.equals("Q")){
                            mEtQuant.selectAll();
                        }else if (sType.equals("S")){
                            mEtCodigo.selectAll();
                        }else if (sType.equals("M")){
                            mEtCCapt.selectAll();
                        }
                        mainDialog.dismiss();
                    }
                });
                mainDialog.show();
            }
        });
    }

    /**
     * Opens the one-by-one capture dialog, where every scanned code is looked up through
     * MainActivity.BuscarProd with type "S" and DatosProd then adds one unit. It fills the last
     * saved reference and quantity for the same order; Back reloads the main list through
     * MainActivity according to the checked filter.
     */
    public static void CapOne(){
          CA.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                quantityDialog.setContentView(R.layout.captoneonone);
                quantityDialog.setCancelable(false);

                mBtQBack = quantityDialog.findViewById(R.id.btQBack);
                mIbClear = quantityDialog.findViewById(R.id.ibClear);

                mEtCodigo = quantityDialog.findViewById(R.id.etCodigo);

                mTvQCantCap = quantityDialog.findViewById(R.id.tvQCantCap);
                mTvDesc = quantityDialog.findViewById(R.id.tvQDesc);
                mTvRef = quantityDialog.findViewById(R.id.tvQRef);
                mTvQCantPed = quantityDialog.findViewById(R.id.tvQCantPed);
                mTvQCantSis = quantityDialog.findViewById(R.id.tvQCantSis);
                mTvQDif = quantityDialog.findViewById(R.id.tvQDif);
                mTvQCap = quantityDialog.findViewById(R.id.tvQCap);

                mTvQLRef = quantityDialog.findViewById(R.id.tvQLRef);
                mTvQLCantCap = quantityDialog.findViewById(R.id.tvQLCantCap);

                mEtCodigo.setText("");
                mTvQCantCap.setText("");
                mTvDesc.setText("");
                mTvRef.setText("");
                mTvQCantPed.setText("");
                mTvQCantSis.setText("");
                mTvQDif.setText("");

                String lastPedido = sharedPreferences.getString("lpedido", "");
                String lastRef = sharedPreferences.getString("lref", "");
                String lcaptura = sharedPreferences.getString("lcaptura", "");
                if (lastPedido.equals(pedido)){
                    mTvQLRef.setText(lastRef);
                    mTvQLCantCap.setText(lcaptura);
                }else {
                    mTvQLRef.setText("");
                    mTvQLCantCap.setText("");
                }

                mBtQBack.setFocusable(false);

                mEtCodigo.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        // Same Enter handling as the quantity dialog: Back is disabled and the
                        // progress dialog shown until DatosProd or ProdNoExiste answers, and the
                        // lookup is posted to run after the key event.
                        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER){
                            if (mEtCodigo.getText() != null){
                                mBtQBack.setEnabled(false);
                                progressDialog.setTitle("Buscando...");
                                progressDialog.setMessage("Espere unos segundos...");
                                progressDialog.show();

                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        String codigo = mEtCodigo.getText().toString();
                                        MainActivity.BuscarProd(pedido, codigo, "S");
                                    }
                                },0);
                            }

                        }
                        return false;
                    }
                });

                mBtQBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (cbDif.isChecked()){
                            MainActivity.DetaDif(pedido, cType);
                        }else if (cbSinCapt.isChecked()) {
                            MainActivity.DetaSinCapt(pedido);
                        }else if (cbCapt.isChecked()){
                            MainActivity.DetaCapt(pedido, cType);
                        }else  if (cbSinCapt.isChecked() && cbDif.isChecked() && cbCapt.isChecked()){

                        }else {
                            MainActivity.Detalles(pedido, cType);
                        }
                        quantityDialog.dismiss();
                    }
                });

                // Clears with type "S", so limpiar resets mTvQCantCap instead of the quantity
                // views this layout lacks.
                mIbClear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        limpiar("S");

                    }
                });

                quantityDialog.show();
            }
        });
    }

    /**
     * Fills the open capture dialog from product values given as strings and dismisses the
     * progress dialog. Type "Q" shows the captured count and enables the quantity field; any other
     * type adds one unit and saves it through MainActivity.verEstadoCap unless that would exceed
     * the ordered amount.
     */
    public static void DatosProd_old(String sType, final String sRef, String sCod, String sDesc, String sCPed, String sCSis, String sCCap){
        CA.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                Integer iDif;

                mTvDesc.setText(sDesc);
                mTvRef.setText(sRef);
                mTvQCantPed.setText(sCPed);
                mTvQCantSis.setText(sCSis);
                mEtCodigo.setText(sCod.toUpperCase());
                if (sType.equals("Q")){
                    iDif = Integer.valueOf(sCCap) - Integer.valueOf(sCPed);
                    if (iDif.equals(0)){
                        mTvQDif.setTextColor(Color.DKGRAY);
                    }else if (iDif < 0){
                        mTvQDif.setTextColor(Color.RED);
                    }
                    mTvQCap.setText(sCCap);
                    mEtQuant.setFocusable(true);
                    mEtQuant.setEnabled(true);
                    mEtQuant.requestFocus();
                }else {
                    mEtCodigo.selectAll();
                    final String sRefF = mTvRef.getText().toString();
                    Integer iCantCap = Integer.valueOf(sCCap) + 1;
                    mTvQCantCap.setText(String.valueOf(iCantCap));
                    iDif = iCantCap - Integer.valueOf(sCPed);
                    if (iDif.equals(0) || iDif < 0) {
                        MainActivity.verEstadoCap(pedido, "CAS", sRefF, iCantCap, sType, sCod);
                    }else {
                        mTvQCantCap.setText(String.valueOf(iCantCap - 1));
                        ExceedWarning("S");
                    }
                }
                mTvQDif.setText(String.valueOf(iDif));
                mBtQBack.setEnabled(true);
            }
        });
    }

    /**
     * Fills the open capture dialog with the found product and closes the progress dialog. Type
     * "Q" shows the difference between captured and ordered and hands focus to the quantity field.
     * Any other type is one-by-one scanning: one unit is added and saved at once, unless the new
     * total would exceed the order.
     */
    public static void DatosProd(String sType, final String sReferencia, String sCodigo, String sDesc, Integer iCPed, Integer iCSis, Integer iCCap, String UPC){
        CA.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                Integer iDif;

                mTvDesc.setText(sDesc);
                mTvRef.setText(sReferencia);
                mTvQCantPed.setText(String.valueOf(iCPed));
                mTvQCantSis.setText(String.valueOf(iCSis));
                // An empty code leaves the scanned text in place instead of blanking it.
                if (!TextUtils.isEmpty(sCodigo)){
                    mEtCodigo.setText(sCodigo.toUpperCase());
                }
                if (sType.equals("Q")){
                    // Captured 4 against ordered 10 gives -6 in red; only zero and negative values
                    // get a colour here.
                    iDif = iCCap - iCPed;
                    if (iDif.equals(0)){
                        mTvQDif.setTextColor(Color.DKGRAY);
                    }else if (iDif < 0){
                        mTvQDif.setTextColor(Color.RED);
                    }
                    mTvQCap.setText(String.valueOf(iCCap));
                    mEtQuant.setFocusable(true);
                    mEtQuant.setEnabled(true);
                    mEtQuant.requestFocus();
                }else {
                    mEtCodigo.selectAll();
                    final String sRefF = mTvRef.getText().toString();
                    // Each scan adds one: 4 captured with 5 ordered gives 5 and a difference of 0,
                    // so it is saved with action "update". With 4 ordered the difference is 1, the
                    // display goes back to 4 and the exceed warning appears, and nothing is sent.
                    Integer iCantCap = iCCap + 1;
                    mTvQCantCap.setText(String.valueOf(iCantCap));
                    iDif = iCantCap - iCPed;
                    if (iDif.equals(0) || iDif < 0) {
                        String action = "insert";
                        if (iCCap > 0) {
                            action = "update";
                        }

                        apiCallsGeneral.getEstadoForCapt(pedido, "CAS", sRefF, iCantCap, sType, sCodigo, action, sUser, CA, strApiServ, strApiPort);

                    }else {
                        mTvQCantCap.setText(String.valueOf(iCantCap - 1));
                        ExceedWarning("S");
                    }
                }
                mTvQDif.setText(String.valueOf(iDif));
                // Back is re-enabled because it was disabled when the scan was submitted.
                mBtQBack.setEnabled(true);
            }
        });
    }

    /**
     * Answers a code not belonging to the order: it closes the progress dialog and shows a message
     * whose OK selects the code for replacement, refocuses it and re-enables Back, which the Enter
     * handler had disabled.
     */
    public static void ProdNoExiste(){
        CA.runOnUiThread(new Runnable() {
            public void run() {
                if (progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                mainDialog.setTitle("Producto no corresponde");
                mainDialog.setContentView(R.layout.message);
                mainDialog.setCancelable(false);

                TextView mTvMessage = mainDialog.findViewById(R.id.txtMessage);
                Button mBtMOK = mainDialog.findViewById(R.id.btMOk);

                mBtMOK.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View arg0) {
                        mEtCodigo.selectAll();
                        mEtCodigo.requestFocus();
                        mBtQBack.setEnabled(true);
                        mainDialog.dismiss();
                    }
                });

                mainDialog.show();

            }
        });
    }

    /**
     * Resets the open capture dialog for the next scan. Type "Q" also clears and disables the
     * quantity field and Save; any other type clears the one-by-one captured count. It needs the
     * views of the matching layout, so it must only follow the dialog that bound them.
     */
    private static void limpiar(String sType){
        CA.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mEtCodigo.setText("");
                mTvDesc.setText("");
                mTvRef.setText("");
                mTvQCantPed.setText("");
                mTvQCantSis.setText("");
                mTvQDif.setText("");

                if (sType.equals("Q")){
                    mBtQSave.setEnabled(false);
                    mEtQuant.setText("");
                    mEtQuant.setEnabled(false);
                    mEtQuant.setFocusable(false);
                    mTvQCap.setText("");
                }else{
                    mTvQCantCap.setText("");
                }
                mEtCodigo.requestFocus();
                mBtQBack.setEnabled(true);
            }
        });
    }

    /**
     * On "S" it records the saved reference and quantity in the dialog and in preferences. For "M"
     * it also reloads the list through MainActivity by the checked filter and closes the manual
     * dialog; "F" shows an error toast.
     */
    public static void resultado_old(final String result, final String sType){
        CA.runOnUiThread(new Runnable() {
            public void run() {
                mProgBar.setVisibility(View.INVISIBLE);

                if (result.equals("S")){
                    Toast.makeText(CA, "Se ha guardado exitosamente", Toast.LENGTH_SHORT).show();
                    String lRef = "";
                    String lCapt = "";
                    if (sType.equals("Q")){
                        lRef = mTvRef.getText().toString();
                        lCapt = mEtQuant.getText().toString();

                        mTvQLRef.setText(lRef);
                        mTvQLCantCap.setText(lCapt);
                    }else if (sType.equals("S")){
                        lRef = mTvRef.getText().toString();
                        lCapt = mTvQCantCap.getText().toString();

                        mTvQLRef.setText(lRef);
                        mTvQLCantCap.setText(lCapt);
                    }else if (sType.equals("M")) {
                        lRef = sRef;
                        lCapt = mEtCCapt.getText().toString();

                        if (cbDif.isChecked()){
                            MainActivity.DetaDif(pedido, cType);
                        }else if (cbSinCapt.isChecked()) {
                            MainActivity.DetaSinCapt(pedido);
                        }else if (cbCapt.isChecked()){
                            MainActivity.DetaCapt(pedido, cType);
                        }else  if (cbSinCapt.isChecked() && cbDif.isChecked() && cbCapt.isChecked()){

                        }else {
                            MainActivity.Detalles(pedido, cType);
                        }

                        if (secondaryDialog.isShowing()){
                            secondaryDialog.dismiss();
                        }
                    }

                    sharedPreferences.edit().putString("lpedido", pedido).apply();
                    sharedPreferences.edit().putString("lref", lRef).apply();
                    sharedPreferences.edit().putString("lcaptura", lCapt).apply();

                    if (sType.equals("Q")){
                        limpiar("Q");
                    }
                }else if (result.equals("F")){
                    Toast.makeText(CA, "Error al guardar, Vuelva a intentarlo", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Handles a save result. On "S", a quantity save reloads the lines with tag "C" so
     * mostrarDetalles advances the dialog and records the last capture. A one-by-one save shows
     * the saved reference and count, and a manual save closes its dialog. "F" shows an error
     * toast, and any other result only hides the progress bar.
     */
    public static void resultado(final String result, final String sType){
        CA.runOnUiThread(new Runnable() {
            public void run() {
                mProgBar.setVisibility(View.INVISIBLE);

                if (result.equals("S")){
                    Toast.makeText(CA, "Se ha guardado exitosamente", Toast.LENGTH_SHORT).show();
                    // Only the "S" branch shows these values; the "Q" and "M" values are assigned
                    // but not displayed here.
                    String lRef = "";
                    String lCapt = "";
                    if (sType.equals("Q")){
                        lRef = mTvRef.getText().toString();
                        lCapt = mEtQuant.getText().toString();

                        BuscarDetalles("C");
                     }else if (sType.equals("S")){
                        lRef = mTvRef.getText().toString();
                        lCapt = mTvQCantCap.getText().toString();

                        mTvQLRef.setText(lRef);
                        mTvQLCantCap.setText(lCapt);
                    }else if (sType.equals("M")) {
                        lRef = sRef;
                        lCapt = mEtCCapt.getText().toString();

                        if (secondaryDialog.isShowing()){
                            secondaryDialog.dismiss();
                        }
                    }

                    if (sType.equals("Q")){
                    }
                }else if (result.equals("F")){
                    Toast.makeText(CA, "Error al guardar, Vuelva a intentarlo", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Prompts for a barcode for the given reference. Enter uppercases the code, writes it back
     * into the field, and passes order, code and reference to MainActivity.BuscarProdManual with
     * type "Q".
     */
    private static void CapturaManual(String sRef){
        CA.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mainDialog.setTitle("Captura Manual");
                mainDialog.setCancelable(false);
                mainDialog.setContentView(R.layout.capturamanual);

                EditText mEtCMBarra = mainDialog.findViewById(R.id.etCMBarra);
                final Button mBtCMCancel = mainDialog.findViewById(R.id.btCMCancel);
                final TextView mTvCMRef = mainDialog.findViewById(R.id.tvCMRef);

                mTvCMRef.setText(sRef);

                mEtCMBarra.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER){
                            if (mEtCMBarra.getText() != null){
                                progressDialog.setTitle("Buscando...");
                                progressDialog.setMessage("Espere unos segundos...");
                                progressDialog.show();

                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        String codigo = mEtCMBarra.getText().toString();

                                        String refencia = mTvCMRef.getText().toString();

                                        codigo = codigo.toUpperCase();
                                        mEtCMBarra.setText(codigo);
                                        MainActivity.BuscarProdManual(pedido, codigo, refencia,"Q");
                                    }
                                },0);
                            }
                        }
                        return false;
                    }
                });

                mBtCMCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mainDialog.dismiss();
                    }
                });
                mainDialog.show();
            }
        });
    }

    /**
     * "E" opens the manual quantity dialog prefilled from the last tapped row, and "N" opens a
     * prompt to scan the code again. Either way any mainDialog prompt and the progress dialog are
     * closed afterwards.
     */
    public static void nuevosResultados(final String rType){
        CA.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (rType.equals("E")){
                    secondaryDialog.setTitle("Ingrese la cantidad");
                    secondaryDialog.setContentView(R.layout.cantidadmanual);

                    final Button mBtCCancel = secondaryDialog.findViewById(R.id.btCCancel);
                    final Button mBtCSave = secondaryDialog.findViewById(R.id.btCSave);
                    final TextView mTvCRef = secondaryDialog.findViewById(R.id.tvCRef);
                    final TextView mTvCCod = secondaryDialog.findViewById(R.id.tvCCod);
                    final TextView mTvCCantPed = secondaryDialog.findViewById(R.id.tvCCantPed);
                    final TextView mTvCCantSis = secondaryDialog.findViewById(R.id.tvCCantSis);
                    final TextView mTvCCantCap = secondaryDialog.findViewById(R.id.tvCCantCapt);
                    mEtCCapt = secondaryDialog.findViewById(R.id.etCCapt);

                    mTvCRef.setText(sRef);
                    mTvCCod.setText(sCod);
                    mTvCCantPed.setText(sCantPed);
                    mTvCCantSis.setText(sCantSis);
                    mTvCCantCap.setText(sCantCap);

                    mBtCSave.setEnabled(false);

                    mEtCCapt.setText("");

                    final TextWatcher textWatcher = new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            DecimalFormat formato = new DecimalFormat("#,##0.00");

                            // Same exceed rule as the quantity dialog: typed 2 with 3 captured and
                            // 4 ordered gives 1, which disables Save and raises
                            // ExceedWarning("M"); zero or negative differences enable Save.
                            if (s.length() > 0 && s.length() < 7){
                                //Por si quiere modificarse la cantidad captada

                                String conteo = mEtCCapt.getText().toString();
                                String CPed = mTvCCantPed.getText().toString();
                                String sCant = mTvCCantCap.getText().toString();
                                Integer iCantN = 0;
                                Integer dif = 0;

                                if (!TextUtils.isEmpty(sCant)){
                                    iCantN = Integer.valueOf(sCant);
                                    if (!conteo.equals("-")){
                                        dif = (Integer.valueOf(conteo) + iCantN) - Integer.valueOf(CPed);
                                    }
                                }

                                if (dif.equals(0)){
                                    mBtCSave.setEnabled(true);
                                }else if (dif < 0){
                                    mBtCSave.setEnabled(true);
                                }else if (dif > 0){
                                    mBtCSave.setEnabled(false);
                                    ExceedWarning("M");
                                }
                            }else if (s.length() == 0){
                                if (mBtCSave.isEnabled()){
                                    mBtCSave.setEnabled(false);
                                }
                            }
                        }
                    };

                    mEtCCapt.addTextChangedListener(textWatcher);

                    mEtCCapt.requestFocus();

                    mBtCSave.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Sends captured plus typed, so typed 2 on top of 3 captured saves 5,
                            // checked through MainActivity.verEstadoCap with tag "CAM" and type
                            // "M".
                            Integer iCant = Integer.valueOf(mEtCCapt.getText().toString()) + Integer.valueOf(sCantCap);

                            MainActivity.verEstadoCap(pedido, "CAM", sRef, iCant, "M", sCod);
                        }
                    });

                    mBtCCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            secondaryDialog.dismiss();
                        }
                    });

                    secondaryDialog.setCancelable(false);
                    secondaryDialog.show();
                } else if (rType.equals("N")){
                    secondaryDialog.setTitle("Reingrese el codigo");
                    secondaryDialog.setContentView(R.layout.recaptura);
                    secondaryDialog.setCancelable(false);

                    final Button mBtRCancel = secondaryDialog.findViewById(R.id.btRCancel);
                    final EditText mEtRCod = secondaryDialog.findViewById(R.id.etRCodigo);

                    mEtRCod.setOnKeyListener(new View.OnKeyListener() {
                        @Override
                        public boolean onKey(View v, int keyCode, KeyEvent event) {
                            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER){
                                if (mEtRCod.getText() != null){
                                    Handler handler = new Handler();
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            String codigo = mEtRCod.getText().toString();
                                            // The rescanned code replaces sCod, so a later manual
                                            // quantity dialog shows the new code.
                                            sCod = codigo;
                                            MainActivity.actCod(pedido, sRef, codigo,"Q");
                                        }
                                    },0);
                                }
                            }
                            return false;
                        }
                    });

                    mBtRCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            secondaryDialog.dismiss();
                        }
                    });

                    secondaryDialog.show();
                }
                if (mainDialog.isShowing()){
                    mainDialog.dismiss();
                }

                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Asks for confirmation to finish the order. "INCOMP" asks in red with SI, "COMP" informs in
     * blue with OK and CANCEL, and any other value keeps the layout's own text. Confirming sets
     * the order status to "Y" through apiCallsGeneral.setEstado.
     */
    public static void finalizarPedido(String sPeds, String sComp){
        CA.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProgBar.setVisibility(View.INVISIBLE);

                mainDialog.setTitle("Finalizar pedido: ");
                mainDialog.setContentView(R.layout.question);

                TextView mTvQMess = mainDialog.findViewById(R.id.tvQMess);
                final Button mBtQSi = mainDialog.findViewById(R.id.btQSi);
                Button mBtQNo = mainDialog.findViewById(R.id.btQNo);

                if (sComp.equals("INCOMP")){
                    mTvQMess.setTextColor(Color.RED);
                    mTvQMess.setText("Pedido incompleto: ¿Esta seguro de haber finalizado el pedido: " + sPeds + " ?");
                    mBtQSi.setText("SI");
                }else if (sComp.equals("COMP")){
                    mTvQMess.setTextColor(Color.BLUE);
                    mTvQMess.setText("Pedido completo: " + sPeds);
                    mBtQSi.setText("OK");
                    mBtQNo.setText("CANCEL");
                }

                mBtQNo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mainDialog.dismiss();
                    }
                });

                mBtQSi.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The progress bar stays visible after the dialog closes, until the status
                        // update answers.
                        mProgBar.setVisibility(View.VISIBLE);
                        //actualiza el estado en el servidor
                        apiCallsGeneral.setEstado(pedido, "Y", getContext(), strApiServ, strApiPort);

                        mainDialog.dismiss();
                    }
                });
                mainDialog.show();
            }
        });
    }

    /**
     * The static dialogs belong to this activity's window, so any still showing are dismissed
     * before destruction; a dialog left open past its activity is reported as a leaked window.
     */
    @Override
    protected void onDestroy() {
        if (quantityDialog.isShowing()){
            quantityDialog.dismiss();
        }

        if (mainDialog.isShowing()){
            mainDialog.dismiss();
        }

        if (secondaryDialog.isShowing()){
            secondaryDialog.dismiss();
        }

        if (progressDialog.isShowing()){
            progressDialog.dismiss();
        }

        super.onDestroy();
    }

    /**
     * Returns to the menu screen and finishes this one. It touches views without posting, so it
     * must be called on the UI thread, as the warning's OK handler does.
     */
    public static void cerrar(){
        mProgBar.setVisibility(View.INVISIBLE);
        Intent intent = new Intent(CA, MenuActivity.class);
        CA.startActivity(intent);
        CA.finish();
    }

    /**
     * Keeps the revert button disabled; no shown code enables it again.
     */
    public static void noReversar(){
        CA.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mBtFinalizar.setEnabled(false);
            }
        });
    }

    // pass: null when first asked, else the password the server just refused, shown again with the error
    public static void reversarQuestion(final String pass){
        CA.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                secondaryDialog.setTitle("Ingrese la contraseña:");
                secondaryDialog.setContentView(R.layout.password);
                secondaryDialog.setCancelable(false);

                Button mPOK = secondaryDialog.findViewById(R.id.btPOk);
                Button mPCancel = secondaryDialog.findViewById(R.id.btPCancel);
                EditText mEtPass = secondaryDialog.findViewById(R.id.etPass);

                mPOK.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String sPass = mEtPass.getText().toString();

                        // Each attempt is sent with the typed password; on refusal this method can
                        // be called again with that text, which the block below shows with an
                        // error.
                        MainActivity.reversar(pedido, sPass);
                    }
                });
                if (pass != null){
                    mEtPass.setText(pass);
                    mEtPass.setError("Contraseña incorrecta");
                    mEtPass.selectAll();
                    mEtPass.requestFocus();
                }

                mPCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        secondaryDialog.dismiss();
                    }
                });
                secondaryDialog.show();
            }
        });
    }

    /**
     * Confirmation before reverting an order; SI requests the password step through
     * MainActivity.BuscarPass and closes the question.
     */
    private static void reversarPedido(String sPeds){
        CA.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mainDialog.setTitle("Reversar pedido");
                mainDialog.setContentView(R.layout.question);

                TextView mTvQMess = mainDialog.findViewById(R.id.tvQMess);
                final Button mBtQSi = mainDialog.findViewById(R.id.btQSi);
                Button mBtQNo = mainDialog.findViewById(R.id.btQNo);

                mTvQMess.setTextColor(Color.parseColor("#FF25A062"));
                mTvQMess.setText("¿Esta seguro de reversar este pedido: " + sPeds + " ?");
                mBtQSi.setText("SI");

                mBtQNo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mainDialog.dismiss();
                    }
                });

                mBtQSi.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MainActivity.BuscarPass();
                        mainDialog.dismiss();
                    }
                });
                mainDialog.show();
            }
        });
    }

    /**
     * Reads the order's status from the API's status endpoint through the shared Volley queue.
     * Status "A" leads to Finalizar; any other value shows the changed-status warning through
     * PedidoRevisado.
     */
    private void CheckEstado(String sPedido){
        String URL = "http://" + strApiServ + ":" + strApiPort + "/status?opc=1&no_factu=" + sPedido;

        RequestQueue requestQueue = ApiCalls.getRequestQueue(this);

        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(URL, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    // Only the first element of the array is used; an empty array makes
                    // getJSONObject(0) throw JSONException, which is printed and leaves the screen
                    // unchanged.
                    JSONObject estado = response.getJSONObject(0);

                    Gson gson = new Gson();

                    EstadoClass estadoClass = gson.fromJson(String.valueOf(estado), EstadoClass.class);

                    Log.e("respuesta", estadoClass.getESTADO());

                    if (estadoClass.getESTADO().equals("A")){
                        Finalizar();
                    }else {
                        PedidoRevisado();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP failure is only logged; the screen gets no message and no
                // state changes.
                Log.e("respuestaError", String.valueOf(error));
            }
        });


        requestQueue.add(jsonArrayRequest);
    }
}

/*
 * Drives the login screen and also serves as a static data layer for the other screens. onCreate
 * loads the server settings from SharedPreferences into static fields and prepares the local
 * SQLite tables. When the last session was left logged in, it logs in again without waiting for a
 * tap. Each static method starts a worker thread that runs SQL over the one shared JDBC connection
 * in connect, then hands its result to a static callback on MenuActivity, CapturaActivity or
 * EmpaqueActivity, so those callbacks run off the UI thread. The connection must be opened by
 * login or by one of the methods that reopen it before any method that uses connect directly is
 * called; status changes go through the REST call in SetEstado instead of SQL.
 */
package com.ht507.revisionprevia;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.ht507.revisionprevia.api.ApiCalls;
import com.ht507.revisionprevia.api.SQLConnection;
import com.ht507.revisionprevia.classes.DetallesClass;
import com.ht507.revisionprevia.classes.PedidosClass;
import com.ht507.revisionprevia.jsonClasses.CompJson;
import com.ht507.revisionprevia.jsonClasses.ListaJson;
import com.ht507.revisionprevia.jsonClasses.PesoJson;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Objects;

@SuppressLint("StaticFieldLeak")
public class MainActivity extends AppCompatActivity {

    /**
     * Holds the login flags (logIn, Lusr, Lname) and the connection settings that validateConfig
     * reads; every write here uses apply(), so values are stored asynchronously.
     */
    SharedPreferences sharedPreferences;
    ImageView mIvGear;
    Button mBtLogin, mBtOK, mBtCancel, mBtWOk, mBtWCancel;
    EditText mEtUser, mEtPass;
    TextView mTvSucursal;
    /**
     * Modal spinner that loginTry shows while the worker thread connects; logIn dismisses it on
     * both the success path and the error path.
     */
    ProgressDialog dialog;
    /**
     * Both dialogs are created once in onCreate, then refilled with their layout each time config
     * or warning shows them, which also rebinds the button fields below.
     */
    Dialog passwordDialog, warningDialog;

    /**
     * Connection settings loaded by validateConfig, plus the logged-in user. They are static so
     * the static query methods, which run without an activity instance, can reach them. strLUsr is
     * the three-digit user ID that actCap and actCod write into the Usuario column.
     */
    static String strLUsr, strLogin, strDes, strServ, strInst, strUser, strPass, strDB, strPort, strApiServ, strApiPort;
    private static Context context;
    /**
     * The single JDBC connection shared by every worker thread. Only loginTry and the methods that
     * test it for null or closed (re)open it; the rest call prepareStatement on it directly and
     * rely on one of those having run first.
     */
    public static Connection connect;

    /**
     * Builds connect; every (re)open passes the same six static settings in the same order.
     */
    static SQLConnection sqlConnection;

    /**
     * Set in onCreate so SetEstado, a static method, has a Context for the Volley request queue.
     */
    static MainActivity MA;

    /**
     * Static so ErrorToast can hide it without an instance.
     */
    static ProgressBar mProgBar;
    /**
     * Local SQLite handle opened in onCreate and never closed here; BuscarCapturas writes captured
     * totals into its ListComp table and reads them back.
     */
    static SQLiteDatabase localDB;
    static Intent intCust;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Published first, because SetEstado reads MA to get its request queue.
        MA = this;
        // One private preferences file holds both the server settings and the login state.
        sharedPreferences = getSharedPreferences("com.ht507.revisionprevia", MODE_PRIVATE);

        passwordDialog = new Dialog(MainActivity.this);
        warningDialog = new Dialog(MainActivity.this);
        dialog = new ProgressDialog(MainActivity.this);

        TextView mTvVersion = findViewById(R.id.txtVersion);
        mTvSucursal = findViewById(R.id.tvSucursal);
        mIvGear = findViewById(R.id.ivGear);
        mBtLogin = findViewById(R.id.btLogIn);
        mEtUser = findViewById(R.id.etUser);
        sqlConnection = new SQLConnection();
        mProgBar = findViewById(R.id.progBar);
        // Starts hidden; ErrorToast hides it again after an error.
        mProgBar.setVisibility(View.INVISIBLE);

        // Opens the database file, or creates it if it does not exist; the handle stays in the
        // static localDB.
        localDB = openOrCreateDatabase("kenexdb", MODE_PRIVATE, null);

        try {
            // ItemsPedido is dropped and rebuilt on every launch, so its rows never outlive one
            // onCreate. The other three tables use IF NOT EXISTS and keep their rows across
            // launches.
            localDB.execSQL("DROP TABLE IF EXISTS ItemsPedido");
            localDB.execSQL(
                    "CREATE TABLE IF NOT EXISTS ItemsPedido (data_id INTEGER PRIMARY KEY, PEDIDO VARCHAR, ESTADO VARCHAR, VENDEDOR VARCHAR ," +
                            "REFERENCIA VARCHAR, COD_ALTERNO1 VARCHAR, CANTIDAD  INT(6), PESO REAL, M3 REAL," +
                            " CLIENTE VARCHAR, PAIS VARCHAR, DESCRIPCION VARCHAR, IND_DD VARCHAR)");

            // CodAlter has no primary key, so repeated inserts of the same REFERENCIA/COD_ALTERNO1
            // pair are all kept.
            localDB.execSQL("CREATE TABLE IF NOT EXISTS CodAlter (REFERENCIA VARCHAR, COD_ALTERNO1 VARCHAR)");

            localDB.execSQL(
                    "CREATE TABLE IF NOT EXISTS ListData (data_id INTEGER PRIMARY KEY, PEDIDO VARCHAR, BULTOINI VARCHAR, BULTOFIN VARCHAR ," +
                            "REFERENCIA VARCHAR, CODIGO VARCHAR, DESCRIPCION VARCHAR, CANTIDAD  INT(6), PESOBULTO REAL, PESOPEDIDO REAL," +
                            " USUARIO VARCHAR, FECHACAPTURA VARCHAR)");

            // ListComp holds an expected quantity (CANTORIG) and a captured quantity (CANTCAP) per
            // reference. BuscarCapturas overwrites CANTCAP and lists the rows where the two
            // differ.
            localDB.execSQL(
                    "CREATE TABLE IF NOT EXISTS ListComp (PEDIDO VARCHAR, REFERENCIA VARCHAR, CODIGO VARCHAR, DESCRIPCION VARCHAR, CANTORIG INT(6), CANTCAP INT(6))");

            Log.e("SQLITE", "TABLAS CREADAS");
        } catch (Exception e) {
            // A failure while creating tables is only printed and startup continues; later local
            // queries on a table that does not exist then throw inside their own try blocks.
            e.printStackTrace();
        }

        // Loads the server settings before the auto-login below, which needs them to connect.
        validateConfig();

        try{
            // Shows the build's version name; a failure is printed and ignored.
            mTvVersion.setText(BuildConfig.VERSION_NAME);
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            // The empty defaults mean that on a first launch, or after data is cleared, both
            // checks below are skipped and the user field stays blank.
            strLogin = sharedPreferences.getString("logIn", "");
            strLUsr = sharedPreferences.getString("Lusr", "");
        } catch (Exception e) {
        }

        // A logIn value of 'in' means the last session succeeded, so login is retried with the
        // saved ID; 'out' only prefills the ID. Any other value, or an empty one, does nothing.
        if (!TextUtils.isEmpty(strLogin) && !TextUtils.isEmpty(strLUsr)) {
            if (strLogin.equals("in")) {
                mEtUser.setText(strLUsr);
                // Takes the same path as the login button, spinner included. The saved ID is
                // already three digits, so padding it again leaves it unchanged: '007' becomes
                // '000007' and then '007'.
                loginTry();
            } else if (strLogin.equals("out")) {
                mEtUser.setText(strLUsr);
            }
        }

        // The gear icon opens the password dialog that guards ConfigActivity.
        mIvGear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                config();
            }
        });

        mBtLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginTry();
            }
        });
    }

    /**
     * Connecting and the ManUserPDT lookup both run on a new thread because JDBC calls block and
     * Android forbids network work on the main thread. The spinner stays up until logIn dismisses
     * it.
     */
    private void loginTry() {
        // Returns before the spinner is shown when the ID field is empty.
        if (!validarDatos()) {
            return;
        }

        dialog.setTitle("Conectandose...");
        dialog.setMessage("Espere unos segundos mientras contactamos al servidor");
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.show();

        Thread mThread = new Thread() {
            public void run() {
                // Opens a fresh connection on every login attempt, using the settings
                // validateConfig last loaded, and replaces any earlier one in connect.
                connect = sqlConnection.ConnectionHelper(strUser, strPass, strDB, strServ, strInst, strPort);
                // el ID de usuario se completa con ceros a la izquierda hasta 3 digitos
                String stUserLogin = "000" + mEtUser.getText().toString();
                // Keeps the last three characters: '7' becomes '0007' and then '007', and '42'
                // becomes '042'. Longer input is cut from the left, so '1234' becomes '234'.
                stUserLogin = stUserLogin.substring(stUserLogin.length() - 3);
                logIn(stUserLogin);
            }
        };
        mThread.start();

    }

    /**
     * Runs on the worker thread that loginTry starts. A non-empty Nombre for the padded ID counts
     * as success: the session is stored and MenuActivity opens. Otherwise a toast reports the
     * problem.
     */
    private void logIn(String username) {
        ResultSet resultSet;
        String strName = null;
        String strErr = null;

        try {
            // The ID is bound as a parameter, so it reaches the server as a value rather than as
            // part of the SQL text.
            PreparedStatement pst = connect.prepareStatement("select [ID], Nombre From ManUserPDT where [ID] = ?");
            pst.setString(1, username);
            resultSet = pst.executeQuery();

            // If several rows share the ID, the last Nombre read wins; when there are no rows,
            // strName stays null.
            while (resultSet.next()) {
                strName = resultSet.getString(2);
            }
            pst.close();

            // A user that exists but has a null or empty Nombre is treated the same as an unknown
            // ID.
            if (!TextUtils.isEmpty(strName)) {
                // The 'in' value is what makes onCreate log in automatically on the next launch.
                sharedPreferences.edit().putString("logIn", "in").apply();
                sharedPreferences.edit().putString("Lusr", username).apply();
                // The in-memory copy is updated too, because actCap and actCod read strLUsr for
                // the Usuario column.
                strLUsr = username;
                sharedPreferences.edit().putString("Lname", strName).apply();
                Intent intent = new Intent(MainActivity.this, MenuActivity.class);
                startActivity(intent);
            } else {
                strErr = "Usuario incorrecto";
            }
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            // Every exception lands here with its message appended: from the query, from an
            // unusable connection, or from starting the activity. The dialog is dismissed just as
            // on the normal path.
            strErr = "Error al conectar, vuelva a intentarlo: " + e.getMessage();
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }

        // strErr stays null on success, so no toast appears then.
        if (!TextUtils.isEmpty(strErr)) {
            showToast(strErr);
        }
    }

    /**
     * Posts the toast to the UI thread, because logIn calls it from the login worker thread.
     */
    public void showToast(final String toast) {
        runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(MainActivity.this, toast, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Checks only that the ID is non-empty; length and content are left to the padding in loginTry
     * and to the server lookup.
     */
    private boolean validarDatos() {
        boolean valid = true;
        String usuario = mEtUser.getText().toString();
        if (TextUtils.isEmpty(usuario)) {
            mEtUser.setError("Obligatorio");
            valid = false;
        } else {
            mEtUser.setError(null);
        }
        return valid;
    }

    /**
     * Inflates the password layout afresh each time and wires its buttons. A matching entry opens
     * ConfigActivity; a wrong one clears the field and leaves the dialog open for another try.
     */
    private void config() {
        passwordDialog.setContentView(R.layout.password);
        passwordDialog.setCancelable(false);
        passwordDialog.setTitle("Introducir Contrase\u00f1a");
        mBtOK = passwordDialog.findViewById(R.id.btPOk);
        mBtCancel = passwordDialog.findViewById(R.id.btPCancel);
        mEtPass = passwordDialog.findViewById(R.id.etPass);

        mBtOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEtPass.getText().toString().equals("4321")) {
                    Intent intent = new Intent(MainActivity.this, ConfigActivity.class);
                    startActivity(intent);
                    // The dialog is dismissed after ConfigActivity starts; onResume reloads the
                    // settings when this screen returns.
                    passwordDialog.dismiss();
                } else {
                    Toast.makeText(getApplicationContext(), "Error de contrase\u00f1a", Toast.LENGTH_SHORT).show();
                    mEtPass.setText("");
                }
            }
        });

        mBtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEtPass.setText("");
                // Cancel rereads the settings, so if no server is saved yet the warning dialog
                // appears again.
                validateConfig();
                passwordDialog.dismiss();
            }
        });
        passwordDialog.show();
    }

    /**
     * Copies every saved setting into the static fields. An empty server opens the warning dialog;
     * otherwise the header shows the description and the server. Afterwards the API endpoint gets
     * the defaults that SetEstado uses.
     */
    private void validateConfig() {
        try {
            strDes = sharedPreferences.getString("dbDes", "");
            strServ = sharedPreferences.getString("dbServ", "");
            strInst = sharedPreferences.getString("dbInst", "");
            strUser = sharedPreferences.getString("dbUser", "");
            strPass = sharedPreferences.getString("dbPass", "");
            strDB = sharedPreferences.getString("dbDB", "");
            strPort = sharedPreferences.getString("dbPort", "");
            strApiServ = sharedPreferences.getString("apiServ", "");
            strApiPort = sharedPreferences.getString("apiPort", "");
        } catch (Exception e) {
            e.printStackTrace();
            showToast("validateConfig: " + e.getMessage());
        }
        if (TextUtils.isEmpty(strServ)) {
            warning();
        } else {
            try {
                // For dbDes 'Norte' and dbServ 'srv1', the label reads 'Norte/srv1'.
                mTvSucursal.setText(strDes + "/" + strServ);
            } catch (Exception e) {
            }

        }

        if (TextUtils.isEmpty(strApiPort)) {
            strApiPort = "3000";
        }
        // An empty API server falls back to the database server. With only dbServ 'srv1' saved,
        // SetEstado therefore targets host srv1 on port 3000.
        if (TextUtils.isEmpty(strApiServ)) {
            strApiServ = strServ;
        }


    }

    /**
     * Shown when no server is configured. OK leads to the password dialog; Cancel only closes it,
     * and the app stays without settings.
     */
    private void warning() {
        warningDialog.setTitle("No config");
        warningDialog.setCancelable(false);
        warningDialog.setContentView(R.layout.warning);
        mBtWOk = warningDialog.findViewById(R.id.btWOk);
        mBtWCancel = warningDialog.findViewById(R.id.btPCancel);

        mBtWOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                config();
                warningDialog.dismiss();
            }
        });

        mBtWCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                warningDialog.dismiss();
            }
        });

        warningDialog.show();
    }

    @Override
    protected void onResume() {
        // Reloads the settings whenever the screen comes back, so values saved in ConfigActivity
        // apply to the next connection.
        validateConfig();
        super.onResume();
    }

    /**
     * Lists the pedidos whose status is A or V for MenuActivity. The query methods in this group
     * share one shape: reopen connect if needed, run a grouped query, turn a NULL page count into
     * 'No Disp.' and pass the list to a static callback, all on a new thread.
     */
    public static void Pedidos() {
        @SuppressLint("Recycle")
        Thread thread = new Thread() {
            @SuppressLint("Recycle")
            public void run() {
                Statement st;
                ResultSet resultSet;

                String pedido, nombre, estado, pais, paginas;

                ArrayList<PedidosClass> aPeds = new ArrayList<>();

                try {
                    // Reopens when no connection exists yet or the shared one was closed; both
                    // branches build it from the current static settings.
                    if (connect == null) {
                        connect = sqlConnection.ConnectionHelper(strUser, strPass, strDB, strServ, strInst, strPort);
                    } else if (connect.isClosed()) {
                        connect = sqlConnection.ConnectionHelper(strUser, strPass, strDB, strServ, strInst, strPort);
                    }

                    st = connect.createStatement();
                    // Joins each REVISIONPEDIDO line to its ESTADOPEDIDO row to get the status
                    // text. Grouping by pedido, name, country and status collapses the lines into
                    // one row per pedido that carries the highest Paginas among them.
                    resultSet = st.executeQuery(
                            "Select a.Pedido, a.Nombre, a.Pais, b.Estado, max(a.Paginas) as Paginas " +
                                    "From REVISIONPEDIDO as a, ESTADOPEDIDO as b " +
                                    "where a.Estado = b.ID and (a.Estado = 'A' or a.Estado = 'V') " +
                                    "group by a.Pedido, a.Nombre, a.Pais, b.Estado " +
                                    "Order by Pedido DESC");

                    while (resultSet.next()) {
                        pedido = resultSet.getString(1);
                        nombre = resultSet.getString(2);
                        pais = resultSet.getString(3);
                        estado = resultSet.getString(4);
                        // getObject is tested first because getString returns null for a NULL
                        // max(Paginas).
                        if (resultSet.getObject(5) != null) {
                            paginas = resultSet.getString(5);
                        } else {
                            paginas = "No Disp.";
                        }
                        aPeds.add(new PedidosClass(pedido, nombre, pais, estado, paginas));
                    }
                    resultSet.close();
                    st.close();
                    // Called from the worker thread, so MenuActivity.Pedidos runs off the UI
                    // thread and must switch to it before touching views.
                    MenuActivity.Pedidos(aPeds);

                 } catch (Exception e) {
                    // Connection and query errors are only printed; no callback is made, so the
                    // caller receives no list at all.
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }

    public static void Revisado() {
        @SuppressLint("Recycle")
        Thread thread = new Thread() {
            @SuppressLint("Recycle")
            public void run() {
                Statement st;
                ResultSet resultSet;

                String pedido, nombre, estado, pais, paginas;

                ArrayList<PedidosClass> aPeds = new ArrayList<>();

                try {
                    if (connect == null) {
                        connect = sqlConnection.ConnectionHelper(strUser, strPass, strDB, strServ, strInst, strPort);
                    } else if (connect.isClosed()) {
                        connect = sqlConnection.ConnectionHelper(strUser, strPass, strDB, strServ, strInst, strPort);
                    }

                    st = connect.createStatement();
                    // Same grouped query as Pedidos, restricted to status Y.
                    resultSet = st.executeQuery(
                            "Select a.Pedido, a.Nombre, a.Pais, b.Estado, max(a.Paginas) as Paginas " +
                                    "From REVISIONPEDIDO as a, ESTADOPEDIDO as b " +
                                    "where a.Estado = b.ID and a.Estado = 'Y' " +
                                    "group by a.Pedido, a.Nombre, a.Pais, b.Estado " +
                                    "Order by Pedido DESC");

                    while (resultSet.next()) {
                        pedido = resultSet.getString(1);
                        nombre = resultSet.getString(2);
                        pais = resultSet.getString(3);
                        estado = resultSet.getString(4);
                        if (resultSet.getObject(5) != null) {
                            paginas = resultSet.getString(5);
                        } else {
                            paginas = "No Disp.";
                        }
                        aPeds.add(new PedidosClass(pedido, nombre, pais, estado, paginas));
                    }
                    resultSet.close();
                    st.close();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }

    /**
     * Same grouped query as Pedidos, for status Y, delivered to MenuActivity.Consulta.
     */
    public static void Consulta() {
        @SuppressLint("Recycle")
        Thread thread = new Thread() {
            @SuppressLint("Recycle")
            public void run() {
                Statement st;
                ResultSet resultSet;

                String pedido, nombre, estado, pais, paginas;

                ArrayList<PedidosClass> aPeds = new ArrayList<>();

                try {
                    if (connect == null) {
                        connect = sqlConnection.ConnectionHelper(strUser, strPass, strDB, strServ, strInst, strPort);
                    } else if (connect.isClosed()) {
                        connect = sqlConnection.ConnectionHelper(strUser, strPass, strDB, strServ, strInst, strPort);
                    }

                    st = connect.createStatement();
                    resultSet = st.executeQuery(
                            "Select a.Pedido, a.Nombre, a.Pais, b.Estado, max(a.Paginas) as Paginas " +
                                    "From REVISIONPEDIDO as a, ESTADOPEDIDO as b " +
                                    "where a.Estado = b.ID and a.Estado = 'Y' " +
                                    "group by a.Pedido, a.Nombre, a.Pais, b.Estado " +
                                    "Order by Pedido DESC");

                    while (resultSet.next()) {
                        pedido = resultSet.getString(1);
                        nombre = resultSet.getString(2);
                        pais = resultSet.getString(3);
                        estado = resultSet.getString(4);
                        if (resultSet.getObject(5) != null) {
                            paginas = resultSet.getString(5);
                        } else {
                            paginas = "No Disp.";
                        }
                        aPeds.add(new PedidosClass(pedido, nombre, pais, estado, paginas));
                    }
                    resultSet.close();
                    st.close();
                    MenuActivity.Consulta(aPeds);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }

    /**
     * Same grouped query, for status L. The list is handed to MenuActivity.Consulta, the same
     * callback that Consulta uses.
     */
    public static void Empacado() {
        @SuppressLint("Recycle")
        Thread thread = new Thread() {
            @SuppressLint("Recycle")
            public void run() {
                Statement st;
                ResultSet resultSet;

                String pedido, nombre, estado, pais, paginas;

                ArrayList<PedidosClass> aPeds = new ArrayList<>();

                try {
                    if (connect == null) {
                        connect = sqlConnection.ConnectionHelper(strUser, strPass, strDB, strServ, strInst, strPort);
                    } else if (connect.isClosed()) {
                        connect = sqlConnection.ConnectionHelper(strUser, strPass, strDB, strServ, strInst, strPort);
                    }

                    st = connect.createStatement();
                    resultSet = st.executeQuery(
                            "Select a.Pedido, a.Nombre, a.Pais, b.Estado, max(a.Paginas) as Paginas " +
                                    "From REVISIONPEDIDO as a, ESTADOPEDIDO as b " +
                                    "where a.Estado = b.ID and a.Estado = 'L' " +
                                    "group by a.Pedido, a.Nombre, a.Pais, b.Estado " +
                                    "Order by Pedido DESC");

                    while (resultSet.next()) {
                        pedido = resultSet.getString(1);
                        nombre = resultSet.getString(2);
                        pais = resultSet.getString(3);
                        estado = resultSet.getString(4);
                        if (resultSet.getObject(5) != null) {
                            paginas = resultSet.getString(5);
                        } else {
                            paginas = "No Disp.";
                        }
                        aPeds.add(new PedidosClass(pedido, nombre, pais, estado, paginas));
                    }
                    resultSet.close();
                    st.close();
                    MenuActivity.Consulta(aPeds);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }

    /**
     * Prefix search over pedido numbers. sType P searches the A/V set that Pedidos lists, and C
     * searches the Y set that Consulta lists; the result goes to MenuActivity.Filtrar.
     */
    public static void PedidosFiltrados(String sType, String criteria) {
        @SuppressLint("Recycle")
        Thread thread = new Thread() {
            @SuppressLint("Recycle")
            public void run() {
                ResultSet resultSet;
                String sQuery = "";
                String pedido, nombre, estado, pais, paginas;

                ArrayList<PedidosClass> aPeds = new ArrayList<>();

                try {
                    if (connect == null) {
                        connect = sqlConnection.ConnectionHelper(strUser, strPass, strDB, strServ, strInst, strPort);
                    } else if (connect.isClosed()) {
                        connect = sqlConnection.ConnectionHelper(strUser, strPass, strDB, strServ, strInst, strPort);
                    }

                    if (sType.equals("P")) {

                        sQuery = "Select a.Pedido, a.Nombre, a.Pais, b.Estado, max(a.Paginas) as Paginas " +
                                "From REVISIONPEDIDO as a, ESTADOPEDIDO as b " +
                                "where a.Estado = b.ID and (a.Estado = 'A' or a.Estado = 'V') and a.Pedido like ? " +
                                "group by a.Pedido, a.Nombre, a.Pais, b.Estado " +
                                "Order by Pedido DESC";
                    } else if (sType.equals("C")) {
                        sQuery = "Select a.Pedido, a.Nombre, a.Pais, b.Estado, max(a.Paginas) as Paginas " +
                                "From REVISIONPEDIDO as a, ESTADOPEDIDO as b " +
                                "where a.Estado = b.ID and a.Estado = 'Y' and a.Pedido like ? " +
                                "group by a.Pedido, a.Nombre, a.Pais, b.Estado " +
                                "Order by Pedido DESC";
                    }

                    PreparedStatement pst = connect.prepareStatement(sQuery);
                    // The wildcard is appended here, so criteria '123' matches pedidos '123',
                    // '1230' and '12345' but not '0123'. An empty criteria matches every pedido in
                    // the set.
                    pst.setString(1, criteria + "%");
                    resultSet = pst.executeQuery();

                    while (resultSet.next()) {
                        pedido = resultSet.getString(1);
                        nombre = resultSet.getString(2);
                        pais = resultSet.getString(3);
                        estado = resultSet.getString(4);
                        if (resultSet.getObject(5) != null) {
                            paginas = resultSet.getString(5);
                        } else {
                            paginas = "No Disp.";
                        }
                        aPeds.add(new PedidosClass(pedido, nombre, pais, estado, paginas));
                    }
                    resultSet.close();
                    pst.close();
                    MenuActivity.Filtrar(aPeds);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }

    /**
     * Loads every line of a pedido for CapturaActivity, sorted by Clase, Categoria and Referencia.
     * The two sub-selects replace the UsuarioPrep and Usuario IDs with their ManUserPDT names.
     */
    public static void Detalles(String pedido, String cType) {
        @SuppressLint("Recycle")
        Thread thread = new Thread() {
            @SuppressLint("Recycle")
            public void run() {
                ResultSet resultSet2;
                String Referencia, CodAlt, Cantidad, Descrip, CantSis,
                        CantCap, UsuarioPrep, Pagina, UsuarioRevi;

                ArrayList<DetallesClass> aDets = new ArrayList<>();
                try {
                    Log.e("Test cType", cType);
                    if (connect == null) {
                        connect = sqlConnection.ConnectionHelper(strUser, strPass, strDB, strServ, strInst, strPort);
                    } else if (connect.isClosed()) {
                        connect = sqlConnection.ConnectionHelper(strUser, strPass, strDB, strServ, strInst, strPort);
                    }
                    PreparedStatement pst = connect.prepareStatement(
                            "Select a.Referencia, a.Cod_alterno, a.CantPed, a.Descripcion, a.CantSis, a.CantCap, " +
                                    "  (Select Nombre From MANUSERPDT b where b.ID = a.UsuarioPrep) as UsuarioPrep, a.Pagina, " +
                                    "  (Select Nombre From MANUSERPDT b where b.ID = a.Usuario) as UsuarioRevi " +
                                    " from REVISIONPEDIDO a where a.Pedido = ? Order by a.Clase, a.Categoria, a.Referencia");
                    pst.setString(1, pedido);
                    resultSet2 = pst.executeQuery();



                    while (resultSet2.next()) {
                        // The defaults are reset for each row, so a NULL in one line cannot
                        // inherit the previous line's name or page.
                        UsuarioPrep = "No Disp.";
                        Pagina = "No Disp.";
                        UsuarioRevi = "No Disp.";
                        Referencia = resultSet2.getString(1);
                        CodAlt = resultSet2.getString(2);
                        // getInt returns 0 for a NULL column, so a NULL quantity shows as '0'.
                        Cantidad = String.valueOf(resultSet2.getInt(3));
                        Descrip = resultSet2.getString(4);
                        CantSis = String.valueOf(resultSet2.getInt(5));
                        CantCap = String.valueOf(resultSet2.getInt(6));
                        if (resultSet2.getObject(7) != null) {
                            UsuarioPrep = resultSet2.getString(7);
                        }
                        if (resultSet2.getObject(8) != null) {
                            Pagina = resultSet2.getString(8);
                        }
                        if (resultSet2.getObject(9) != null) {
                            UsuarioRevi = resultSet2.getString(9);
                        }

                        aDets.add(new DetallesClass(Referencia, CodAlt, Cantidad, Descrip,
                                CantSis, CantCap, UsuarioPrep, Pagina, UsuarioRevi));
                    }
                    resultSet2.close();
                    pst.close();
                    // Delivered off the UI thread, like the pedido lists; a pedido with no lines
                    // sends an empty list.
                    CapturaActivity.mostrarDetalles(aDets);
                    if (cType.equals("C")) {
                    } else if (cType.equals("E")) {
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }

    /**
     * Same line query as Detalles, narrowed to references that start with criteria. It does not
     * reopen connect, so an open connection from an earlier call is required.
     */
    public static void DetSearch(String pedido, String criteria) {
        @SuppressLint("Recycle")
        Thread thread = new Thread() {
            @SuppressLint("Recycle")
            public void run() {
                ResultSet resultSet;
                String Referencia, CodAlt, Cantidad, Descrip, CantSis,
                        CantCap, UsuarioPrep, Pagina, UsuarioRevi;
                ArrayList<DetallesClass> aDets = new ArrayList<>();
                try {
                    PreparedStatement pst = connect.prepareStatement(
                            "Select a.Referencia, a.Cod_alterno, a.CantPed, a.Descripcion, a.CantSis, a.CantCap, " +
                                    "  (Select Nombre From MANUSERPDT b where b.ID = a.UsuarioPrep) as UsuarioPrep, a.Pagina, " +
                                    "  (Select Nombre From MANUSERPDT b where b.ID = a.Usuario) as UsuarioRevi " +
                                    "  from REVISIONPEDIDO a where a.Pedido = ? and a.Referencia Like ? Order by a.Clase, a.Categoria, a.Referencia");
                    pst.setString(1, pedido);
                    pst.setString(2, criteria + "%");
                    resultSet = pst.executeQuery();

                    while (resultSet.next()) {
                        UsuarioPrep = "No Disp.";
                        Pagina = "No Disp.";
                        UsuarioRevi = "No Disp.";
                        Referencia = resultSet.getString(1);
                        CodAlt = resultSet.getString(2);
                        Cantidad = String.valueOf(resultSet.getInt(3));
                        Descrip = resultSet.getString(4);
                        CantSis = String.valueOf(resultSet.getInt(5));
                        CantCap = String.valueOf(resultSet.getInt(6));
                        if (resultSet.getObject(7) != null) {
                            UsuarioPrep = resultSet.getString(7);
                        }
                        if (resultSet.getObject(8) != null) {
                            Pagina = resultSet.getString(8);
                        }
                        if (resultSet.getObject(9) != null) {
                            UsuarioRevi = resultSet.getString(9);
                        }

                        aDets.add(new DetallesClass(Referencia, CodAlt, Cantidad, Descrip,
                                CantSis, CantCap, UsuarioPrep, Pagina, UsuarioRevi));
                    }
                    resultSet.close();
                    pst.close();
                    CapturaActivity.mostrarDetalles(aDets);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }

    /**
     * Line query like Detalles that keeps only the lines whose ordered and captured quantities
     * differ.
     */
    public static void DetaDif(String pedido, String cType) {
        @SuppressLint("Recycle")
        Thread thread = new Thread() {
            @SuppressLint("Recycle")
            public void run() {
                ResultSet resultSet;
                String Referencia, CodAlt, Cantidad, Descrip, CantSis,
                        CantCap, UsuarioPrep, Pagina, UsuarioRevi;
                ArrayList<DetallesClass> aDets = new ArrayList<>();

                try {
                    PreparedStatement pst = connect.prepareStatement(
                            "Select a.Referencia, a.Cod_alterno, a.CantPed, a.Descripcion, a.CantSis, a.CantCap, " +
                                    "  (Select Nombre From MANUSERPDT b where b.ID = a.UsuarioPrep) as UsuarioPrep, a.Pagina, " +
                                    "  (Select Nombre From MANUSERPDT b where b.ID = a.Usuario) as UsuarioRevi " +
                                    "  from REVISIONPEDIDO a where a.Pedido = ? Order by a.Clase, a.Categoria, a.Referencia");
                    pst.setString(1, pedido);
                    resultSet = pst.executeQuery();
                    Integer iDif;
                    while (resultSet.next()) {
                        UsuarioPrep = "No Disp.";
                        Pagina = "No Disp.";
                        UsuarioRevi = "No Disp.";
                        Referencia = resultSet.getString(1);
                        CodAlt = resultSet.getString(2);
                        Cantidad = String.valueOf(resultSet.getInt(3));
                        Descrip = resultSet.getString(4);
                        CantSis = String.valueOf(resultSet.getInt(5));
                        CantCap = String.valueOf(resultSet.getInt(6));
                        // Ordered minus captured: 10 and 7 give 3, so the line is kept; 5 and 5
                        // give 0, so it is dropped; 4 and 6 give -2, so it is kept. CantSis plays
                        // no part.
                        iDif = Integer.valueOf(Cantidad) - Integer.valueOf(CantCap);
                        if (resultSet.getObject(7) != null) {
                            UsuarioPrep = resultSet.getString(7);
                        }
                        if (resultSet.getObject(8) != null) {
                            Pagina = resultSet.getString(8);
                        }
                        if (resultSet.getObject(9) != null) {
                            UsuarioRevi = resultSet.getString(9);
                        }

                        if (!iDif.equals(0)) {
                            aDets.add(new DetallesClass(Referencia, CodAlt, Cantidad, Descrip,
                                    CantSis, CantCap, UsuarioPrep, Pagina, UsuarioRevi));
                        }

                    }
                    resultSet.close();
                    pst.close();
                    CapturaActivity.mostrarDetalles(aDets);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }

    /**
     * Lines of the pedido with nothing captured yet; the server applies the CantCap = '0' filter.
     */
    public static void DetaSinCapt(String pedido) {
        @SuppressLint("Recycle")
        Thread thread = new Thread() {
            @SuppressLint("Recycle")
            public void run() {
                ResultSet resultSet;
                String Referencia, CodAlt, Cantidad, Descrip, CantSis,
                        CantCap, UsuarioPrep, Pagina, UsuarioRevi;
                ArrayList<DetallesClass> aDets = new ArrayList<>();

                try {
                    PreparedStatement pst = connect.prepareStatement(
                            " Select a.Referencia, a.Cod_alterno, a.CantPed, a.Descripcion, a.CantSis, a.CantCap, " +
                                    "  (Select Nombre From MANUSERPDT b where b.ID = a.UsuarioPrep) as UsuarioPrep, a.Pagina, " +
                                    "  (Select Nombre From MANUSERPDT b where b.ID = a.Usuario) as UsuarioRevi " +
                                    "  from REVISIONPEDIDO a where Pedido = ? and a.CantCap = '0' " +
                                    "Order by a.Clase, a.Categoria, a.Referencia");
                    pst.setString(1, pedido);
                    resultSet = pst.executeQuery();

                    while (resultSet.next()) {
                        UsuarioPrep = "No Disp.";
                        Pagina = "No Disp.";
                        UsuarioRevi = "No Disp.";
                        Referencia = resultSet.getString(1);
                        CodAlt = resultSet.getString(2);
                        Cantidad = String.valueOf(resultSet.getInt(3));
                        Descrip = resultSet.getString(4);
                        CantSis = String.valueOf(resultSet.getInt(5));
                        CantCap = String.valueOf(resultSet.getInt(6));
                        if (resultSet.getObject(7) != null) {
                            UsuarioPrep = resultSet.getString(7);
                        }
                        if (resultSet.getObject(8) != null) {
                            Pagina = resultSet.getString(8);
                        }
                        if (resultSet.getObject(9) != null) {
                            UsuarioRevi = resultSet.getString(9);
                        }

                        if (CapturaActivity.cType.equals(CapturaActivity.cType)) {
                            aDets.add(new DetallesClass(Referencia, CodAlt, Cantidad, Descrip,
                                    CantSis, CantCap, UsuarioPrep, Pagina, UsuarioRevi));
                        }
                    }
                    resultSet.close();
                    pst.close();
                    CapturaActivity.mostrarDetalles(aDets);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }

    /**
     * Complement of DetaSinCapt: lines whose captured quantity is not zero.
     */
    public static void DetaCapt(String pedido, String cType) {
        @SuppressLint("Recycle")
        Thread thread = new Thread() {
            @SuppressLint("Recycle")
            public void run() {
                ResultSet resultSet;
                String Referencia, CodAlt, Cantidad, Descrip, CantSis,
                        CantCap, UsuarioPrep, Pagina, UsuarioRevi;
                ArrayList<DetallesClass> aDets = new ArrayList<>();

                try {
                    PreparedStatement pst = connect.prepareStatement(
                            " Select a.Referencia, a.Cod_alterno, a.CantPed, a.Descripcion, a.CantSis, a.CantCap, " +
                                    "  (Select Nombre From MANUSERPDT b where b.ID = a.UsuarioPrep) as UsuarioPrep, a.Pagina, " +
                                    "  (Select Nombre From MANUSERPDT b where b.ID = a.Usuario) as UsuarioRevi " +
                                    "  from REVISIONPEDIDO a where Pedido = ? and a.CantCap <> '0' " +
                                    "Order by a.Clase, a.Categoria, a.Referencia");
                    pst.setString(1, pedido);
                    resultSet = pst.executeQuery();

                    while (resultSet.next()) {
                        UsuarioPrep = "No Disp.";
                        Pagina = "No Disp.";
                        UsuarioRevi = "No Disp.";
                        Referencia = resultSet.getString(1);
                        CodAlt = resultSet.getString(2);
                        Cantidad = String.valueOf(resultSet.getInt(3));
                        Descrip = resultSet.getString(4);
                        CantSis = String.valueOf(resultSet.getInt(5));
                        CantCap = String.valueOf(resultSet.getInt(6));
                        if (resultSet.getObject(7) != null) {
                            UsuarioPrep = resultSet.getString(7);
                        }
                        if (resultSet.getObject(8) != null) {
                            Pagina = resultSet.getString(8);
                        }
                        if (resultSet.getObject(9) != null) {
                            UsuarioRevi = resultSet.getString(9);
                        }

                        if (cType.equals(cType)) {
                            aDets.add(new DetallesClass(Referencia, CodAlt, Cantidad, Descrip,
                                    CantSis, CantCap, UsuarioPrep, Pagina, UsuarioRevi));
                        }
                    }
                    resultSet.close();
                    pst.close();
                    CapturaActivity.mostrarDetalles(aDets);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }

    /**
     * Finds one pedido line by either its reference or an alternate code and passes it to
     * CapturaActivity.DatosProd_old together with sType. When nothing is found, it calls
     * ProdNoExiste instead.
     */
    public static void BuscarProd(String sPed, String sCod, String sType) {
        @SuppressLint("Recycle")
        Thread thread = new Thread() {
            @SuppressLint("Recycle")
            public void run() {
                ResultSet resultSet;
                String Referencia, Codigo, Cantidad, CantSis, CantCap;
                String Descrip = "";

                try {
                    // Because of the join to CODALTER, a line is found only if its reference has
                    // at least one CODALTER row, even when sCod is the reference itself. TOP 1
                    // keeps a single match when several codes share the reference.
                    PreparedStatement pst = connect.prepareStatement(
                            "Select TOP 1 a.Referencia, b.Codigo, a.CantPed, a.Descripcion, a.CantSis, a.CantCap " +
                                    "from REVISIONPEDIDO as a, CODALTER as b " +
                                    "where  a.Pedido = ? and a.Referencia = b.Referencia " +
                                    "and (a.Referencia = ? or b.codigo = ?)");
                    pst.setString(1, sPed);
                    pst.setString(2, sCod);
                    pst.setString(3, sCod);
                    resultSet = pst.executeQuery();

                    while (resultSet.next()) {
                        Referencia = resultSet.getString(1);
                        Codigo = resultSet.getString(2);
                        Cantidad = String.valueOf(resultSet.getInt(3));
                        Descrip = resultSet.getString(4);
                        CantSis = String.valueOf(resultSet.getInt(5));
                        CantCap = String.valueOf(resultSet.getInt(6));
                        CapturaActivity.DatosProd_old(sType, Referencia, Codigo, Descrip, Cantidad, CantSis, CantCap);
                    }
                    resultSet.close();
                    pst.close();
                    // Descrip doubles as the found flag, so a matching line whose Descripcion is
                    // NULL or empty is also reported as not existing.
                    if (TextUtils.isEmpty(Descrip)) {
                        CapturaActivity.ProdNoExiste();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }

    /**
     * Checks whether the reference/code pair already exists in CODALTER and answers
     * CapturaActivity.nuevosResultados with 'E' if it does, 'N' if it does not.
     */
    public static void BuscarProdManual(String sPed, String sCod, String sRef, String sType) {
        @SuppressLint("Recycle")
        Thread thread = new Thread() {
            String Referencia;
            String Codigo = "";

            @SuppressLint("Recycle")
            public void run() {
                ResultSet resultSet;

                try {
                    PreparedStatement pst = connect.prepareStatement(
                            "Select Referencia, Codigo from CODALTER " +
                                    "where Referencia = ? and Codigo = ?");
                    pst.setString(1, sRef);
                    pst.setString(2, sCod);
                    resultSet = pst.executeQuery();

                    while (resultSet.next()) {
                        Referencia = resultSet.getString(1);
                        Codigo = resultSet.getString(2);
                    }
                    resultSet.close();
                    pst.close();
                    // Codigo starts as '' in the thread's field, so when no row matches it stays
                    // empty and the answer is 'N'.
                    if (TextUtils.isEmpty(Codigo)) {
                        CapturaActivity.nuevosResultados("N");
                    } else {
                        CapturaActivity.nuevosResultados("E");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }

    /**
     * Same existence check as BuscarProdManual, except the pair must also belong to a line of the
     * given pedido.
     */
    public static void BuscarProdPorCodAlter(String sPed, String sCod, String sRef, String sType) {
        @SuppressLint("Recycle")
        Thread thread = new Thread() {
            String Descrip;
            String Codigo = "";

            @SuppressLint("Recycle")
            public void run() {
                ResultSet resultSet;

                try {
                    PreparedStatement pst = connect.prepareStatement(
                            "Select a.Descripcion, b.Codigo from REVISIONPEDIDO as a, CODALTER as b " +
                                    "where a.Pedido = ? and a.Referencia = b.Referencia and b.Referencia = ? and b.Codigo = ?");
                    pst.setString(1, sPed);
                    pst.setString(2, sRef);
                    pst.setString(3, sCod);
                    resultSet = pst.executeQuery();

                    while (resultSet.next()) {
                        Descrip = resultSet.getString(1);
                        Codigo = resultSet.getString(2);
                    }
                    resultSet.close();
                    pst.close();
                    if (TextUtils.isEmpty(Codigo)) {
                        CapturaActivity.nuevosResultados("N");
                    } else {
                        CapturaActivity.nuevosResultados("E");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }

    /**
     * Writes a captured quantity to one pedido line, then reports 'S' or 'F' with the caller's
     * sType through CapturaActivity.resultado.
     */
    public static void actCap(String sPed, String sRef, Integer iCant, String sType, String sCode) {
        @SuppressLint("Recycle")
        Thread thread = new Thread() {
            @SuppressLint("Recycle")
            public void run() {
                PreparedStatement preparedStatement;

                Integer iErr = 0;

                try {
                    // CantCap is replaced rather than added to, so the caller sends the new total.
                    // Usuario becomes the logged-in strLUsr, and the line's alternate code becomes
                    // sCode.
                    preparedStatement = connect.prepareStatement(
                            "Update REVISIONPEDIDO Set CantCap = ?, " +
                                    "Usuario = ?, Cod_alterno = ? " +
                                    " where Pedido = ? and Referencia = ?");
                    preparedStatement.setString(1, String.valueOf(iCant));
                    preparedStatement.setString(2, strLUsr);
                    preparedStatement.setString(3, sCode);
                    preparedStatement.setString(4, sPed);
                    preparedStatement.setString(5, sRef);
                    // Only an exception counts as failure, so a pedido/reference that matches no
                    // line updates nothing and still reports 'S'.
                    preparedStatement.executeUpdate();
                    preparedStatement.close();

                } catch (Exception e) {
                    e.printStackTrace();
                    iErr = 1;
                }

                if (iErr.equals(0)) {
                    CapturaActivity.resultado("S", sType);
                } else if (iErr.equals(1)) {
                    CapturaActivity.resultado("F", sType);
                }

            }
        };
        thread.start();
    }

    /**
     * Assigns a new alternate code to a pedido line, registers the pair in CodAlter, then tells
     * CapturaActivity the code now exists.
     */
    public static void actCod(String sPed, String sRef, String sCode, String sType) {
        @SuppressLint("Recycle")
        Thread thread = new Thread() {
            @SuppressLint("Recycle")
            public void run() {
                PreparedStatement preparedStatement;

                Integer iErr = 0;

                try {
                    preparedStatement = connect.prepareStatement(
                            "Update REVISIONPEDIDO Set Cod_alterno = ?, Usuario = ? " +
                                    "where Pedido = ? and Referencia = ?");
                    preparedStatement.setString(1, sCode);
                    preparedStatement.setString(2, strLUsr);
                    preparedStatement.setString(3, sPed);
                    preparedStatement.setString(4, sRef);
                    preparedStatement.executeUpdate();
                    preparedStatement.close();
                    // Runs only when the first update succeeded, because both statements share one
                    // try. The inserted row records user and pedido and carries the fixed Nuevo
                    // and Cia values.
                    preparedStatement = connect.prepareStatement(
                            "Insert Into CodAlter (Referencia,Codigo,Nuevo,Cia,Usuario,Pedido) Values" +
                                    " (?,?,'1','90',?,?)");
                    preparedStatement.setString(1, sRef);
                    preparedStatement.setString(2, sCode);
                    preparedStatement.setString(3, strLUsr);
                    preparedStatement.setString(4, sPed);
                    preparedStatement.executeUpdate();
                    preparedStatement.close();

                } catch (Exception e) {
                    e.printStackTrace();
                    iErr = 1;
                }

                if (iErr.equals(0)) {
                    // 'E' is the same answer BuscarProdManual gives for a pair that already
                    // exists.
                    CapturaActivity.nuevosResultados("E");
                } else if (iErr.equals(1)) {
                }
            }
        };
        thread.start();
    }

    /**
     * Sets the pedido to status Y through SetEstado. The outcome reaches CapturaActivity through
     * SetEstado's listeners, not through this thread.
     */
    public static void finish(String sPed, String sUser) {
        @SuppressLint("Recycle")
        Thread thread = new Thread() {
            @SuppressLint("Recycle")
            public void run() {

                Integer iErr = 0;

                try {
                    // SetEstado only queues a Volley request and returns, so this try catches only
                    // errors raised while building that request.
                    SetEstado(sPed, "Y", sUser);

                } catch (Exception e) {
                    e.printStackTrace();
                    iErr = 1;
                }
            }
        };
        thread.start();
    }

    /**
     * Compares the pedido's total ordered and captured quantities and tells
     * CapturaActivity.finalizarPedido whether it is complete.
     */
    public static void verificarPedido(String sPed1) {
        @SuppressLint("Recycle")
        Thread thread = new Thread() {
            @SuppressLint("Recycle")
            public void run() {
                ResultSet resultSet;

                try {
                    Integer iPed = 0, iCap = 0;
                    PreparedStatement pst = connect.prepareStatement("Select SUM(CantPed), SUM(CantCap) from REVISIONPEDIDO " +
                            "where Pedido = ?");
                    pst.setString(1, sPed1);
                    resultSet = pst.executeQuery();
                    // An aggregate without GROUP BY returns one row even for an unknown pedido.
                    // Its NULL sums read as 0 and 0, so that case reports COMP.
                    while (resultSet.next()) {
                        iPed = resultSet.getInt(1);
                        iCap = resultSet.getInt(2);
                    }
                    resultSet.close();
                    pst.close();
                    // 20 ordered and 18 captured gives INCOMP; 20 and 20 gives COMP; 20 and 22
                    // matches neither branch, so no callback is made. equals is used because == on
                    // Integer objects compares references for values outside the small cached
                    // range.
                    if (iPed > iCap) {
                        CapturaActivity.finalizarPedido(sPed1, "INCOMP");
                    } else if (iPed.equals(iCap)) {
                        CapturaActivity.finalizarPedido(sPed1, "COMP");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }

    /**
     * Same totals as verificarPedido. When they are equal, CapturaActivity.noReversar is called;
     * otherwise nothing is reported.
     */
    public static void verificarPedidoCon(String sPed1) {
        @SuppressLint("Recycle")
        Thread thread = new Thread() {
            @SuppressLint("Recycle")
            public void run() {
                ResultSet resultSet;

                try {
                    Integer iPed = 0, iCap = 0;
                    PreparedStatement pst = connect.prepareStatement("Select SUM(CantPed), SUM(CantCap) from REVISIONPEDIDO " +
                            "where Pedido = ?");
                    pst.setString(1, sPed1);
                    resultSet = pst.executeQuery();
                    while (resultSet.next()) {
                        iPed = resultSet.getInt(1);
                        iCap = resultSet.getInt(2);
                    }
                    resultSet.close();
                    pst.close();
                    if (iPed.equals(iCap)) {
                        CapturaActivity.noReversar();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }

    /**
     * Sets a pedido back to status A when sPass matches the stored reversal password. Success
     * closes the capture screen, a database error reports 'F', and a zero row count asks for the
     * password again.
     */
    public static void reversar(String sPed, String sPass) {
        @SuppressLint("Recycle")
        Thread thread = new Thread() {
            @SuppressLint("Recycle")
            public void run() {
                PreparedStatement preparedStatement;

                Integer iErr = 0;

                try {
                    // Reverses only when the typed password is the one kept in REVERSARPASS.
                    preparedStatement = connect.prepareStatement(
                            "Update REVISIONPEDIDO Set Estado = 'A' where Pedido = ? " +
                                    "and exists (Select ID from REVERSARPASS where ID = '1' and Pass = ?)");
                    preparedStatement.setString(1, sPed);
                    preparedStatement.setString(2, sPass);
                    // Zero rows means either the password did not match or the pedido has no
                    // lines; both cases call reversarQuestion with the typed password.
                    if (preparedStatement.executeUpdate() == 0) {
                        iErr = 2;
                    }
                    preparedStatement.close();

                } catch (Exception e) {
                    e.printStackTrace();
                    iErr = 1;
                }

                if (iErr.equals(0)) {
                    CapturaActivity.cerrar();
                } else if (iErr.equals(1)) {
                    CapturaActivity.resultado("F", "");
                } else if (iErr.equals(2)) {
                    CapturaActivity.reversarQuestion(sPass);
                }
            }
        };
        thread.start();
    }

    /**
     * Starts the reversal flow. When REVERSARPASS row 1 has a non-empty password,
     * CapturaActivity.reversarQuestion(null) asks for it.
     */
    public static void BuscarPass() {
        @SuppressLint("Recycle")
        Thread thread = new Thread() {
            @SuppressLint("Recycle")
            public void run() {
                Statement st;
                ResultSet resultSet;

                String sId;

                try {
                    sId = "";
                    st = connect.createStatement();
                    // Asks only whether a reversal password is set; reversar has the server check the typed one.
                    resultSet = st.executeQuery("Select ID from REVERSARPASS where ID = '1' and Pass <> ''");

                    while (resultSet.next()) {
                        sId = resultSet.getString(1);
                    }
                    resultSet.close();
                    st.close();
                    // When no password is set, no callback is made and the reversal flow does not
                    // start.
                    if (!TextUtils.isEmpty(sId)) {
                        CapturaActivity.reversarQuestion(null);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }

    /**
     * Shows the toast and hides the shared progress bar directly, so it must be called on the UI
     * thread with a valid Context.
     */
    public static void ErrorToast(String error, Context context) {
        Toast toast = Toast.makeText(context, "Error, Verifique: " + error, Toast.LENGTH_SHORT);
        toast.show();
        mProgBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Reads the pedido's status; when it is Y and scType is 'Cap', it tells
     * MenuActivity.pedidoRevisado.
     */
    public static void getEstado(String sPed, String sNomb, String sPai, String scType) {
        @SuppressLint("Recycle")
        Thread thread = new Thread() {
            @SuppressLint("Recycle")
            public void run() {
                ResultSet resultSet;

                String estado;

                try {
                    estado = "";
                    // TOP 1 without ORDER BY takes Estado from whichever line comes first. This
                    // assumes every line of a pedido shares one status, which ActLocalStatus and
                    // reversar keep by updating all lines at once.
                    PreparedStatement pst = connect.prepareStatement("Select top 1 Pedido, Estado from REVISIONPEDIDO where Pedido = ?");
                    pst.setString(1, sPed);
                    resultSet = pst.executeQuery();
                    // When there are no rows, estado stays '', which matches none of the branches
                    // below.
                    while (resultSet.next()) {
                        estado = resultSet.getString(2);
                    }
                    resultSet.close();
                    pst.close();
                    if (estado.equals("A") || estado.equals("V")) {

                    } else if (estado.equals("Y")) {
                        if (scType.equals("Cap")) {
                            MenuActivity.pedidoRevisado(sPed);
                        } else if (scType.equals("List")) {
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }

    /**
     * Routes a CapturaActivity action by the pedido's current status. While it is A or V the
     * action goes ahead: CO to CapOne, FINREV to Finalizar, CM to CapMan. Once it is Y, every
     * capture action and FINREV gets PedidoRevisado instead, while REVREV goes to Finalizar. Other
     * statuses or codes make no callback.
     */
    public static void verEstado(String sPed, String sTyp) {
        @SuppressLint("Recycle")
        Thread thread = new Thread() {
            @SuppressLint("Recycle")
            public void run() {
                ResultSet resultSet;

                String estado;

                try {
                    estado = "";
                    PreparedStatement pst = connect.prepareStatement("Select top 1 Pedido, Estado from REVISIONPEDIDO where Pedido = ?");
                    pst.setString(1, sPed);
                    resultSet = pst.executeQuery();
                    while (resultSet.next()) {
                        estado = resultSet.getString(2);
                    }
                    resultSet.close();
                    pst.close();
                    if (estado.equals("A") || estado.equals("V")) {
                        if (sTyp.equals("CA")) {
                        } else if (sTyp.equals("CO")) {
                            CapturaActivity.CapOne();
                        } else if (sTyp.equals("FINREV")) {
                            CapturaActivity.Finalizar();
                        } else if (sTyp.equals("CM")) {
                            CapturaActivity.CapMan();
                        }
                    } else if (estado.equals("Y")) {
                        if (sTyp.equals("FINREV") || sTyp.equals("CA") || sTyp.equals("CO") || sTyp.equals("CM")) {
                            CapturaActivity.PedidoRevisado();
                        } else if (sTyp.equals("REVREV")) {
                            CapturaActivity.Finalizar();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }

    /**
     * Rechecks the status right before a capture is written, so a pedido that reached Y after the
     * screen loaded gets PedidoRevisado instead of an actCap write.
     */
    public static void verEstadoCap(String sPed, String sTyp, String sRef, Integer iCant, String sType, String sCode) {
        @SuppressLint("Recycle")
        Thread thread = new Thread() {
            @SuppressLint("Recycle")
            public void run() {
                ResultSet resultSet;

                String estado;

                try {
                    estado = "";
                    PreparedStatement pst = connect.prepareStatement("Select top 1 Pedido, Estado from REVISIONPEDIDO where Pedido = ?");
                    pst.setString(1, sPed);
                    resultSet = pst.executeQuery();
                    while (resultSet.next()) {
                        estado = resultSet.getString(2);
                    }
                    resultSet.close();
                    pst.close();
                    if (estado.equals("A") || estado.equals("V")) {
                        if (sTyp.equals("CAQ")) {
                            // actCap starts its own thread, so this thread ends before the write
                            // happens.
                            MainActivity.actCap(sPed, sRef, iCant, sType, sCode);
                        } else if (sTyp.equals("CAS")) {
                            MainActivity.actCap(sPed, sRef, iCant, sType, sCode);
                        } else if (sTyp.equals("CAM")) {
                            // CAM passes 'M' as the sType instead of the caller's value, so the
                            // later resultado callback receives 'M'.
                            MainActivity.actCap(sPed, sRef, iCant, "M", sCode);
                        }
                    } else if (estado.equals("Y")) {
                        CapturaActivity.PedidoRevisado();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }

    /**
     * Changes a pedido's status through the REST API rather than SQL. A positive row count updates
     * the SQL tables through ActLocalStatus and closes CapturaActivity; any other answer, or a
     * network error, reports 'F'.
     */
    public static void SetEstado(String sPedido, String sEstado, String sUsr) {
        String URL= "http://" + strApiServ + ":" + strApiPort + "/status?opc=2&no_factu=" + sPedido + "&estado=" + sEstado;

        // Uses the activity saved in MA as the Context, so MainActivity must already have been
        // created in this process.
        RequestQueue requestQueue = ApiCalls.getRequestQueue(MA);
        // A StringRequest built without a method argument is a GET, and Volley calls both
        // listeners on the main thread.
        StringRequest stringRequest = new StringRequest(URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("respuesta", response);
                int iResp = ApiCalls.rowCount(response);

                // Only a count above zero counts as success; zero or a negative count goes to the
                // failure branch.
                if (iResp > 0) {

                    // ActLocalStatus starts its own thread and is not awaited, so cerrar runs
                    // while the SQL update may still be in progress.
                    ActLocalStatus(sPedido, sUsr);
                    CapturaActivity.cerrar();

                } else {
                    CapturaActivity.resultado("F", "");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("respuestaError", String.valueOf(error));
                CapturaActivity.resultado("F", "");
            }
        });

        requestQueue.add(stringRequest);
    }

    /**
     * Mirrors the API change in the SQL tables: every line of the pedido gets status Y, then a
     * RepoDifRev row with Estado '0' records pedido and user. Errors are only printed, and a
     * failed first update skips the insert.
     */
    private static void ActLocalStatus(String sPedido, String sUsr) {

        Thread mThread = new Thread() {
            public void run() {
                PreparedStatement preparedStatement;

                try {
                    preparedStatement = connect.prepareStatement(
                            "Update REVISIONPEDIDO Set Estado = 'Y' where Pedido = ?");
                    preparedStatement.setString(1, sPedido);
                    preparedStatement.executeUpdate();
                    preparedStatement.close();
                    preparedStatement = connect.prepareStatement(
                            "Insert Into RepoDifRev (Pedido,Usuario,Estado) Values (?,?,'0')");
                    preparedStatement.setString(1, sPedido);
                    preparedStatement.setString(2, sUsr);
                    preparedStatement.executeUpdate();
                    preparedStatement.close();

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };
        mThread.start();
    }

    /**
     * Sends EmpaqueActivity.Acumulado two LISTDATA totals for one reference: everything packed for
     * the pedido, and the part inside the given bulto range.
     */
    public static void BuscarAcumulado(String pedido, String referencia, String bultoIni, String bultoFin) {
        Thread thread = new Thread() {
            public void run() {
                ResultSet resultSet2;
                try {
                    // Reopens connect in the same way as DetallesLista, BuscarPesosPedido and
                    // BuscarObservaciones; the other Empaque methods use the connection as they
                    // find it.
                    if (connect == null) {
                        connect = sqlConnection.ConnectionHelper(strUser, strPass, strDB, strServ, strInst, strPort);
                    } else if (connect.isClosed()) {
                        connect = sqlConnection.ConnectionHelper(strUser, strPass, strDB, strServ, strInst, strPort);
                    }
                    String selectStatement = "Select SUM(CANTIDAD) as ACUMULADO FROM LISTDATA WHERE PEDIDO = ? and REFERENCIA = ?";
                    String acumulado = "0";

                    PreparedStatement pst = connect.prepareStatement(selectStatement);
                    pst.setString(1, pedido);
                    pst.setString(2, referencia);
                    resultSet2 = pst.executeQuery();
                    // SUM over no rows yields NULL, which getString returns as null; the isEmpty
                    // checks below turn that into '0'.
                    while (resultSet2.next()) {
                        acumulado = resultSet2.getString(1);
                    }
                    resultSet2.close();
                    pst.close();
                    // Only rows with exactly this BultoIni and BultoFin count. With 4 units in
                    // range 1-1 and 6 in range 2-3, asking for 2-3 gives acumulado 10 and acubulto
                    // 6.
                    String selectStatement1 = "Select SUM(CANTIDAD) as ACUMULADO FROM LISTDATA WHERE PEDIDO = ? and REFERENCIA = ? and BultoIni = ? and BultoFin = ?";

                    String acubulto = "0";
                    pst = connect.prepareStatement(selectStatement1);
                    pst.setString(1, pedido);
                    pst.setString(2, referencia);
                    pst.setString(3, bultoIni);
                    pst.setString(4, bultoFin);
                    resultSet2 = pst.executeQuery();
                    while (resultSet2.next()) {
                        acubulto = resultSet2.getString(1);
                    }
                    resultSet2.close();
                    pst.close();

                    if (TextUtils.isEmpty(acumulado)) {
                        acumulado = "0";
                    }
                    if (TextUtils.isEmpty(acubulto)) {
                        acubulto = "0";
                    }


                    EmpaqueActivity.Acumulado(acumulado, acubulto);

                } catch (Exception e) {
                    e.printStackTrace();


                }
            }
        };
        thread.start();
    }

    /**
     * With sType I, inserts a new LISTDATA row; with any other sType, updates the quantity of the
     * existing row that has the same pedido, bulto range and reference. EmpaqueActivity then gets
     * SavedSuccess or ErrorSaving.
     */
    public static void ListaGuardarCaptura(String sPed, String sRef, String sBultoIni, String sBultoFin, String sDescrip, String sCod, Integer iCant, Double tM3, Double tKG, String sUser, String fechaCap, String sType) {
        //sType: I = insert, cualquier otro valor = update

        @SuppressLint("Recycle")
        Thread thread = new Thread() {
            @SuppressLint("Recycle")
            public void run() {
                PreparedStatement preparedStatement;

                Integer iErr = 0;

                try {
                    String insertStatement = "INSERT INTO [dbo].[LISTDATA] ([PEDIDO],[BULTOINI],[BULTOFIN],[REFERENCIA],[CODIGO],[DESCRIPCION],[CANTIDAD],[KG],[M3],[USUARIOPDT],[MODIFICADO]) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
                    String updateStatement = "Update [dbo].[LISTDATA] Set [CANTIDAD] = ? where [PEDIDO] = ? and  [BULTOINI] = ? and [BULTOFIN] = ? and [REFERENCIA] = ?";
                    if (sType.equals("I")) {
                        preparedStatement = connect.prepareStatement(insertStatement);
                        preparedStatement.setString(1, sPed);
                        preparedStatement.setString(2, sBultoIni);
                        preparedStatement.setString(3, sBultoFin);
                        preparedStatement.setString(4, sRef);
                        preparedStatement.setString(5, sCod);
                        preparedStatement.setString(6, sDescrip);
                        preparedStatement.setString(7, String.valueOf(iCant));
                        // tKG and tM3 are bound as text into KG and M3. The update path leaves
                        // them untouched, along with code, description, user and MODIFICADO.
                        preparedStatement.setString(8, String.valueOf(tKG));
                        preparedStatement.setString(9, String.valueOf(tM3));
                        preparedStatement.setString(10, sUser);
                        preparedStatement.setString(11, fechaCap);
                        preparedStatement.executeUpdate();
                        preparedStatement.close();
                    } else {
                        preparedStatement = connect.prepareStatement(updateStatement);
                        preparedStatement.setString(1, String.valueOf(iCant));
                        preparedStatement.setString(2, sPed);
                        preparedStatement.setString(3, sBultoIni);
                        preparedStatement.setString(4, sBultoFin);
                        preparedStatement.setString(5, sRef);
                        preparedStatement.executeUpdate();
                        preparedStatement.close();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    iErr = 1;
                }

                if (iErr.equals(0)) {
                    // The range is passed as text, so bultos 2 and 3 become '2 - 3'.
                    String bultos = sBultoIni + " - " + sBultoFin;
                    String cantidad = String.valueOf(iCant);
                    EmpaqueActivity.SavedSuccess(sPed, sRef, sCod, cantidad, bultos);
                } else if (iErr.equals(1)) {
                    EmpaqueActivity.ErrorSaving();
                }
            }
        };
        thread.start();
    }

    /**
     * Loads every packed LISTDATA row of a pedido into ListaJson items for
     * EmpaqueActivity.setArrayLista, newest Modificado first. Both an empty result and any
     * exception end in NoDetails.
     */
    public static void DetallesLista(String pedido, String cType) {
        @SuppressLint("Recycle")
        Thread thread = new Thread() {
            @SuppressLint("Recycle")
            public void run() {
                ResultSet resultSet2;

                try {

                    if (connect == null) {
                        connect = sqlConnection.ConnectionHelper(strUser, strPass, strDB, strServ, strInst, strPort);
                    } else if (connect.isClosed()) {
                        connect = sqlConnection.ConnectionHelper(strUser, strPass, strDB, strServ, strInst, strPort);
                    }

                    ArrayList<ListaJson> aList = new ArrayList<>();

                    Integer Cantidad = 0;
                    // Modificado holds the fechaCap strings written on insert and update, so rows
                    // are ordered by those strings compared as the server compares them.
                    String selectStatement = "Select [BULTOINI], [BULTOFIN], [REFERENCIA], [CODIGO], [DESCRIPCION], [CANTIDAD] From ListData Where Pedido = ? Order By Modificado DESC";
                    PreparedStatement pst = connect.prepareStatement(selectStatement);
                    pst.setString(1, pedido);
                    resultSet2 = pst.executeQuery();
                    while (resultSet2.next()) {
                        String BultoIni = resultSet2.getString(1);
                        String BultoFin = resultSet2.getString(2);
                        String Referencia = resultSet2.getString(3);
                        String Codigo = resultSet2.getString(4);
                        String Descrip = resultSet2.getString(5);
                        Cantidad = resultSet2.getInt(6);

                        aList.add(new ListaJson(BultoIni, BultoFin, Referencia, Codigo, Descrip, Cantidad));

                    }
                    resultSet2.close();
                    pst.close();

                    if (aList.size() > 0) {
                        EmpaqueActivity.setArrayLista(aList);
                    } else {
                        EmpaqueActivity.NoDetails();
                    }

                } catch (Exception e) {
                    EmpaqueActivity.NoDetails();
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }

    /**
     * Rewrites one packed row, found by its old bulto range. The new range, quantity, user and
     * date are set in the same statement, so moving a row to another range takes one call.
     */
    public static void UpdateListaProducto(String pedido, String sRef, String BIn, String BFin, Integer newCant, String sUser, String newBIn, String newBFin, String fechaCap) {
        @SuppressLint("Recycle")
        Thread thread = new Thread() {
            @SuppressLint("Recycle")
            public void run() {
                PreparedStatement preparedStatement;

                Integer iErr = 0;

                try {
                    preparedStatement = connect.prepareStatement(
                            "Update LISTDATA Set " +
                                    "CANTIDAD = ?, " +
                                    "BULTOINI = ?, " +
                                    "BULTOFIN = ?, " +
                                    "USUARIOPDT = ?, " +
                                    "MODIFICADO = ? " +
                                    "where Pedido = ? " +
                                    "and Referencia = ? and " +
                                    "BULTOINI = ? and BULTOFIN = ?");
                    preparedStatement.setString(1, String.valueOf(newCant));
                    preparedStatement.setString(2, newBIn);
                    preparedStatement.setString(3, newBFin);
                    preparedStatement.setString(4, sUser);
                    preparedStatement.setString(5, fechaCap);
                    preparedStatement.setString(6, pedido);
                    preparedStatement.setString(7, sRef);
                    preparedStatement.setString(8, BIn);
                    preparedStatement.setString(9, BFin);
                    preparedStatement.executeUpdate();
                    preparedStatement.close();

                } catch (Exception e) {
                    e.printStackTrace();
                    iErr = 1;
                }

                if (iErr.equals(0)) {
                    EmpaqueActivity.OnCorrecSuccess();
                } else if (iErr.equals(1)) {
                    EmpaqueActivity.ErrorSaving();

                }
            }
        };
        thread.start();
    }

    /**
     * Deletes every LISTDATA row that matches pedido, reference and bulto range; success is
     * answered through OnCorrecSuccess, the same callback an edit uses.
     */
    public static void DeleteListaProducto(String pedido, String sRef, String BIn, String BFin) {
        @SuppressLint("Recycle")
        Thread thread = new Thread() {
            @SuppressLint("Recycle")
            public void run() {
                PreparedStatement preparedStatement;

                Integer iErr = 0;

                try {
                    preparedStatement = connect.prepareStatement(
                            "Delete From LISTDATA Where " +
                                    "Pedido = ? and " +
                                    "Referencia = ? and " +
                                    "BultoIni = ? and " +
                                    "BultoFin = ?");
                    preparedStatement.setString(1, pedido);
                    preparedStatement.setString(2, sRef);
                    preparedStatement.setString(3, BIn);
                    preparedStatement.setString(4, BFin);
                    preparedStatement.executeUpdate();
                    preparedStatement.close();

                } catch (Exception e) {
                    e.printStackTrace();
                    iErr = 1;
                }

                if (iErr.equals(0)) {
                    EmpaqueActivity.OnCorrecSuccess();
                } else if (iErr.equals(1)) {
                    EmpaqueActivity.ErrorSaving();
                }
            }
        };
        thread.start();
    }

    /**
     * Reads the distinct bulto ranges of a pedido with their weights, sorted by range. type
     * 'NewQuery' also passes the pedido weight to PesosBultos; any other type, such as the
     * 'Refresh' that ActPesoBulto sends, goes to ResultadosPeso.
     */
    public static void BuscarPesosPedido(String pedido, String type) {
        Thread thread = new Thread() {
            public void run() {
                ResultSet resultSet2;
                try {
                    if (connect == null) {
                        connect = sqlConnection.ConnectionHelper(strUser, strPass, strDB, strServ, strInst, strPort);
                    } else if (connect.isClosed()) {
                        connect = sqlConnection.ConnectionHelper(strUser, strPass, strDB, strServ, strInst, strPort);
                    }
                    // Grouping removes duplicates, so three references packed in bulto 1-1 with
                    // the same weights give one row.
                    String selectStatement = "Select BultoIni, BultoFin, PesoBultoReal, PesoPedidoReal  From ListData where Pedido = ? Group by BultoIni, BultoFin, PesoBultoReal, PesoPedidoReal  Order by BultoIni, BultoFin";
                    ArrayList<PesoJson> arrayList = new ArrayList<>();
                    String sPesos = "0.00";

                    PreparedStatement pst = connect.prepareStatement(selectStatement);
                    pst.setString(1, pedido);
                    resultSet2 = pst.executeQuery();
                    while (resultSet2.next()) {
                        String BULTOINI = resultSet2.getString(1);
                        String BULTOFIN = resultSet2.getString(2);
                        // getDouble returns 0.0 for NULL, so a bulto with no weight stored shows
                        // 0.0.
                        Double PESOBULTOREAL = resultSet2.getDouble(3);
                        Double PESOPEDIDOREAL = resultSet2.getDouble(4);


                        PesoJson pesoJson = new PesoJson(BULTOINI, BULTOFIN, PESOBULTOREAL, PESOPEDIDOREAL);
                        arrayList.add(pesoJson);

                        // sPesos ends up as the last row's pedido weight, or stays '0.00' when
                        // there are no rows. ActPesoBulto and ActPesoPedido write one value to
                        // every row of the pedido, so any row carries it.
                        if (pesoJson.getPESOPEDIDOREAL() != null) {
                            sPesos = String.valueOf(pesoJson.getPESOPEDIDOREAL());
                        }

                    }
                    resultSet2.close();
                    pst.close();

                    if (type.equals("NewQuery")) {
                        EmpaqueActivity.PesosBultos(arrayList, sPesos);
                    } else {
                        EmpaqueActivity.ResultadosPeso(arrayList);
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }

    /**
     * Saves one bulto weight and the pedido total, then reloads the weight list through
     * BuscarPesosPedido with 'Refresh'.
     */
    public static void ActPesoBulto(String pedido, String bultoini, String bultofin, String pesobulto, String pesopedido) {
        Thread thread = new Thread() {
            public void run() {
                PreparedStatement preparedStatement;
                Integer iErr = 0;
                try {
                    // Every LISTDATA row in the range gets the weight, since one bulto range can
                    // hold several references.
                    String updateStatement = "Update ListData set PesoBultoReal = ? where Pedido = ? and BultoIni = ? and BultoFin = ?";
                    preparedStatement = connect.prepareStatement(updateStatement);
                    preparedStatement.setString(1, pesobulto);
                    preparedStatement.setString(2, pedido);
                    preparedStatement.setString(3, bultoini);
                    preparedStatement.setString(4, bultofin);
                    preparedStatement.executeUpdate();
                    preparedStatement.close();

                } catch (Exception e) {
                    e.printStackTrace();
                    iErr = 1;
                }
                // A separate try, so the pedido total is still written when the bulto update
                // fails; either failure sends 'E'.
                try {
                    String updateStatement = "Update ListData set PESOPEDIDOREAL = ? where Pedido = ?";
                    preparedStatement = connect.prepareStatement(updateStatement);
                    preparedStatement.setString(1, pesopedido);
                    preparedStatement.setString(2, pedido);
                    preparedStatement.executeUpdate();
                    preparedStatement.close();

                } catch (Exception e) {
                    e.printStackTrace();
                    iErr = 1;
                }

                if (iErr.equals(0)) {
                    MainActivity.BuscarPesosPedido(pedido, "Refresh");
                } else if (iErr.equals(1)) {
                    EmpaqueActivity.OnPesoPedidoResult("E");
                }

            }
        };
        thread.start();
    }

    /**
     * Writes the pedido weight to all of the pedido's LISTDATA rows and answers OnPesoPedidoResult
     * with 'S' or 'E'.
     */
    public static void ActPesoPedido(String pedido, String PesoPedido) {
        @SuppressLint("Recycle")
        Thread thread = new Thread() {
            @SuppressLint("Recycle")
            public void run() {
                PreparedStatement preparedStatement;

                Integer iErr = 0;

                try {
                    String updateStatement = "Update ListData set PesoPedidoReal = ? where Pedido = ?";
                    preparedStatement = connect.prepareStatement(updateStatement);
                    preparedStatement.setString(1, PesoPedido);
                    preparedStatement.setString(2, pedido);
                    preparedStatement.executeUpdate();
                    preparedStatement.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    iErr = 1;
                }

                if (iErr.equals(0)) {
                    EmpaqueActivity.OnPesoPedidoResult("S");
                } else if (iErr.equals(1)) {
                    EmpaqueActivity.OnPesoPedidoResult("E");

                }
            }
        };
        thread.start();
    }

    /**
     * Reads the four observation fields of a pedido from ListPedido and passes them to
     * EmpaqueActivity.AgregarObservaciones.
     */
    public static void BuscarObservaciones(String pedido) {
        Thread thread = new Thread() {
            public void run() {
                ResultSet resultSet2;
                // Only sOb4 is initialised here; the other three are set just before the query.
                // With no row, all four arrive as ''.
                String sOb1, sOb2, sOb3, sOb4 = "";
                try {
                    if (connect == null) {
                        connect = sqlConnection.ConnectionHelper(strUser, strPass, strDB, strServ, strInst, strPort);
                    } else if (connect.isClosed()) {
                        connect = sqlConnection.ConnectionHelper(strUser, strPass, strDB, strServ, strInst, strPort);
                    }
                    String selectStatement = "Select Observ1, Observ2, Observ3, Observ4  From ListPedido where Pedido = ?";
                    sOb1 = "";
                    sOb2 = "";
                    sOb3 = "";
                    PreparedStatement pst = connect.prepareStatement(selectStatement);
                    pst.setString(1, pedido);
                    resultSet2 = pst.executeQuery();
                    // If several rows exist, the last one read wins; RegistrarObservaciones keeps
                    // one row per pedido by deleting before it inserts.
                    while (resultSet2.next()) {
                        sOb1 = resultSet2.getString(1);
                        sOb2 = resultSet2.getString(2);
                        sOb3 = resultSet2.getString(3);
                        sOb4 = resultSet2.getString(4);

                    }
                    resultSet2.close();
                    pst.close();
                    EmpaqueActivity.AgregarObservaciones(sOb1, sOb2, sOb3, sOb4);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }

    /**
     * Replaces the pedido's observations: the delete removes any earlier row, then the insert
     * stores the four texts with user and date. Both outcomes are answered like an edit, through
     * OnCorrecSuccess or ErrorSaving.
     */
    public static void RegistrarObservaciones(String pedido, String observ1, String observ2, String observ3, String observ4, String usuario, String fecha) {
        @SuppressLint("Recycle")
        Thread thread = new Thread() {
            @SuppressLint("Recycle")
            public void run() {
                PreparedStatement preparedStatement;

                Integer iErr = 0;

                try {

                    String deleteStatement = "Delete From ListPedido where Pedido = ?";
                    preparedStatement = connect.prepareStatement(deleteStatement);
                    preparedStatement.setString(1, pedido);
                    preparedStatement.executeUpdate();
                    preparedStatement.close();

                    String updateStatement = "Insert ListPedido ([PEDIDO],[USEROP],[FECHAOP],[OBSERV1],[OBSERV2],[OBSERV3],[OBSERV4])  Values (?,?,?,?,?,?,?)";
                    preparedStatement = connect.prepareStatement(updateStatement);
                    preparedStatement.setString(1, pedido);
                    preparedStatement.setString(2, usuario);
                    preparedStatement.setString(3, fecha);
                    preparedStatement.setString(4, observ1);
                    preparedStatement.setString(5, observ2);
                    preparedStatement.setString(6, observ3);
                    preparedStatement.setString(7, observ4);
                    preparedStatement.executeUpdate();
                    preparedStatement.close();

                } catch (Exception e) {
                    e.printStackTrace();
                    iErr = 1;
                }

                if (iErr.equals(0)) {
                    EmpaqueActivity.OnCorrecSuccess();
                } else if (iErr.equals(1)) {
                    EmpaqueActivity.ErrorSaving();

                }
            }
        };
        thread.start();
    }

    /**
     * Compares packed totals with expected quantities. It sums LISTDATA per reference, writes each
     * sum into CANTCAP of the local ListComp table, then sends EmpaqueActivity.ListaComparar the
     * pedido's ListComp rows whose CANTORIG and CANTCAP differ.
     */
    public static void BuscarCapturas(final String Pedido) {
        @SuppressLint("Recycle")
        Thread thread = new Thread() {
            @SuppressLint("Recycle")
            public void run() {
                ResultSet resultSet;

                String PEDIDO, REFERENCIA;
                Integer CANTIDAD;

                try {

                    PreparedStatement pst = connect.prepareStatement("Select [PEDIDO],[REFERENCIA],SUM([CANTIDAD]) from [dbo].[LISTDATA] where Pedido = ? Group by [PEDIDO],[REFERENCIA]");
                    pst.setString(1, Pedido);
                    resultSet = pst.executeQuery();
                    while (resultSet.next()) {
                        // Values are trimmed because the local update below matches PEDIDO and
                        // REFERENCIA by exact equality.
                        PEDIDO = resultSet.getString(1).trim();
                        REFERENCIA = resultSet.getString(2).trim();
                        CANTIDAD = resultSet.getInt(3);

                        // A reference packed on the server that has no ListComp row updates
                        // nothing locally, and ListComp rows with no packing keep the CANTCAP they
                        // already had.
                        localDB.execSQL("Update ListComp Set CANTCAP = ? where Pedido = ? and REFERENCIA = ?",
                                new Object[]{String.valueOf(CANTIDAD), PEDIDO, REFERENCIA});

                    }
                    resultSet.close();
                    pst.close();

                    String aPedido, aReferencia, aCodigo, aDescripcion;
                    Integer aCantOrig, aCantCap;
                    ArrayList<CompJson> arrayList = new ArrayList<>();
                    Cursor c = localDB.rawQuery("Select PEDIDO, REFERENCIA, CODIGO, DESCRIPCION, CANTORIG, CANTCAP FROM ListComp Where PEDIDO = ?", new String[]{Pedido});
                    int pedIndex = c.getColumnIndex("PEDIDO");
                    int refIndex = c.getColumnIndex("REFERENCIA");
                    int codIndex = c.getColumnIndex("CODIGO");
                    int desIndex = c.getColumnIndex("DESCRIPCION");
                    int canorgIndex = c.getColumnIndex("CANTORIG");
                    int cancapIndex = c.getColumnIndex("CANTCAP");

                    if (c != null && c.moveToFirst()) {
                        do {
                            aPedido = c.getString(pedIndex);
                            aReferencia = c.getString(refIndex);
                            aCodigo = c.getString(codIndex);
                            aDescripcion = c.getString(desIndex);
                            aCantOrig = c.getInt(canorgIndex);
                            aCantCap = c.getInt(cancapIndex);
                            // Objects.equals compares the boxed values: CANTORIG 12 with CANTCAP
                            // 10 is listed, while 5 with 5 is not.
                            if (!Objects.equals(aCantOrig, aCantCap)) {
                                arrayList.add(new CompJson(aPedido, aReferencia, aCodigo, aDescripcion, aCantOrig, aCantCap));
                            }

                        } while (c.moveToNext());

                    }
                    c.close();
                    // The flag is true only when nothing differs, so the receiver gets an empty
                    // list together with true when everything matches.
                    if (arrayList.size() > 0) {
                        EmpaqueActivity.ListaComparar(arrayList, false);
                    } else {
                        EmpaqueActivity.ListaComparar(arrayList, true);
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }

    /**
     * Same reference-or-code lookup as BuscarProd, for EmpaqueActivity. A hit sends code,
     * reference, description and CantSis through ProductoEncontrado; no hit, or an empty
     * description, calls NoExisteProducto.
     */
    public static void BuscarCodAlterLista(String Pedido, String Codigo) {
        @SuppressLint("Recycle")
        Thread thread = new Thread() {
            @SuppressLint("Recycle")
            public void run() {
                ResultSet resultSet;
                String Referencia = "", CodAlt = "", Descrip;
                Integer iCant = 0;
                try {
                    Descrip = "";

                    // As in BuscarProd, a reference without a CODALTER row cannot be found here.
                    PreparedStatement pst = connect.prepareStatement("Select TOP 1 a.Referencia, b.Codigo, a.CantPed, a.Descripcion, a.CantSis, a.CantCap from REVISIONPEDIDO as a, CODALTER as b where  a.Pedido = ? and a.Referencia = b.Referencia and (a.Referencia = ? or b.codigo = ?)");
                    pst.setString(1, Pedido);
                    pst.setString(2, Codigo);
                    pst.setString(3, Codigo);
                    resultSet = pst.executeQuery();

                    while (resultSet.next()) {
                        Referencia = resultSet.getString(1);
                        CodAlt = resultSet.getString(2);
                        String.valueOf(resultSet.getInt(3));
                        Descrip = resultSet.getString(4);
                        // iCant is taken from CantSis, the fifth column, not from CantPed.
                        iCant = resultSet.getInt(5);
                        String.valueOf(resultSet.getInt(6));
                    }

                    resultSet.close();
                    pst.close();
                    if (TextUtils.isEmpty(Descrip)) {
                        EmpaqueActivity.NoExisteProducto();
                    } else {
                        EmpaqueActivity.ProductoEncontrado(CodAlt, Referencia, Descrip, iCant);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }


}

/*
 * Lets the user view, save or clear database and API connection settings kept in the app's private
 * SharedPreferences file. onCreate reads nine string entries and fills the matching text fields
 * with any non-empty value. It then wires the save button: a tap runs SaveConfig, and a long press
 * runs ClearConfig. SaveConfig calls validate first, and validate copies every field into the
 * string members that SaveConfig then writes, so that order must hold. A successful save opens
 * MainActivity and closes this screen.
 */
package com.ht507.revisionprevia;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class ConfigActivity extends AppCompatActivity {

    EditText mEtDes, mEtServ, mEtInst, mEtUser, mEtPass, mEtDB, mEtPort;
    EditText mEtApiServer, mEtApiPort;
    Button mBtSave;
    /**
     * Holds "0" or "1"; "1" marks that a long press just happened, so the next tap is ignored
     * instead of saving.
     */
    String pressed;
    SharedPreferences sharedPreferences;
    /**
     * These hold the stored values after onCreate and the current field text after validate runs;
     * SaveConfig writes these members, not the fields directly.
     */
    String strDes, strServ, strInst, strUser, strPass, strDB, strPort;
    String sApiServer, sApiPort;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config);

        // A key that has never been written yields the empty-string default, which the checks
        // below treat as no value.
        sharedPreferences = getSharedPreferences("com.ht507.revisionprevia", MODE_PRIVATE);

        pressed = "0";

        try {
            strDes = sharedPreferences.getString("dbDes", "");
            strServ = sharedPreferences.getString("dbServ", "");
            strInst = sharedPreferences.getString("dbInst", "");
            strUser = sharedPreferences.getString("dbUser", "");
            strPass = sharedPreferences.getString("dbPass", "");
            strDB = sharedPreferences.getString("dbDB", "");
            strPort = sharedPreferences.getString("dbPort", "");

            sApiServer = sharedPreferences.getString("apiServ", "");
            sApiPort = sharedPreferences.getString("apiPort", "");
        } catch (Exception ex) {
        }

        mEtDes = findViewById(R.id.etDBDescrip);
        mEtServ = findViewById(R.id.etDBServer);
        mEtUser = findViewById(R.id.etDBUser);
        mEtPass = findViewById(R.id.etDBPass);
        mEtDB = findViewById(R.id.etDBase);
        mEtPort = findViewById(R.id.etDBPort);
        mEtInst = findViewById(R.id.etDBInstance);

        mEtApiServer = findViewById(R.id.etApiServer);
        mEtApiPort = findViewById(R.id.etApiPort);

        mBtSave = findViewById(R.id.btDBSave);

        // Only non-empty stored values replace field text, so on first launch each field keeps
        // what the layout gives it.
        if (!TextUtils.isEmpty(strDes))
            mEtDes.setText(strDes);
        if (!TextUtils.isEmpty(strServ))
            mEtServ.setText(strServ);
        if (!TextUtils.isEmpty(strInst))
            mEtInst.setText(strInst);
        if (!TextUtils.isEmpty(strDB))
            mEtDB.setText(strDB);
        if (!TextUtils.isEmpty(strUser))
            mEtUser.setText(strUser);
        if (!TextUtils.isEmpty(strPass))
            mEtPass.setText(strPass);
        if (!TextUtils.isEmpty(strPort))
            mEtPort.setText(strPort);

        if (!TextUtils.isEmpty(sApiServer))
            mEtApiServer.setText(sApiServer);
        if (!TextUtils.isEmpty(sApiPort))
            mEtApiPort.setText(sApiPort);

        // A tap saves only when pressed is "0"; a tap while it is "1" just resets it, so the
        // following tap saves again.
        mBtSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pressed.equals("0"))
                    SaveConfig();
                else if (pressed.equals("1")) {
                    pressed = "0";
                }
            }
        });

        // Returning false leaves the long press unconsumed, so Android still delivers a click when
        // the finger lifts. Setting pressed to "1" first makes that click reset the flag rather
        // than save the freshly emptied fields.
        mBtSave.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                pressed = "1";
                ClearConfig();
                return false;
            }
        });
    }

    /**
     * Blanks all nine keys and all nine fields but leaves the string members as they were; a later
     * save rereads the fields through validate anyway. The toast appears even if a step throws.
     */
    private void ClearConfig() {
        try {
            sharedPreferences.edit().putString("dbDes", "").apply();
            sharedPreferences.edit().putString("dbServ", "").apply();
            sharedPreferences.edit().putString("dbInst", "").apply();
            sharedPreferences.edit().putString("dbUser", "").apply();
            sharedPreferences.edit().putString("dbPass", "").apply();
            sharedPreferences.edit().putString("dbDB", "").apply();
            sharedPreferences.edit().putString("dbPort", "").apply();

            sharedPreferences.edit().putString("apiServ", "").apply();
            sharedPreferences.edit().putString("apiPort", "").apply();

            mEtDes.setText("");
            mEtServ.setText("");
            mEtInst.setText("");
            mEtDB.setText("");
            mEtUser.setText("");
            mEtPass.setText("");
            mEtPort.setText("");

            mEtApiServer.setText("");
            mEtApiPort.setText("");

        } catch (Exception e) {
        }
        Toast.makeText(getApplicationContext(), "Se limpio la configuración", Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns without writing anything when a required field is empty; validate has already marked
     * those fields with an error.
     */
    private void SaveConfig() {
        if (!validate()) {
            return;
        }

        // Each key gets its own editor and apply call; apply updates the in-memory preferences at
        // once and writes to disk in the background.
        try {
            sharedPreferences.edit().putString("dbDes", strDes).apply();
            sharedPreferences.edit().putString("dbServ", strServ).apply();
            sharedPreferences.edit().putString("dbInst", strInst).apply();
            sharedPreferences.edit().putString("dbUser", strUser).apply();
            sharedPreferences.edit().putString("dbPass", strPass).apply();
            sharedPreferences.edit().putString("dbDB", strDB).apply();
            sharedPreferences.edit().putString("dbPort", strPort).apply();

            sharedPreferences.edit().putString("apiServ", sApiServer).apply();
            sharedPreferences.edit().putString("apiPort", sApiPort).apply();

        } catch (Exception e) {
        }
        Toast.makeText(getApplicationContext(), "Los cambios fueron salvados", Toast.LENGTH_SHORT).show();
        // The user leaves this screen only after a valid save, because the early return above
        // skips these steps.
        Intent i = new Intent(this, MainActivity.class);
        startActivity(i);
        finish();
    }

    /**
     * Copies all nine fields into the string members, then flags each empty required field and
     * clears the error on filled ones. Every check runs, so all empty fields are marked at once,
     * not just the first.
     */
    private boolean validate() {
        boolean valid = true;

        strDes = mEtDes.getText().toString();
        strServ = mEtServ.getText().toString();
        strInst = mEtInst.getText().toString();
        strUser = mEtUser.getText().toString();
        strPass = mEtPass.getText().toString();
        strDB = mEtDB.getText().toString();
        strPort = mEtPort.getText().toString();

        sApiServer = mEtApiServer.getText().toString();
        sApiPort = mEtApiPort.getText().toString();

        // Seven fields are required; instance and database port are never checked, so they may be
        // saved empty.
        if (TextUtils.isEmpty(strDes)) {
            mEtDes.setError("Obligatorio");
            valid = false;
        } else {
            mEtDes.setError(null);
        }
        if (TextUtils.isEmpty(strServ)) {
            mEtServ.setError("Obligatorio");
            valid = false;
        } else {
            mEtServ.setError(null);
        }
        if (TextUtils.isEmpty(strUser)) {
            mEtUser.setError("Obligatorio");
            valid = false;
        } else {
            mEtUser.setError(null);
        }
        if (TextUtils.isEmpty(strPass)) {
            mEtPass.setError("Obligatorio");
            valid = false;
        } else {
            mEtPass.setError(null);
        }
        if (TextUtils.isEmpty(strDB)) {
            mEtDB.setError("Obligatorio");
            valid = false;
        } else {
            mEtDB.setError(null);
        }

        if (TextUtils.isEmpty(sApiServer)) {
            mEtApiServer.setError("Obligatorio");
            valid = false;
        } else {
            mEtApiServer.setError(null);
        }

        if (TextUtils.isEmpty(sApiPort)) {
            mEtApiPort.setError("Obligatorio");
            valid = false;
        } else {
            mEtApiPort.setError(null);
        }

        return valid;
    }
}

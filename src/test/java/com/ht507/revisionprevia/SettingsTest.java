/*
 * Drives ConfigActivity, MainActivity and MenuActivity under Robolectric, with settings kept in
 * the preferences that prefs() reads. The first test checks that saving an empty form flags the
 * required fields and starts nothing. It then saves a full form, reads the stored API port back,
 * carries the started intent into MainActivity, and logs in until MenuActivity opens. The second
 * test starts from configure()'d settings and checks that a long click on save blanks every stored
 * key and the form.
 */
package com.ht507.revisionprevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import standin.SqlServerStandIn;

public class SettingsTest extends AppTest {

    /**
     * Writes String.valueOf(value) into the EditText with that id, so numeric ports and text
     * settings share one helper.
     */
    private static void fill(ConfigActivity config, int id, Object value) {
        ((EditText) config.findViewById(id)).setText(String.valueOf(value));
    }

    @Test
    public void savedSettingsShowOnLoginAndReachTheServer() {
        ConfigActivity config = Robolectric.buildActivity(ConfigActivity.class).setup().get();
        config.findViewById(R.id.btDBSave).performClick();
        // String.valueOf turns a missing error into the text "null", so an unflagged field fails
        // the comparison instead of throwing.
        assertEquals("Obligatorio", String.valueOf(((EditText) config.findViewById(R.id.etDBServer)).getError()));
        assertEquals("Obligatorio", String.valueOf(((EditText) config.findViewById(R.id.etApiPort)).getError()));
        // No next started activity shows that the failed validation stopped the save from
        // navigating anywhere.
        assertNull(shadowOf(config).getNextStartedActivity());

        fill(config, R.id.etDBDescrip, "Bodega");
        fill(config, R.id.etDBServer, "127.0.0.1");
        // User, password and database come from SqlServerStandIn's constants, so the later login
        // reaches the database that serves those credentials.
        fill(config, R.id.etDBUser, SqlServerStandIn.USER);
        fill(config, R.id.etDBPass, SqlServerStandIn.PASSWORD);
        fill(config, R.id.etDBase, SqlServerStandIn.DATABASE);
        fill(config, R.id.etDBPort, SQL_PORT);
        fill(config, R.id.etApiServer, "127.0.0.1");
        fill(config, R.id.etApiPort, API_PORT);
        config.findViewById(R.id.btDBSave).performClick();
        Intent intent = shadowOf(config).getNextStartedActivity();
        // The default "" makes a missing "apiPort" key fail, and the expected value is the port's
        // text, so the port is stored as a string.
        assertEquals(String.valueOf(API_PORT), prefs().getString("apiPort", ""));

        // MainActivity is started from the intent the save produced, so this also checks what
        // ConfigActivity hands on, not only what it stored.
        MainActivity main = start(MainActivity.class, intent);
        assertEquals("Bodega/127.0.0.1", ((TextView) main.findViewById(R.id.tvSucursal)).getText().toString());
        ((EditText) main.findViewById(R.id.etUser)).setText("2");
        main.findViewById(R.id.btLogIn).performClick();
        // Logging in as user "2" must start MenuActivity, and waitForStarted supplies that intent;
        // the menu's title then carries the user's name.
        assertEquals("LUIS GOMEZ", start(MenuActivity.class, waitForStarted(main)).getTitle().toString());
    }

    @Test
    public void longPressOnSaveClearsEverySetting() {
        // configure() runs before the activity is built, so the form opens with stored values,
        // which the etDBServer assertion confirms.
        configure();
        ConfigActivity config = Robolectric.buildActivity(ConfigActivity.class).setup().get();
        assertEquals("127.0.0.1", ((EditText) config.findViewById(R.id.etDBServer)).getText().toString());
        config.findViewById(R.id.btDBSave).performLongClick();
        waitForToast("Se limpio la configuraci\u00f3n");
        // Each key is read with default "x", so a removed key would return "x" and fail; clearing
        // must store empty strings, not remove the keys.
        for (String key : new String[]{"dbDes", "dbServ", "dbInst", "dbUser", "dbPass", "dbDB", "dbPort", "apiServ", "apiPort"}) {
            assertEquals(key, "", prefs().getString(key, "x"));
        }
        // Besides the preferences, the visible form is emptied too, so a later save would not
        // write the old values back.
        assertEquals("", ((EditText) config.findViewById(R.id.etDBServer)).getText().toString());
    }
}

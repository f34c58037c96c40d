/*
 * Covers the login screen: the branch and the configuration warning it shows, the user check and
 * the hand-off to the menu. It also covers automatic re-login when the last session was not
 * closed, and the password gate in front of settings. Saved state joins the tests: configure
 * writes the settings, loginToMenu leaves a session open, and the logIn preference decides whether
 * a new login screen skips itself.
 */
package com.ht507.revisionprevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginTest extends AppTest {

    /**
     * setup drives the activity through create, start and resume, so its opening checks run before
     * the test continues.
     */
    private static MainActivity open() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void userLogsInAndMenuShowsName() {
        // Settings are saved before the screen opens, so no configuration warning appears, unlike
        // the first-start test.
        configure();
        MainActivity main = open();
        assertEquals("1.0.97", ((TextView) main.findViewById(R.id.txtVersion)).getText().toString());
        assertEquals("Bodega/127.0.0.1", ((TextView) main.findViewById(R.id.tvSucursal)).getText().toString());
        ((EditText) main.findViewById(R.id.etUser)).setText("1");
        main.findViewById(R.id.btLogIn).performClick();
        Intent intent = waitForStarted(main);
        assertEquals(MenuActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("ANA PEREZ", start(MenuActivity.class, intent).getTitle().toString());
    }

    @Test
    public void unknownOrEmptyUserIsRefused() {
        configure();
        MainActivity main = open();
        EditText user = main.findViewById(R.id.etUser);
        main.findViewById(R.id.btLogIn).performClick();
        // An empty user field is marked Obligatorio and no lookup is made.
        assertEquals("Obligatorio", String.valueOf(user.getError()));

        user.setText("99");
        main.findViewById(R.id.btLogIn).performClick();
        waitForToast("Usuario incorrecto");
        // An unknown user only toasts; no activity is started.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void loginNotClosedLogsInAgainByItself() {
        // loginToMenu leaves the session open, so a new login screen starts the menu by itself and
        // shows the last user in the field.
        loginToMenu();
        MainActivity again = open();
        Intent intent = waitForStarted(again);
        assertEquals(MenuActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("001", ((TextView) again.findViewById(R.id.etUser)).getText().toString());
    }

    @Test
    public void logOutReturnsToLoginWithoutAutomaticLogin() {
        MenuActivity menu = loginToMenu();
        menu.findViewById(R.id.btCerrar).performClick();
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(menu.isFinishing());
        // Logging out stores "out" under logIn, which stops the automatic login checked below.
        assertEquals("out", prefs().getString("logIn", ""));

        MainActivity main = start(MainActivity.class, intent);
        // Idling lets any automatic login run before the assertion that none started.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("001", ((TextView) main.findViewById(R.id.etUser)).getText().toString());
    }

    @Test
    public void gearAsksPasswordBeforeSettings() {
        configure();
        MainActivity main = open();
        main.findViewById(R.id.ivGear).performClick();
        Dialog password = waitForDialog(R.id.etPass);
        type(password, R.id.etPass, "1234");
        click(password, R.id.btPOk);
        // A wrong password only toasts; the settings screen opens only after the right one.
        waitForToast("Error de contrase\u00f1a");
        assertNull(shadowOf(main).getNextStartedActivity());

        type(password, R.id.etPass, "4321");
        click(password, R.id.btPOk);
        assertEquals(ConfigActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void firstStartWarnsNoConfigAndLeadsToPassword() {
        MainActivity main = open();
        // With nothing configured, the screen opens a "No config" warning, and its OK leads to the
        // password dialog while the branch label stays empty.
        Dialog warning = waitForDialog(R.id.btWOk);
        assertEquals("No config", String.valueOf(shadowOf(warning).getTitle()));
        click(warning, R.id.btWOk);
        assertTrue(waitForDialog(R.id.etPass).isShowing());
        assertEquals("", ((TextView) main.findViewById(R.id.tvSucursal)).getText().toString());
    }
}

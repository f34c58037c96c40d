/*
 * Base for the app's Robolectric tests: before each test it starts SqlServerStandIn and ApiStandIn
 * on per-JVM ports and resets the database, and tests then write the app's SharedPreferences so
 * the app connects to them. Helpers drive the UI and idle the main looper while other threads
 * finish, polling through waitFor until a condition holds. Toast waits share a static counter
 * reset before each test, so each waitForToast matches only toasts newer than the last match.
 * update and query read and write the database directly to set up rows and to check what the app
 * stored.
 */
package com.ht507.revisionprevia;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.net.ServerSocket;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.ApiStandIn;
import standin.SqlServerStandIn;

/**
 * Runs the app in Robolectric against the stand-ins of stubs/, reached only through the app's own settings.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Ports are chosen once per JVM and kept in system properties, so every test class, and every
     * start call, uses the same numbers.
     */
    static final int SQL_PORT = port("standin.sqlPort");
    static final int API_PORT = port("standin.apiPort");

    /** Shown toasts before this index were shown before the step that the next waitForToast waits on. */
    private static int toastsSeen;

    @Before
    public void startStandIns() {
        // Robolectric's toast list starts empty for each test, so the index into it starts again
        // at 0.
        toastsSeen = 0;
        SqlServerStandIn.start(SQL_PORT);
        // Tests rely on the same seeded orders every time, so the database is reset before each
        // one.
        SqlServerStandIn.reset();
        ApiStandIn.start(API_PORT);
    }

    /**
     * Returns the port stored under the key, picking a free one first when none is set: binding to
     * port 0 lets the OS choose, the number is saved and the socket is closed.
     */
    private static int port(String key) {
        if (System.getProperty(key) == null) {
            try (ServerSocket socket = new ServerSocket(0)) {
                System.setProperty(key, String.valueOf(socket.getLocalPort()));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return Integer.parseInt(System.getProperty(key));
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication()
                .getSharedPreferences("com.ht507.revisionprevia", Context.MODE_PRIVATE);
    }

    /** The values a user saves on the settings screen for the stand-ins. */
    static void configure() {
        // The empty dbInst and the port mean SQLConnection builds a URL with a port and no
        // instance part; commit writes before returning, so activities built next read these
        // values.
        prefs().edit().putString("dbDes", "Bodega").putString("dbServ", "127.0.0.1").putString("dbInst", "")
                .putString("dbUser", SqlServerStandIn.USER).putString("dbPass", SqlServerStandIn.PASSWORD)
                .putString("dbDB", SqlServerStandIn.DATABASE).putString("dbPort", String.valueOf(SQL_PORT))
                .putString("apiServ", "127.0.0.1").putString("apiPort", String.valueOf(API_PORT)).commit();
    }

    /** Logs user "1" in through the login screen and returns the menu it opens. */
    static MenuActivity loginToMenu() {
        configure();
        // setup runs create, start and resume, so the login screen is ready to be clicked.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TextView) main.findViewById(R.id.etUser)).setText("1");
        main.findViewById(R.id.btLogIn).performClick();
        // Robolectric only records startActivity calls, so the test takes the recorded intent and
        // builds the menu from it.
        Intent intent = waitForStarted(main);
        return Robolectric.buildActivity(MenuActivity.class, intent).setup().get();
    }

    /** Runs the main looper until the condition holds, while the app's threads and the stand-ins work. */
    static void waitFor(String what, BooleanSupplier condition) {
        // Fails after 15 seconds naming what was awaited; each round idles the main looper so
        // posted UI work runs, then sleeps 20 ms to let other threads progress.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    static Intent waitForStarted(Activity from) {
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so it is kept in the array for the
        // return value rather than fetched again.
        waitFor("an activity to start", () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return started[0];
    }

    /**
     * Builds the activity from an intent caught with waitForStarted and runs it to resumed.
     */
    static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }

    /**
     * Waits for a toast with this text shown since the toast last waited for, even when another one has followed
     * it: Robolectric keeps every shown toast.
     */
    static void waitForToast(String text) {
        waitFor("toast " + text, () -> {
            List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
            // Starting at toastsSeen skips toasts already matched; a match moves the counter just
            // past it, leaving later toasts for the next wait. Example: toasts A then B shown,
            // waitForToast("B") sets the counter to 2, so a following waitForToast("A") needs a
            // new A.
            for (int i = toastsSeen; i < shown.size(); i++) {
                // The toast text is read from the shadow's private text field by reflection.
                if (text.equals(ReflectionHelpers.getField(Shadow.extract(shown.get(i)), "text"))) {
                    toastsSeen = i + 1;
                    return true;
                }
            }
            return false;
        });
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Waits for a shown dialog holding the view with this id. */
    static Dialog waitForDialog(int viewId) {
        // The dialog must be showing and contain the id, so a dismissed or unrelated dialog from
        // an earlier step does not satisfy the wait.
        waitFor("a dialog with view " + viewId, () -> latestDialog() != null && latestDialog().isShowing()
                && latestDialog().findViewById(viewId) != null);
        return latestDialog();
    }

    /** Taps a list's row as a user does, then lets the main looper run what the tap posted. */
    static void tap(ListView list, int position) {
        // A fresh row view is built for the click, and the position also serves as the row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(Dialog dialog, int viewId) {
        View view = dialog.findViewById(viewId);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Dialog dialog, int viewId) {
        return ((TextView) dialog.findViewById(viewId)).getText().toString();
    }

    static void type(Dialog dialog, int viewId, String value) {
        ((TextView) dialog.findViewById(viewId)).setText(value);
    }

    /** Runs a write on the stand-in's database. */
    static void update(String sql, Object... params) {
        try (Connection connection = SqlServerStandIn.open();
             PreparedStatement statement = prepare(connection, sql, params)) {
            statement.executeUpdate();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** First column of the first row of a query on the stand-in's database. */
    static String query(String sql, Object... params) {
        try (Connection connection = SqlServerStandIn.open();
             PreparedStatement statement = prepare(connection, sql, params);
             ResultSet rs = statement.executeQuery()) {
            // Gives null when the query returns no rows.
            return rs.next() ? rs.getString(1) : null;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static PreparedStatement prepare(Connection connection, String sql, Object... params) throws Exception {
        PreparedStatement statement = connection.prepareStatement(sql);
        // JDBC parameters are 1-based, so params[0] binds to placeholder 1.
        for (int i = 0; i < params.length; i++) {
            statement.setObject(i + 1, params[i]);
        }
        return statement;
    }
}

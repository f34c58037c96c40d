/*
 * Start of the app for a person to look at (stubs/start.sh runs it; not a test, surefire leaves it out by its name).
 * Starts the SQL Server and REST API stand-ins on 127.0.0.1 with their sample data, stores the settings the settings
 * screen would store for them, and starts the app in Robolectric from its launcher as a device does: the
 * MAIN/LAUNCHER activity the PackageManager resolves from the manifest. Then prints the visible texts of the window
 * (and of a dialog on top) and saves the screen, drawn with Robolectric's native graphics, to target/screen.png.
 * Ports: -Dstandin.sqlPort (1433) and -Dstandin.apiPort (3000).
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    static final String SCREEN = "target/screen.png";

    public static void main(String[] args) {
        Result result = new JUnitCore().run(StartApp.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        int sqlPort = Integer.getInteger("standin.sqlPort", 1433);
        int apiPort = Integer.getInteger("standin.apiPort", 3000);
        SqlServerStandIn.start(sqlPort);
        ApiStandIn.start(apiPort);
        System.out.println("SQL Server stand-in on 127.0.0.1:" + sqlPort + ", REST API stand-in on 127.0.0.1:" + apiPort);

        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("com.ht507.revisionprevia", Context.MODE_PRIVATE).edit()
                .putString("dbDes", "Bodega").putString("dbServ", "127.0.0.1").putString("dbInst", "")
                .putString("dbUser", SqlServerStandIn.USER).putString("dbPass", SqlServerStandIn.PASSWORD)
                .putString("dbDB", SqlServerStandIn.DATABASE).putString("dbPort", String.valueOf(sqlPort))
                .putString("apiServ", "127.0.0.1").putString("apiPort", String.valueOf(apiPort)).commit();

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        View screen = activity.getWindow().getDecorView();
        System.out.println("Launcher activity: " + type.getName());
        print(screen);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View top = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
        if (top != null) {
            System.out.println("Dialog on top:");
            print(top);
        }

        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        if (top != null) {
            canvas.drawColor(Color.argb(128, 0, 0, 0));
            canvas.translate((screen.getWidth() - top.getWidth()) / 2f, (screen.getHeight() - top.getHeight()) / 2f);
            top.draw(canvas);
        }
        try (OutputStream out = new FileOutputStream(SCREEN)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ") saved to " + SCREEN);
    }

    /** Prints each shown text view's text, or its hint when it has none. */
    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().length() > 0) {
                System.out.println("  " + text.getText());
            } else if (text.getHint() != null) {
                System.out.println("  [" + text.getHint() + "]");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}

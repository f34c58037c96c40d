/*
 * Shared helpers for the packing-screen tests, built on the app helpers of AppTest. openPacking
 * logs in, starts the packing activity with the extras of a reviewed order and blocks until every
 * load that opening triggers has finished. Dialog helpers then fill box ranges, box types and text
 * fields and idle the main looper, so listeners have run before a test asserts.
 */
package com.ht507.revisionprevia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ht507.revisionprevia.adapters.DetailsAdapter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Opens the packing screen the way the menu does for the reviewed (Y) order 100203. */
abstract class EmpaqueTestBase extends AppTest {

    /**
     * Controller of the most recently opened packing screen; each openPacking replaces it.
     */
    static ActivityController<EmpaqueActivity> screen;

    static EmpaqueActivity open100203() {
        return openPacking("100203", "ALMACEN CENTRAL", "PANAMA", "TERRESTRE", "VENTA WEB", "RETIRO EN TIENDA", "JOSÉ MARTÍNEZ");
    }

    /**
     * Logs in and opens the packing screen with the extras the menu's packing list gives a Y order, and waits for
     * what its opening loads: order lines, box catalogue, lock and the revision view a user sees first.
     */
    static EmpaqueActivity openPacking(String pedido, String cliente, String pais, String via, String tipoEnvio,
                                       String tipoEntrega, String nombreCliente) {
        // Logs in first, as packing is reached from the menu; the helper's extras then copy what
        // the menu's packing list passes for a reviewed order.
        loginToMenu();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EmpaqueActivity.class);
        intent.putExtra("pedido", pedido);
        intent.putExtra("cliente", cliente);
        intent.putExtra("pais", pais);
        // Y is the reviewed state; the packing list hands this state on in cType.
        intent.putExtra("cType", "Y");
        intent.putExtra("via", via);
        intent.putExtra("tipoEnvio", tipoEnvio);
        intent.putExtra("tipoEntrega", tipoEntrega);
        intent.putExtra("nombreCliente", nombreCliente);
        intent.putExtra("paginas", "1");
        screen = Robolectric.buildActivity(EmpaqueActivity.class, intent).setup();
        EmpaqueActivity empaque = screen.get();
        // Each load finishes on its own, so the waits run in this order and each one polls its own
        // sign: the static progress dialog closes, the static box catalogue reaches its six
        // entries, the lock toast appears and the list gets a DetailsAdapter.
        waitFor("order lines copied", () -> !EmpaqueActivity.dialog.isShowing());
        waitFor("box catalogue", () -> EmpaqueActivity.aCajas.size() == 6);
        waitForToast("Se actualizó el lock del pedido");
        waitFor("revision view", () -> list(empaque).getAdapter() instanceof DetailsAdapter);
        return empaque;
    }

    /** Floating button, box range and box type, "Capturar": waits for the capture dialog of that range. */
    static Dialog openCapture(EmpaqueActivity empaque, String ini, String fin, String caja) {
        empaque.findViewById(R.id.fab).performClick();
        return boxRange(ini, fin, caja);
    }

    /** Fills the open box-range dialog and presses "Capturar": waits for the capture dialog. */
    static Dialog boxRange(String ini, String fin, String caja) {
        Dialog boxes = waitForDialog(R.id.btCapturar);
        type(boxes, R.id.etBultoIni, ini);
        type(boxes, R.id.etBultoFin, fin);
        pickBox(boxes, caja);
        click(boxes, R.id.btCapturar);
        return waitForDialog(R.id.etCodigo);
    }

    /** Picks the box type in the dialog's box spinner, as a user does. */
    @SuppressWarnings("unchecked")
    static void pickBox(Dialog dialog, String caja) {
        Spinner cajas = dialog.findViewById(R.id.spCajas);
        // Selection goes through the adapter position of the name so the spinner's selection
        // listener fires as on a real pick; idling the main looper runs that listener before
        // returning.
        cajas.setSelection(((android.widget.ArrayAdapter<String>) cajas.getAdapter()).getPosition(caja));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks CUSTOM in the dialog's box spinner and types its height, length and width. */
    static void custom(Dialog dialog, String alto, String largo, String ancho) {
        // CUSTOM is picked first, then the three sizes are typed.
        pickBox(dialog, "CUSTOM");
        type(dialog, R.id.etAlto, alto);
        type(dialog, R.id.etLargo, largo);
        type(dialog, R.id.etAncho, ancho);
    }

    /** Types the text into the field and releases Enter on it, as a scanner or the keyboard does. */
    static void enter(Dialog dialog, int viewId, String value) {
        TextView field = dialog.findViewById(viewId);
        field.setText(value);
        // Only the key release is dispatched; the Enter that a scanner or keyboard sends is
        // handled on ACTION_UP.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        // Idling runs whatever the Enter handler posted before the caller checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(View root, int viewId) {
        return ((TextView) root.findViewById(viewId)).getText().toString();
    }

    static ListView list(EmpaqueActivity empaque) {
        return empaque.findViewById(R.id.lvLista);
    }

    static String rowText(EmpaqueActivity empaque, int position, int viewId) {
        return rowText(list(empaque), position, viewId);
    }

    static String rowText(ListView list, int position, int viewId) {
        // Builds a fresh row view with no view to reuse, so rows can be read whether or not the
        // list has laid them out.
        return text(list.getAdapter().getView(position, null, list), viewId);
    }

    /** Packs a line straight into the stand-in's LISTDATA, as an earlier capture would have. */
    static void packed(String ini, String fin, String ref, String cod, int cantidad, String modificado) {
        // Values bind to the placeholders in order; DESCRIPCION is always X and USUARIOPDT is
        // always 001.
        update("INSERT INTO LISTDATA (PEDIDO, BULTOINI, BULTOFIN, REFERENCIA, CODIGO, DESCRIPCION, CANTIDAD, USUARIOPDT,"
                + " MODIFICADO) VALUES ('100203', ?, ?, ?, ?, 'X', ?, '001', ?)", ini, fin, ref, cod, cantidad, modificado);
    }
}

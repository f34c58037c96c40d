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

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.sql.Connection;
import java.sql.PreparedStatement;

import standin.SqlServerStandIn;

/** Opens the packing screen the way the menu does for the reviewed (Y) order 100203. */
abstract class EmpaqueTestBase extends AppTest {

    static ActivityController<EmpaqueActivity> screen;

    static EmpaqueActivity open100203() {
        loginToMenu();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EmpaqueActivity.class);
        intent.putExtra("pedido", "100203");
        intent.putExtra("cliente", "ALMACEN CENTRAL");
        intent.putExtra("pais", "PANAMA");
        intent.putExtra("cType", "Y");
        intent.putExtra("via", "TERRESTRE");
        intent.putExtra("tipoEnvio", "VENTA WEB");
        intent.putExtra("tipoEntrega", "RETIRO EN TIENDA");
        intent.putExtra("nombreCliente", "JOSÉ MARTÍNEZ");
        intent.putExtra("paginas", "1");
        screen = Robolectric.buildActivity(EmpaqueActivity.class, intent).setup();
        EmpaqueActivity empaque = screen.get();
        waitFor("order lines copied", () -> !EmpaqueActivity.dialog.isShowing());
        waitFor("box catalogue", () -> EmpaqueActivity.aCajas.size() == 6);
        waitForToast("Se actualizó el lock del pedido");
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
        Spinner cajas = boxes.findViewById(R.id.spCajas);
        cajas.setSelection(((android.widget.ArrayAdapter<String>) cajas.getAdapter()).getPosition(caja));
        shadowOf(Looper.getMainLooper()).idle();
        click(boxes, R.id.btCapturar);
        return waitForDialog(R.id.etCodigo);
    }

    /** Types the text into the field and releases Enter on it, as a scanner or the keyboard does. */
    static void enter(Dialog dialog, int viewId, String value) {
        TextView field = dialog.findViewById(viewId);
        field.setText(value);
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(View root, int viewId) {
        return ((TextView) root.findViewById(viewId)).getText().toString();
    }

    static ListView list(EmpaqueActivity empaque) {
        return empaque.findViewById(R.id.lvLista);
    }

    static String rowText(EmpaqueActivity empaque, int position, int viewId) {
        ListView list = list(empaque);
        return text(list.getAdapter().getView(position, null, list), viewId);
    }

    static void tapRow(EmpaqueActivity empaque, int position) {
        ListView list = list(empaque);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Packs a line straight into the stand-in's LISTDATA, as an earlier capture would have. */
    static void packed(String ini, String fin, String ref, String cod, int cantidad, String modificado) {
        try (Connection c = SqlServerStandIn.open();
             PreparedStatement st = c.prepareStatement("INSERT INTO LISTDATA (PEDIDO, BULTOINI, BULTOFIN, REFERENCIA,"
                     + " CODIGO, DESCRIPCION, CANTIDAD, USUARIOPDT, MODIFICADO) VALUES ('100203', ?, ?, ?, ?, 'X', ?, '001', ?)")) {
            st.setString(1, ini);
            st.setString(2, fin);
            st.setString(3, ref);
            st.setString(4, cod);
            st.setInt(5, cantidad);
            st.setString(6, modificado);
            st.executeUpdate();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

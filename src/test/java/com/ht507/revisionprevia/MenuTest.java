/*
 * Tests the main menu's order lists: the review list opens the review screen and the packing list
 * enforces the order lock. A two-step label lookup then leads to a box picker that queues print
 * jobs. Each test logs in, clicks a menu button and follows its dialogs, reading list contents
 * through the orders helper and checking either the started intent's extras or the rows written to
 * ETIQUETAIMPRESION.
 */
package com.ht507.revisionprevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.ht507.revisionprevia.jsonClasses.PedidosJson;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MenuTest extends AppTest {

    /** Review list: orders to review, filter by text, search by number, pick one, confirm opens the review screen. */
    @Test
    public void reviewListOpensCapturaWithPickedOrder() {
        MenuActivity menu = loginToMenu();
        menu.findViewById(R.id.btRev).performClick();
        Dialog list = waitForDialog(R.id.lvPedidos);
        ListView lv = list.findViewById(R.id.lvPedidos);
        // Orders to review come newest number first.
        assertEquals(Arrays.asList("100202", "100201", "100200"), orders(lv));

        // A lowercase fragment of the customer name matches, so the text filter ignores case; only
        // 100201 is left.
        type(list, R.id.etFilter, "estrella");
        assertEquals(Arrays.asList("100201"), orders(lv));
        // The filter is cleared first so the number search runs over the full list.
        type(list, R.id.etFilter, "");
        click(list, R.id.ivSearch2);
        Dialog search = waitForDialog(R.id.etPass);
        // A fragment of the order number is enough: "200" leaves only 100200.
        type(search, R.id.etPass, "200");
        click(search, R.id.btPOk);
        assertEquals(Arrays.asList("100200"), orders(lv));

        tap(lv, 0);
        Dialog confirm = waitForDialog(R.id.txtCPedido);
        assertEquals("100200", text(confirm, R.id.txtCPedido));
        click(confirm, R.id.btOk);
        Intent intent = waitForStarted(menu);
        assertEquals(CapturaActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("100200", intent.getStringExtra("pedido"));
        assertEquals("FERRETERIA EL SOL", intent.getStringExtra("cliente"));
        assertEquals("PANAMA", intent.getStringExtra("pais"));
        // The page count and the state in the extras come from the picked row, not from the
        // screen.
        assertEquals("2", intent.getStringExtra("paginas"));
        assertEquals("A", intent.getStringExtra("estado"));
    }

    /**
     * Packing list: reviewed orders; locked by another user says who, locked by this user or free opens packing,
     * and a row reused from a web-sale order hands on none of its labels.
     */
    @Test
    public void packingListChecksTheLock() {
        // Blanking the shipping type of 100204 makes its extras differ from those of the web-sale
        // order 100203.
        update("UPDATE PEDIDOINFO SET TIPOENVIO = '' WHERE PEDIDO = '100204'");
        MenuActivity menu = loginToMenu();
        menu.findViewById(R.id.btLista).performClick();
        Dialog list = waitForDialog(R.id.lvPedidos);
        ListView lv = list.findViewById(R.id.lvPedidos);
        assertEquals(Arrays.asList("100204", "100203"), orders(lv));

        // 100204 is locked by another user, so the tap shows who holds it instead of a
        // confirmation.
        tap(lv, 0);
        Dialog locked = waitForDialog(R.id.tvControlMessage);
        assertEquals("Este pedido (100204) está siendo trabajado por: \nLUIS GOMEZ", text(locked, R.id.tvControlMessage));
        click(locked, R.id.btOk);

        // 100203 is free, so it gets the confirmation; it is cancelled to keep the test on the
        // menu.
        tap(lv, 1);
        waitFor("confirmation of 100203", () -> latestDialog().isShowing()
                && "100203".equals(text(latestDialog(), R.id.txtCPedido)));
        click(latestDialog(), R.id.btCancel);

        // Moving the lock of 100204 to the logged-in user 001 makes the order openable.
        update("UPDATE CONTROLPEDIDO SET USUARIO = '001' WHERE NO_FACTU = '100204'");
        View webRow = lv.getAdapter().getView(1, null, lv);
        // The row of 100204 is built on top of the view made for the web-sale order 100203, and
        // the extras checked below must not carry over that row's shipping and delivery labels.
        View row = lv.getAdapter().getView(0, webRow, lv);
        lv.performItemClick(row, 0, 0);
        waitFor("confirmation of 100204", () -> latestDialog().isShowing()
                && "100204".equals(text(latestDialog(), R.id.txtCPedido)));
        click(latestDialog(), R.id.btOk);
        Intent intent = waitForStarted(menu);
        assertEquals(EmpaqueActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("100204", intent.getStringExtra("pedido"));
        assertEquals("TIENDA LA ESQUINA", intent.getStringExtra("cliente"));
        // Orders in the packing list open packing with cType Y.
        assertEquals("Y", intent.getStringExtra("cType"));
        assertEquals("", intent.getStringExtra("tipoEnvio"));
        // Both labels are empty, as stored for 100204, and not the values left on the reused row.
        assertEquals("", intent.getStringExtra("tipoEntrega"));
    }

    /** Label printing: the order lookup answers an empty, an unknown and a known order number. */
    @Test
    public void labelLookupShowsOrderOrSaysWhy() {
        MenuActivity menu = loginToMenu();
        menu.findViewById(R.id.btPrintLabelsMenu).performClick();
        Dialog lookup = waitForDialog(R.id.etOrderNumber);
        click(lookup, R.id.btSearch);
        // An empty number only toasts.
        waitForToast("Ingrese un número de pedido");
        type(lookup, R.id.etOrderNumber, "999999");
        click(lookup, R.id.btSearch);
        waitForToast("No se encontró la información de este pedido");
        // An unknown order keeps the print button disabled.
        assertFalse(lookup.findViewById(R.id.btPrintInfo).isEnabled());

        type(lookup, R.id.etOrderNumber, "100199");
        click(lookup, R.id.btSearch);
        // A found order enables the print button once its details load, so the test polls for
        // that.
        waitFor("order info", () -> lookup.findViewById(R.id.btPrintInfo).isEnabled());
        assertEquals("IMPORTADORA DEL MAR", text(lookup, R.id.tvCustomer));
        assertEquals("LISTA DE EMPAQUE", text(lookup, R.id.tvStatus));
    }

    /** Label printing: a box picked after filtering stays checked and is the one printed; print all prints every box. */
    @Test
    public void labelPrintingQueuesExactlyTheChosenBoxes() {
        MenuActivity menu = loginToMenu();
        menu.findViewById(R.id.btPrintLabelsMenu).performClick();
        Dialog lookup = waitForDialog(R.id.etOrderNumber);
        type(lookup, R.id.etOrderNumber, "100199");
        click(lookup, R.id.btSearch);
        waitFor("order info", () -> lookup.findViewById(R.id.btPrintInfo).isEnabled());
        click(lookup, R.id.btPrintInfo);
        Dialog boxes = waitForDialog(R.id.lvBoxes);
        ListView lv = boxes.findViewById(R.id.lvBoxes);

        click(boxes, R.id.printButton);
        waitForToast("No hay cajas seleccionadas");
        // The filter "2" leaves only box 0002 at position 0, so the tap ticks that box.
        type(boxes, R.id.etFilterBox, "2");
        assertEquals(1, lv.getAdapter().getCount());
        tap(lv, 0);
        type(boxes, R.id.etFilterBox, "");
        // Idling lays out the unfiltered rows before their checkboxes are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(((CheckBox) lv.getChildAt(0).findViewById(R.id.cbSelected)).isChecked());
        // The tick follows the box, not the position: 0001 at row 0 is clear, 0002 at row 1 is
        // ticked.
        assertTrue(((CheckBox) lv.getChildAt(1).findViewById(R.id.cbSelected)).isChecked());

        click(boxes, R.id.printButton);
        waitFor("one print job", () -> "1".equals(query("SELECT COUNT(*) FROM ETIQUETAIMPRESION")));
        assertEquals("0002", query("SELECT BOXNUMBER FROM ETIQUETAIMPRESION"));
        assertEquals("001", query("SELECT USERID FROM ETIQUETAIMPRESION"));
        click(boxes, R.id.printAllButton);
        // Print all queues one job per box of the order, bringing the count from 1 to 3, so box
        // 0001 is queued once.
        waitFor("all boxes printed", () -> "3".equals(query("SELECT COUNT(*) FROM ETIQUETAIMPRESION")));
        assertEquals("1", query("SELECT COUNT(*) FROM ETIQUETAIMPRESION WHERE BOXNUMBER = '0001'"));
    }

    private static List<String> orders(ListView lv) {
        // Idling first lets pending loads and filters reach the adapter before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // Order numbers are trimmed before comparing, so padding in PEDIDO does not matter.
            out.add(((PedidosJson) lv.getAdapter().getItem(i)).getPEDIDO().trim());
        }
        return out;
    }

    /** Taps the shown row at this position. */}

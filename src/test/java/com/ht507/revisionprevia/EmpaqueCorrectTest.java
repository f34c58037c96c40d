/*
 * Drives line correction on the packing screen for order 100203. A packed line is written straight
 * into LISTDATA, the list button shows it, and tapping its row opens a dialog whose update or
 * delete buttons write back to the database. Each test then checks three things: the toast, the
 * reloaded list rows and the stored CANTIDAD and BULTOFIN. The screen and the table must agree
 * after every action.
 */
package com.ht507.revisionprevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

public class EmpaqueCorrectTest extends EmpaqueTestBase {

    /** Packed list with REF-2 x4 in box 1, and a tap on that line: waits for the correction dialog. */
    static Dialog correctOnlyLine(EmpaqueActivity empaque) {
        packed("0001", "0001", "REF-2", "BAR2", 4, "2024-05-04 10:00:00");
        empaque.findViewById(R.id.btLista).performClick();
        // The list loads asynchronously, so the tap waits for the single seeded row; tapping
        // earlier would hit an empty adapter.
        waitFor("packed list", () -> list(empaque).getCount() == 1);
        tap(list(empaque), 0);
        return waitForDialog(R.id.btUpdate);
    }

    @Test
    public void tappedLineIsCorrectedThenDeleted() {
        EmpaqueActivity empaque = open100203();
        Dialog correct = correctOnlyLine(empaque);
        assertEquals("REF-2", text(correct, R.id.tvRef));
        click(correct, R.id.cbEditBultos);
        type(correct, R.id.etCant, "3");
        type(correct, R.id.etBultoFin, "0002");
        click(correct, R.id.btUpdate);
        waitForToast("Se han registrado los cambios");
        // The reload after the update is asynchronous, so the row is polled until its end box
        // reads 0002 before the quantity is checked.
        waitFor("list reloaded", () -> "0002".equals(rowText(empaque, 0, R.id.tvBultoFin)));
        assertEquals("3", rowText(empaque, 0, R.id.tvCant));
        assertEquals("3", query("SELECT CANTIDAD FROM LISTDATA WHERE PEDIDO = '100203' AND BULTOFIN = '0002'"));

        tap(list(empaque), 0);
        click(waitForDialog(R.id.btElim), R.id.btElim);
        // Deleting the only line leaves the order with no lines, so the reload answers with the
        // empty-order toast instead of a list.
        waitForToast("No hay detalles en este pedido");
        assertNull(query("SELECT CANTIDAD FROM LISTDATA WHERE PEDIDO = '100203'"));
        ListView list = list(empaque);
        assertTrue(list.getAdapter() == null || list.getAdapter().getCount() == 0);
        // A tap on the emptied list goes through the item-click handler with no row view, and it
        // must answer with a toast instead of opening a dialog.
        list.performItemClick(null, 0, 0);
        waitForToast("No hay detalles para mostrar");
    }

    @Test
    public void clearedQuantityIsAskedFor() {
        Dialog correct = correctOnlyLine(open100203());
        type(correct, R.id.etCant, "");
        click(correct, R.id.btUpdate);
        assertEquals("Obligatorio", String.valueOf(((TextView) correct.findViewById(R.id.etCant)).getError()));
        // The quantity is still 4 because the empty-field check stops the update before anything
        // is written.
        assertEquals("4", query("SELECT CANTIDAD FROM LISTDATA WHERE PEDIDO = '100203'"));
    }
}

package com.ht507.revisionprevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.ListView;

import org.junit.Test;

public class EmpaqueCorrectTest extends EmpaqueTestBase {

    @Test
    public void tappedLineIsCorrectedThenDeleted() {
        packed("0001", "0001", "REF-2", "BAR2", 4, "2024-05-04 10:00:00");
        EmpaqueActivity empaque = open100203();
        empaque.findViewById(R.id.btLista).performClick();
        waitFor("packed list", () -> list(empaque).getCount() == 1);

        tapRow(empaque, 0);
        Dialog correct = waitForDialog(R.id.btUpdate);
        assertEquals("REF-2", text(correct, R.id.tvRef));
        click(correct, R.id.cbEditBultos);
        type(correct, R.id.etCant, "3");
        type(correct, R.id.etBultoFin, "0002");
        click(correct, R.id.btUpdate);
        waitForToast("Se han registrado los cambios");
        waitFor("list reloaded", () -> "0002".equals(rowText(empaque, 0, R.id.tvBultoFin)));
        assertEquals("3", rowText(empaque, 0, R.id.tvCant));
        assertEquals("3", query("SELECT CANTIDAD FROM LISTDATA WHERE PEDIDO = '100203' AND BULTOFIN = '0002'"));

        tapRow(empaque, 0);
        click(waitForDialog(R.id.btElim), R.id.btElim);
        waitForToast("No hay detalles en este pedido");
        assertNull(query("SELECT CANTIDAD FROM LISTDATA WHERE PEDIDO = '100203'"));
        ListView list = list(empaque);
        assertTrue(list.getAdapter() == null || list.getAdapter().getCount() == 0);
        list.performItemClick(null, 0, 0);
        waitForToast("No hay detalles para mostrar");
    }
}

/*
 * Covers two failure paths of the packing capture dialog on order 100203: a code that belongs to
 * another order, and a save that cannot reach the database.
 */
package com.ht507.revisionprevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;

import org.junit.Test;

public class EmpaqueCaptureBranchesTest extends EmpaqueTestBase {

    @Test
    public void codeOfAnotherOrderIsRefused() {
        Dialog capture = openCapture(open100203(), "1", "1", "CAJA-CH");
        enter(capture, R.id.etCodigo, "BAR1");
        waitFor("refusal", () -> text(capture, R.id.tvDescripcion).equals("PRODUCTO NO PERTENECE A ESTE PEDIDO, REVISAR"));
        assertEquals("", text(capture, R.id.tvReferencia));
    }

    @Test
    public void captureNotSavedSaysSo() throws Exception {
        Dialog capture = openCapture(open100203(), "1", "1", "CAJA-CH");
        enter(capture, R.id.etCodigo, "BAR2");
        waitFor("totals", () -> !text(capture, R.id.tvAcu).isEmpty());
        MainActivity.connect.close();
        enter(capture, R.id.etCant, "3");
        waitForToast("Error al guardar la información, Vuelva a intentar");
        assertNull(query("SELECT CANTIDAD FROM LISTDATA WHERE PEDIDO = '100203'"));
    }
}

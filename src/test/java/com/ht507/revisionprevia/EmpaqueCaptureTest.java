/*
 * Follows a packing session on order 100203 from scan to LISTDATA rows. A quantity entered after a
 * scan is stored for the open box range, and an alternate code resolves to its reference while
 * keeping the scanned code. With cbOne checked, each scan saves one unit. A new box range starts
 * its own count.
 */
package com.ht507.revisionprevia;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;

import org.junit.Test;

public class EmpaqueCaptureTest extends EmpaqueTestBase {

    /**
     * Packed quantity of one reference in the range that starts at the given box.
     */
    private static final String PACKED = "SELECT CANTIDAD FROM LISTDATA WHERE PEDIDO = '100203' AND REFERENCIA = ? AND BULTOINI = ?";

    @Test
    public void scannedCodesAreSavedIntoTheRange() {
        EmpaqueActivity empaque = open100203();
        Dialog capture = openCapture(empaque, "1", "1", "CAJA-CH");

        // Lower-case bar2 finds REF-2, ordered 4 with 0 packed; entering 3 stores 3 in box 0001.
        enter(capture, R.id.etCodigo, "bar2");
        waitFor("totals", () -> !text(capture, R.id.tvAcu).isEmpty());
        assertEquals("REF-2", text(capture, R.id.tvReferencia));
        assertEquals("4", text(capture, R.id.tvCantPedido));
        assertEquals("0", text(capture, R.id.tvAcu));
        enter(capture, R.id.etCant, "3");
        waitFor("saved", () -> "REF-2".equals(text(capture, R.id.tvUltRef)));
        assertEquals("3", query(PACKED, "REF-2", "0001"));

        // ALT8 resolves to REF-8, ordered 3, and LISTDATA keeps ALT8 as the code.
        enter(capture, R.id.etCodigo, "ALT8");
        waitFor("server code", () -> "3".equals(text(capture, R.id.tvCantPedido)) && !text(capture, R.id.tvAcu).isEmpty());
        assertEquals("REF-8", text(capture, R.id.tvReferencia));
        enter(capture, R.id.etCant, "2");
        waitFor("saved", () -> "REF-8".equals(text(capture, R.id.tvUltRef)));
        assertEquals("ALT8", query("SELECT CODIGO FROM LISTDATA WHERE REFERENCIA = 'REF-8'"));

        // With cbOne checked each scan adds one to the same row: 3 becomes 4, then 5.
        click(capture, R.id.cbOne);
        enter(capture, R.id.etCodigo, "BAR2");
        waitFor("one saved", () -> "4".equals(text(capture, R.id.tvUltCant)));
        enter(capture, R.id.etCodigo, "BAR2");
        waitFor("one more saved", () -> "5".equals(text(capture, R.id.tvUltCant)));
        assertEquals("5", query(PACKED, "REF-2", "0001"));

        // In the new range 0002, tvAcu shows the 5 already packed for REF-2 while tvAcuBulto shows
        // 0; entering 1 writes a separate row with BULTOINI 0002.
        click(capture, R.id.btCambBulto);
        Dialog next = boxRange("2", "2", "CAJA-MD");
        click(next, R.id.cbOne);
        enter(next, R.id.etCodigo, "BAR2");
        waitFor("totals", () -> !text(next, R.id.tvAcu).isEmpty());
        assertEquals("5", text(next, R.id.tvAcu));
        assertEquals("0", text(next, R.id.tvAcuBulto));
        enter(next, R.id.etCant, "1");
        waitFor("saved in new range", () -> "0002 - 0002".equals(text(next, R.id.tvUltBultos)));
        assertEquals("1", query(PACKED, "REF-2", "0002"));
    }
}

/*
 * Checks the box-range dialog that EmpaqueActivity's fab opens for order 100203: a range writes
 * one BULTOS row per box number, zero-padded to four digits, and a custom box with an empty
 * dimension is stopped before anything is written.
 */
package com.ht507.revisionprevia;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.TextView;

import org.junit.Test;

public class EmpaqueBoxesTest extends EmpaqueTestBase {

    @Test
    public void boxRangeCreatesOneBoxPerNumberThenCaptureOpens() {
        EmpaqueActivity empaque = open100203();
        Dialog capture = openCapture(empaque, "1", "3", "CAJA-CH");
        assertEquals("0001", text(capture, R.id.tvBultoIni));
        assertEquals("0003", text(capture, R.id.tvBultoFin));
        assertEquals("3", query("SELECT COUNT(*) FROM BULTOS WHERE PEDIDO = '100203' AND CAJA = 'CAJA-CH'"
                + " AND PESOVOLBULTO = 4.8 AND USUARIO = '001' AND BULTO IN ('0001', '0002', '0003')"));
    }

    @Test
    public void customBoxWithAClearedDimensionAsksForIt() {
        open100203().findViewById(R.id.fab).performClick();
        Dialog boxes = waitForDialog(R.id.btCapturar);
        type(boxes, R.id.etBultoIni, "1");
        type(boxes, R.id.etBultoFin, "1");
        custom(boxes, "", "40", "30");
        click(boxes, R.id.btCapturar);
        assertEquals("Mayor a 0", String.valueOf(((TextView) boxes.findViewById(R.id.etAlto)).getError()));
        assertEquals("0", query("SELECT COUNT(*) FROM BULTOS WHERE PEDIDO = '100203'"));
    }
}

package com.ht507.revisionprevia;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;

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
}

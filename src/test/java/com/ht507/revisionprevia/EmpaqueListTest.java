/*
 * Checks the packing screen's switch from its revision view to the list of packed lines, the
 * search filter on that list, and the revision button that brings the first view back.
 */
package com.ht507.revisionprevia;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;

import org.junit.Test;

public class EmpaqueListTest extends EmpaqueTestBase {

    @Test
    public void listShowsPackedLinesSearchFiltersAndRevisionReturns() {
        EmpaqueActivity empaque = open100203();
        // The screen opens on the revision view with the order's three lines; with nothing packed
        // yet, the list button only toasts and leaves the progress bar hidden.
        assertEquals(3, list(empaque).getCount());
        empaque.findViewById(R.id.btLista).performClick();
        waitForToast("No hay detalles en este pedido");
        assertEquals(View.INVISIBLE, empaque.findViewById(R.id.progBar).getVisibility());

        packed("0001", "0001", "REF-2", "BAR2", 4, "2024-05-04 10:00:00");
        packed("0002", "0002", "REF-8", "BAR8", 3, "2024-05-04 11:00:00");
        empaque.findViewById(R.id.btLista).performClick();
        waitFor("packed list", () -> list(empaque).getCount() == 2);
        // Rows come newest first by MODIFICADO: REF-8 at 11:00 is row 0 and REF-2 at 10:00 is row
        // 1.
        assertEquals("REF-8", rowText(empaque, 0, R.id.tvRef));
        assertEquals("4", rowText(empaque, 1, R.id.tvCant));

        empaque.findViewById(R.id.ivSearch).performClick();
        Dialog search = waitForDialog(R.id.etPass);
        // A lowercase search still finds REF-2, so the filter ignores case, and it narrows the
        // shown list at once without a reload.
        type(search, R.id.etPass, "ref-2");
        click(search, R.id.btPOk);
        assertEquals(1, list(empaque).getCount());
        assertEquals("REF-2", rowText(empaque, 0, R.id.tvRef));

        empaque.findViewById(R.id.btRevision).performClick();
        // The revision button brings back the view that lists the order's three lines.
        waitFor("revision view again", () -> list(empaque).getCount() == 3);
    }
}

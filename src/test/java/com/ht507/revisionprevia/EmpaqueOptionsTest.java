/*
 * Each test seeds LISTDATA, BULTOS or order state directly, opens order 100203 through the shared
 * opening helper and picks one entry of the options dialog. It then follows the dialog that entry
 * opens and checks both the widgets and the rows written to the database. The options helper hands
 * back the most recent dialog, and later dialogs that open after a load are awaited separately by
 * one of their view ids. Since every test builds on the same seeded order, the expected counts and
 * totals below all follow from the packed helper's three rows.
 */
package com.ht507.revisionprevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;

/** The packing screen's options on the reviewed order 100203, from the button to the screen and the DB. */
public class EmpaqueOptionsTest extends EmpaqueTestBase {

    /**
     * Opens the options menu, waits for it by its finalize button and clicks the given entry; the
     * returned latest dialog is whatever that entry opened at once, for example the finalize
     * question.
     */
    static Dialog options(EmpaqueActivity empaque, int button) {
        empaque.findViewById(R.id.btOpciones).performClick();
        click(waitForDialog(R.id.btFinalizar), button);
        return latestDialog();
    }

    /** What packing left in LISTDATA: REF-2 x4 in box 1, REF-7 x2 and REF-8 x1 in boxes 2–3. */
    static void packed() {
        // Two box ranges come out of these rows: 0001-0001 holds one line and 0002-0003 holds two.
        // The weight dialog shows one entry per range, while the label dialog expands the second
        // range into boxes 0002 and 0003.
        update("INSERT INTO LISTDATA (PEDIDO, BULTOINI, BULTOFIN, REFERENCIA, CODIGO, DESCRIPCION, CANTIDAD, USUARIOPDT, MODIFICADO)"
                + " VALUES ('100203', '0001', '0001', 'REF-2', 'BAR2', 'DESARMADOR', 4, '001', CURRENT_TIMESTAMP),"
                + " ('100203', '0002', '0003', 'REF-7', 'BAR7', 'LLAVE', 2, '001', CURRENT_TIMESTAMP),"
                + " ('100203', '0002', '0003', 'REF-8', 'BAR8', 'PINZA', 1, '001', CURRENT_TIMESTAMP)");
    }

    @Test
    public void realWeightsPerRangeAddUpToTheOrderWeight() {
        packed();
        EmpaqueActivity empaque = open100203();
        options(empaque, R.id.btPesos);
        Dialog weights = waitForDialog(R.id.btSavPesoBul);
        ListView list = weights.findViewById(R.id.lvBultosVol);
        // Two entries, one per distinct range in the seeded rows.
        assertEquals(2, list.getAdapter().getCount());

        // Saving before any range is tapped only toasts; nothing is written.
        click(weights, R.id.btSavPesoBul);
        waitForToast("Debe seleccionar un bulto");
        // The weight field is captured once because a successful save disables it; the waits below
        // poll that state.
        View peso = weights.findViewById(R.id.etPesoBulto);
        tap(list, 0);
        assertEquals("0001-0001", text(weights, R.id.tvSelBulto));
        type(weights, R.id.etPesoBulto, "4.5");
        click(weights, R.id.btSavPesoBul);
        waitFor("box 1 saved", () -> !peso.isEnabled());
        tap(list, 1);
        type(weights, R.id.etPesoBulto, "6.25");
        click(weights, R.id.btSavPesoBul);
        waitFor("box 2 saved", () -> !peso.isEnabled());
        // The order weight is the sum of the range weights: 4.5 + 6.25 = 10.75.
        assertEquals("10.75", text(weights, R.id.etPesoPedido));
        assertEquals("6.25", rowText(list, 1, R.id.tvPesoBulto));

        // MAX is used because every row of a range carries that range's weight, and range 0002 has
        // two rows.
        assertEquals("4.5", query("SELECT MAX(PESOBULTOREAL) FROM LISTDATA WHERE PEDIDO = '100203' AND BULTOINI = '0001'"));
        assertEquals("6.25", query("SELECT MAX(PESOBULTOREAL) FROM LISTDATA WHERE PEDIDO = '100203' AND BULTOINI = '0002'"));
        // Every row of the order carries the same order weight, so MIN over all rows shows it.
        assertEquals("10.75", query("SELECT MIN(PESOPEDIDOREAL) FROM LISTDATA WHERE PEDIDO = '100203'"));
        click(weights, R.id.btSavPesoPedido);
        waitForToast("Se han registrado los cambios");
    }

    @Test
    public void boxTypeOfABoxSetsItsDimensionsAndVolumetricWeight() {
        // The box starts as CAJA-CH with its sizes and a volumetric weight of 4.8, so the changes
        // below come from the new box type, not from empty values.
        update("INSERT INTO BULTOS (PEDIDO, BULTO, CAJA, ALTO, LARGO, ANCHO, PESOVOLBULTO, USUARIO)"
                + " VALUES ('100203', '0001', 'CAJA-CH', 20, 40, 30, 4.8, '001')");
        EmpaqueActivity empaque = open100203();
        options(empaque, R.id.btPesoVolumen);
        Dialog boxes = waitForDialog(R.id.etFilter);
        ListView list = boxes.findViewById(R.id.lvBultosVol);
        assertEquals("CAJA-CH", rowText(list, 0, R.id.tvCaja));

        tap(list, 0);
        Dialog edit = waitForDialog(R.id.spCajas);
        Spinner cajas = edit.findViewById(R.id.spCajas);
        // The edit dialog preselects the stored box type in the spinner.
        assertEquals("CAJA-CH", cajas.getSelectedItem());
        pickBox(edit, "CAJA-GR");
        // Picking a catalogue box fills its sizes asynchronously, hence the wait on the height and
        // length fields.
        waitFor("CAJA-GR sizes", () -> "50.0".equals(text(edit, R.id.etAlto)) && "60.0".equals(text(edit, R.id.etLargo)));
        click(edit, R.id.btSave);
        // Saving closes the edit dialog and reloads the box list, so both conditions are polled
        // together.
        waitFor("list refreshed", () -> !edit.isShowing() && "CAJA-GR".equals(rowText(list, 0, R.id.tvCaja)));

        assertEquals("CAJA-GR", query("SELECT CAJA FROM BULTOS WHERE PEDIDO = '100203' AND BULTO = '0001'"));
        // The stored volumetric weight changes from 4.8 to 30.0, recomputed from the new box's
        // sizes and not kept from the old box.
        assertEquals("30.0", query("SELECT PESOVOLBULTO FROM BULTOS WHERE PEDIDO = '100203' AND BULTO = '0001'"));
    }

    @Test
    public void compareListsReferencesPackedOtherThanOrdered() {
        packed();
        EmpaqueActivity empaque = open100203();
        options(empaque, R.id.btComparar);
        Dialog comp = waitForDialog(R.id.lvComp);
        ListView list = comp.findViewById(R.id.lvComp);
        // Only REF-8 differs: 3 ordered against 1 packed, while REF-2 and REF-7 match their
        // ordered quantities.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("REF-8", rowText(list, 0, R.id.tvReferencia));
        assertEquals("3", rowText(list, 0, R.id.tvCantOrig));
        assertEquals("1", rowText(list, 0, R.id.tvCantCap));
        assertEquals("Diferencias en lista: 100203", text(comp, R.id.tvtTitle));
        assertEquals(View.INVISIBLE, comp.findViewById(R.id.tvSinDif).getVisibility());
    }

    @Test
    public void compareSaysSinDiferenciasWhenAllIsPacked() {
        packed();
        // Raising REF-8 to its ordered 3 makes every packed quantity equal the order, so the
        // comparison has no rows.
        update("UPDATE LISTDATA SET CANTIDAD = 3 WHERE PEDIDO = '100203' AND REFERENCIA = 'REF-8'");
        EmpaqueActivity empaque = open100203();
        options(empaque, R.id.btComparar);
        Dialog comp = waitForDialog(R.id.lvComp);
        assertEquals(View.VISIBLE, comp.findViewById(R.id.tvSinDif).getVisibility());
        assertEquals("Lista sin diferencias", text(comp, R.id.tvSinDif));
        // With no differences, the message replaces the list instead of being shown beside an
        // empty one.
        assertEquals(View.INVISIBLE, comp.findViewById(R.id.lvComp).getVisibility());
    }

    @Test
    public void commentsLoadAndSave() {
        EmpaqueActivity empaque = open100203();
        options(empaque, R.id.btAgregarCom);
        Dialog comments = waitForDialog(R.id.etObserv4);
        // The dialog loads the three stored observations into their fields; the fourth starts
        // empty.
        assertEquals("FRÁGIL", text(comments, R.id.etObserv1));
        assertEquals("ENTREGAR ANTES DE LAS 5 PM", text(comments, R.id.etObserv2));
        assertEquals("LLAMAR AL CLIENTE AL LLEGAR", text(comments, R.id.etObserv3));
        assertEquals("", text(comments, R.id.etObserv4));

        type(comments, R.id.etObserv4, "CAJA 2 CON VIDRIO");
        // The counter follows typing: "CAJA 2 CON VIDRIO" is 17 characters.
        assertEquals("Caracteres: 17", text(comments, R.id.tvtObserv4));
        click(comments, R.id.btGuardar);
        waitForToast("Se han registrado los cambios");
        assertEquals("CAJA 2 CON VIDRIO", query("SELECT OBSERV4 FROM LISTPEDIDO WHERE PEDIDO = '100203'"));
        // Untouched observations are written back unchanged, and USEROP records the logged-in user
        // 001.
        assertEquals("FRÁGIL", query("SELECT OBSERV1 FROM LISTPEDIDO WHERE PEDIDO = '100203'"));
        assertEquals("001", query("SELECT USEROP FROM LISTPEDIDO WHERE PEDIDO = '100203'"));
    }

    @Test
    public void finalizeMovesTheOrderToLAndShowsTheMenu() {
        EmpaqueActivity empaque = open100203();
        // The finalize entry opens a yes/no question instead of acting at once.
        Dialog question = options(empaque, R.id.btFinalizar);
        assertEquals("¿Está seguro de finalizar la lista de empaque?", text(question, R.id.tvQMess));
        click(question, R.id.btQSi);
        // Confirming starts the menu and finishes the packing screen; the started intent is then
        // run to check that the menu comes up for the logged-in user.
        Intent menu = waitForStarted(empaque);

        assertEquals("ANA PEREZ", start(MenuActivity.class, menu).getTitle().toString());
        assertTrue(empaque.isFinishing());
        // The reviewed state Y becomes L, and LISTAGENERADA gains a row in state P for user 001.
        assertEquals("L", query("SELECT TOP 1 ESTADO FROM REVISIONPEDIDO WHERE PEDIDO = '100203'"));
        assertEquals("001", query("SELECT USUARIO FROM LISTAGENERADA WHERE PEDIDO = '100203' AND ESTADO = 'P'"));
    }

    @Test
    public void finalizeKeepsATransferOrderInT() {
        // Starting from state T instead of Y shows that a transfer order keeps T after finalizing.
        update("UPDATE REVISIONPEDIDO SET ESTADO = 'T' WHERE PEDIDO = '100203'");
        EmpaqueActivity empaque = open100203();
        click(options(empaque, R.id.btFinalizar), R.id.btQSi);
        waitForStarted(empaque);
        assertEquals("T", query("SELECT TOP 1 ESTADO FROM REVISIONPEDIDO WHERE PEDIDO = '100203'"));
    }

    @Test
    public void finalizeWithTheServerUnreachableSaysSo() {
        EmpaqueActivity empaque = open100203();
        // The static API port is pointed at port 1, where nothing answers, so the server call
        // fails after the screen has opened.
        EmpaqueActivity.sApiPort = "1";
        click(options(empaque, R.id.btFinalizar), R.id.btQSi);
        waitForToast("Error al guardar, Vuelva a intentarlo");
        // The failed call leaves the order in state Y.
        assertEquals("Y", query("SELECT TOP 1 ESTADO FROM REVISIONPEDIDO WHERE PEDIDO = '100203'"));
    }

    @Test
    public void printLabelsOfSelectedOrAllBoxes() {
        packed();
        EmpaqueActivity empaque = open100203();
        options(empaque, R.id.btPrintLabels);
        Dialog boxes = waitForDialog(R.id.lvBoxes);
        ListView list = boxes.findViewById(R.id.lvBoxes);
        // Three boxes: 0001, plus 0002 and 0003 expanded from the shared range.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("0002", rowText(list, 1, R.id.tvBoxNumber));
        // Box 0002 holds REF-7 and REF-8: 2 references and 2 + 1 = 3 units, with the brands of
        // both lines joined.
        assertEquals("2", rowText(list, 1, R.id.tvTotalRef));
        assertEquals("3", rowText(list, 1, R.id.tvTotalQty));
        assertEquals("STANLEY, TRUPER", rowText(list, 1, R.id.tvBrands));

        click(boxes, R.id.printButton);
        // Printing with nothing ticked only toasts and queues no job.
        waitForToast("No hay cajas seleccionadas");
        tap(list, 1);
        click(boxes, R.id.printButton);
        waitFor("label of box 0002", () -> "1".equals(query("SELECT COUNT(*) FROM ETIQUETAIMPRESION")));
        // The queued job records box 0002 of 3 boxes, 2 references, 3 units and user 001.
        assertEquals("0002|3|2|3|001", query("SELECT BOXNUMBER || '|' || TOTALBOXES || '|' || TOTALREF || '|' || TOTALQTY"
                + " || '|' || USERID FROM ETIQUETAIMPRESION WHERE ORDERNUMBER = '100203'"));
        click(boxes, R.id.printAllButton);
        // Print all queues one job per box, so the count grows from 1 to 1 + 3 = 4.
        waitFor("labels of all boxes", () -> "4".equals(query("SELECT COUNT(*) FROM ETIQUETAIMPRESION")));
    }

    @Test
    public void fullObservationsAndCustomerContact() {
        EmpaqueActivity empaque = open100203();
        View link = empaque.findViewById(R.id.tvBtObserv);
        // The observations link appears only once the order's details have loaded, so it is polled
        // before the click.
        waitFor("observations link", () -> link.getVisibility() == View.VISIBLE);
        link.performClick();
        Dialog observ = waitForDialog(R.id.tvObserv4);
        assertEquals("FRÁGIL", text(observ, R.id.tvObserv1));
        assertEquals("LLAMAR AL CLIENTE AL LLEGAR", text(observ, R.id.tvObserv3));
        click(observ, R.id.btClose);

        empaque.findViewById(R.id.tvBtInfo).performClick();
        Dialog info = waitForDialog(R.id.tvCustomerName);
        assertEquals("JOSÉ MARTÍNEZ", text(info, R.id.tvCustomerName));
        assertEquals("+507 6000-0000", text(info, R.id.tvTelefono));
        assertEquals("jose.martinez@correo.example", text(info, R.id.tvEmail));
        assertEquals("CALLE 50, EDIFICIO SOL, PANAMÁ", text(info, R.id.tvAddress));
    }

    @Test
    public void orderWithoutContactDetailsSaysSo() {
        // Order 100199 is opened with the same helper but has no stored contact details.
        EmpaqueActivity empaque = openPacking("100199", "IMPORTADORA DEL MAR", "HONDURAS", "MARITIMO", "EXPORTACION",
                "PUERTO", "IMPORTADORA DEL MAR S.A.");
        empaque.findViewById(R.id.tvBtInfo).performClick();
        waitForToast("No se encontró información del cliente");
    }

    /** Options, weight by volume, and a tap on the first box: waits for its edit dialog. */
    static Dialog editFirstBox(EmpaqueActivity empaque) {
        options(empaque, R.id.btPesoVolumen);
        tap(waitForDialog(R.id.etFilter).findViewById(R.id.lvBultosVol), 0);
        // Waits on the box spinner because the edit dialog opens only after the tap.
        return waitForDialog(R.id.spCajas);
    }

    @Test
    public void customBoxEditWithAClearedDimensionAsksForIt() {
        // This box has a type but no sizes; the test types its own sizes through CUSTOM.
        update("INSERT INTO BULTOS (PEDIDO, BULTO, CAJA, USUARIO) VALUES ('100203', '0001', 'CAJA-CH', '001')");
        Dialog edit = editFirstBox(open100203());
        custom(edit, "25", "", "30");
        click(edit, R.id.btSave);
        // A cleared length is marked as needing a value above 0, and the stored box type is still
        // CAJA-CH, so nothing was saved.
        assertEquals("Mayor a 0", String.valueOf(((TextView) edit.findViewById(R.id.etLargo)).getError()));
        assertEquals("CAJA-CH", query("SELECT CAJA FROM BULTOS WHERE PEDIDO = '100203' AND BULTO = '0001'"));
    }

    @Test
    public void boxEditWithNoBoxChosenAsksForOne() {
        update("INSERT INTO BULTOS (PEDIDO, BULTO, USUARIO) VALUES ('100203', '0001', '001')");
        // This box was inserted without a CAJA, so saving with nothing picked only toasts and CAJA
        // stays null.
        click(editFirstBox(open100203()), R.id.btSave);
        waitForToast("Debe seleccionar una caja");
        assertNull(query("SELECT CAJA FROM BULTOS WHERE PEDIDO = '100203' AND BULTO = '0001'"));
    }

    @Test
    public void labelOfATappedBoxInTheFilteredListIsThatBox() {
        packed();
        options(open100203(), R.id.btPrintLabels);
        Dialog boxes = waitForDialog(R.id.lvBoxes);
        // Filtering leaves only box 0003 at position 0; the tap must select 0003 and not the box
        // at position 0 of the unfiltered list, which is 0001.
        type(boxes, R.id.etFilterBox, "0003");
        ListView list = boxes.findViewById(R.id.lvBoxes);
        assertEquals("0003", rowText(list, 0, R.id.tvBoxNumber));
        tap(list, 0);
        click(boxes, R.id.printButton);
        waitFor("a label", () -> "1".equals(query("SELECT COUNT(*) FROM ETIQUETAIMPRESION")));
        assertEquals("0003", query("SELECT BOXNUMBER FROM ETIQUETAIMPRESION WHERE ORDERNUMBER = '100203'"));
    }
}

/*
 * Drives CapturaActivity for the seeded orders 100200, 100201 and 100202: showing lines, narrowing
 * them, and saving captured quantities by quantity, one unit per scan or on a tapped line. Every
 * test begins with openReview, which logs in, picks the order from the menu and waits until
 * tvTotal is filled, so the lines exist before the test touches them. Outcomes are checked on
 * screen, in toasts and in REVISIONPEDIDO and CODALTER, and update changes rows behind the app's
 * back to set up state changes.
 */
package com.ht507.revisionprevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ht507.revisionprevia.classes.DetailsClass;
import com.ht507.revisionprevia.jsonClasses.PedidosJson;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The review and capture jobs on CapturaActivity, opened from the menu's review list. */
public class CapturaTest extends AppTest {

    /** Logs in, picks the order in the menu's review list, confirms, and waits for its lines. */
    static CapturaActivity openReview(String pedido) {
        MenuActivity menu = loginToMenu();
        menu.findViewById(R.id.btRev).performClick();
        ListView orders = waitForDialog(R.id.lvPedidos).findViewById(R.id.lvPedidos);
        for (int i = 0; i < orders.getAdapter().getCount(); i++) {
            // Order numbers are compared trimmed, so padded values still match; every matching row
            // is tapped.
            if (((PedidosJson) orders.getAdapter().getItem(i)).getPEDIDO().trim().equals(pedido)) {
                tap(orders, i);
            }
        }
        // Tapping only picks the order; the confirmation dialog's btOk is what starts
        // CapturaActivity.
        click(waitForDialog(R.id.btOk), R.id.btOk);
        Intent intent = waitForStarted(menu);
        CapturaActivity captura = start(CapturaActivity.class, intent);
        // tvTotal stays empty until the lines arrive, so its text marks the load as done.
        waitFor("the order's lines", () -> !text(captura, R.id.tvTotal).isEmpty());
        return captura;
    }

    static String text(CapturaActivity captura, int viewId) {
        return ((TextView) captura.findViewById(viewId)).getText().toString();
    }

    /** Types into the field and presses enter, as the scanner does. */
    static void scan(Dialog dialog, int viewId, String code) {
        EditText field = dialog.findViewById(viewId);
        field.setText(code);
        // Both the down and up events of ENTER are sent, as a keyboard or scanner would, so the
        // field's key handling fires whichever action it reacts to.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** One column of every row the list shows, e.g. R.id.tvRef. */
    static List<String> column(CapturaActivity captura, int viewId) {
        ListView list = captura.findViewById(R.id.lvItems);
        List<String> values = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are built through the adapter rather than read from the list's children, so
            // rows outside the visible area are included.
            View row = list.getAdapter().getView(i, null, list);
            values.add(((TextView) row.findViewById(viewId)).getText().toString());
        }
        return values;
    }

    static int row(CapturaActivity captura, String referencia) {
        // Gives -1 when no shown row has that reference.
        return column(captura, R.id.tvRef).indexOf(referencia);
    }

    static String dialogTitle(Dialog dialog) {
        // String.valueOf turns a missing title into the text "null" instead of throwing.
        return String.valueOf(shadowOf(dialog).getTitle());
    }

    @Test
    public void linesShowQuantitiesAndRefreshReloadsThem() {
        CapturaActivity captura = openReview("100202");
        assertEquals("DISTRIBUIDORA NORTE", text(captura, R.id.txtCliente));
        assertEquals("2 / 3", text(captura, R.id.tvTotal));
        int ref3 = row(captura, "REF-3");
        assertEquals("10", column(captura, R.id.tvCant).get(ref3));
        assertEquals("10", column(captura, R.id.tvCantSis).get(ref3));
        assertEquals("2", column(captura, R.id.tvCantCap).get(ref3));
        assertEquals("-8", column(captura, R.id.tvDif).get(ref3));
        assertEquals("LUIS GOMEZ", column(captura, R.id.tvUsuarioRevi).get(ref3));

        update("UPDATE REVISIONPEDIDO SET CantCap = 1 WHERE Pedido = '100202' AND Referencia = 'REF-6'");
        captura.findViewById(R.id.fbRefresh).performClick();
        waitFor("the reloaded lines", () -> text(captura, R.id.tvTotal).equals("3 / 3"));
        assertEquals("1", column(captura, R.id.tvCantCap).get(row(captura, "REF-6")));
    }

    @Test
    public void pageReferenceAndCheckboxesNarrowLines() {
        CapturaActivity captura = openReview("100202");
        Spinner pages = captura.findViewById(R.id.spPagina);
        // Selection index 2 shows only REF-6; the list changes only after the looper runs, hence
        // the wait.
        pages.setSelection(2);
        waitFor("page 2", () -> column(captura, R.id.tvRef).equals(List.of("REF-6")));

        ((TextView) captura.findViewById(R.id.etFilter)).setText("ref-3");
        assertEquals(List.of("REF-3"), column(captura, R.id.tvRef));
        ((TextView) captura.findViewById(R.id.etFilter)).setText("");

        // Each checkbox replaces the previous narrowing rather than adding to it: cbDif leaves
        // REF-3, cbSinCapt leaves REF-6, cbCapt leaves REF-1 and REF-3.
        captura.findViewById(R.id.cbDif).performClick();
        assertEquals(List.of("REF-3"), column(captura, R.id.tvRef));
        captura.findViewById(R.id.cbSinCapt).performClick();
        assertEquals(List.of("REF-6"), column(captura, R.id.tvRef));
        captura.findViewById(R.id.cbCapt).performClick();
        assertEquals(List.of("REF-1", "REF-3"), column(captura, R.id.tvRef));
    }

    @Test
    public void searchIconShowsLinesByReferencePrefix() {
        CapturaActivity captura = openReview("100202");
        // The search dialog reuses the etPass field and btPOk button; an empty search brings back
        // all three lines.
        captura.findViewById(R.id.ivSearch).performClick();
        Dialog search = waitForDialog(R.id.etPass);
        type(search, R.id.etPass, "REF-3");
        click(search, R.id.btPOk);
        waitFor("the found line", () -> column(captura, R.id.tvRef).equals(List.of("REF-3")));
        assertEquals("2", column(captura, R.id.tvCantCap).get(0));

        captura.findViewById(R.id.ivSearch).performClick();
        search = waitForDialog(R.id.etPass);
        type(search, R.id.etPass, "");
        click(search, R.id.btPOk);
        waitFor("every line", () -> column(captura, R.id.tvRef).size() == 3);
    }

    @Test
    public void captureWithQuantitySavesAndGuideMovesOn() {
        CapturaActivity captura = openReview("100200");
        captura.findViewById(R.id.btCapQuant).performClick();
        Dialog capture = waitForDialog(R.id.etCodigo);
        scan(capture, R.id.etCodigo, "bar1");
        waitFor("the product", () -> text(capture, R.id.tvQRef).equals("REF-1"));
        assertEquals("5", text(capture, R.id.tvQCantPed));
        assertEquals("0", text(capture, R.id.tvQCap));

        type(capture, R.id.etQuant, "4");
        click(capture, R.id.btQSave);
        waitForToast("Se ha guardado exitosamente");
        waitFor("the guide on the next reference", () -> text(capture, R.id.tvQLRef).equals("REF-1"));
        assertEquals("4", text(capture, R.id.tvQLCantCap));
        ListView guide = capture.findViewById(R.id.lvRef);
        assertEquals("REF-2", ((DetailsClass) guide.getAdapter().getItem(0)).getREFERENCIA());
        assertEquals("1 / 2", text(captura, R.id.tvTotal));
        assertEquals("ANA PEREZ", column(captura, R.id.tvUsuarioRevi).get(row(captura, "REF-1")));
        assertEquals("4", query("SELECT CantCap FROM REVISIONPEDIDO WHERE Pedido = '100200' AND Referencia = 'REF-1'"));
        assertEquals("001", query("SELECT Usuario FROM REVISIONPEDIDO WHERE Pedido = '100200' AND Referencia = 'REF-1'"));
    }

    @Test
    public void captureOneByOneAddsOnePerScan() {
        CapturaActivity captura = openReview("100200");
        captura.findViewById(R.id.btCapOne).performClick();
        Dialog capture = waitForDialog(R.id.tvQCantCap);
        scan(capture, R.id.etCodigo, "BAR2");
        waitForToast("Se ha guardado exitosamente");
        assertEquals("1", text(capture, R.id.tvQCantCap));
        scan(capture, R.id.etCodigo, "BAR2");
        waitFor("the second unit", () -> "2".equals(
                query("SELECT CantCap FROM REVISIONPEDIDO WHERE Pedido = '100200' AND Referencia = 'REF-2'")));
        assertEquals("001", query("SELECT Usuario FROM REVISIONPEDIDO WHERE Pedido = '100200' AND Referencia = 'REF-2'"));

        waitFor("the back button", () -> capture.findViewById(R.id.btQBack).isEnabled());
        click(capture, R.id.btQBack);
        waitFor("the reloaded list", () -> row(captura, "REF-2") >= 0
                && column(captura, R.id.tvCantCap).get(row(captura, "REF-2")).equals("2"));
    }

    @Test
    public void manualCaptureOfTappedLineSavesForLoggedInUser() {
        CapturaActivity captura = openReview("100200");
        tap(captura.findViewById(R.id.lvItems), row(captura, "REF-2"));
        Dialog manual = waitForDialog(R.id.etCMBarra);
        assertEquals("REF-2", text(manual, R.id.tvCMRef));
        scan(manual, R.id.etCMBarra, "BAR2");
        Dialog quantity = waitForDialog(R.id.etCCapt);
        assertEquals("3", text(quantity, R.id.tvCCantPed));
        type(quantity, R.id.etCCapt, "2");
        click(quantity, R.id.btCSave);
        waitForToast("Se ha guardado exitosamente");
        assertFalse(quantity.isShowing());
        assertEquals("2", query("SELECT CantCap FROM REVISIONPEDIDO WHERE Pedido = '100200' AND Referencia = 'REF-2'"));
        assertEquals("001", query("SELECT Usuario FROM REVISIONPEDIDO WHERE Pedido = '100200' AND Referencia = 'REF-2'"));
    }

    @Test
    public void finishTurnsOrderReviewedAndShowsMenu() {
        CapturaActivity captura = openReview("100202");
        captura.findViewById(R.id.btFinalizar).performClick();
        Dialog question = waitForDialog(R.id.tvQMess);
        assertEquals("Pedido incompleto: ¿Esta seguro de haber finalizado el pedido: 100202 ?", text(question, R.id.tvQMess));
        click(question, R.id.btQSi);
        assertEquals(MenuActivity.class.getName(), waitForStarted(captura).getComponent().getClassName());
        assertEquals("Y", query("SELECT TOP 1 Estado FROM REVISIONPEDIDO WHERE Pedido = '100202'"));
    }

    @Test
    public void quantityZeroIsRefusedMoreThanOrderedWarnsAndVOrdersSave() {
        CapturaActivity captura = openReview("100201");
        captura.findViewById(R.id.btCapQuant).performClick();
        Dialog capture = waitForDialog(R.id.etCodigo);
        scan(capture, R.id.etCodigo, "BAR3");
        waitFor("the product", () -> text(capture, R.id.tvQRef).equals("REF-3"));

        scan(capture, R.id.etQuant, "0");
        waitForToast("No puede ingresar 0 en la cantidad, verifique");

        type(capture, R.id.etQuant, "3");
        Dialog warning = waitForDialog(R.id.tvWDescrip);
        assertEquals("La cantidad es mayor al pedido", text(warning, R.id.tvWDescrip));
        assertFalse(capture.findViewById(R.id.btQSave).isEnabled());
        click(warning, R.id.btWOk);
        assertEquals("0", query("SELECT CantCap FROM REVISIONPEDIDO WHERE Pedido = '100201' AND Referencia = 'REF-3'"));

        type(capture, R.id.etQuant, "2");
        click(capture, R.id.btQSave);
        waitForToast("Se ha guardado exitosamente");
        assertEquals("2", query("SELECT CantCap FROM REVISIONPEDIDO WHERE Pedido = '100201' AND Referencia = 'REF-3'"));
    }

    @Test
    public void unknownCodesAreNotCountedOrBecomeAlternateCodes() {
        CapturaActivity captura = openReview("100200");
        captura.findViewById(R.id.btCapOne).performClick();
        Dialog capture = waitForDialog(R.id.tvQCantCap);
        scan(capture, R.id.etCodigo, "XYZ-99");
        assertEquals("Producto no corresponde", dialogTitle(waitForDialog(R.id.btMOk)));
        click(latestDialog(), R.id.btMOk);
        click(capture, R.id.btQBack);

        tap(captura.findViewById(R.id.lvItems), row(captura, "REF-1"));
        scan(waitForDialog(R.id.etCMBarra), R.id.etCMBarra, "NUEVO1");
        scan(waitForDialog(R.id.etRCodigo), R.id.etRCodigo, "NUEVO1");
        Dialog quantity = waitForDialog(R.id.etCCapt);
        assertEquals("NUEVO1", text(quantity, R.id.tvCCod));
        assertEquals("REF-1", query("SELECT Referencia FROM CODALTER WHERE Codigo = 'NUEVO1' AND Pedido = '100200' AND Usuario = '001'"));
        assertEquals("0", query("SELECT SUM(CantCap) FROM REVISIONPEDIDO WHERE Pedido = '100200'"));
    }

    @Test
    public void finishSaysCompleteAndRefusesAnOrderReviewedMeanwhile() {
        update("UPDATE REVISIONPEDIDO SET CantCap = CantPed WHERE Pedido = '100202'");
        CapturaActivity captura = openReview("100202");
        captura.findViewById(R.id.btFinalizar).performClick();
        Dialog question = waitForDialog(R.id.tvQMess);
        assertEquals("Pedido completo: 100202", text(question, R.id.tvQMess));
        click(question, R.id.btQNo);

        update("UPDATE REVISIONPEDIDO SET Estado = 'Y' WHERE Pedido = '100202'");
        captura.findViewById(R.id.btFinalizar).performClick();
        Dialog warning = waitForDialog(R.id.tvWDescrip);
        assertEquals("Este pedido ha cambiado de estado. Por favor verificar", text(warning, R.id.tvWDescrip));
        click(warning, R.id.btWOk);
        assertEquals(MenuActivity.class.getName(), waitForStarted(captura).getComponent().getClassName());
    }

    @Test
    public void guideOfASingleLineOrderNeverStepsOffIt() {
        update("DELETE FROM REVISIONPEDIDO WHERE Pedido = '100200' AND Referencia = 'REF-2'");
        openReview("100200").findViewById(R.id.btCapQuant).performClick();
        Dialog capture = waitForDialog(R.id.etCodigo);
        assertFalse(capture.findViewById(R.id.btNext).isEnabled());
        scan(capture, R.id.etCodigo, "BAR1");
        waitFor("the product", () -> text(capture, R.id.tvQRef).equals("REF-1"));
        type(capture, R.id.etQuant, "5");
        click(capture, R.id.btQSave);
        waitFor("the guide on the saved reference", () -> text(capture, R.id.tvQLRef).equals("REF-1"));
        assertFalse(capture.findViewById(R.id.btBack).isEnabled());
    }

    @Test
    public void guideReopenedWithNoSavedReferenceStartsWithBackOff() {
        CapturaActivity captura = openReview("100200");
        prefs().edit().putString("lpedido", CapturaActivity.pedido).putString("lref", "").commit();
        captura.findViewById(R.id.btCapQuant).performClick();
        assertFalse(waitForDialog(R.id.etCodigo).findViewById(R.id.btBack).isEnabled());
    }

    @Test
    public void capturesRunOnOneRequestQueue() {
        CapturaActivity captura = openReview("100200");
        captura.findViewById(R.id.btCapQuant).performClick();
        Dialog capture = waitForDialog(R.id.etCodigo);
        for (String ref : List.of("REF-1", "REF-2")) {
            // REF-1 maps to code BAR1 and REF-2 to BAR2.
            scan(capture, R.id.etCodigo, ref.replace("REF-", "BAR"));
            waitFor("the product", () -> text(capture, R.id.tvQRef).equals(ref));
            type(capture, R.id.etQuant, "1");
            click(capture, R.id.btQSave);
            waitForToast("Se ha guardado exitosamente");
            waitFor("the reloaded lines", () -> text(capture, R.id.tvQLRef).equals(ref));
        }
        waitFor("one queue's dispatcher threads", () -> Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t instanceof com.android.volley.NetworkDispatcher).count() <= 4);
    }
}

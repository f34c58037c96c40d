/*
 * Builds and immediately shows a modal message dialog. The constructor inflates a layout, puts the
 * given styled text into its message view, wires the OK button to dismiss, sizes the window
 * full-width and displays it. Nothing needs to be called after construction, and the context must
 * be able to host a dialog at that moment.
 */
package com.ht507.revisionprevia.customDialogs;

import android.app.Dialog;
import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.ht507.revisionprevia.R;

public class ControlDialog {

    private View dialogView;

    private Context context;
    private SpannableString spannableMessage;
    private Dialog dialog;

    private TextView tvControlMessage;
    private Button btOk;

    public ControlDialog(Context context, SpannableString spannableMessage) {
        this.context = context;
        this.spannableMessage = spannableMessage;
        this.dialog = new Dialog(context);
        preloadDialogView();
    }

    private void preloadDialogView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent, so the root layout's own size attributes are dropped; the
        // window size is set below with setLayout instead.
        dialogView = inflater.inflate(R.layout.dialog_pedido_locked, null);
        initDialogContentView(dialogView);
    }

    private void initDialogContentView(View dialogView) {
        tvControlMessage = dialogView.findViewById(R.id.tvControlMessage);
        btOk = dialogView.findViewById(R.id.btOk);

        // A null message leaves the text empty rather than failing.
        if (spannableMessage != null)
            tvControlMessage.setText(spannableMessage);
        else
            tvControlMessage.setText("");

        btOk.setOnClickListener(v -> dialog.dismiss());

        dialog.setContentView(dialogView);

        Window window = dialog.getWindow();
        // If the dialog has no window, construction stops here with an AssertionError instead of
        // failing later on a null dereference.
        if (window == null) throw new AssertionError();

        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT , ViewGroup.LayoutParams.WRAP_CONTENT);

        // Not cancelable, so the back key and taps outside do not close it; the OK button is the
        // dialog's own way out.
        dialog.setCancelable(false);
        dialog.show();
    }
}

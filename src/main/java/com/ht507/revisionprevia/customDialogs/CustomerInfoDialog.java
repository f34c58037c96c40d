/*
 * Shows four customer text values in a dialog, in two phases. The constructor stores the strings,
 * inflates the layout and fills its text views; showDialog then attaches the view, sizes and
 * centres the window, wires OK to dismiss and displays it. Building an instance shows nothing, so
 * showDialog must be called afterwards. Text is copied into the views at construction, so later
 * changes to the string fields are not reflected.
 */
package com.ht507.revisionprevia.customDialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.ht507.revisionprevia.R;

public class CustomerInfoDialog {

    private View dialogView;
    private Context context;
    private Dialog dialog;

    private TextView tvCustomerName, tvTelefono, tvEmail, tvAddress;
    private Button btOK;

    /**
     * Package-visible fields, read only by initDialogContentView during construction; each may be
     * null.
     */
    String NAME;
    String PHONE;
    String EMAIL;
    String ADDRESS;


    public CustomerInfoDialog (Context context, String NAME, String PHONE, String EMAIL, String ADDRESS) {
        this.context = context;
        this.NAME = NAME;
        this.PHONE = PHONE;
        this.EMAIL = EMAIL;
        this.ADDRESS = ADDRESS;
        this.dialog = new Dialog(context);
        preloadDialogView();
    }

    private void preloadDialogView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        dialogView = inflater.inflate(R.layout.dialog_info_cliente, null);
        initDialogContentView(dialogView);
    }

    private void initDialogContentView(View dialogView) {
        tvCustomerName = dialogView.findViewById(R.id.tvCustomerName);
        tvTelefono = dialogView.findViewById(R.id.tvTelefono);
        tvEmail = dialogView.findViewById(R.id.tvEmail);
        tvAddress = dialogView.findViewById(R.id.tvAddress);

        btOK = dialogView.findViewById(R.id.btOK);

        // Each null value is shown as empty text, so a missing value leaves a blank line instead
        // of failing.
        if (NAME != null)
            tvCustomerName.setText(NAME);
        else
            tvCustomerName.setText("");

        if (PHONE != null)
            tvTelefono.setText(PHONE);
        else
            tvTelefono.setText("");

        if (EMAIL != null)
            tvEmail.setText(EMAIL);
        else
            tvEmail.setText("");

        if (ADDRESS != null)
            tvAddress.setText(ADDRESS);
        else
            tvAddress.setText("");
    }

    public void showDialog () {
        dialog.setContentView(dialogView);

        Window window = dialog.getWindow();
        // A null window is skipped quietly, leaving the default sizing, unlike ControlDialog,
        // which throws in that case.
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.CENTER;
            window.setAttributes(layoutParams);
        }

        // No setCancelable call is made, so the back key can also close the dialog besides this
        // button.
        btOK.setOnClickListener(v -> dialog.dismiss());

        dialog.show();
    }
}

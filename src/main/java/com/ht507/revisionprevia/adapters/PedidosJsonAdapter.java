/*
 * Shows PedidosJson orders one per row, with the same state colouring as the PedidosClass adapter
 * plus optional via, pages, country flag, route, delivery type and client name. getView inflates a
 * row only when none is recycled, and caches ten views and the state view's original colours in a
 * ViewHolder tagged on the row. It then rebinds them all from the item at that position. Each
 * optional view is reset on every bind, either by clearing its text first or by setting both text
 * and visibility in each branch, so a recycled row shows only the current order. Hidden views use
 * INVISIBLE, which keeps their space in the layout.
 */
package com.ht507.revisionprevia.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ht507.revisionprevia.R;
import com.ht507.revisionprevia.jsonClasses.PedidosJson;

import java.util.ArrayList;

public class PedidosJsonAdapter extends ArrayAdapter<PedidosJson> {

    private Context context;
    private int layoutResourceId;
    private ArrayList<PedidosJson> data;

    /**
     * The context must be an Activity, because getView casts it to get a LayoutInflater. The list
     * given here also backs ArrayAdapter's count.
     */
    public PedidosJsonAdapter(Context context, int layoutResourceId, ArrayList<PedidosJson> data) {
        super(context, layoutResourceId, data);

        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder = null;

        if (row == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new ViewHolder();

            holder.mTvPedido = row.findViewById(R.id.txtPedido);
            holder.mTvNombre = row.findViewById(R.id.txtNombre);
            holder.mTvPais = row.findViewById(R.id.txtPais);
            holder.mTvEstado = row.findViewById(R.id.txtEstado);
            holder.mTvVia = row.findViewById(R.id.txtVia);
            holder.mTvPaginas = row.findViewById(R.id.tvPaginas);
            holder.mTvCountryRequired = row.findViewById(R.id.tvCountryRequired);
            holder.mTvTipoEnvio = row.findViewById(R.id.tvTipoEnvio);
            holder.mTvTipoEntrega = row.findViewById(R.id.tvTipoEntrega);
            holder.mTvNombreCliente = row.findViewById(R.id.tvNombreCliente);
            // Read right after inflation, before any colour is applied, so the fallback branch can
            // restore the layout's own state colours.
            holder.mEstadoColors = holder.mTvEstado.getTextColors();

            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        PedidosJson item = data.get(position);

        String pedido = item.getPEDIDO();
        // getPEDIDO must not return null, since trim is called on it directly.
        holder.mTvPedido.setText(pedido.trim());
        holder.mTvNombre.setText(item.getCLIENTE());
        holder.mTvPais.setText(item.getPAIS());
        holder.mTvEstado.setText(item.getESTADO());
        // Both are cleared before the conditional sets below, so an item with no value leaves them
        // empty instead of keeping a recycled row's old via or pages.
        holder.mTvVia.setText("");
        holder.mTvPaginas.setText("");
        // Only the exact uppercase "S" shows the flag; null, "s" or any other value hides it. The
        // null check comes first, so equals is never called on null.
        if (item.getIND_PAIS_ORIGEN() != null && item.getIND_PAIS_ORIGEN().equals("S")) {
            holder.mTvCountryRequired.setVisibility(View.VISIBLE);
        } else {
            holder.mTvCountryRequired.setVisibility(View.INVISIBLE);
        }

        // TextUtils.isEmpty treats null and "" alike, so either one leaves the cleared text in
        // place.
        if (!TextUtils.isEmpty(item.getPAGINAS())) {
            holder.mTvPaginas.setText(item.getPAGINAS());
        }

        if (!TextUtils.isEmpty(item.getVIA())) {
            holder.mTvVia.setText(item.getVIA());
        }

        // Read from the view so a null state compares as "" instead of throwing. Unmatched states
        // get the layout's own colour back.
        String estado = holder.mTvEstado.getText().toString();

        if (estado.equals("PREPARACI\u00d3N")) {
            holder.mTvEstado.setTextColor(Color.RED);
        } else if (estado.equals("REVISI\u00d3N")) {
            holder.mTvEstado.setTextColor(Color.BLUE);
        } else if (estado.equals("REVISADO")) {
            holder.mTvEstado.setTextColor(Color.parseColor("#FF25A062"));
        } else {
            holder.mTvEstado.setTextColor(holder.mEstadoColors);
        }


        // getRUTADESCRIPCION fills mTvTipoEnvio here, while getTIPOENVIO fills mTvTipoEntrega
        // below. A null becomes "", so toLowerCase cannot throw.
        String tipoEnvio = (item.getRUTADESCRIPCION() != null) ? item.getRUTADESCRIPCION() : "";

        // The check is case-insensitive, so "WEB" or "Web" also match. When hidden, the text is
        // cleared so a recycled row does not hand on the previous order's route.
        if (tipoEnvio.toLowerCase().contains("web")) {
            // Example: "Envio WEB" lowercases to "envio web", which contains "web", so the
            // original text is shown as is; "Local" hides the view.
            holder.mTvTipoEnvio.setText(tipoEnvio);
            holder.mTvTipoEnvio.setVisibility(View.VISIBLE);
        } else {
            holder.mTvTipoEnvio.setText("");
            holder.mTvTipoEnvio.setVisibility(View.INVISIBLE);
        }


        String tipoEntrega = (item.getTIPOENVIO() != null) ? item.getTIPOENVIO() : "";

        // Any non-empty value is shown, including whitespace-only text such as " ", because
        // isEmpty checks only the length.
        if (!tipoEntrega.isEmpty()) {
            holder.mTvTipoEntrega.setText(tipoEntrega);
            holder.mTvTipoEntrega.setVisibility(View.VISIBLE);
        } else {
            holder.mTvTipoEntrega.setText("");
            holder.mTvTipoEntrega.setVisibility(View.INVISIBLE);
        }

        // Same null-to-"" guard as above. This name comes from getNOMBRECLIENTE and is separate
        // from getCLIENTE, which fills mTvNombre.
        String nombreCiente = (item.getNOMBRECLIENTE() != null) ? item.getNOMBRECLIENTE() : "";
        if (!nombreCiente.isEmpty()) {
            holder.mTvNombreCliente.setText(nombreCiente);
            holder.mTvNombreCliente.setVisibility(View.VISIBLE);
        } else {
            // This text is cleared as well as hidden, like the route and delivery type views.
            holder.mTvNombreCliente.setText("");
            holder.mTvNombreCliente.setVisibility(View.INVISIBLE);
        }
        return row;
    }

    /**
     * Caches the ten views and the original state colours so each inflated row is looked up only
     * once.
     */
    static class ViewHolder {
        TextView mTvPedido;
        TextView mTvNombre;
        TextView mTvPais;
        TextView mTvEstado;
        TextView mTvVia;
        TextView mTvPaginas;
        TextView mTvCountryRequired;
        TextView mTvTipoEnvio;
        TextView mTvTipoEntrega;
        TextView mTvNombreCliente;
        ColorStateList mEstadoColors;
    }
}

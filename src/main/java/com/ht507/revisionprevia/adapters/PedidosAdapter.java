/*
 * Shows PedidosClass orders one per row and colours the state text by its value. getView inflates
 * a row only when no recycled view is passed in, and stores its views plus the state view's
 * original colours in a ViewHolder tagged on the row. It then fills the five texts from the item
 * at that position. The state is read back from its view and logged before the colour is chosen.
 */
package com.ht507.revisionprevia.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ht507.revisionprevia.R;
import com.ht507.revisionprevia.classes.PedidosClass;

import java.util.ArrayList;

public class PedidosAdapter extends ArrayAdapter<PedidosClass> {

	String mID, strImg;
	private Context context;
	private int layoutResourceId;
	private ArrayList<PedidosClass> data = new ArrayList<PedidosClass>();

	/**
	 * The context must be an Activity, since getView casts it to reach a LayoutInflater.
	 */
	public PedidosAdapter(Context context, int layoutResourceId, ArrayList<PedidosClass> data) {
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
			holder.mTvPaginas = row.findViewById(R.id.tvPaginas);
			// Captured right after inflation, before any setTextColor call, so it holds the
			// layout's own colours that the fallback branch restores.
			holder.mEstadoColors = holder.mTvEstado.getTextColors();

			row.setTag(holder);
		} else {
			holder = (ViewHolder) row.getTag();
		}

		PedidosClass item = data.get(position);
		
		// getPedido must not return null, since trim is called on it; trim removes only leading
		// and trailing whitespace.
		String pedido = item.getPedido();
		holder.mTvPedido.setText(pedido.trim());
		holder.mTvNombre.setText(item.getNombre());
		holder.mTvPais.setText(item.getPais());
		holder.mTvEstado.setText(item.getEstado());
		holder.mTvPaginas.setText(item.getPaginas());
		
		// Reading back from the TextView yields a non-null String even when getEstado returns
		// null, because TextView shows null text as empty.
		String estado = holder.mTvEstado.getText().toString();
		// This logs every bound row's state at error level under the tag "Estado".
		Log.e("Estado", estado);
		
		// These are exact, case-sensitive matches. Any other state gets the layout's own colour back,
		// so a recycled row does not keep the colour of the item it showed before.
		if (estado.equals("PREPARACI\u00d3N")) {
			holder.mTvEstado.setTextColor(Color.RED);
		} else if (estado.equals("REVISI\u00d3N")) {
			holder.mTvEstado.setTextColor(Color.BLUE);
		} else if (estado.equals("REVISADO")) {
			// parseColor reads this as #AARRGGBB, with alpha FF meaning fully opaque.
			holder.mTvEstado.setTextColor(Color.parseColor("#FF25A062"));
		} else {
			holder.mTvEstado.setTextColor(holder.mEstadoColors);
		}
		
		return row;
	}

	static class ViewHolder {
		TextView mTvPedido;
		TextView mTvNombre;
		TextView mTvPais;
		TextView mTvEstado;
		TextView mTvPaginas;
		ColorStateList mEstadoColors;
	}

}

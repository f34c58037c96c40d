/*
 * Binds DetallesClass items to rows of a given layout, with ten text fields per row plus a
 * computed difference coloured by its sign. getView inflates a row only when no recycled view is
 * passed in. It caches that row's TextViews in a ViewHolder stored as the row's tag, and on every
 * call refills all fields from the item at that position. Every field and the difference colour
 * are rewritten on each bind, so a recycled row carries nothing over from its previous item.
 */
package com.ht507.revisionprevia.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ht507.revisionprevia.R;
import com.ht507.revisionprevia.classes.DetallesClass;

import java.util.ArrayList;

public class DetallesAdapter extends ArrayAdapter<DetallesClass> {

	String mID, strImg;
	private Context context;
	private int layoutResourceId;
	private ArrayList<DetallesClass> data = new ArrayList<DetallesClass>();

	/**
	 * The context must be an Activity, because getView casts it to get a LayoutInflater. The same
	 * list is handed to ArrayAdapter, so the adapter's count and item lookups read it as well.
	 */
	public DetallesAdapter(Context context, int layoutResourceId, ArrayList<DetallesClass> data) {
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
			
			holder.mTvRef = row.findViewById(R.id.tvRef);
			holder.mTvCodAlt = row.findViewById(R.id.tvCodAlt);
			holder.mTvCant = row.findViewById(R.id.tvCant);
			holder.mTvDescrip = row.findViewById(R.id.tvDescrip);
			holder.mTvCantSis = row.findViewById(R.id.tvCantSis);
			holder.mTvCantCap = row.findViewById(R.id.tvCantCap);
			holder.mTvDif = row.findViewById(R.id.tvDif);
			holder.mTvUsuarioPrep = row.findViewById(R.id.tvUsuarioPrep);
			holder.mTvPagina = row.findViewById(R.id.tvPagina);
			holder.mTvUsuarioRevi = row.findViewById(R.id.tvUsuarioRevi);

			row.setTag(holder);
		} else {
			holder = (ViewHolder) row.getTag();
		}

		DetallesClass item = data.get(position);
		
		holder.mTvRef.setText(item.getReferencia());
		holder.mTvCodAlt.setText(item.getCodAlterno());
		holder.mTvCant.setText(item.getCantidad());
		holder.mTvDescrip.setText(item.getDescrip());
		holder.mTvCantSis.setText(item.getCantSis());
		holder.mTvCantCap.setText(item.getCantCap());
		// Both strings must parse as base-10 integers, or Integer.valueOf throws
		// NumberFormatException. Example: getCantCap "5" and getCantidad "8" give 5 - 8 = -3,
		// which is shown in red.
		Integer iDif = Integer.valueOf(item.getCantCap()) - Integer.valueOf(item.getCantidad());
		holder.mTvDif.setText(String.valueOf(iDif));
		holder.mTvUsuarioPrep.setText(item.getUsuarioPrep());
		holder.mTvPagina.setText(item.getPagina());
		holder.mTvUsuarioRevi.setText(item.getUsuarioRevi());
		
		// The three branches cover zero, negative and positive, so the colour is set on every bind
		// and a reused row never keeps a stale colour.
		if(iDif.equals(0)) {		
			holder.mTvDif.setTextColor(Color.BLACK);
		} else if(iDif < 0) {
			holder.mTvDif.setTextColor(Color.RED);
		} else if(iDif > 0) {
			holder.mTvDif.setTextColor(Color.BLUE);
		}
		
		return row;
	}

	/**
	 * Holds one row's views so findViewById runs once per inflated row rather than on every bind.
	 */
	static class ViewHolder {
		TextView mTvRef;
		TextView mTvCodAlt;
		TextView mTvCant;
		TextView mTvDescrip;
		TextView mTvCantSis;
		TextView mTvCantCap;
		TextView mTvDif;
		TextView mTvUsuarioPrep;
		TextView mTvPagina;
		TextView mTvUsuarioRevi;
	}
}

/*
 * Shows PesoJson items as rows of the given layout: the first and last box of a range, the real
 * weight of the box and the real weight of the order. getView inflates a row only when the list
 * passes none to recycle. It caches the four TextViews in a ViewHolder tag, then fills them from
 * the item at the row's position.
 */
package com.ht507.revisionprevia.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ht507.revisionprevia.R;
import com.ht507.revisionprevia.jsonClasses.PesoJson;

import java.util.ArrayList;

/**
 * Row for the real weight of a box range and of the whole order.
 */
public class PesoJsonAdapter extends ArrayAdapter<PesoJson> {

	private Context context;
	private int layoutResourceId;
	private ArrayList<PesoJson> data = new ArrayList<PesoJson>();

	public PesoJsonAdapter(Context context, int layoutResourceId, ArrayList<PesoJson> data) {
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
			// Requires an Activity context; any other Context makes this cast throw
			// ClassCastException.
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent, false);
			holder = new ViewHolder();

			holder.mTvBultoIni = row.findViewById(R.id.tvBultoIni);
			holder.mTvBultoFin = row.findViewById(R.id.tvBultoFin);
			holder.mTvPesoBulto = row.findViewById(R.id.tvPesoBulto);
			holder.mTvPesoPedido = row.findViewById(R.id.tvPesoPedido);

			row.setTag(holder);
		} else {
			holder = (ViewHolder) row.getTag();
		}

		PesoJson item = data.get(position);

		// The box numbers are set as they come from the item, while both weights go through
		// String.valueOf first.
		holder.mTvBultoIni.setText(item.getBULTOINI());
		holder.mTvBultoFin.setText(item.getBULTOFIN());
		holder.mTvPesoBulto.setText(String.valueOf(item.getPESOBULTOREAL()));
		holder.mTvPesoPedido.setText(String.valueOf(item.getPESOPEDIDOREAL()));

		return row;
	}

	/**
	 * Stored with setTag on a new row and read with getTag on a recycled one, so each row looks up
	 * its views once.
	 */
	static class ViewHolder {
		TextView mTvBultoIni;
		TextView mTvBultoFin;
		TextView mTvPesoBulto;
		TextView mTvPesoPedido;
	}
}

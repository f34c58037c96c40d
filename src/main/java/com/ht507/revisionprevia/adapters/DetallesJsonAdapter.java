/*
 * Shows DetallesJson items one per row in seven text fields, the last being getCantCap minus
 * getCantPed, coloured by sign. getView reuses a recycled row through the ViewHolder tagged on it,
 * or inflates and tags a new one. It then rewrites every field from the item at that position, so
 * nothing from an earlier item survives recycling.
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
import com.ht507.revisionprevia.jsonClasses.DetallesJson;

import java.util.ArrayList;

public class DetallesJsonAdapter extends ArrayAdapter<DetallesJson> {

	String mID, strImg;
	private Context context;
	private int layoutResourceId;
	private ArrayList<DetallesJson> data = new ArrayList<DetallesJson>();

	/**
	 * The context must be an Activity, since getView casts it to reach a LayoutInflater. The list
	 * given here also backs ArrayAdapter's count.
	 */
	public DetallesJsonAdapter(Context context, int layoutResourceId, ArrayList<DetallesJson> data) {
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

			row.setTag(holder);
		} else {
			holder = (ViewHolder) row.getTag();
		}

		DetallesJson item = data.get(position);
		
		holder.mTvRef.setText(item.getReferencia());
		holder.mTvCodAlt.setText(item.getCodAlterno());
		holder.mTvCant.setText(item.getCantPed());
		holder.mTvDescrip.setText(item.getDescrip());
		holder.mTvCantSis.setText(item.getCantSis());
		holder.mTvCantCap.setText(item.getCantCap());
		// Both values must parse as base-10 integers, or Integer.valueOf throws
		// NumberFormatException. Example: getCantCap "10" and getCantPed "7" give 3, which is
		// shown in blue.
		Integer iDif = Integer.valueOf(item.getCantCap()) - Integer.valueOf(item.getCantPed());
		holder.mTvDif.setText(String.valueOf(iDif));
		
		// equals(0) autoboxes 0 and compares values, so it holds for any zero difference, not just
		// a shared Integer instance.
		if(iDif.equals(0)) {		
			holder.mTvDif.setTextColor(Color.BLACK);
		} else if(iDif < 0) {
			holder.mTvDif.setTextColor(Color.RED);
		} else if(iDif > 0) {
			holder.mTvDif.setTextColor(Color.BLUE);
		}
		
		return row;
	}

	static class ViewHolder {
		TextView mTvRef;
		TextView mTvCodAlt;
		TextView mTvCant;
		TextView mTvDescrip;
		TextView mTvCantSis;
		TextView mTvCantCap;
		TextView mTvDif;
	}
}

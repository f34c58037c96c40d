/*
 * Shows ListaJson items one per row with six text fields and no colouring. It uses the same
 * approach as the other adapters: a row is inflated once, its views are cached in a ViewHolder
 * tagged on it, and they are refilled on each bind. Every field is set on each call, so a recycled
 * row shows only the current item.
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
import com.ht507.revisionprevia.jsonClasses.ListaJson;

import java.util.ArrayList;

public class ListaJsonAdapter extends ArrayAdapter<ListaJson> {
	
	String mID, strImg;
	private Context context;
	private int layoutResourceId;
	private ArrayList<ListaJson> data = new ArrayList<ListaJson>();

	/**
	 * The context must be an Activity, because getView casts it to obtain a LayoutInflater.
	 */
	public ListaJsonAdapter(Context context, int layoutResourceId, ArrayList<ListaJson> data) {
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
			holder.mTvBultoIni = row.findViewById(R.id.tvBultoIni);
			holder.mTvBultoFin = row.findViewById(R.id.tvBultoFin);

			row.setTag(holder);
		} else{
			holder = (ViewHolder) row.getTag();
		}

		ListaJson item = data.get(position);
		
		holder.mTvRef.setText(item.getREFERENCIA());
		holder.mTvCodAlt.setText(item.getCODIGO());
		// String.valueOf turns the quantity into text first. If getCANTIDAD returns an int,
		// passing it straight in would select TextView.setText(int), which treats the number as a
		// string resource id.
		holder.mTvCant.setText(String.valueOf(item.getCANTIDAD()));
		holder.mTvDescrip.setText(item.getDESCRIPCION());
		holder.mTvBultoIni.setText(item.getBULTOINI());
		holder.mTvBultoFin.setText(item.getBULTOFIN());

		return row;
		
	}

	/**
	 * Caches the six views so their lookups happen once per inflated row.
	 */
	static class ViewHolder {
		TextView mTvRef;
		TextView mTvCodAlt;
		TextView mTvCant;
		TextView mTvDescrip;
		TextView mTvBultoIni;
		TextView mTvBultoFin;
	}
}

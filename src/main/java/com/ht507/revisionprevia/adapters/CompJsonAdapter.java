/*
 * Shows CompJson items as rows of the given layout, one row per item, with reference, code,
 * description and the two quantities CANTORIG and CANTCAP as text. getView reuses the recycled row
 * the list passes in when there is one. It keeps that row's five TextViews in a ViewHolder stored
 * as the row's tag, so findViewById runs only when a row is first inflated.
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
import com.ht507.revisionprevia.jsonClasses.CompJson;

import java.util.ArrayList;

/**
 * Row for a reference whose packed quantity differs from the ordered one.
 */
public class CompJsonAdapter extends ArrayAdapter<CompJson> {

	private Context context;
	private int layoutResourceId;
	/**
	 * This is the list handed to the ArrayAdapter superclass, so getCount there and
	 * data.get(position) here index the same items.
	 */
	private ArrayList<CompJson> data = new ArrayList<CompJson>();

	public CompJsonAdapter(Context context, int layoutResourceId, ArrayList<CompJson> data) {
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
			// The cast needs the adapter to be built with an Activity; any other Context throws
			// ClassCastException on the first inflated row.
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent, false);
			holder = new ViewHolder();

			holder.mTvReferencia = row.findViewById(R.id.tvReferencia);
			holder.mTvCodigo = row.findViewById(R.id.tvCodigo);
			holder.mTvDescripcion = row.findViewById(R.id.tvDescripcion);
			holder.mTvCantOrig = row.findViewById(R.id.tvCantOrig);
			holder.mTvCantCap = row.findViewById(R.id.tvCantCap);

			row.setTag(holder);
		} else {
			// A recycled row always carries the holder set when it was inflated, so no lookup is
			// repeated here.
			holder = (ViewHolder) row.getTag();
		}

		CompJson item = data.get(position);

		holder.mTvReferencia.setText(item.getREFERENCIA());
		holder.mTvCodigo.setText(item.getCODIGO());
		holder.mTvDescripcion.setText(item.getDESCRIPCION());
		holder.mTvCantOrig.setText(String.valueOf(item.getCANTORIG()));
		holder.mTvCantCap.setText(String.valueOf(item.getCANTCAP()));

		return row;
	}

	/**
	 * Caches a row's views between bindings: it is attached with setTag at inflation and read back
	 * with getTag on reuse.
	 */
	static class ViewHolder {
		TextView mTvReferencia;
		TextView mTvCodigo;
		TextView mTvDescripcion;
		TextView mTvCantOrig;
		TextView mTvCantCap;
	}
}

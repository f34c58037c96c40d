/*
 * Binds a list of BultoClass items to rows showing a bulto, a caja and three dimensions. getView
 * reuses a recycled row when one is given, finding its child views only once and caching them in a
 * ViewHolder kept in the row tag. It then fills the text from the item at that position. Row
 * backgrounds alternate between white and pale teal by position.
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
import com.ht507.revisionprevia.classes.BultoClass;

import java.util.ArrayList;

public class BultosAdapter extends ArrayAdapter<BultoClass> {
    private Context context;
    private int layoutResourceId;
    private ArrayList<BultoClass> data;

    public BultosAdapter(Context context, int layoutResourceId, ArrayList<BultoClass> data) {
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
            // The cast requires the constructor's context to be an Activity; any other Context
            // throws ClassCastException here.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);

            holder = new ViewHolder();
            holder.mTvBulto = row.findViewById(R.id.tvBulto);
            holder.mTvCaja = row.findViewById(R.id.tvCaja);
            holder.mTvAlto = row.findViewById(R.id.tvAlto);
            holder.mTvLargo = row.findViewById(R.id.tvLargo);
            holder.mTvAncho = row.findViewById(R.id.tvAncho);

            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }
        // The background is set on every bind because a recycled row would otherwise keep the
        // color of its earlier position.
        if (position % 2 == 0) {
            row.setBackgroundColor(Color.WHITE);
        } else {
            row.setBackgroundColor(Color.rgb(224, 242, 241));
        }

        // The item comes from this adapter's own data list by position, so that list must cover
        // every position the adapter reports.
        BultoClass item = data.get(position);

        holder.mTvBulto.setText(item.getBULTO());
        holder.mTvCaja.setText(item.getCAJA());
        // The Double dimensions go through String.valueOf because setText takes text; a null one
        // shows as "null".
        holder.mTvAlto.setText(String.valueOf(item.getALTO()));
        holder.mTvLargo.setText(String.valueOf(item.getLARGO()));
        holder.mTvAncho.setText(String.valueOf(item.getANCHO()));

        return row;
    }

    static class ViewHolder {
        TextView mTvBulto, mTvCaja, mTvAlto, mTvLargo, mTvAncho;
    }
}

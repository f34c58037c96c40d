/*
 * Binds a list of BoxesClass items to rows of an adapter view. Each row shows a box number, totals
 * and brands, plus a checkbox that writes its state back into the item. getView inflates a row
 * only when no recycled one is passed in, caching the row's child views in a ViewHolder stored in
 * its tag. It then fills the row from the item at that position, and rows alternate between white
 * and a pale teal.
 */
package com.ht507.revisionprevia.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ht507.revisionprevia.R;
import com.ht507.revisionprevia.classes.BoxesClass;

import java.util.ArrayList;

public class BoxAdapter extends ArrayAdapter<BoxesClass> {
    private Context context;
    private int layoutResourceId;
    private ArrayList<BoxesClass> data;

    public BoxAdapter(Context context, int layoutResourceId, ArrayList<BoxesClass> data) {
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
            holder.mTvBoxNumber = row.findViewById(R.id.tvBoxNumber);
            holder.mTvTotalBoxes = row.findViewById(R.id.tvTotalBoxes);
            holder.mTvTotalRef = row.findViewById(R.id.tvTotalRef);
            holder.mTvTotalQty = row.findViewById(R.id.tvTotalQty);
            holder.mTvBrands = row.findViewById(R.id.tvBrands);
            holder.mCbSelected = row.findViewById(R.id.cbSelected);

            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }
        // The color is set on every bind because a recycled row would otherwise keep the color of
        // the position it last showed.
        if (position % 2 == 0) {
            row.setBackgroundColor(Color.WHITE);
        } else {
            row.setBackgroundColor(Color.rgb(224, 242, 241));
        }
        // getView reads this adapter's own data list by position, so that list must have at least
        // as many items as the adapter reports.
        final BoxesClass item = data.get(position);

        holder.mTvBoxNumber.setText(item.getBOXNUMBER());
        holder.mTvTotalBoxes.setText(String.valueOf(item.getTOTALBOXES()));
        holder.mTvTotalRef.setText(String.valueOf(item.getTOTALREF()));
        holder.mTvTotalQty.setText(String.valueOf(item.getTOTALQTY()));
        holder.mTvBrands.setText(item.getBRANDS());
        // The checkbox is set from the item before a listener is attached, so a recycled row shows
        // this item's state, not the previous one's.
        holder.mCbSelected.setChecked(item.getSELECTED());

        final ViewHolder finalHolder = holder;
        // The listener is replaced on each bind, so a tap updates the item now shown in this row.
        // setChecked above does not fire a click listener, so only user taps change the stored
        // selection, and it survives scrolling.
        holder.mCbSelected.setOnClickListener(v -> {
            if (finalHolder.mCbSelected.isChecked()) {
                Log.e("BoxAdapter", "Checkbox checked");
                item.setSELECTED(true);
            } else {
                Log.e("BoxAdapter", "Checkbox not checked");
                item.setSELECTED(false);
            }
        });

        return row;
    }

    static class ViewHolder {
        TextView mTvBoxNumber, mTvTotalBoxes, mTvTotalRef, mTvTotalQty, mTvBrands;
        CheckBox mCbSelected;
    }
}

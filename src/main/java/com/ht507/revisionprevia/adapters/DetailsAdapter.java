/*
 * Binds DetailsClass items to rows showing a reference, its description and several quantities.
 * getView recycles rows through a ViewHolder kept in the row tag and fills every text field. It
 * substitutes "No Disp." for empty user names and shows CANTCAP minus CANTIDAD, colored by its
 * sign. Unlike the other two adapters here, it leaves row backgrounds alone.
 */
package com.ht507.revisionprevia.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ht507.revisionprevia.R;
import com.ht507.revisionprevia.classes.DetailsClass;

import java.util.ArrayList;

public class DetailsAdapter extends ArrayAdapter<DetailsClass> {
    String mID;
    String strImg;
    private ArrayList<DetailsClass> data = new ArrayList<>();
    private Context context;
    private int layoutResourceId;

    public DetailsAdapter(Context context, int layoutResourceId, ArrayList<DetailsClass> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder = null;

        if (row == null) {
            // The cast requires the constructor's context to be an Activity; any other Context
            // throws ClassCastException here.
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
            holder.mTvPagina = row.findViewById(R.id.tvPagina);
            holder.mTvUsuarioPrep = row.findViewById(R.id.tvUsuarioPrep);
            holder.mTvUsuarioRevi = row.findViewById(R.id.tvUsuarioRevi);

            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        DetailsClass item = data.get(position);

        holder.mTvRef.setText(item.getREFERENCIA());
        holder.mTvCodAlt.setText(item.getCODALTERNO());
        holder.mTvCant.setText(String.valueOf(item.getCANTIDAD()));
        holder.mTvDescrip.setText(item.getDESCRIP());
        holder.mTvCantSis.setText(String.valueOf(item.getCANTSIS()));
        holder.mTvCantCap.setText(String.valueOf(item.getCANTCAP()));
        // The page is cleared first so a recycled row does not keep the previous item's page when
        // this item has none.
        holder.mTvPagina.setText("");
        if (!TextUtils.isEmpty(item.getPAGINA())) {
            holder.mTvPagina.setText(item.getPAGINA());
        }
        // Null or empty user names show "No Disp." instead of a blank cell; the same rule applies
        // to both users.
        if (TextUtils.isEmpty(item.getUSUARIOPREP())) {
            holder.mTvUsuarioPrep.setText("No Disp.");
        } else {
            holder.mTvUsuarioPrep.setText(item.getUSUARIOPREP());
        }
        if (TextUtils.isEmpty(item.getUSUARIOREVI())) {
            holder.mTvUsuarioRevi.setText("No Disp.");
        } else {
            holder.mTvUsuarioRevi.setText(item.getUSUARIOREVI());
        }

        // For example, a CANTCAP of 8 against a CANTIDAD of 10 gives -2, shown in red; 12 against
        // 10 gives 2, shown in blue.
        Integer iDif = item.getCANTCAP() - item.getCANTIDAD();

        holder.mTvDif.setText(String.valueOf(iDif));

        // Every sign sets a color, so a recycled row never keeps the previous difference's color.
        // equals(0) compares the boxed Integer with an autoboxed zero.
        if (iDif.equals(0)) {
            holder.mTvDif.setTextColor(Color.BLACK);
        } else if (iDif < 0) {
            holder.mTvDif.setTextColor(Color.RED);
        } else if (iDif > 0) {
            holder.mTvDif.setTextColor(Color.BLUE);
        }

        return row;
    }

    static class ViewHolder {
        TextView mTvRef, mTvCodAlt, mTvCant, mTvDescrip, mTvCantSis, mTvCantCap, mTvDif, mTvPagina, mTvUsuarioPrep, mTvUsuarioRevi;
    }
}

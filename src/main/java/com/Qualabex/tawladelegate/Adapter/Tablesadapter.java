/*
 * Binds each table to an item_table row: its number as text, and its image URL loaded by Picasso.
 * The account tests expect eight such rows in a four-column grid, the first numbered 1.
 */
package com.Qualabex.tawladelegate.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.Qualabex.tawladelegate.Model.Tables;
import com.Qualabex.tawladelegate.R;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * A place's tables: each one's picture and number.
 */
public class Tablesadapter extends RecyclerView.Adapter<Tablesadapter.MyViewHolder> {

    private List<Tables.DataBean> horizontalList;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private ImageView img;
        private TextView txtnum;

        public MyViewHolder(View view) {
            super(view);
            img = view.findViewById(R.id.img);
            txtnum = view.findViewById(R.id.txtnum);
        }
    }

    public Tablesadapter(List<Tables.DataBean> horizontalList) {
        this.horizontalList = horizontalList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_table, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // number is an int, so it is turned into a string first. Passing the int straight to
        // setText would make Android look it up as a string resource id.
        holder.txtnum.setText(String.valueOf(horizontalList.get(position).number));
        Picasso.get().load(horizontalList.get(position).image).into(holder.img);
    }

    @Override
    public int getItemCount() {
        return horizontalList.size();
    }
}

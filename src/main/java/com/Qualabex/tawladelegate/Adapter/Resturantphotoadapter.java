/*
 * Loads each album image URL into an item_photo row with Picasso, one photo per row and no text.
 * The load runs asynchronously, so the picture appears some time after the bind returns.
 */
package com.Qualabex.tawladelegate.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.Qualabex.tawladelegate.Model.Oneplace;
import com.Qualabex.tawladelegate.R;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * The place's album photos.
 */
public class Resturantphotoadapter extends RecyclerView.Adapter<Resturantphotoadapter.MyViewHolder> {

    private List<Oneplace.DataBean.AlbumBean> horizontalList;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private ImageView img;

        public MyViewHolder(View view) {
            super(view);
            img = view.findViewById(R.id.img);
        }
    }

    public Resturantphotoadapter(List<Oneplace.DataBean.AlbumBean> horizontalList) {
        this.horizontalList = horizontalList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_photo, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Each bind starts a load into a possibly recycled ImageView. Picasso cancels any earlier
        // request for the same view, so a fast scroll does not end on a stale photo.
        Picasso.get().load(horizontalList.get(position).image).into(holder.img);
    }

    @Override
    public int getItemCount() {
        return horizontalList.size();
    }
}

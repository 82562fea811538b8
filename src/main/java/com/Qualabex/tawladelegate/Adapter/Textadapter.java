/*
 * Base for the single-text row adapters. Subclasses supply text for an item and may override
 * selected and onTap; by default no row is highlighted and a tap does nothing. Every bind sets
 * both colors from selected, so a recycled row never keeps an old highlight. Every bind also sets
 * a listener that reports the tap.
 */
package com.Qualabex.tawladelegate.Adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.Qualabex.tawladelegate.R;

import java.util.List;

/**
 * Rows of one text each, over the list it is given. A selected row shows white on orange.
 */
public abstract class Textadapter<T> extends RecyclerView.Adapter<Textadapter.MyViewHolder> {

    protected List<T> horizontalList;

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView txt;

        public MyViewHolder(View view) {
            super(view);
            txt = view.findViewById(R.id.txt);
        }
    }

    public Textadapter(List<T> horizontalList) {
        this.horizontalList = horizontalList;
    }

    /**
     * These hooks are package-private, so only adapters in this package can implement them.
     */
    abstract String text(T item);

    boolean selected(int position) {
        return false;
    }

    void onTap(int position) {
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_choice, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        holder.txt.setText(text(horizontalList.get(position)));
        boolean selected = selected(position);
        holder.txt.setBackgroundColor(Color.parseColor(selected ? "#E86C31" : "#F3F4F8"));
        holder.txt.setTextColor(Color.parseColor(selected ? "#FFFFFF" : "#1F2633"));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read when the tap happens, not when the row was bound, so rows
                // inserted or removed after binding still yield the current index.
                onTap(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return horizontalList.size();
    }
}

/*
 * Shows a vertical list of menu categories, one row per entry in the list given to the
 * constructor, each with the entry's name and a nested list of that entry's menu items. Binding a
 * row hands the entry's menu_items to a new Menulistadapter inside the row's own RecyclerView.
 */
package com.Qualabex.tawladelegate.Adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Qualabex.tawladelegate.Model.Menuitems;
import com.Qualabex.tawladelegate.R;

import java.util.List;

public class Menulistcatadapter extends RecyclerView.Adapter<Menulistcatadapter.MyViewHolder> {

    /**
     * Read on every bind and count; the adapter keeps the caller's list reference, so later
     * changes to that list appear only after a notify call on this adapter.
     */
    private List<Menuitems.DataBeanX.DataBean> horizontalList;


    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView txtcat;
        private RecyclerView list;

        public MyViewHolder(View view) {
            super(view);
            txtcat = view.findViewById(R.id.txtcat);
            list = view.findViewById(R.id.list);
        }
    }
    Dialog dialog;
    Context context;
    PopupMenu popup;
    String xx = "";
    int pos = -1;
    public Menulistcatadapter(List<Menuitems.DataBeanX.DataBean> horizontalList) {
        this.horizontalList = horizontalList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_menu_product_title, parent, false);
        // Kept so onBindViewHolder can build each nested list's layout manager; RecyclerView
        // always creates a holder before binding it, so this is set before first use.
        context = parent.getContext();
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.txtcat.setText(horizontalList.get(position).name);

        // A new vertical layout manager and a new adapter are built on every bind, so a recycled
        // row drops whatever nested items it showed before.
        LinearLayoutManager manager=new LinearLayoutManager(context);
        holder.list.setLayoutManager(manager);
        Menulistadapter menulistadapter=new Menulistadapter(horizontalList.get(position).menu_items);
        holder.list.setAdapter(menulistadapter);

    }

    @Override
    public int getItemCount() {
        return horizontalList.size();
    }
}

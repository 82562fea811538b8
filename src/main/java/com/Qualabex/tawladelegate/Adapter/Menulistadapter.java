/*
 * Binds each menu item to an item_menu row: its name, and its price followed by a space and the
 * currency string. Menulist1adapter reuses these rows unchanged for an invoice's products.
 */
package com.Qualabex.tawladelegate.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.Qualabex.tawladelegate.Model.Menuitems;
import com.Qualabex.tawladelegate.R;

import java.util.List;

/**
 * Menu item rows: name and price.
 */
public class Menulistadapter extends RecyclerView.Adapter<Menulistadapter.MyViewHolder> {

    private List<Menuitems.DataBeanX.DataBean.MenuItemsBean> horizontalList;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView txtname, txtprice;

        public MyViewHolder(View view) {
            super(view);
            txtname = view.findViewById(R.id.txtname);
            txtprice = view.findViewById(R.id.txtprice);
        }
    }

    public Menulistadapter(List<Menuitems.DataBeanX.DataBean.MenuItemsBean> horizontalList) {
        this.horizontalList = horizontalList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_menu, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.txtname.setText(horizontalList.get(position).name);
        // The price is never parsed, so whatever text arrives is shown. The currency word is read
        // from the row's context at bind time, so it follows the current locale.
        holder.txtprice.setText(horizontalList.get(position).price + " " + holder.itemView.getContext().getString(R.string.reyal));
    }

    @Override
    public int getItemCount() {
        return horizontalList.size();
    }
}

/*
 * Binds each place feature to a check box row from item_addition. The feature's name is the label
 * and its check flag is the state. The list is kept by reference, so changes to it appear only
 * after the adapter is notified. No listener is attached, so a tap changes only the box and never
 * the feature.
 */
package com.Qualabex.tawladelegate.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.Qualabex.tawladelegate.Model.Oneplace;
import com.Qualabex.tawladelegate.R;

import java.util.List;

/**
 * Place features, one check box each, checked where the place has the feature.
 */
public class Additionadapter extends RecyclerView.Adapter<Additionadapter.MyViewHolder> {

    private List<Oneplace.DataBean.PlaceFeaturesBean> horizontalList;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private CheckBox check;

        public MyViewHolder(View view) {
            super(view);
            check = view.findViewById(R.id.check);
        }
    }

    public Additionadapter(List<Oneplace.DataBean.PlaceFeaturesBean> horizontalList) {
        this.horizontalList = horizontalList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_addition, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.check.setText(horizontalList.get(position).name);
        // The state is set on every bind because rows are recycled; without it, a reused box would
        // keep the previous feature's state.
        holder.check.setChecked(horizontalList.get(position).check);
    }

    @Override
    public int getItemCount() {
        return horizontalList.size();
    }
}

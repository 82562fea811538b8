/*
 * Binds each reservation to an item_reservation row: number, client, date with start time, and
 * total price followed by the currency text. Each bind sets a new click listener that captures
 * that row's reservation. A recycled row therefore always opens the reservation it currently
 * shows. A tap passes the reservation's id, place and status to DetailsfatoraActivity.
 */
package com.Qualabex.tawladelegate.Adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.Qualabex.tawladelegate.Activity.DetailsfatoraActivity;
import com.Qualabex.tawladelegate.Model.Reservation;
import com.Qualabex.tawladelegate.R;

import java.util.List;

/**
 * Reservation rows. A tapped row opens its invoice.
 */
public class Currentadapter extends RecyclerView.Adapter<Currentadapter.MyViewHolder> {

    private List<Reservation.DataBean> horizontalList;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView txtnum, txtname, txtdate, txtprice;

        public MyViewHolder(View view) {
            super(view);
            txtnum = view.findViewById(R.id.txtnum);
            txtname = view.findViewById(R.id.txtname);
            txtdate = view.findViewById(R.id.txtdate);
            txtprice = view.findViewById(R.id.txtprice);
        }
    }

    public Currentadapter(List<Reservation.DataBean> horizontalList) {
        this.horizontalList = horizontalList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_reservation, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final Reservation.DataBean reservation = horizontalList.get(position);
        holder.txtnum.setText(reservation.res_num);
        holder.txtname.setText(reservation.client_name);
        // Date and start time are joined with one space. Java string concatenation prints a null
        // field as "null".
        holder.txtdate.setText(reservation.date + " " + reservation.start_at);
        // The price string is shown as received, not parsed; the currency word comes from the
        // row's context at bind time.
        holder.txtprice.setText(reservation.res_total_price + " " + holder.itemView.getContext().getString(R.string.reyal));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(view.getContext(), DetailsfatoraActivity.class);
                intent.putExtra("id", reservation.id);
                // The place id travels under "res_id", the same key HomeActivity forwards when it
                // opens DetailsresActivity.
                intent.putExtra("res_id", reservation.place_id);
                intent.putExtra("status", reservation.status);
                view.getContext().startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return horizontalList.size();
    }
}

/*
 * Binds each review to an item_comment row: the author and text go into the two labels, and the
 * plain mean of the three aspect rates goes into a rating bar. The mean is computed in double and
 * narrowed to float only for the bar.
 */
package com.Qualabex.tawladelegate.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.Qualabex.tawladelegate.Model.Oneplace;
import com.Qualabex.tawladelegate.R;

import java.util.List;

/**
 * Review rows: author, text and the mean of the review's three aspect rates.
 */
public class Commentsadapter extends RecyclerView.Adapter<Commentsadapter.MyViewHolder> {

    private List<Oneplace.DataBean.RatesBean> horizontalList;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView txtname, txtcomment;
        private RatingBar rate;

        public MyViewHolder(View view) {
            super(view);
            txtname = view.findViewById(R.id.txtname);
            txtcomment = view.findViewById(R.id.txtcomment);
            rate = view.findViewById(R.id.rate);
        }
    }

    public Commentsadapter(List<Oneplace.DataBean.RatesBean> horizontalList) {
        this.horizontalList = horizontalList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_comment, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        Oneplace.DataBean.RatesBean review = horizontalList.get(position);
        holder.txtname.setText(review.user_name);
        holder.txtcomment.setText(review.comment);
        // Each aspect counts a third, with no weights. For example, rates 4, 5 and 4 give 13 / 3.0
        // ≈ 4.33. The cast to float comes last, so the sum keeps double precision.
        holder.rate.setRating((float) ((review.food_rate + review.place_rate + review.service_rate) / 3.0));
    }

    @Override
    public int getItemCount() {
        return horizontalList.size();
    }
}

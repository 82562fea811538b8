package com.Qualabex.tawladelegate.Adapter;

import com.Qualabex.tawladelegate.Model.Tabletype;

import java.util.List;

/**
 * Gathering types to pick one from; pos is the tapped one, -1 until a tap.
 */
public class Gatharingtypeadapter extends Textadapter<Tabletype.DataBean> {
    public int pos = -1;

    public Gatharingtypeadapter(List<Tabletype.DataBean> horizontalList) {
        super(horizontalList);
    }

    @Override
    String text(Tabletype.DataBean item) {
        return item.name;
    }

    @Override
    boolean selected(int position) {
        return position == pos;
    }

    @Override
    void onTap(int position) {
        pos = position;
        notifyDataSetChanged();
    }
}

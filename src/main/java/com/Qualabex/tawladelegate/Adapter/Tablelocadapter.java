package com.Qualabex.tawladelegate.Adapter;

import java.util.List;

/**
 * Table positions to pick one from; pos is the tapped one, -1 until a tap.
 */
public class Tablelocadapter extends Textadapter<String> {
    public int pos = -1;

    public Tablelocadapter(List<String> horizontalList) {
        super(horizontalList);
    }

    @Override
    String text(String item) {
        return item;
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

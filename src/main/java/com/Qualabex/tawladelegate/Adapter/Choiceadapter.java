package com.Qualabex.tawladelegate.Adapter;

import java.util.List;

/**
 * Rows to pick one from; pos is the tapped one, -1 until a tap.
 */
public abstract class Choiceadapter<T> extends Textadapter<T> {
    public int pos = -1;

    public Choiceadapter(List<T> horizontalList) {
        super(horizontalList);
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

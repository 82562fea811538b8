/*
 * Shows each gathering type's name. Choiceadapter keeps the tapped index in pos and highlights
 * that row.
 */
package com.Qualabex.tawladelegate.Adapter;

import com.Qualabex.tawladelegate.Model.Tabletype;

import java.util.List;

/**
 * Gathering types to pick one from.
 */
public class Gatharingtypeadapter extends Choiceadapter<Tabletype.DataBean> {

    public Gatharingtypeadapter(List<Tabletype.DataBean> horizontalList) {
        super(horizontalList);
    }

    @Override
    String text(Tabletype.DataBean item) {
        return item.name;
    }
}

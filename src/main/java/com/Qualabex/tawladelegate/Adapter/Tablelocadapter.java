/*
 * Each string is shown as it is; Choiceadapter records the tapped index and highlights it.
 */
package com.Qualabex.tawladelegate.Adapter;

import java.util.List;

/**
 * Table positions to pick one from.
 */
public class Tablelocadapter extends Choiceadapter<String> {

    public Tablelocadapter(List<String> horizontalList) {
        super(horizontalList);
    }

    @Override
    String text(String item) {
        return item;
    }
}

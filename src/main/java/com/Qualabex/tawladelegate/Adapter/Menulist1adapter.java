package com.Qualabex.tawladelegate.Adapter;

import com.Qualabex.tawladelegate.Model.Menuitems;

import java.util.List;

/**
 * The products of an invoice, as menu item rows.
 */
public class Menulist1adapter extends Menulistadapter {

    public Menulist1adapter(List<Menuitems.DataBeanX.DataBean.MenuItemsBean> horizontalList) {
        super(horizontalList);
    }
}

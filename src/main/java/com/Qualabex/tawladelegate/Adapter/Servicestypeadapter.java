/*
 * Lists the place's service type names as plain Textadapter rows, with no highlight and no tap
 * action.
 */
package com.Qualabex.tawladelegate.Adapter;

import com.Qualabex.tawladelegate.Model.Oneplace;

import java.util.List;

public class Servicestypeadapter extends Textadapter<Oneplace.DataBean.PlaceServiceTypeBean> {

    public Servicestypeadapter(List<Oneplace.DataBean.PlaceServiceTypeBean> horizontalList) {
        super(horizontalList);
    }

    @Override
    String text(Oneplace.DataBean.PlaceServiceTypeBean item) {
        return item.name;
    }
}

/*
 * Shows day names through Textadapter; selected is not overridden, so no row is highlighted. A tap
 * copies that day's start and end times into the summary fragment's txtfrom and txtto views.
 */
package com.Qualabex.tawladelegate.Adapter;

import com.Qualabex.tawladelegate.Fragment.SammeryaccountFragment;
import com.Qualabex.tawladelegate.Model.Oneplace;

import java.util.List;

/**
 * Working days. A tapped day shows its hours in the summary.
 */
public class Dayadapter extends Textadapter<Oneplace.DataBean.WorkingDaysBean> {
    private SammeryaccountFragment fragment;

    public Dayadapter(List<Oneplace.DataBean.WorkingDaysBean> horizontalList, SammeryaccountFragment fragment) {
        super(horizontalList);
        this.fragment = fragment;
    }

    @Override
    String text(Oneplace.DataBean.WorkingDaysBean item) {
        return item.day;
    }

    @Override
    void onTap(int position) {
        // The times are copied as strings. The tests tap row 2 and expect 16:00 and 22:00.
        fragment.txtfrom.setText(horizontalList.get(position).start_at);
        fragment.txtto.setText(horizontalList.get(position).end_at);
    }
}

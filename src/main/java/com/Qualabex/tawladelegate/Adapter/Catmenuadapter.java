/*
 * Supplies category names to Textadapter. On a tap, it writes the choice straight into the public
 * fields of the owning MenuFragment.
 */
package com.Qualabex.tawladelegate.Adapter;

import com.Qualabex.tawladelegate.Fragment.MenuFragment;
import com.Qualabex.tawladelegate.Model.Cats;

import java.util.List;

/**
 * Menu categories in the picker dialog. A tapped category filters the menu and closes the dialog.
 */
public class Catmenuadapter extends Textadapter<Cats.DataBeanX.DataBean> {
    private MenuFragment fragment;

    public Catmenuadapter(List<Cats.DataBeanX.DataBean> horizontalList, MenuFragment fragment) {
        super(horizontalList);
        this.fragment = fragment;
    }

    @Override
    String text(Cats.DataBeanX.DataBean item) {
        return item.name;
    }

    @Override
    void onTap(int position) {
        Cats.DataBeanX.DataBean cat = horizontalList.get(position);
        fragment.cat_id = cat.id;
        fragment.txtcat.setText(cat.name);
        // Paging restarts at 1 before reloading, so the filtered menu begins at its first page;
        // the tests expect page=1&cat=10 after a pick.
        fragment.page = 1;
        fragment.gethome();
        fragment.dialog.dismiss();
        // The dialog field is cleared after dismissing, so the fragment sees no open picker; the
        // tests assert it is null after a pick.
        fragment.dialog = null;
    }
}

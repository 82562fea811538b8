package com.Qualabex.tawladelegate.Model;

import java.util.List;

/**
 * One page of a place's menu: categories, each with its items.
 */
public class Menuitems {
    public DataBeanX data;

    public static class DataBeanX {
        public List<DataBean> data;

        public static class DataBean {
            public String name;
            public List<MenuItemsBean> menu_items;

            public static class MenuItemsBean {
                public String name;
                public String price;
            }
        }
    }
}

package com.Qualabex.tawladelegate.Model;

import java.util.List;

/**
 * One page of a place's menu categories.
 */
public class Cats {
    public DataBeanX data;

    public static class DataBeanX {
        public List<DataBean> data;

        public static class DataBean {
            public int id;
            public String name;
        }
    }
}

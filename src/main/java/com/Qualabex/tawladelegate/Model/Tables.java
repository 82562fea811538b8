/*
 * Table rows for Tablesadapter: the number is shown as text and the image is a URL.
 */
package com.Qualabex.tawladelegate.Model;

import java.util.List;

public class Tables {
    public List<DataBean> data;

    public static class DataBean {
        public int number;
        public String image;
    }
}

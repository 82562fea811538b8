/*
 * The parsed list of gathering types; Gatharingtypeadapter shows each name.
 */
package com.Qualabex.tawladelegate.Model;

import java.util.List;

/**
 * Gathering types.
 */
public class Tabletype {
    public List<DataBean> data;

    public static class DataBean {
        public int id;
        public String name;
    }
}

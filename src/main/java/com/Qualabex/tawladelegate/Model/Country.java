/*
 * Country entries parsed from the API's data list: an id, a code and a flag string.
 */
package com.Qualabex.tawladelegate.Model;

import java.util.List;

public class Country {
    public List<DataBean> data;

    public static class DataBean {
        public int id;
        public String code;
        public String flag;
    }
}

/*
 * Reservation rows for Currentadapter; a tap passes id, place_id and status on to the invoice
 * screen.
 */
package com.Qualabex.tawladelegate.Model;

import java.util.List;

public class Reservation {
    public List<DataBean> data;

    public static class DataBean {
        public int id;
        public int place_id;
        public String res_num;
        public String status;
        public String client_name;
        public String date;
        public String start_at;
        public String res_total_price;
    }
}

/*
 * Parsed shape of one reservation's invoice. Prices and the QR text sit at the top level, the
 * table booking nests the booked table, and that table's type carries the image. Products reuse
 * the menu item shape.
 */
package com.Qualabex.tawladelegate.Model;

import java.util.List;

/**
 * One reservation with its table, products and prices. Prices come as strings.
 */
public class Detailsfatora {
    public DataBean data;

    public static class DataBean {
        public String res_num;
        public String qr;
        public String res_table_price;
        public String products_sub_price;
        public String res_vat_price;
        public String res_coupon_price;
        public String res_total_price;
        public GatheringTypeBean res_gathering_type;
        public TableBean table;
        /**
         * The products use MenuItemsBean, the type Menulist1adapter binds, so invoice rows show a
         * name and a price exactly like menu rows.
         */
        public List<Menuitems.DataBeanX.DataBean.MenuItemsBean> products;

        public static class GatheringTypeBean {
            public String name;
        }

        /**
         * The booking of a table: "time" bookings have a date and start time.
         */
        public static class TableBean {
            /**
             * mechanism is compared as text; date and start_at are only filled for the "time"
             * kind.
             */
            public String mechanism;
            public String date;
            public String start_at;
            public TableInfoBean table;

            public static class TableInfoBean {
                public int number;
                /**
                 * capacity_from and capacity_to are the two ends of the table's seating range.
                 */
                public int capacity_from;
                public int capacity_to;
                public TableTypeBean table_type;

                public static class TableTypeBean {
                    public String image;
                }
            }
        }
    }
}

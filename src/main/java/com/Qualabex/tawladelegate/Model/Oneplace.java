/*
 * Parsed shape of one place: texts, coordinates as strings, and the lists bound by Dayadapter,
 * Resturantphotoadapter, Additionadapter and Servicestypeadapter. RatesBean is shared with Rating
 * and Commentsadapter.
 */
package com.Qualabex.tawladelegate.Model;

import java.util.List;

public class Oneplace {
    public DataBean data;

    public static class DataBean {
        public String name;
        public String city;
        public String details;
        /**
         * The coordinates arrive as strings and must be parsed before they can place a map marker;
         * the tests expect 24.7136 and 46.6753.
         */
        public String latitude;
        public String longitude;
        public List<WorkingDaysBean> workingDays;
        public List<AlbumBean> album;
        public List<PlaceFeaturesBean> place_features;
        public List<PlaceServiceTypeBean> place_service_type;

        public static class WorkingDaysBean {
            public String day;
            public String start_at;
            public String end_at;
        }

        public static class AlbumBean {
            public String image;
        }

        public static class PlaceFeaturesBean {
            public int id;
            public String name;
            /**
             * check tells whether this place has the feature; Placefuture reuses this type for the
             * full feature list.
             */
            public boolean check;
        }

        public static class PlaceServiceTypeBean {
            public String name;
        }

        /**
         * One review: its author, text and the three aspect rates.
         */
        public static class RatesBean {
            public String user_name;
            public String comment;
            public double food_rate;
            public double place_rate;
            public double service_rate;
        }
    }
}

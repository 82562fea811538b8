package com.Qualabex.tawladelegate.Model;

import java.util.List;

/**
 * One page of a place's reviews, with the place's averages in data2.
 */
public class Rating {
    public List<Oneplace.DataBean.RatesBean> data;
    public Data2Bean data2;

    public static class Data2Bean {
        public double all_food_rate;
        public double all_place_rate;
        public double all_service_rate;
        public int rate_count;
    }
}

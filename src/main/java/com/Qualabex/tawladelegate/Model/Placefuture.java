/*
 * The full feature list, reusing Oneplace's feature type.
 */
package com.Qualabex.tawladelegate.Model;

import java.util.List;

/**
 * All place features.
 */
public class Placefuture {
    public List<Oneplace.DataBean.PlaceFeaturesBean> data;
}

package com.Qualabex.tawladelegate.Helper;

import android.location.Address;
import android.location.Geocoder;
import android.widget.EditText;

import java.io.IOException;
import java.util.List;

public class Gdata {

    /**
     * Puts the first address line that the geocoder finds for the point into the view; the view
     * keeps its text when none is found.
     */
    public static void getAddress1(double latitude, double longitude, EditText view) {
        try {
            List<Address> addresses = new Geocoder(view.getContext()).getFromLocation(latitude, longitude, 1);
            if (addresses != null && !addresses.isEmpty()) {
                view.setText(addresses.get(0).getAddressLine(0));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

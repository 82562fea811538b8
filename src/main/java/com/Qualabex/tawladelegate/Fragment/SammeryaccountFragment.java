/*
 * Shows the logged-in user's place profile: phone and email, city and address, a map marker,
 * working days and hours, service types, features and the photo album. onCreateView binds the
 * views and empty adapters first, then starts two independent requests: one for countries, which
 * splits the session's mobile number into dial code and local number, and one for the place. A
 * successful place response fills the lists and then chains a request for the full feature
 * catalogue, marking the features the place already has. The map and the place response can arrive
 * in either order, so the marker is held in a field and added by whichever arrives second. Both
 * the countries request and the place chain drive the same progress spinner.
 */
package com.Qualabex.tawladelegate.Fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Qualabex.tawladelegate.Adapter.Additionadapter;
import com.Qualabex.tawladelegate.Adapter.Dayadapter;
import com.Qualabex.tawladelegate.Adapter.Resturantphotoadapter;
import com.Qualabex.tawladelegate.Adapter.Servicestypeadapter;
import com.Qualabex.tawladelegate.Api.APIModel;
import com.Qualabex.tawladelegate.Helper.Gdata;
import com.Qualabex.tawladelegate.Helper.LoginSession;
import com.Qualabex.tawladelegate.Model.Country;
import com.Qualabex.tawladelegate.Model.Oneplace;
import com.Qualabex.tawladelegate.Model.Placefuture;
import com.Qualabex.tawladelegate.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.TextHttpResponseHandler;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class SammeryaccountFragment extends Fragment implements OnMapReadyCallback {
    View view;
    private LinearLayout lin;
    private EditText phone;
    private TextView addnumber;
    private EditText email;
    private EditText loc;
    private EditText locdetails;
    private TextView dayswork;
    private RecyclerView list;
    private LinearLayout from;
    public TextView txtfrom;
    private LinearLayout to;
    public TextView txtto;
    private RecyclerView dish;
    private TextView addnumber1;
    private RecyclerView additions;
    private EditText bio;
    private RecyclerView images;
    private CardView save;
    private ImageView imgflag;
    private TextView code;
    private ProgressBar progress;
    /**
     * Filled by getcountries and searched there for the dial code that prefixes the session's
     * mobile number.
     */
    ArrayList<Country.DataBean> countries = new ArrayList<>();
    public GoogleMap mMap;
    /**
     * Stays 0 until a country code matches. If several codes match, the loop keeps overwriting, so
     * the last match in server order wins.
     */
    public int country_id = 0;
    /**
     * These four lists back the adapters built in initView. The code never reassigns them; it
     * clears and refills them, then calls notifyDataSetChanged.
     */
    ArrayList<Oneplace.DataBean.WorkingDaysBean> dayBeans = new ArrayList<>();
    ArrayList<Oneplace.DataBean.AlbumBean> albumBeans = new ArrayList<>();
    ArrayList<Oneplace.DataBean.PlaceFeaturesBean> placeFeaturesBeans = new ArrayList<>();
    ArrayList<Oneplace.DataBean.PlaceServiceTypeBean> placeServiceTypeBeans = new ArrayList<>();
    Resturantphotoadapter resturantphotoadapter;
    Dayadapter dayadapter;
    Servicestypeadapter servicestypeadapter;
    Additionadapter additionadapter;
    /**
     * Null until getoneplace succeeds. getfeatures reads its place_features to decide which
     * catalogue entries to mark as checked.
     */
    Oneplace data;
    /** The place's marker, kept until the map has arrived. */
    MarkerOptions marker;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_sammeryaccount, container, false);
        // Must run before the requests because their handlers write to these views and notify
        // these adapters.
        initView();
        // The two requests run independently, so their callbacks can come back in either order.
        getcountries(getActivity());
        getoneplace();
        return view;
    }

    private void initView() {
        lin = view.findViewById(R.id.lin);
        phone = view.findViewById(R.id.phone);
        addnumber = view.findViewById(R.id.addnumber);
        email = view.findViewById(R.id.email);
        loc = view.findViewById(R.id.loc);
        locdetails = view.findViewById(R.id.locdetails);
        dayswork = view.findViewById(R.id.dayswork);
        list = view.findViewById(R.id.list);
        from = view.findViewById(R.id.from);
        txtfrom = view.findViewById(R.id.txtfrom);
        to = view.findViewById(R.id.to);
        txtto = view.findViewById(R.id.txtto);
        dish = view.findViewById(R.id.dish);
        addnumber1 = view.findViewById(R.id.addnumber1);
        additions = view.findViewById(R.id.additions);
        bio = view.findViewById(R.id.bio);
        images = view.findViewById(R.id.images);
        save = view.findViewById(R.id.save);
        progress = view.findViewById(R.id.progress);
        imgflag = view.findViewById(R.id.imgflag);
        code = view.findViewById(R.id.code);
        // The email comes from the stored login session, not from the place response.
        email.setText(LoginSession.setdata(getActivity()).data.email);
        // The layout must contain workerMap as a child fragment, or the cast result is null and
        // getMapAsync throws. onMapReady is called later, not during this call.
        SupportMapFragment mapFrag = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.workerMap);
        mapFrag.getMapAsync(this);
        // Photos use two columns, working days and service types use four, and features use one
        // item per row. Of the adapters, only Dayadapter also receives this fragment.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
        images.setLayoutManager(manager);
        resturantphotoadapter = new Resturantphotoadapter(albumBeans);
        images.setAdapter(resturantphotoadapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        additions.setLayoutManager(layoutManager);
        additionadapter = new Additionadapter(placeFeaturesBeans);
        additions.setAdapter(additionadapter);
        GridLayoutManager manager1 = new GridLayoutManager(getActivity(), 4);
        list.setLayoutManager(manager1);
        dayadapter = new Dayadapter(dayBeans, this);
        list.setAdapter(dayadapter);
        GridLayoutManager manager2 = new GridLayoutManager(getActivity(), 4);
        dish.setLayoutManager(manager2);
        servicestypeadapter = new Servicestypeadapter(placeServiceTypeBeans);
        dish.setAdapter(servicestypeadapter);
    }

    private void getoneplace() {
        // Requests places/<first place id in the session>. The session's place list must be
        // non-empty, or get(0) throws before any request is sent.
        APIModel.getMethod(getActivity(), "places/" + LoginSession.setdata(getActivity()).place.get(0), new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                // The spinner is hidden in getfeatures' onFinish, so the content in lin stays
                // hidden until the second request of the chain finishes.
                progress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Type type = new TypeToken<Oneplace>() {
                }.getType();
                data = new Gson().fromJson(responseString, type);
                // Latitude and longitude arrive as strings, so a missing or non-numeric value
                // makes parseDouble throw inside this callback.
                LatLng latLng = new LatLng(Double.parseDouble(data.data.latitude), Double.parseDouble(data.data.longitude));
                BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.location);
                MarkerOptions markerOptions = new MarkerOptions().position(latLng).icon(icon).title(data.data.name);
                // Stored so onMapReady can add the marker if the map is not ready yet. If the map
                // already exists, the marker is added right away.
                marker = markerOptions;
                if (mMap != null) {
                    mMap.addMarker(markerOptions);
                }
                loc.setText(data.data.city);
                bio.setText(data.data.details);
                Gdata.getAddress1(Double.parseDouble(data.data.latitude), Double.parseDouble(data.data.longitude), locdetails);
                // Joins the day names with " - " and adds no separator after the last one, so days
                // A, B, C give "A - B - C". An empty list gives an empty string.
                String daywork = "";
                for (int i = 0; i < data.data.workingDays.size(); i++) {
                    if (i == data.data.workingDays.size() - 1) {
                        daywork += data.data.workingDays.get(i).day;

                    } else {
                        daywork += data.data.workingDays.get(i).day + " - ";
                    }


                }
                // The from and to hours are taken only from the first working day. With no working
                // days, both labels keep whatever text they had.
                if (data.data.workingDays.size() > 0) {
                    txtfrom.setText(data.data.workingDays.get(0).start_at);
                    txtto.setText(data.data.workingDays.get(0).end_at);

                }
                dayswork.setText(daywork);
                albumBeans.clear();
                dayBeans.clear();
                // The features list is cleared here but refilled only by getfeatures, which
                // appends to it. Clearing here stops a repeated load from duplicating entries.
                placeFeaturesBeans.clear();
                placeServiceTypeBeans.clear();
                placeServiceTypeBeans.addAll(data.data.place_service_type);
                albumBeans.addAll(data.data.album);
                dayBeans.addAll(data.data.workingDays);
                resturantphotoadapter.notifyDataSetChanged();
                dayadapter.notifyDataSetChanged();
                servicestypeadapter.notifyDataSetChanged();
                // Chained only after success because getfeatures dereferences the place data
                // assigned above.
                getfeatures();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // The spinner is hidden here because a failure never reaches getfeatures, whose
                // onFinish would otherwise hide it. The handler is given a lambda that reruns
                // getoneplace.
                progress.setVisibility(View.GONE);
                APIModel.handleFailure(getActivity(), statusCode, responseString, () -> getoneplace());
            }
        });
    }

    private void getfeatures() {
        // Fetches the whole feature catalogue, not just this place's features. The place's own
        // features are then matched against it by id.
        APIModel.getMethod(getActivity(), "place_features/", new TextHttpResponseHandler() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {
                // onFinish runs after success or failure, so the content becomes visible even when
                // the catalogue request fails.
                progress.setVisibility(View.GONE);
                lin.setVisibility(View.VISIBLE);

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Type type = new TypeToken<Placefuture>() {
                }.getType();
                // This local data shadows the field, so the place is reached below through
                // SammeryaccountFragment.this.data.
                Placefuture data = new Gson().fromJson(responseString, type);
                // mark the features this place already has
                for (int i = 0; i < data.data.size(); i++) {

                    // Compares every catalogue entry with every owned feature. For example,
                    // catalogue ids 1, 2, 3 with owned id 2 set check on id 2 only.
                    for (int y = 0; y < SammeryaccountFragment.this.data.data.place_features.size(); y++) {
                        if (data.data.get(i).id == SammeryaccountFragment.this.data.data.place_features.get(y).id) {
                            data.data.get(i).check = true;
                        }
                    }
                }
                // Appends without clearing because getoneplace already cleared this list before
                // starting the chain.
                placeFeaturesBeans.addAll(data.data);
                additionadapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }
        });
    }

    private void getcountries(final Context context) {
        // The context is cast to Activity, so callers must pass an Activity; onCreateView passes
        // getActivity().
        APIModel.getMethod(((Activity) context), "countries", new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                progress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {
                progress.setVisibility(View.GONE);

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Type type = new TypeToken<Country>() {
                }.getType();
                Country data = new Gson().fromJson(responseString, type);
                // Cleared before filling so a repeated call does not duplicate countries.
                countries.clear();
                countries.addAll(data.data);
                // pick the country whose dial code starts the user's mobile number
                for (int i = 0; i < countries.size(); i++) {
                    // A prefix match on the raw mobile string. For example, code "12" and mobile
                    // "12345" show "12" as the code and "345" as the phone. With no match, the
                    // code, flag and phone stay unset and country_id stays 0.
                    if (LoginSession.setdata(getActivity()).data.mobile.startsWith(countries.get(i).code)) {
                        code.setText(countries.get(i).code);
                        country_id = countries.get(i).id;
                        Picasso.get().load(countries.get(i).flag).into(imgflag);
                        phone.setText(LoginSession.setdata(getActivity()).data.mobile.substring(countries
                                .get(i).code.length()));
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }
        });
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // This is the map that getoneplace adds the place marker to, here if the place came first.
        mMap = googleMap;
        // A null marker means the place has not arrived yet. In that case getoneplace adds the
        // marker itself once it finds mMap set.
        if (marker != null) {
            mMap.addMarker(marker);
        }
    }
}

/*
 * Loads one reservation and fills a detail screen with it, using the same Detailsfatora model and
 * product adapter as the invoice screen. onCreate binds the views and attaches the adapter to
 * menulist before gethome starts the request, because the callbacks write into those views. The
 * request path combines the "res_id" string extra with the first place stored in the login
 * session. On success the parsed reservation fills in table number, prices, date and products. The
 * back icon returns to the previous screen.
 */
package com.Qualabex.tawladelegate.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Qualabex.tawladelegate.Adapter.Menulist1adapter;
import com.Qualabex.tawladelegate.Api.APIModel;
import com.Qualabex.tawladelegate.Helper.LoginSession;
import com.Qualabex.tawladelegate.Model.Detailsfatora;
import com.Qualabex.tawladelegate.Model.Menuitems;
import com.Qualabex.tawladelegate.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.TextHttpResponseHandler;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Unlike the invoice screen it has no QR view or done card and reads no status extra.
 */
public class DetailsresActivity extends AppCompatActivity {
    private ImageView back;
    private TextView title;
    Detailsfatora data;
    private LinearLayout lin;
    private TextView orderId, orderDate;
    private ImageView imgtawla;
    private TextView titletawla;
    private TextView price, type;
    private LinearLayout productslin;
    private TextView txtproducts;
    private RecyclerView list;
    private TextView firstprice;
    Menulist1adapter menulist1adapter;
    /**
     * Shared backing list for menulist1adapter; rows are appended here and announced with
     * notifyDataSetChanged.
     */
    ArrayList<Menuitems.DataBeanX.DataBean.MenuItemsBean> menulist = new ArrayList<>();
    private LinearLayout lincoupns1;
    private TextView coponPrice;
    private TextView additionTax;
    private TextView totalprice;
    private ProgressBar progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detailsres);
        initView();
        gethome();
        onclick();
    }

    private void initView() {
        back = findViewById(R.id.back);
        title = findViewById(R.id.title);
        lin = findViewById(R.id.lin);
        orderId = findViewById(R.id.order_id);
        orderDate = findViewById(R.id.order_date);
        imgtawla = findViewById(R.id.imgtawla);
        titletawla = findViewById(R.id.titletawla);
        price = findViewById(R.id.price);
        type = findViewById(R.id.type);
        productslin = findViewById(R.id.productslin);
        txtproducts = findViewById(R.id.txtproducts);
        list = findViewById(R.id.list);
        firstprice = findViewById(R.id.firstprice);
        lincoupns1 = findViewById(R.id.lincoupns1);
        coponPrice = findViewById(R.id.copon_price);
        additionTax = findViewById(R.id.addition_tax);
        totalprice = findViewById(R.id.totalprice);
        progress = findViewById(R.id.progress);

        RecyclerView.LayoutManager manger = new LinearLayoutManager(this);
        list.setLayoutManager(manger);
        menulist1adapter = new Menulist1adapter(menulist);
        list.setAdapter(menulist1adapter);


    }


    public void gethome() {
        // res_id is read as a string extra here, and place.get(0) needs the session's place list
        // to hold at least one entry; e.g. res_id "12" and a first place of 5 give
        // reservations/getRes/12/5.
        APIModel.getMethod(this, "reservations/getRes/" + getIntent().getStringExtra("res_id") + "/" + LoginSession.setdata(this).place.get(0), new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                progress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {
                progress.setVisibility(View.GONE);

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Retries by passing gethome itself, so the same path is requested again.
                APIModel.handleFailure(DetailsresActivity.this, statusCode, responseString, () -> gethome());
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Type detailsType = new TypeToken<Detailsfatora>() {
                }.getType();
                data = new Gson().fromJson(responseString, detailsType);
                // The container is shown only once the reservation has arrived.
                lin.setVisibility(View.VISIBLE);
                orderId.setText(data.data.res_num);
                try {
                    // Any exception from the nested image path or the load is swallowed, leaving
                    // the image empty while the remaining fields still fill.
                    Picasso.get().load(data.data.table.table.table_type.image).into(imgtawla);

                } catch (Exception e) {

                }
                // Shows the table number after the localized label, not a capacity range.
                titletawla.setText(getString(R.string.table_number)+" : "+data.data.table.table.number);
                price.setText(data.data.res_table_price + " " + getString(R.string.reyal));
                try {
                    type.setText(data.data.res_gathering_type.name);
                } catch (Exception e) {

                }
                // Sums the two parsed prices, e.g. "40" and "60" give 100.0; a non-numeric value
                // throws and stops the fields after it.
                firstprice.setText((Double.parseDouble(data.data.products_sub_price) + Double.parseDouble(data.data.res_table_price)) + " " + getString(R.string.reyal));
                additionTax.setText(data.data.res_vat_price + " " + getString(R.string.reyal));
                totalprice.setText(data.data.res_total_price + " " + getString(R.string.reyal));
                coponPrice.setText("-" + data.data.res_coupon_price + " " + getString(R.string.reyal));

                // Only "time" reservations show a date and start time; other mechanisms show the
                // dore_reserve string.
                if (data.data.table.mechanism.equals("time")) {
                    orderDate.setText(data.data.table.date + " " + data.data.table.start_at);

                } else {
                    orderDate.setText(getString(R.string.dore_reserve));

                }


                // An empty product list hides the product section; addAll then adds nothing.
                if (data.data.products.size() == 0) {
                    productslin.setVisibility(View.GONE);
                }
                menulist.addAll(data.data.products);
                menulist1adapter.notifyDataSetChanged();
            }
        });
    }

    private void onclick() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

}

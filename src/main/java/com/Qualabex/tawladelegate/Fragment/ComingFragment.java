/*
 * Shows a paged list of upcoming reservations (due_date=later) fetched from the server, narrowed
 * by optional filters for gathering type, table position, date and price tier. onCreateView binds
 * the views, requests page 1 through gethome, and attaches a scroll listener that asks for the
 * next page at the list's end. It also loads the gathering types that the filter dialog offers and
 * wires the filter controls. All fetches share page, mLoading, date, price, request and the pos of
 * the two dialog adapters, and gethome builds its query from them. Any filter change resets page
 * to 1, so the next answer replaces the rows instead of appending to them.
 */
package com.Qualabex.tawladelegate.Fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CalendarView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Qualabex.tawladelegate.Adapter.Currentadapter;
import com.Qualabex.tawladelegate.Adapter.Gatharingtypeadapter;
import com.Qualabex.tawladelegate.Adapter.Tablelocadapter;
import com.Qualabex.tawladelegate.Api.APIModel;
import com.Qualabex.tawladelegate.Model.Reservation;
import com.Qualabex.tawladelegate.Model.Tabletype;
import com.Qualabex.tawladelegate.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;

public class ComingFragment extends Fragment {

    Currentadapter currentadapter;
    View view;
    private RecyclerView list,list1;
    private FrameLayout nodat;
    private ImageView back;
    private TextView txt;
    private CalendarView caleder;
    private CardView browse,ok;
    private CheckBox favorites,offers;
    private ProgressBar progressBar;
    /**
     * Null until the filter dialog first opens; its pos is -1 for no choice, otherwise an index
     * into gathertypes.
     */
    Gatharingtypeadapter gatharingtypeadapter;
    LinearLayoutManager layoutManage;
    /**
     * Also null until the dialog opens; pos 0 asks for inside tables and any other index except -1
     * asks for outside.
     */
    Tablelocadapter tablelocadapter;
    /**
     * Filled by getordertype and indexed by the gathering-type adapter's pos when the query is
     * built.
     */
    ArrayList<Tabletype.DataBean> gathertypes = new ArrayList<>();
    /**
     * Position labels, reloaded from the statusarray resource each time the dialog opens.
     */
    ArrayList<String> tablestype = new ArrayList<>();
    private LinearLayout filter;
    ArrayList<Reservation.DataBean> reservations= new ArrayList<>();
    /**
     * Next page to request; resetting it to 1 makes the next answer replace the list, and each
     * non-empty answer moves it on by one.
     */
    public int page = 1;
    /**
     * Set while a scroll-triggered page is in flight. It is cleared when a non-empty page arrives
     * or the request fails, so an empty page ends further scroll loading.
     */
    private boolean mLoading = false;
    /**
     * Chosen day as year-MM-DD, or empty for no date filter.
     */
    String date ="";
    /**
     * Price tier sent to the server: "vip" from the favorites box, "free" from the offers box, or
     * empty for none.
     */
    String price ="";
    /** The latest list request; the answer to an earlier one is dropped. */
    TextHttpResponseHandler request;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters here: initView must bind list, progressBar and the adapter before gethome
        // and makescroll use them.
        view = inflater.inflate(R.layout.fragment_today, container, false);
        initView();
        gethome();
        makescroll();
        getordertype();
        onclick();
        return view;
    }

    private void initView() {
        favorites=view.findViewById(R.id.favorites);
        offers=view.findViewById(R.id.offers);
        list=view.findViewById(R.id.list);
        nodat=view.findViewById(R.id.nodat);
        txt=view.findViewById(R.id.txt);
        browse=view.findViewById(R.id.browse);
        progressBar=view.findViewById(R.id.progress_bar);
        // The scroll listener reads its counts from this manager, so it must stay the one set on
        // the reservation list.
        layoutManage = new LinearLayoutManager(getActivity());
        list.setLayoutManager(layoutManage);
        currentadapter = new Currentadapter(reservations);
        list.setAdapter(currentadapter);

        ((TextView)view.findViewById(R.id.txt)).setText(getString(R.string.no_current_res));
        filter=view.findViewById(R.id.filter);
    }

    private void onclick() {
        filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showorder();
            }
        });

        // The two boxes act as a single choice of price tier: checking one unchecks the other, and
        // unchecking one clears the tier only when the other is off too.
        favorites.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    // Unchecking offers runs its listener right here, which fetches nothing while
                    // this box is checked; then "vip" is set for the one request.
                    offers.setChecked(false);
                    price="vip";
                    page=1;
                    gethome();
                }else if(!offers.isChecked()){
                    // Reached only when the user unchecks this box with offers also off; a switch
                    // to offers has already sent its own request.
                    price="";
                    page=1;
                    gethome();
                }
            }
        });

        offers.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    // Same as above: the other box's listener runs first and fetches nothing, then
                    // this tier is set and requested.
                    favorites.setChecked(false);
                    price="free";
                    page=1;
                    gethome();
                }else if(!favorites.isChecked()){
                    // Reached only when both boxes end up off, so exactly one request is sent with
                    // no price filter.
                    price="";
                    page=1;
                    gethome();
                }
            }
        });
    }
    /**
     * Builds the query from page and every active filter, then sends it; the handler is stored in
     * request. Example: page 2, no type, no date, price vip and position index 1 give
     * reservations?page=2&due_date=later&price=vip&position=outside.
     */
    public void gethome() {

        String url = "reservations?page=" + page+"&due_date=later";

        // Before the dialog has been opened the adapter is null; that exception, like an index
        // beyond gathertypes, is caught, and the type parameter is simply left out.
        try{
            if(gatharingtypeadapter.pos!=-1){
                url+="&gatheringType="+gathertypes.get(gatharingtypeadapter.pos).id;
            }
        }catch (Exception e){

        }
        if(!date.equals("")){
            url+="&date="+date;
        }
        if(!price.equals("")){
            url+="&price="+price;
        }


        // Same guard as above: with no adapter yet, no position parameter is added.
        try {
            if(tablelocadapter.pos!=-1){
                // Index 0 of the position list means inside; every other chosen index means
                // outside.
                if(tablelocadapter.pos==0){
                    url += "&position=inside";
                }else{
                    url += "&position=outside";

                }
            }
        } catch (Exception e) {

        }
        APIModel.getMethod(getActivity(), url, request = new TextHttpResponseHandler() {
            @Override
            public void onStart() {

                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {

                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // A newer gethome call has replaced request, so this older answer is ignored and
                // cannot mix its rows into the list of a later filter.
                if (request != this) {
                    return;
                }

                Type collectionType = new TypeToken<Reservation>() {
                }.getType();

                // Decoded as one Reservation whose data holds the rows of this page.
                Reservation itemModels = new Gson().fromJson(responseString, collectionType);
                // page only advances further down, so here it still names the page that was asked
                // for; page 1 starts a fresh list and decides whether the empty view shows.
                if (page == 1) {
                    reservations.clear();
                    currentadapter.notifyDataSetChanged();
                    if (itemModels.data.size() == 0) {
                        nodat.setVisibility(View.VISIBLE);
                    } else {
                        nodat.setVisibility(View.GONE);

                    }
                }
                // Example: page 1 brings 10 rows, so page becomes 2 and the next scroll to the end
                // asks for page 2; an empty page leaves page unchanged.
                if (itemModels.data.size() > 0) {
                    page++;
                    mLoading = false;
                }
                reservations.addAll(itemModels.data);
                currentadapter.notifyDataSetChanged();
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Cleared so that scrolling can try again; handleFailure is given a callback that
                // reruns gethome with whatever the fields then hold.
                mLoading = false;
                APIModel.handleFailure(getActivity(), statusCode, responseString, () -> gethome());
            }
        });
    }

    private void makescroll() {
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Example: with 10 rows, showing index 9 triggers the next page.
                int totalItemCount = layoutManage.getItemCount();
                int lastVisible = layoutManage.findLastVisibleItemPosition();
                if (!mLoading && (lastVisible >= totalItemCount - 1)) {
                    // page stays 1 until the first page returns rows, so scrolling requests
                    // nothing before that.
                    if (page > 1) {
                        mLoading = true;
                        gethome();
                    }
                }
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /**
     * Opens a full-screen dialog for choosing gathering type, position and date. OK applies the
     * choices with a fresh page-1 request, while back or any other cancel restores the earlier
     * values.
     */
    private void showorder() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_fiterorder);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        back=dialog.findViewById(R.id.back);
        // From here on, the list field refers to the dialog's horizontal type list.
        list=dialog.findViewById(R.id.list);
        list1=dialog.findViewById(R.id.list1);
        caleder=dialog.findViewById(R.id.caleder);
        ok=dialog.findViewById(R.id.ok);
        GridLayoutManager mLayoutManager2 = new GridLayoutManager(getActivity(), 2);

        LinearLayoutManager layoutmanage=new LinearLayoutManager(getActivity(),RecyclerView.HORIZONTAL,false);
        list.setLayoutManager(layoutmanage);
        // Each opening makes new adapters that start from the choices of the list shown, and
        // gethome reads pos from these.
        final int typepos = gatharingtypeadapter == null ? -1 : gatharingtypeadapter.pos;
        final int placepos = tablelocadapter == null ? -1 : tablelocadapter.pos;
        final String day = date;
        gatharingtypeadapter=new Gatharingtypeadapter(gathertypes);
        gatharingtypeadapter.pos=typepos;
        list.setAdapter(gatharingtypeadapter);

        list1.setLayoutManager(mLayoutManager2);
        tablelocadapter=new Tablelocadapter(tablestype);
        tablelocadapter.pos=placepos;
        list1.setAdapter(tablelocadapter);

        // Refilled after the adapter is created; the notify calls then redraw both lists.
        tablestype.clear();
        tablestype.addAll(Arrays.asList(getResources().getStringArray(R.array.statusarray)));
        tablelocadapter.notifyDataSetChanged();
        gatharingtypeadapter.notifyDataSetChanged();

        caleder.setOnDateChangeListener(new CalendarView.OnDateChangeListener(){
            @Override
            public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
                String month_str, day_str;
                // CalendarView months count from 0, so 1 is added, and single digits get a leading
                // zero: month 2 and day 7 become 03 and 07.
                month_str=(Integer.toString(month+1).length() > 1) ? Integer.toString(month+1) : "0" + Integer.toString(month+1);
                day_str=(Integer.toString(dayOfMonth).length() > 1) ? Integer.toString(dayOfMonth) : "0" + Integer.toString(dayOfMonth);
                // date changes as soon as a day is picked, before OK is pressed; the cancel
                // listener puts back the old value.
                date=year+"-"+month_str+"-"+day_str;

            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new filter starts again from page 1, so the answer replaces the current rows.
                page=1;
                gethome();
                dialog.dismiss();
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                // Choices made in a cancelled dialog are dropped, so later pages keep the filter
                // of the list shown.
                gatharingtypeadapter.pos=typepos;
                tablelocadapter.pos=placepos;
                date=day;
            }
        });



        dialog.show();
    }

    /**
     * Loads the gathering types into gathertypes, which the filter dialog lists and gethome
     * indexes. It shares the progress bar with gethome, so whichever request finishes first hides
     * it.
     */
    private void getordertype() {
        APIModel.getMethod(getActivity(), "gathering_types", new TextHttpResponseHandler() {
            @Override
            public void onStart() {

                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {

                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {

                Type collectionType = new TypeToken<Tabletype>() {
                }.getType();

                Tabletype itemModels = new Gson().fromJson(responseString, collectionType);
                gathertypes.clear();
                // Refilled in place, keeping the same list object that the dialog's adapter is
                // built from.
                gathertypes.addAll(itemModels.data);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Failures go to handleFailure with a callback that repeats this load.
                APIModel.handleFailure(getActivity(), statusCode, responseString, () -> getordertype());
            }
        });
    }
}

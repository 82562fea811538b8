/*
 * Shows the reservations due tomorrow as a paged list, built on the same layout as the today list.
 * onCreateView binds the views, asks for page 1, attaches the scroll pager, loads the gathering
 * types and wires the filters. gethome assembles each request from the shared fields page, price
 * and date and from the positions of the two dialog adapters. A page-1 answer replaces the list
 * and later pages are appended. The check boxes and the dialog's OK button set page to 1 before
 * calling gethome, while scrolling asks for the following page.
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

import androidx.annotation.NonNull;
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

public class TommorowFragment extends Fragment {
    View view;
    private RecyclerView list,list1;
    private CardView browse,ok;
    private TextView txt;
    private CheckBox favorites,offers;
    /**
     * Rows shown by currentadapter. It is emptied only when a page-1 answer arrives, and the rows
     * of every applied answer are appended.
     */
    ArrayList<Reservation.DataBean> reservations = new ArrayList<>();
    Currentadapter currentadapter;
    Gatharingtypeadapter gatharingtypeadapter;
    LinearLayoutManager layoutManage;
    /**
     * Page to request next. It starts at 1, goes back to 1 on any filter change, and grows by one
     * after each non-empty answer. The scroll pager waits until it is above 1.
     */
    public int page = 1;
    /**
     * Set by the scroll pager while a page is pending, and cleared by a non-empty answer or a
     * failure. After an empty page it stays set, so further scrolling requests nothing.
     */
    private boolean mLoading = false;
    private FrameLayout nodat;
    private ProgressBar progressBar;
    Tablelocadapter tablelocadapter;
    private LinearLayout filter;
    private CalendarView caleder;
    private ImageView back;

    /**
     * Gathering types from getordertype. The dialog adapter shows this list, and gethome turns the
     * chosen position into the id sent to the server.
     */
    ArrayList<Tabletype.DataBean> gathertypes = new ArrayList<>();
    /**
     * Labels for the position grid, reloaded from a string array each time the dialog opens.
     * Position 0 is sent as inside and any other position as outside.
     */
    ArrayList<String> tablestype = new ArrayList<>();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_today, container, false);
        initView();
        // This first request goes out before any dialog adapter exists, so it has no gathering
        // type or position parameter.
        gethome();
        makescroll();
        getordertype();
        onclick();
        return view;
    }

    private void initView() {
        favorites = view.findViewById(R.id.favorites);
        offers = view.findViewById(R.id.offers);
        list= view.findViewById(R.id.list);
        nodat = view.findViewById(R.id.nodat);
        txt = view.findViewById(R.id.txt);
        browse = view.findViewById(R.id.browse);
        progressBar = view.findViewById(R.id.progress_bar);
        // Kept as a field so the scroll pager can read the row count and the last visible row.
        layoutManage = new LinearLayoutManager(getActivity());
        list.setLayoutManager(layoutManage);
        currentadapter = new Currentadapter(reservations);
        list.setAdapter(currentadapter);
        txt = view.findViewById(R.id.txt);
        txt.setText(getString(R.string.no_current_res));
        filter = view.findViewById(R.id.filter);
    }

    private void onclick() {
        filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showorder();
            }
        });
        favorites.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // offers.setChecked(false) may fire the offers listener, which fetches nothing
                // while this box is checked. Then price is set to "vip" for the one request.
                if (b) {
                    offers.setChecked(false);
                    price = "vip";
                    page = 1;
                    gethome();
                }else if (!offers.isChecked())
                {
                    price = "";
                    page = 1;
                    gethome();
                }
            }
        });
        offers.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Mirror of the favorites listener: unchecking favorites fetches nothing while
                // this box is checked.
                if (b) {
                    favorites.setChecked(false);
                    price = "free";
                    page = 1;
                    gethome();
                }else if (!favorites.isChecked())
                {
                    price = "";
                    page = 1;
                    gethome();
                }
            }
        });
    }
    /**
     * Day chosen in the dialog calendar, as year-MM-dd; "" means no date parameter is sent.
     */
    String date = "";
    /**
     * Price filter from the check boxes: "vip", "free", or "" for none.
     */
    String price = "";
    /** The latest list request; the answer to an earlier one is dropped. */
    TextHttpResponseHandler request;
    /**
     * Builds the query from the filter fields and starts the request. Example: page 1 with
     * favorites checked and the second position picked gives
     * reservations?page=1&due_date=tomorrow&price=vip&position=outside.
     */
    public void gethome() {
        String url = "reservations?page=" + page + "&due_date=tomorrow";
        try {
            // Until the dialog is first opened this adapter is null, and before the types load the
            // position may not fit gathertypes. The empty catch absorbs either exception and the
            // type parameter is left out.
            if (gatharingtypeadapter.pos != -1) {
                url = url + "&gatheringType=" + gathertypes.get(gatharingtypeadapter.pos).id;
            }
        } catch (Exception e) {
        }
        // date is "" until a day is picked and keeps its value between dialogs unless one is
        // cancelled.
        if (!date.equals(""))
            url = url + "&date=" + date;
        if (!price.equals(""))
            url = url + "&price=" + price;
        try {
            // The position adapter is also null before the first dialog; the catch then leaves the
            // position parameter out.
            if (tablelocadapter.pos != -1) {
                if (tablelocadapter.pos ==0)
                    url = url + "&position=" + "inside";
                else
                    url = url + "&position=" + "outside";
            }
        } catch (Exception e) {

        }
        // Storing the handler in request as the call starts marks it as the newest one, and
        // earlier handlers see the difference.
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
                // Answers to superseded requests are ignored; the other callbacks have no such
                // check.
                if (request != this) {
                    return;
                }
                Type type = new TypeToken<Reservation>() {
                }.getType();
                Reservation reservation1 = new Gson().fromJson(responseString, type);
                // Only a page-1 answer clears the list and decides whether nodat shows, which
                // happens when that page is empty.
                if (page == 1) {
                    reservations.clear();
                    currentadapter.notifyDataSetChanged();
                    if (reservation1.data.size() == 0) {
                        nodat.setVisibility(View.VISIBLE);
                    } else {
                        nodat.setVisibility(View.GONE);
                    }
                }
                // An empty answer does not move page or clear mLoading. For example, after page 2
                // brought 10 rows, page is 3; if page 3 is empty, page stays 3.
                if (reservation1.data.size() > 0) {
                    page++;
                    mLoading = false;
                }
                reservations.addAll(reservation1.data);
                currentadapter.notifyDataSetChanged();
            }

            // A failed request leaves the list as it was; scrolling may ask for the page again.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                mLoading = false;
                // The lambda lets handleFailure repeat the request, and a repeat reads page and
                // the filters as they are then.
                APIModel.handleFailure(getActivity(), statusCode, responseString, () -> gethome());
            }
        });
    }
    private void makescroll() {
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                int totalItemCount = layoutManage.getItemCount();
                int lastVisibleItem = layoutManage.findLastVisibleItemPosition();
                // A load starts once the last row is on screen: with 20 rows, index 19 >= 19. page
                // > 1 waits for the first non-empty page, and mLoading blocks overlapping loads.
                if (!mLoading && (lastVisibleItem >= totalItemCount - 1) && page > 1) {
                    mLoading = true;
                    gethome();
                }
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /**
     * The filter dialog is rebuilt on each opening, with new adapters over the shared lists that
     * start from the choices of the list shown.
     */
    private void showorder() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_fiterorder);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        back = dialog.findViewById(R.id.back);
        // These assignments point list and the other fields at the dialog's views. The scroll
        // listener stays on the fragment's list, where makescroll attached it.
        list = dialog.findViewById(R.id.list);
        list1 = dialog.findViewById(R.id.list1);
        caleder = dialog.findViewById(R.id.caleder);
        ok = dialog.findViewById(R.id.ok);
        GridLayoutManager layoutManage1 = new GridLayoutManager(getActivity(),2);
        LinearLayoutManager layoutManage = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        list.setLayoutManager(layoutManage);
        // Saves the current choices before the adapters are replaced, so that cancelling can
        // restore them; -1 stands for no choice.
        final int typepos = gatharingtypeadapter == null ? -1 : gatharingtypeadapter.pos;
        final int placepos = tablelocadapter == null ? -1 : tablelocadapter.pos;
        final String day = date;
        gatharingtypeadapter = new Gatharingtypeadapter(gathertypes);
        gatharingtypeadapter.pos = typepos;
        list.setAdapter(gatharingtypeadapter);
        list1.setLayoutManager(layoutManage1);
        tablelocadapter = new Tablelocadapter(tablestype);
        tablelocadapter.pos = placepos;
        list1.setAdapter(tablelocadapter);
        // The position labels are refilled after the adapter is built. The notify calls then
        // redraw both rows, including gathering types loaded since the last opening.
        tablestype.clear();
        tablestype.addAll(Arrays.asList(getResources().getStringArray(R.array.statusarray)));
        tablelocadapter.notifyDataSetChanged();
        gatharingtypeadapter.notifyDataSetChanged();
        caleder.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override public void onSelectedDayChange(@NonNull CalendarView view, int year, int month, int dayOfMonth) {
                String month_str, day_str;
                // The calendar passes a 0-based month, hence the +1. Values below 10 are padded:
                // month 11 gives 12, and day 5 gives 05.
                month_str = Integer.toString(month+1).length()>1?Integer.toString(month+1):"0"+Integer.toString(month+1);
                day_str = Integer.toString(dayOfMonth).length()>1?Integer.toString(dayOfMonth):"0"+Integer.toString(dayOfMonth);
                // The day is written to date at once; a cancel puts day back.
                date = year + "-" + month_str + "-" + day_str;
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets page back to 1 so the answer replaces the list. dismiss does not run the
                // cancel listener, so the choices made stay in effect.
                page = 1;
                gethome();
                dialog.dismiss();
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without fetching, as the back key does.
                dialog.cancel();
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                // Choices made in a cancelled dialog are dropped, so later pages keep the filter
                // of the list shown.
                gatharingtypeadapter.pos = typepos;
                tablelocadapter.pos = placepos;
                date = day;
            }
        });
        dialog.show();
    }

    /**
     * Fills gathertypes in place without notifying any adapter. The dialog's type adapter shares
     * this list and redraws it when the dialog is next opened.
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
                Type type = new TypeToken<Tabletype>() {
                }.getType();
                Tabletype tabletype = new Gson().fromJson(responseString, type);
                gathertypes.clear();
                gathertypes.addAll(tabletype.data);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // After a failure gathertypes is left unchanged; a retry through the lambda runs
                // the whole fetch again.
                APIModel.handleFailure(getActivity(), statusCode, responseString, () -> getordertype());
            }
        });
    }

}

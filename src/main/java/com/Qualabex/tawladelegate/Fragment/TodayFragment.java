/*
 * Shows the reservations due today as a paged list, loaded from the reservations endpoint with
 * filters taken from two check boxes and a full-screen dialog. onCreateView binds the views, asks
 * for page 1, attaches the scroll pager, wires the filter controls and loads the gathering types
 * that the dialog offers. gethome is the one place where a list request is built. It reads the
 * shared fields page, price and date and the positions held by the two dialog adapters, and its
 * success handler either replaces the list (page 1) or appends to it. Filter changes set page to 1
 * before calling gethome, while scrolling calls it with the next page.
 */
package com.Qualabex.tawladelegate.Fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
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

public class TodayFragment extends Fragment {
    View view;
    private RecyclerView list,list1;
    private CardView browse,ok;
    private TextView txt;
    private CheckBox offers,favorites;
    /**
     * Backing list of currentadapter. It is cleared only when a page-1 answer arrives, and the
     * rows of each applied answer are appended to it.
     */
    ArrayList<Reservation.DataBean> reservations = new ArrayList<>();
    Currentadapter currentadapter;
    Gatharingtypeadapter gatharingtypeadapter;
    Tablelocadapter tablelocadapter;
    LinearLayoutManager layoutManage;
    /**
     * Next page to ask for: 1 for a fresh list, raised by one after each non-empty answer. The
     * scroll pager only runs once this is above 1, so it waits for the first non-empty page.
     */
    public int page = 1;
    /**
     * The scroll pager sets this before it requests a page, and a non-empty answer or a failure
     * clears it. An empty answer leaves it set, so scrolling stops asking once the server returns
     * no more rows.
     */
    private boolean mLoading = false;
    private FrameLayout nodat;
    private ProgressBar progressBar;
    private LinearLayout filter;
    private CalendarView caleder;
    private ImageView back;

    /**
     * Gathering types filled by getordertype. The dialog's type adapter shows this list, and
     * gethome maps the chosen position back to an id from it.
     */
    ArrayList<Tabletype.DataBean> gathertypes = new ArrayList<>();
    /**
     * Position labels for the dialog grid, refilled from a string array on each opening. gethome
     * sends position 0 as inside and any other position as outside.
     */
    ArrayList<String> tablestype = new ArrayList<>();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
          view = inflater.inflate(R.layout.fragment_today, container, false);
          initView();
        // Page 1 is requested before any dialog exists and before the gathering types arrive, so
        // this first request carries neither a gathering type nor a position.
        gethome();
        makescroll();
        onclick();
        getordertype();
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
        // The scroll pager reads this manager to find the last visible row and the row count.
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
                // offers.setChecked(false) can fire the offers listener, which fetches nothing
                // while this box is checked. Then price is set to "vip" and the one request
                // carries the filter.
                if (b) {
                    offers.setChecked(false);
                    price = "vip";
                    page = 1;
                    gethome();
                }else if (!offers.isChecked())
                {
                    // Unchecking clears the price filter and reloads from page 1. When offers
                    // unchecked this box, offers loads its own filter and nothing is fetched here.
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
     * Day filter in year-MM-dd form, written by the dialog's calendar; "" adds no date parameter.
     */
    String date = "";
    /**
     * Price filter set by the check boxes: "vip", "free", or "" for none.
     */
    String price = "";
    /** The latest list request; the answer to an earlier one is dropped. */
    TextHttpResponseHandler request;
    /**
     * Builds the query from the current filter fields and starts the request. Example: page 2 with
     * offers checked and the first position picked gives
     * reservations?page=2&due_date=today&price=free&position=inside.
     */
    public void gethome() {
        String url = "reservations?page=" + page + "&due_date=today";
        try {
            // The adapter is null until the dialog has first been opened, and its position may not
            // fit gathertypes if the types have not loaded. Either case throws, the catch swallows
            // the exception, and the type parameter is left out.
            if (gatharingtypeadapter.pos != -1) {
                url = url + "&gatheringType=" + gathertypes.get(gatharingtypeadapter.pos).id;
            }
        } catch (Exception e) {
        }
        // date stays "" until a day is picked in the dialog, and it persists across dialogs
        // unless one is cancelled.
        if (!date.equals(""))
            url = url + "&date=" + date;
        if (!price.equals(""))
            url = url + "&price=" + price;
        try {
            // The same guard applies to the position adapter: before the first dialog it is null
            // and no position parameter is added.
            if (tablelocadapter.pos != -1) {
                if (tablelocadapter.pos ==0)
                    url = url + "&position=" + "inside";
                else
                    url = url + "&position=" + "outside";
            }
        } catch (Exception e) {

        }
        // The handler is stored in request in the same statement that starts the call, so the
        // answer to any older call finds that request has changed.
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
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.e("statuscode", "" + statusCode);
                // Clearing mLoading lets the scroll pager ask for the same page again; page and
                // the list are left unchanged.
                mLoading = false;
                // The lambda gives handleFailure a way to repeat the request. A repeat reads page
                // and the filters afresh rather than reusing this URL.
                APIModel.handleFailure(getActivity(), statusCode, responseString, () -> gethome());
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // Only onSuccess drops superseded answers; onStart, onFinish and onFailure run for
                // every request.
                if (request != this) {
                    return;
                }
                Type type = new TypeToken<Reservation>() {
                }.getType();
                Reservation reservation1 = new Gson().fromJson(responseString, type);
                // A page-1 answer replaces the list, and nodat is shown only when that first page
                // is empty.
                if (page == 1) {
                    reservations.clear();
                    currentadapter.notifyDataSetChanged();
                    if (reservation1.data.size() == 0) {
                        nodat.setVisibility(View.VISIBLE);
                    } else {
                        nodat.setVisibility(View.GONE);
                    }
                }
                // Only a non-empty answer moves page on and re-enables the pager. For example,
                // page 3 returning 10 rows makes page 4, while an empty later page leaves page and
                // mLoading as they were.
                if (reservation1.data.size() > 0) {
                    page++;
                    mLoading = false;
                }
                reservations.addAll(reservation1.data);
                currentadapter.notifyDataSetChanged();
            }


        });
    }
    private void makescroll() {
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                int totalItemCount = layoutManage.getItemCount();
                int lastVisibleItem = layoutManage.findLastVisibleItemPosition();
                // Fires when the last row is visible: with 10 rows, index 9 >= 9 triggers a load.
                // page > 1 keeps it from firing before the first non-empty page, and mLoading
                // stops repeats while a load is pending.
                if (!mLoading && (lastVisibleItem >= totalItemCount - 1) && page > 1) {
                    mLoading = true;
                    gethome();
                }
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }
    /**
     * Builds the full-screen filter dialog. Its adapters are recreated on every opening and start
     * from the choices of the list shown.
     */
    private void showorder() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_fiterorder);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        back = dialog.findViewById(R.id.back);
        // From here on, list refers to the dialog's type row. The fragment's own list keeps the
        // scroll listener that makescroll attached to it.
        list = dialog.findViewById(R.id.list);
        list1 = dialog.findViewById(R.id.list1);
        caleder = dialog.findViewById(R.id.caleder);
        ok = dialog.findViewById(R.id.ok);
        GridLayoutManager layoutManage1 = new GridLayoutManager(getActivity(),2);
        LinearLayoutManager layoutManage = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        list.setLayoutManager(layoutManage);
        // The current choices are saved before new adapters replace the old ones, so a cancel can
        // put them back. -1 means no choice, and it is also the value before any dialog has been
        // opened.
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
        // The labels are loaded after the adapter is created. Both notify calls make the rows draw
        // their current contents, including gathering types that arrived after the last opening.
        tablestype.clear();
        tablestype.addAll(Arrays.asList(getResources().getStringArray(R.array.statusarray)));
        tablelocadapter.notifyDataSetChanged();
        gatharingtypeadapter.notifyDataSetChanged();
        caleder.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override public void onSelectedDayChange(@NonNull CalendarView view, int year, int month, int dayOfMonth) {
                String month_str, day_str;
                // CalendarView months are 0-based, so 1 is added. One-digit values get a leading
                // zero: month 2 and day 7 give 03 and 07.
                month_str = Integer.toString(month+1).length()>1?Integer.toString(month+1):"0"+Integer.toString(month+1);
                day_str = Integer.toString(dayOfMonth).length()>1?Integer.toString(dayOfMonth):"0"+Integer.toString(dayOfMonth);
                // The pick is written to date at once; OK keeps it and a cancel restores day.
                date = year + "-" + month_str + "-" + day_str;
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK sets page back to 1 so the filtered list replaces the old one. dismiss does
                // not fire the cancel listener, so the new choices stay.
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
     * Loads the gathering types into gathertypes in place. Nothing here notifies an adapter; the
     * dialog's adapter shares the list and is refreshed when the dialog next opens.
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
                // On failure gathertypes keeps its earlier contents, and a retry through the
                // lambda repeats the whole fetch.
                APIModel.handleFailure(getActivity(), statusCode, responseString, () -> getordertype());
            }
        });
    }

}

/*
 * Shows the place's tables in a four-column grid and loads them one page at a time. gethome
 * requests the current page. A non-empty result advances page and clears mLoading, and page 1
 * replaces the list instead of appending to it. A scroll listener requests the next page once the
 * last item is visible. It is guarded by mLoading, and by page being above 1, so it only runs
 * after the first page has returned items. An empty page leaves mLoading set if a scroll had set
 * it, so no further pages are requested after the data runs out.
 */
package com.Qualabex.tawladelegate.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Qualabex.tawladelegate.Adapter.Tablesadapter;
import com.Qualabex.tawladelegate.Api.APIModel;
import com.Qualabex.tawladelegate.Helper.LoginSession;
import com.Qualabex.tawladelegate.Model.Tables;
import com.Qualabex.tawladelegate.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class TableFragment extends Fragment {
    View view;
    private RecyclerView list;
    private ProgressBar progress;
    ArrayList<Tables.DataBean> tables = new ArrayList<>();
    Tablesadapter tablesadapter;
    LinearLayoutManager layoutManage;
    /**
     * Holds the next page to request. It only advances after a non-empty response.
     */
    public int page = 1;
    /**
     * Set by the scroll listener before a request, and cleared on a non-empty page or on failure.
     */
    private boolean mLoading = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_table, container, false);
        initView();
        gethome();
        onclick();
        return view;
    }

    private void initView() {
        list = view.findViewById(R.id.list);
        progress = view.findViewById(R.id.progress);
        // Typed as LinearLayoutManager but built as a GridLayoutManager, which is a subclass. The
        // scroll listener's findLastVisibleItemPosition still works on it.
        layoutManage = new GridLayoutManager(getActivity(), 4);
        list.setLayoutManager(layoutManage);
        tablesadapter = new Tablesadapter(tables);
        list.setAdapter(tablesadapter);
    }

    public void gethome() {
        // Precondition: the session's place list must be non-empty. Every filter is sent as "all",
        // giving places/<id>/tables?position=all&price=all&type=all&has_barrier=all&page=<page>.
        String url = "places/" + LoginSession.setdata(getActivity()).place.get(0)
                + "/tables?position=all&price=all&type=all&has_barrier=all&page=" + page;
        APIModel.getMethod(getActivity(), url, new TextHttpResponseHandler() {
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
                Type type = new TypeToken<Tables>() {
                }.getType();
                Tables data = new Gson().fromJson(responseString, type);
                // Page 1 replaces the list, so a reload from the start drops previously loaded
                // tables.
                if (page == 1) {
                    tables.clear();
                    tablesadapter.notifyDataSetChanged();
                }
                // With 0 items, page stays the same and mLoading is not reset, which stops further
                // scroll-triggered loads.
                if (data.data.size() > 0) {
                    page++;
                    mLoading = false;

                }
                tables.addAll(data.data);
                tablesadapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Cleared so a later scroll can try again. The handler also receives a lambda that
                // reruns gethome for the same page.
                mLoading = false;
                APIModel.handleFailure(getActivity(), statusCode, responseString, () -> gethome());
            }
        });
    }

    private void onclick() {

        // load the next page once the last item becomes visible
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // The test fires when the last item is visible: with 20 items, last visible
                // position 19 >= 19 triggers.
                int totalItemCount = layoutManage.getItemCount();
                int lastVisibleItem = layoutManage.findLastVisibleItemPosition();

                if (!mLoading && lastVisibleItem >= totalItemCount - 1) {
                    // page is still 1 until the first page returns items, so an empty first result
                    // never triggers paging.
                    if (page > 1) {
                        // Set before the request so the many scroll events fired while it is in
                        // flight do not start duplicate loads.
                        mLoading = true;
                        gethome();
                    }
                }
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

}

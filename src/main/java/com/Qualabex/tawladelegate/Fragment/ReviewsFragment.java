/*
 * Shows the logged-in place's ratings: summary averages for food, place and service with a review
 * count, then a paged list of individual rate entries. gethome requests the page named by page for
 * the first place in the session. A response for page 1 also fills the summary views and clears
 * the list, and every non-empty response advances page. The scroll listener set up in onclick
 * requests the next page when the last row becomes visible. The loading flag keeps one
 * scroll-triggered request pending at a time.
 */
package com.Qualabex.tawladelegate.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Qualabex.tawladelegate.Adapter.Commentsadapter;
import com.Qualabex.tawladelegate.Api.APIModel;
import com.Qualabex.tawladelegate.Helper.LoginSession;
import com.Qualabex.tawladelegate.Model.Oneplace;
import com.Qualabex.tawladelegate.Model.Rating;
import com.Qualabex.tawladelegate.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

public class ReviewsFragment extends Fragment {
    View view;
    private LinearLayout lin;
    private TextView avgrate;
    private RatingBar rate;
    private TextView num;
    private TextView numrate1;
    private ProgressBar progress1;
    private TextView numrate2;
    private ProgressBar progress2;
    private TextView numrate3;
    private ProgressBar progress3;
    private TextView numrate4;
    private ProgressBar progress4;
    private TextView numrate5;
    private ProgressBar progress5;
    private RecyclerView list;
    ArrayList<Oneplace.DataBean.RatesBean> ratesBeans=new ArrayList<>();
    Commentsadapter commentsadapter;
    private RatingBar service;
    private RatingBar nazafa;
    private RatingBar food;
    /**
     * Next rates page to request. It stays 1 until a first non-empty page arrives, which keeps
     * scroll loading off until then.
     */
    public int page=1;
    /**
     * Set before a scroll-triggered request and cleared when a non-empty page arrives or the
     * request fails, so an empty page ends further scroll loading.
     */
    private boolean mLoading = false;
    LinearLayoutManager layoutManage;
    private ProgressBar progressBar;


    public ReviewsFragment() {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView has to come before gethome because the response handler writes to views it
        // looks up. onclick runs after the first request has been sent.
        view=inflater.inflate(R.layout.fragment_reviews,container,false);
     initView();
     gethome();
        onclick();

      return view;
    }

    private void initView() {
        lin=view.findViewById(R.id.lin);
        avgrate=view.findViewById(R.id.avgrate);
        rate=view.findViewById(R.id.rate);
        num=view.findViewById(R.id.num);
        numrate1=view.findViewById(R.id.numrate1);
        progress1=view.findViewById(R.id.progress1);
        numrate2=view.findViewById(R.id.numrate2);
        progress2=view.findViewById(R.id.progress2);
        numrate3=view.findViewById(R.id.numrate3);
        progress3=view.findViewById(R.id.progress3);
        numrate4=view.findViewById(R.id.numrate4);
        progress4=view.findViewById(R.id.progress4);
        numrate5=view.findViewById(R.id.numrate5);
        progress5=view.findViewById(R.id.progress5);
        list=view.findViewById(R.id.list);
        progressBar=view.findViewById(R.id.progress_bar);
        layoutManage = new LinearLayoutManager(getActivity());
        list.setLayoutManager(layoutManage);
        commentsadapter = new Commentsadapter(ratesBeans);
        list.setAdapter(commentsadapter);

        service=view.findViewById(R.id.service);
        nazafa=view.findViewById(R.id.nazafa);
        food=view.findViewById(R.id.food);
    }


    public void gethome() {

        // With 7 as the first place id and page 1, the path is "places/7/rates?page=1".
        String s="places/"+ LoginSession.setdata(getActivity()).place.get(0)+"/rates?page="+page;
        APIModel.getMethod(getActivity(),s, new TextHttpResponseHandler() {
            @Override
            public void onStart() {

                progressBar.setVisibility(View.VISIBLE);
            }
            @Override
            public void onFinish() {
                progressBar.setVisibility(View.GONE);
                // The summary container is shown when any request finishes, success or failure, so
                // it appears with whatever values the views hold at that point.
                lin.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {

                Type type = new TypeToken<Rating>() {
                }.getType();
                Rating rating = new Gson().fromJson(s, type);
                // Summary fields come only from the page-1 response; later pages just append
                // entries.
                if(page==1){
                    ratesBeans.clear();
                    commentsadapter.notifyDataSetChanged();
                    food.setRating((float) rating.data2.all_food_rate);
                    nazafa.setRating((float)rating.data2.all_place_rate);
                    service.setRating((float)rating.data2.all_service_rate);
                    num.setText(getString(R.string.reviews)+" : "+rating.data2.rate_count);
                    // Plain mean of the three category averages. For example, food 4, place 3.5
                    // and service 5 give 12.5 / 3 = 4.1666…, which "#.##" shows as "4.17", while
                    // an exact 4.0 shows as "4".
                    double allrate = (rating.data2.all_food_rate + rating.data2.all_place_rate + rating.data2.all_service_rate) / 3.0;

                    // US symbols make the decimal separator a dot whatever the device locale.
                    DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(Locale.US);
                    DecimalFormat df = new DecimalFormat("#.##", otherSymbols);
                    avgrate.setText(""+df.format(allrate));
                    rate.setRating((float)allrate);
                }

                // An empty page leaves page unchanged and mLoading set, so scrolling requests
                // nothing more.
                if(rating.data.size()>0){
                    page++;
                    mLoading=false;
                }
                ratesBeans.addAll(rating.data);
                commentsadapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                mLoading = false;
                // Clears the loading flag so a later scroll can retry, and passes
                // APIModel.handleFailure a callback that would rerun gethome for the same page.
                APIModel.handleFailure(getActivity(), i, s, () -> gethome());
            }
        });
    }

    private void onclick() {
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                int totalitems = layoutManage.getItemCount();
                int lastvisible = layoutManage.findLastVisibleItemPosition();

                // With 20 entries loaded, the last visible position 19 meets 19 >= 20 - 1 and
                // triggers a load, unless a scroll-triggered request is still pending.
                if (!mLoading && lastvisible >= totalitems - 1) {

                    // Scrolling before the first page has arrived does nothing, because that page
                    // is requested from onCreateView.
                    if (page > 1) {
                        mLoading = true;

                        gethome();

                    }
                }
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }
}

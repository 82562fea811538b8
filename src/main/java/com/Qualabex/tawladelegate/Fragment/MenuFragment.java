/*
 * Shows the logged-in place's menu items in a paged list, filtered by an optional category id and
 * a name typed into a search box, and lists categories in a full-screen dialog paged the same way.
 * gethome and getcats build URLs from the first entry of the session's place list and the current
 * page counter. A response for page 1 replaces the list, and a response for a later page is
 * appended. Either counter advances only when its page is non-empty. Scrolling to the last row
 * requests the next page, typing reloads from page 1 after a pause, and the category card opens
 * the dialog through getcats.
 */
package com.Qualabex.tawladelegate.Fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Qualabex.tawladelegate.Adapter.Catmenuadapter;
import com.Qualabex.tawladelegate.Adapter.Menulistcatadapter;
import com.Qualabex.tawladelegate.Api.APIModel;
import com.Qualabex.tawladelegate.Helper.LoginSession;
import com.Qualabex.tawladelegate.Model.Cats;
import com.Qualabex.tawladelegate.Model.Menuitems;
import com.Qualabex.tawladelegate.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Timer;

public class MenuFragment extends Fragment {
    View view;
    private CardView search;
    private LinearLayout from;
    private CardView catogary;
    public TextView txtcat;
    private CardView add;
    private RecyclerView list;
    ArrayList<Menuitems.DataBeanX.DataBean> menulist=new ArrayList<>();
    Menulistcatadapter menulistadapter;
    /**
     * Next menu page to request. It starts at 1, is set back to 1 by the text reload, and moves on
     * only after a response with at least one item. Until the first page has arrived it stays 1,
     * which keeps the scroll listener from requesting anything.
     */
    public int page=1;
    /**
     * Set before a scroll-triggered request and cleared when a non-empty page arrives or the
     * request fails. After an empty page, scrolling requests nothing more until page goes back to
     * 1.
     */
    private boolean mLoading = false;
    private ProgressBar progress;
    ArrayList<Cats.DataBeanX.DataBean> cats=new ArrayList<>();
    Catmenuadapter catmenuadapter;

    /**
     * Category filter read on every gethome call: 0 or below sends no cat parameter, so a new
     * value applies from the next request onward.
     */
    public int cat_id=0;
    private RecyclerView list1;
    public Dialog dialog;
    private TextView close;
    /**
     * Category page counter with the same rules as page; each tap on the category card sets it
     * back to 1.
     */
    public int page1=1;
    int firstVisibleItem=0;
    int visibleItemCount=0;
    int totalItemCount=0;
    private EditText edit;
    private boolean mLoading1=false;
    LinearLayoutManager layoutManage;
    LinearLayoutManager layoutManage1;
    String txt="";
    private Timer timer = new Timer();
    private final long DELAY = 2000;
    /**
     * Bound to the looper of the thread that creates the fragment; the text watcher posts the
     * delayed reload here and clears every pending message on each edit.
     */
    Handler handler = new Handler(Looper.myLooper());
    private CardView login;
    /** The latest menu request; the answer to an earlier one is dropped. */
    TextHttpResponseHandler request;

    public MenuFragment() {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // initView must run first, because onclick and gethome both use edit, list, progress and
        // layoutManage, which it looks up.
        view=inflater.inflate(R.layout.fragment_menu,container,false);
       initView();
        onclick();
        gethome();

        return view;
    }

    private void initView() {
        search=view.findViewById(R.id.search);
        from=view.findViewById(R.id.from);
        catogary=view.findViewById(R.id.catogary);
        txtcat=view.findViewById(R.id.txtcat);
        add=view.findViewById(R.id.add);
        list=view.findViewById(R.id.list);
        progress=view.findViewById(R.id.progress);
        layoutManage = new LinearLayoutManager(getActivity());
        list.setLayoutManager(layoutManage);
        menulistadapter = new Menulistcatadapter(menulist);
        list.setAdapter(menulistadapter);


        edit=view.findViewById(R.id.edit);
    }
    public void gethome() {
        // With 7 as the first place id, page 2 and cat_id 3, the path is
        // "places/7/place_menu?page=2&cat=3".
        String s="places/"+ LoginSession.setdata(getActivity()).place.get(0)+"/place_menu?page="+page;
        if(this.cat_id>0){
            s+="&cat="+cat_id;
        }
        // The name filter is added only when the box holds more than whitespace, but the text is
        // sent untrimmed, encoded by the client.
        RequestParams params = new RequestParams();
        if(!edit.getText().toString().trim().equals("")){
            params.put("name", edit.getText().toString());
        }
        APIModel.getMethod(getActivity(),s, params, request = new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                progress.setVisibility(View.VISIBLE);
            }
            @Override
            public void onFinish() {
                progress.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                if (request != this) {
                    return;
                }

                Type type = new TypeToken<Menuitems>() {
                }.getType();
                Menuitems menuitems = new Gson().fromJson(s, type);
                // Page 1 means a fresh query from a new name or a first load, so old rows are
                // cleared rather than kept under the new results.
                if(page==1){
                    menulist.clear();
                    menulistadapter.notifyDataSetChanged();
            }
                // After page 2 returns items, page becomes 3 and scrolling may load again. If page
                // 3 returns none, page stays 3 and mLoading stays set.
                if (menuitems.data.data.size() > 0) {
                    page++;
                    mLoading = false;
                }


                menulist.addAll(menuitems.data.data);
                menulistadapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                mLoading = false;
                // Clears the loading flag so scrolling can try again, and hands the status and
                // body to APIModel.handleFailure with a callback that would repeat gethome for the
                // same page.
                APIModel.handleFailure(getActivity(), i, s, () -> gethome());
            }
        });
    }

    private void onclick() {
        catogary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Restarting at page 1 makes getcats clear the shared category list before filling
                // it.
                page1=1;
                getcats();


            }
        });


    list.addOnScrollListener(new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            int totalitems = layoutManage.getItemCount();
            int lastvisible = layoutManage.findLastVisibleItemPosition();

            // With 10 rows loaded, findLastVisibleItemPosition returns 9 when the last row shows,
            // and 9 >= 10 - 1 triggers a load. The flag blocks repeats while that request is
            // pending.
            if (!mLoading && lastvisible >= totalitems - 1) {

                // Page is still 1 only before any non-empty page has arrived, and that first page
                // is requested from onCreateView or the text reload, not from scrolling.
                if (page > 1) {
                    mLoading = true;

                    gethome();

                }
            }
            super.onScrolled(recyclerView, dx, dy);
        }
    });


    edit.addTextChangedListener(new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (handler != null) {
                // Each edit drops the reload posted by the previous edit, so only the last one
                // survives.
                handler.removeCallbacksAndMessages(null);
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {


        }

        @Override
        public void afterTextChanged(Editable s) {
            // Reload the menu once typing has paused
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    // Typing "a" and then "b" 300 ms later cancels the first post, and one reload
                    // runs 1000 ms after "b". Resetting page makes that reload replace the list.
                    page=1;
                    gethome();


                }
            }, 1000);
        }
    });

    }

    private void getcats() {

        // Same place lookup as gethome, but with no filter parameters and page1 as the page
        // number.
        String s="places/"+ LoginSession.setdata(getActivity()).place.get(0)+"/cats?page="+page1;
        APIModel.getMethod(getActivity(),s, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                progress.setVisibility(View.VISIBLE);
            }
            @Override
            public void onFinish() {
                progress.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {

                Type type = new TypeToken<Cats>() {
                }.getType();
                Cats catss = new Gson().fromJson(s, type);
                // Only the list is cleared here; the adapter learns of the change when the dialog
                // is built or refreshed below.
                if(page1==1){

                        cats.clear();
                }
                if(catss.data.data.size()>0){
                    page1++;
                    mLoading1=false;
                }
                cats.addAll(catss.data.data);
                // dialog is null before the first response and again after close, and no longer
                // shows once back or a tap outside dismissed it; only then is a new dialog built,
                // otherwise the existing adapter is refreshed.
                if(dialog==null || !dialog.isShowing()){
                  showdialogcats();
                }else{
                    catmenuadapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                mLoading1 = false;
                APIModel.handleFailure(getActivity(), i, s, () -> getcats());
            }
        });
    }


    private void showdialogcats() {
        // Builds a full-screen, untitled dialog with a transparent window background, so the look
        // comes from the dialog_city layout.
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_city);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        // Sets the host activity's window to keep the soft keyboard hidden while the category list
        // is up.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        close = dialog.findViewById(R.id.close);
        list1 = dialog.findViewById(R.id.list);
        layoutManage1 = new LinearLayoutManager(getActivity());
        list1.setLayoutManager(layoutManage1);
        // The adapter wraps the fragment's own cats list, so later pages added to that list appear
        // after notifyDataSetChanged without building a new adapter.
        catmenuadapter = new Catmenuadapter(cats,this);
        list1.setAdapter(catmenuadapter);
        catmenuadapter.notifyDataSetChanged();
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();

                // Nulling the field makes the next getcats response build a new dialog instead of
                // refreshing a dismissed one.
                dialog=null;
            }
        });



        list1.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                int totalitems = layoutManage1.getItemCount();
                int lastvisible = layoutManage1.findLastVisibleItemPosition();

                // Same last-row rule as the menu list, using page1 and mLoading1. Page1 is above 1
                // once any category page has returned items.
                if (!mLoading1 && lastvisible >= totalitems - 1) {

                    if (page1 > 1) {
                        mLoading1 = true;

                        getcats();

                    }
                }
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        dialog.show();






    }

}

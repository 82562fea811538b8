/*
 * Hosts the bookings screen, a tab bar over a pager with four child pages: today, tomorrow, coming
 * and finished. The view is inflated once and stored, so returning to the fragment shows the same
 * pager. Each resume marks the bookings item as selected in the HomeActivity bottom bar. It also
 * sets a back-key listener that pops the fragment back stack.
 */
package com.Qualabex.tawladelegate.Fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.Qualabex.tawladelegate.Activity.HomeActivity;
import com.Qualabex.tawladelegate.Adapter.ViewPagerAdapter;
import com.Qualabex.tawladelegate.R;
import com.google.android.material.tabs.TabLayout;

public class BookingFragment extends Fragment {
    View view;
    private ViewPager pager;
    private TabLayout tabs;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reusing the stored view keeps the pager and its pages from being built again when
        // onCreateView runs a second time.
        if (view==null)
        {
            view = inflater.inflate(R.layout.fragment_booking, container, false);
            initView();
        }
        return view;
    }

    private void initView() {
        /*intialization*/

        tabs =  view.findViewById(R.id.tabs);
        pager =  view.findViewById(R.id.pager);
        setupViewPager(pager);
        // The tabs are linked later, from the tab bar's message queue, rather than at once. The
        // tabs are then built from the pager adapter's pages, in the order they were added.
        tabs.post(new Runnable() {
            @Override
            public void run() {
                tabs.setupWithViewPager(pager);
            }
        });
    }

    private void setupViewPager(ViewPager viewPager) {
        // The child fragment manager makes the pages belong to this fragment rather than to the
        // activity.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        adapter.addFragment(new TodayFragment(), getString(R.string.today));
        adapter.addFragment(new TommorowFragment(), getString(R.string.tomorrow));
        adapter.addFragment(new ComingFragment(), getString(R.string.comimg));
        adapter.addFragment(new FinishedFragment(), getString(R.string.finished));
        viewPager.setAdapter(adapter);
    }
    @Override
    public void onResume() {
        // The host must be HomeActivity. Bookings gets the selected icon and orange text, while
        // home and account get unselected icons and grey text.
        super.onResume();

        ((HomeActivity) getActivity()).title.setText(getString(R.string.booking));
        ((HomeActivity) getActivity()).homeImg.setImageResource(R.drawable.ic_home_unselected);
        ((HomeActivity) getActivity()).accountImg.setImageResource(R.drawable.ic_account_unselected);
        ((HomeActivity) getActivity()).reservationsImg.setImageResource(R.drawable.ic_bookings_nav_bar);
        ((HomeActivity) getActivity()).homeTxt.setTextColor(Color.parseColor("#8794B1"));
        ((HomeActivity) getActivity()).accountTxt.setTextColor(Color.parseColor("#8794B1"));
        ((HomeActivity) getActivity()).reservationsTxt.setTextColor(Color.parseColor("#E86C31"));


        // The root view must be focusable and focused to receive key events. A back key on release
        // pops the back stack and is consumed; other keys return false and go to normal handling.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener( new View.OnKeyListener()
        {
            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event )
            {
                if( event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK )
                {
                    getFragmentManager().popBackStack();
                    return true;
                }
                return false;
            }
        } );
    }

}

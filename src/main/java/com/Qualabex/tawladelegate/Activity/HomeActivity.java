/*
 * Swaps one fragment at a time into the container as bar items are tapped. onCreate binds the
 * title and bar views into public fields, places the bookings fragment, and may then open a
 * reservation's details. Every later tap replaces the container and pushes a back-stack entry. The
 * fields are public so the tab fragments can restyle the bar. Tests also read these fields.
 */
package com.Qualabex.tawladelegate.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.Qualabex.tawladelegate.Fragment.AccountFragment;
import com.Qualabex.tawladelegate.Fragment.BookingFragment;
import com.Qualabex.tawladelegate.Helper.LoginSession;
import com.Qualabex.tawladelegate.R;

/**
 * The main screen: a title, the container of the current tab, and the bottom bar. The tab
 * fragments mark their own bar item when they resume. It opens on the bookings tab.
 */
public class HomeActivity extends AppCompatActivity {
    public TextView title;
    public ImageView homeImg, accountImg, reservationsImg;
    public TextView homeTxt, accountTxt, reservationsTxt;
    /**
     * Each tab fragment is built once with the activity and passed to every later replace, so the
     * same instance comes back on each tap.
     */
    private final BookingFragment bookingFragment = new BookingFragment();
    private final AccountFragment accountFragment = new AccountFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // A start from a notification comes here directly, so the stored login is read here too.
        LoginSession.setdata(this);
        initView();
        // The first tab goes in without addToBackStack, so back from it finishes the activity. If
        // it were on the back stack, back would leave the container empty.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, bookingFragment).commit();
        // Only the presence of "waiter" is checked; its value is never read. Details opens above
        // this screen, so back from it lands on the bookings tab.
        if (getIntent().hasExtra("waiter")) {
            Intent intent = new Intent(this, DetailsresActivity.class);
            intent.putExtra("res_id", getIntent().getStringExtra("res_id"));
            startActivity(intent);
        }
    }

    private void initView() {
        title = findViewById(R.id.title);
        homeImg = findViewById(R.id.home_img);
        accountImg = findViewById(R.id.account_img);
        reservationsImg = findViewById(R.id.reservations_img);
        homeTxt = findViewById(R.id.home_txt);
        accountTxt = findViewById(R.id.account_txt);
        reservationsTxt = findViewById(R.id.reservations_txt);
        findViewById(R.id.reservations).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                show(bookingFragment);
            }
        });
        findViewById(R.id.account).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                show(accountFragment);
            }
        });
    }

    /**
     * Every tap adds a back-stack entry, even for the tab already shown, so back retraces the taps
     * in reverse order.
     */
    private void show(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment)
                .addToBackStack(null)
                .commit();
    }
}

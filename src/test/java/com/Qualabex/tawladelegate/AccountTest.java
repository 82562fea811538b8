/*
 * Tests the account tab of HomeActivity under Robolectric. Each test opens the tab through its bar
 * item, picks a pager page, waits until that page's lists fill, then checks what is shown and
 * which requests were made. The helpers home, waitFor, count, text, asked, scrollToEnd, failWith,
 * recover and settle come from AppTest. The expected values fix the fixture data. That data is one
 * place with five features, eight tables, twelve menu categories arriving ten per page, and twelve
 * reviews arriving ten per page.
 */
package com.Qualabex.tawladelegate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RatingBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.Qualabex.tawladelegate.Activity.HomeActivity;
import com.Qualabex.tawladelegate.Fragment.AccountFragment;
import com.Qualabex.tawladelegate.Fragment.MenuFragment;
import com.Qualabex.tawladelegate.Fragment.ReviewsFragment;
import com.Qualabex.tawladelegate.Fragment.SammeryaccountFragment;
import com.Qualabex.tawladelegate.Fragment.TableFragment;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;

import java.time.Duration;

public class AccountTest extends AppTest {

    /**
     * The click only queues the fragment transaction. Idling the main looper runs it, so
     * findFragmentById returns the account fragment rather than the bookings one.
     */
    private AccountFragment account(HomeActivity home) {
        home.findViewById(R.id.account).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (AccountFragment) home.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Each call starts a fresh HomeActivity, and the index follows the tab order checked in the
     * first test: summary 0, tables 1, menu 2, reviews 3.
     */
    private <T extends Fragment> T show(int index, Class<T> type) {
        AccountFragment account = account(home());
        ((ViewPager) account.getView().findViewById(R.id.pager)).setCurrentItem(index);
        return page(account, type);
    }

    /**
     * findViewHolderForAdapterPosition returns null for a row that is not laid out, so callers
     * pass only positions already on screen.
     */
    private static RecyclerView.ViewHolder row(View root, int listId, int position) {
        return ((RecyclerView) root.findViewById(listId)).findViewHolderForAdapterPosition(position);
    }

    @Test
    public void accountTabShowsItsPagesAndMarksItsBarItem() {
        HomeActivity home = home();
        AccountFragment account = account(home);
        // Opening the tab must set the activity's title and mark the bar. Account takes the
        // selected color and icon, and bookings gets the unselected ones.
        assertEquals(home.getString(R.string.account), home.title.getText().toString());
        TabLayout tabs = account.getView().findViewById(R.id.tabs);
        int[] titles = {R.string.sammry, R.string.tables, R.string.menu, R.string.reviews};
        assertEquals(titles.length, tabs.getTabCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(home.getString(titles[i]), tabs.getTabAt(i).getText().toString());
        }
        assertEquals(Color.parseColor("#E86C31"), home.accountTxt.getCurrentTextColor());
        assertEquals(Color.parseColor("#8794B1"), home.reservationsTxt.getCurrentTextColor());
        assertEquals(R.drawable.ic_account_nav_bar, shadowOf(home.accountImg.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.ic_bookings_nav_bar_unselected, shadowOf(home.reservationsImg.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void summaryShowsThePlaceAndATappedDaysHours() {
        SammeryaccountFragment summary = show(0, SammeryaccountFragment.class);
        View view = summary.getView();
        // All three parts must be filled before any is read; waiting on only one could read the
        // others while they are still empty.
        waitFor(() -> view.findViewById(R.id.lin).getVisibility() == View.VISIBLE && count(view, R.id.additions) > 0
                && text(view, R.id.code).length() > 0);
        assertEquals("manager@tawla.test", text(view, R.id.email));
        assertEquals("+966", text(view, R.id.code));
        assertEquals("501234567", text(view, R.id.phone));
        // The marker's title is the place name, and its position comes from the string coordinates
        // parsed to doubles; 1e-9 allows only for parsing.
        MarkerOptions marker = summary.mMap.getMarkers().get(0);
        assertEquals("Tawla Grill", marker.getTitle());
        assertEquals(24.7136, marker.getPosition().latitude, 1e-9);
        assertEquals(46.6753, marker.getPosition().longitude, 1e-9);
        assertEquals("Riyadh", text(view, R.id.loc));
        assertEquals("Family grill house on King Fahd Road", text(view, R.id.bio));
        assertEquals("Sat - Sun - Mon", text(view, R.id.dayswork));
        // Before any tap the hours read 12:00 and 23:00. Tapping row 2 runs Dayadapter.onTap,
        // which replaces them with that day's 16:00 and 22:00.
        assertEquals("12:00", text(view, R.id.txtfrom));
        assertEquals("23:00", text(view, R.id.txtto));
        row(view, R.id.list, 2).itemView.performClick();
        assertEquals("16:00", text(view, R.id.txtfrom));
        assertEquals("22:00", text(view, R.id.txtto));
        assertEquals(3, count(view, R.id.dish));
        assertEquals(3, count(view, R.id.images));
        assertEquals(5, count(view, R.id.additions));
        // Features 0 and 2 of the five are checked, each box following its feature's check flag as
        // Additionadapter binds it.
        boolean[] has = {true, false, true, false, false};
        for (int i = 0; i < has.length; i++) {
            assertEquals(has[i], ((CheckBox) row(view, R.id.additions, i).itemView).isChecked());
        }
    }

    /**
     * Covers the order where the place arrives while mMap is still null. Once onMapReady runs, the
     * marker must come from the place that is already loaded.
     */
    @Test
    public void aPlaceThatArrivesBeforeTheMapStillGetsItsMarker() {
        HomeActivity home = home();
        SammeryaccountFragment summary = new SammeryaccountFragment();
        home.getSupportFragmentManager().beginTransaction().replace(R.id.container, summary).commitNow();
        summary.mMap = null;
        waitFor(() -> summary.getView().findViewById(R.id.lin).getVisibility() == View.VISIBLE);
        GoogleMap map = new GoogleMap();
        summary.onMapReady(map);
        assertEquals("Tawla Grill", map.getMarkers().get(0).getTitle());
    }

    @Test
    public void tablesShowInAFourColumnGrid() {
        View view = show(1, TableFragment.class).getView();
        waitFor(() -> count(view, R.id.list) > 0);
        // The whole query is matched, so changing any filter value or their order breaks this
        // check.
        assertTrue(asked("/api/places/1/tables?position=all&price=all&type=all&has_barrier=all"));
        assertEquals(8, count(view, R.id.list));
        assertEquals(4, ((GridLayoutManager) ((RecyclerView) view.findViewById(R.id.list)).getLayoutManager()).getSpanCount());
        assertEquals("1", text(row(view, R.id.list, 0).itemView, R.id.txtnum));
    }

    @Test
    public void menuPagesFiltersByCategoryAndSearchesByNameAfterAPause() {
        MenuFragment menu = show(2, MenuFragment.class);
        View view = menu.getView();
        waitFor(() -> count(view, R.id.list) > 0);
        // The first page holds ten categories, each nesting its own item list; the first,
        // Starters, holds two items.
        assertEquals(10, count(view, R.id.list));
        assertEquals("Starters", text(row(view, R.id.list, 0).itemView, R.id.txtcat));
        assertEquals(2, count(row(view, R.id.list, 0).itemView, R.id.list));
        // Scrolling to the end fetches page two, which adds the last two categories for a total of
        // twelve.
        scrollToEnd(view, R.id.list);
        waitFor(() -> count(view, R.id.list) == 12);

        // Closed with back, the picker opens again on the next tap.
        view.findViewById(R.id.catogary).performClick();
        waitFor(() -> menu.dialog != null);
        menu.dialog.onBackPressed();
        view.findViewById(R.id.catogary).performClick();
        waitFor(() -> menu.dialog.isShowing());
        View dialog = menu.dialog.findViewById(R.id.list).getRootView();
        // The picker pages its categories the same way: ten rows first, then twelve after
        // scrolling to the end.
        waitFor(() -> count(dialog, R.id.list) == 10);
        scrollToEnd(dialog, R.id.list);
        waitFor(() -> count(dialog, R.id.list) == 12);
        // Picking row 9, Desserts, must send cat=10 with paging reset to 1. Catmenuadapter clears
        // menu.dialog at the same time.
        row(dialog, R.id.list, 9).itemView.performClick();
        assertNull(menu.dialog);
        assertEquals("Desserts", text(view, R.id.txtcat));
        waitFor(() -> asked("place_menu?page=1&cat=10") && count(view, R.id.list) == 1);
        assertEquals(2, count(row(view, R.id.list, 0).itemView, R.id.list));

        ((EditText) view.findViewById(R.id.edit)).setText("basb");
        // Idling without advancing the clock must not send the search. It goes out only after a
        // second of looper time, so typing is debounced.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(asked("name=basb"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> asked("place_menu?page=1&cat=10&name=basb"));
        waitFor(() -> count(row(view, R.id.list, 0).itemView, R.id.list) == 1);

        // The name goes whole, its ampersand encoded, so no item matches it.
        ((EditText) view.findViewById(R.id.edit)).setText("Kunafa & Basbousa");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> asked("place_menu?page=1&cat=10&name=Kunafa+%26+Basbousa") && count(view, R.id.list) == 0);
    }

    @Test
    public void menuAndCategoryPagesAskAgainAfterAFailure() throws Exception {
        MenuFragment menu = show(2, MenuFragment.class);
        View view = menu.getView();
        waitFor(() -> count(view, R.id.list) == 10);
        view.findViewById(R.id.catogary).performClick();
        waitFor(() -> menu.dialog != null);
        RecyclerView cats = menu.dialog.findViewById(R.id.list);
        RecyclerView list = view.findViewById(R.id.list);
        waitFor(() -> count(cats.getRootView(), R.id.list) == 10);
        // While failures are forced, both lists reach their end and fail to load page two. After
        // recover, each must ask for that page again on the next scroll, so a failed page is never
        // treated as loaded.
        failWith(500);
        // A very large distance reaches the end whatever the row height.
        list.scrollBy(0, 100000);
        cats.scrollBy(0, 100000);
        settle();
        recover();
        for (RecyclerView each : new RecyclerView[]{list, cats}) {
            // Both lists already sit at their end. Moving back 50 first makes the next scroll an
            // actual movement the lists can react to.
            each.scrollBy(0, -50);
            each.scrollBy(0, 100000);
        }
        waitFor(() -> count(view, R.id.list) == 12 && count(cats.getRootView(), R.id.list) == 12);
    }

    @Test
    public void reviewsShowTheAveragesAndPageOnScroll() {
        View view = show(3, ReviewsFragment.class).getView();
        waitFor(() -> count(view, R.id.list) > 0);
        // Food 47/12, place 48/12 and service 47/12: their mean is 142/36.
        assertEquals("3.94", text(view, R.id.avgrate));
        // The overall bar holds the exact mean of 142 / 36 ≈ 3.944, while avgrate shows it rounded
        // to two decimals.
        assertEquals(142 / 36f, ((RatingBar) view.findViewById(R.id.rate)).getRating(), 0.01);
        // nazafa shows the place average: 48 / 12 = 4.
        assertEquals(4f, ((RatingBar) view.findViewById(R.id.nazafa)).getRating(), 0.01);
        // The count line joins the reviews label, " : " and the review count of 12.
        assertEquals(view.getContext().getString(R.string.reviews) + " : 12", text(view, R.id.num));
        assertEquals(10, count(view, R.id.list));
        scrollToEnd(view, R.id.list);
        waitFor(() -> count(view, R.id.list) == 12);
    }
}

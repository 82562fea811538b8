/*
 * Drives the bookings tab of the home screen against the stub backend. The tab fragment in
 * R.id.container holds a ViewPager whose pages list today's, tomorrow's, later and finished
 * reservations, each loading pages as the user scrolls. Tests click, scroll or switch pages, then
 * pump the main looper with waitFor until the backend's request log or a list's row count shows
 * the expected result. Requests are matched as whole recorded strings such as
 * "/api/reservations?page=1&due_date=today&price=vip", so the order of query parameters matters.
 * Row counts such as 10, 12 or 6 follow from the stub backend's reservation data.
 */
package com.Qualabex.tawladelegate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CalendarView;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.Qualabex.tawladelegate.Activity.HomeActivity;
import com.Qualabex.tawladelegate.Fragment.BookingFragment;
import com.Qualabex.tawladelegate.Fragment.ComingFragment;
import com.Qualabex.tawladelegate.Fragment.FinishedFragment;
import com.Qualabex.tawladelegate.Fragment.TodayFragment;
import com.Qualabex.tawladelegate.Fragment.TommorowFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;

public class BookingTest extends AppTest {

    /**
     * Casts whatever fragment fills the container, so it is only valid while the bookings tab is
     * shown.
     */
    private BookingFragment booking(HomeActivity home) {
        return (BookingFragment) home.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Waits for the first page of rows, so later scrolls act on a filled list.
     */
    private View today(HomeActivity home) {
        View view = page(booking(home), TodayFragment.class).getView();
        waitFor(() -> count(view, R.id.list) > 0);
        return view;
    }

    @Test
    public void bookingsTabMarksItsBarItemAndBackPopsTheStack() {
        HomeActivity home = home();
        // Lets pending fragment work run before the bar's colours and icons are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.parseColor("#E86C31"), home.reservationsTxt.getCurrentTextColor());
        assertEquals(Color.parseColor("#8794B1"), home.accountTxt.getCurrentTextColor());
        assertEquals(Color.parseColor("#8794B1"), home.homeTxt.getCurrentTextColor());
        assertEquals(R.drawable.ic_bookings_nav_bar, shadowOf(home.reservationsImg.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.ic_account_unselected, shadowOf(home.accountImg.getDrawable()).getCreatedFromResId());

        // Account then bookings each add a back-stack entry, giving two.
        home.findViewById(R.id.account).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.reservations).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, home.getSupportFragmentManager().getBackStackEntryCount());
        // Back on the bookings view pops one entry, leaving the account tab and its title.
        booking(home).getView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, home.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals(home.getString(R.string.account), home.title.getText().toString());
    }

    @Test
    public void eachTabListsItsReservationsAndScrollingLoadsTheNextPage() {
        HomeActivity home = home();
        View today = today(home);
        assertTrue(asked("/api/reservations?page=1&due_date=today"));
        // The first page holds 10 rows; reaching the last row asks page 2, which adds 2 more for
        // 12.
        assertEquals(10, count(today, R.id.list));
        // Each row's date is the reservation's date and time, here today's date followed by "
        // 13:00".
        assertEquals(LocalDate.now() + " 13:00", text(((RecyclerView) today.findViewById(R.id.list))
                .findViewHolderForAdapterPosition(0).itemView, R.id.txtdate));
        scrollToEnd(today, R.id.list);
        waitFor(() -> count(today, R.id.list) == 12);

        ViewPager pager = booking(home).getView().findViewById(R.id.pager);
        Class<?>[] tabs = {TommorowFragment.class, ComingFragment.class, FinishedFragment.class};
        String[] dues = {"tomorrow", "later", "finished"};
        int[] rows = {3, 4, 3};
        // Today is pager item 0, so tab i sits at item i + 1; the due string doubles as the
        // failure message naming the tab.
        for (int i = 0; i < tabs.length; i++) {
            pager.setCurrentItem(i + 1);
            View view = page(booking(home), tabs[i].asSubclass(Fragment.class)).getView();
            waitFor(() -> count(view, R.id.list) > 0);
            assertEquals(dues[i], rows[i], count(view, R.id.list));
            assertTrue(asked("/api/reservations?page=1&due_date=" + dues[i]));
        }
    }

    @Test
    public void pagingStopsAfterAnEmptyPage() {
        HomeActivity home = home();
        TodayFragment fragment = page(booking(home), TodayFragment.class);
        View today = today(home);
        scrollToEnd(today, R.id.list);
        waitFor(() -> count(today, R.id.list) == 12);
        scrollToEnd(today, R.id.list);
        waitFor(() -> asked("page=3&due_date=today"));
        // Counts today's requests so that any further one would show up.
        long asked = todayRequests();
        ((RecyclerView) today.findViewById(R.id.list)).scrollBy(0, -50);
        scrollToEnd(today, R.id.list);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, fragment.page);
        assertEquals(asked, todayRequests());
    }

    @Test
    public void priceBoxesExcludeEachOtherAndFilterFromPageOne() {
        HomeActivity home = home();
        ViewPager pager = booking(home).getView().findViewById(R.id.pager);
        Class<?>[] tabs = {TodayFragment.class, TommorowFragment.class, ComingFragment.class, FinishedFragment.class};
        String[] dues = {"today", "tomorrow", "later", "finished"};
        int[] vips = {6, 2, 1, 3};
        for (int i = 0; i < tabs.length; i++) {
            pager.setCurrentItem(i);
            View view = page(booking(home), tabs[i].asSubclass(Fragment.class)).getView();
            waitFor(() -> count(view, R.id.list) > 0);
            String first = "/api/reservations?page=1&due_date=" + dues[i];
            CheckBox vip = view.findViewById(R.id.favorites);
            CheckBox free = view.findViewById(R.id.offers);
            free.performClick();
            waitFor(() -> asked(first + "&price=free"));
            // Snapshot of the plain page-1 request taken after the free click, so a reload caused
            // by unchecking free would raise it.
            long unfiltered = requests(first);
            vip.performClick();
            assertFalse(free.isChecked());
            waitFor(() -> asked(first + "&price=vip"));
            // Runs the looper half a second so that any stray request has time to arrive before
            // counting.
            settle();
            // One request, with the filter: unchecking the other box reloads nothing.
            assertEquals(unfiltered, requests(first));
            assertEquals(dues[i], vips[i], count(view, R.id.list));
        }
    }

    @Test
    public void aFilterChangeDropsTheAnswerToAnEarlierPage() {
        View today = today(home());
        ((RecyclerView) today.findViewById(R.id.list)).scrollBy(0, 100000);
        today.findViewById(R.id.favorites).performClick();
        waitFor(() -> asked("page=2&due_date=today") && asked("page=1&due_date=today&price=vip"));
        settle();
        assertEquals(6, count(today, R.id.list));
    }

    @Test
    public void aFailedPageShowsTheFailureAndScrollingAsksAgain() throws Exception {
        HomeActivity home = home();
        View today = today(home);
        RecyclerView list = today.findViewById(R.id.list);
        // Swaps the backend for a server that answers 500 to everything, so loading page 2 fails
        // and toasts no_network.
        failWith(500);
        list.scrollBy(0, 100000);
        waitFor(() -> home.getString(R.string.no_network).equals(ShadowToast.getTextOfLatestToast()));
        recover();
        // After recovery, scrolling up and back down again must ask page 2 once more, which brings
        // the list to 12.
        list.scrollBy(0, -50);
        list.scrollBy(0, 100000);
        waitFor(() -> count(today, R.id.list) == 12);
    }

    @Test
    public void filterDialogSendsTheChosenTypeDatePositionAndShowsNoDataWhenNoneMatch() {
        HomeActivity home = home();
        View today = today(home);
        today.findViewById(R.id.filter).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView types = dialog.findViewById(R.id.list);
        RecyclerView positions = dialog.findViewById(R.id.list1);
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog lists three gathering types and two positions; the second of each is chosen,
        // and a chosen type's text turns white.
        assertEquals(3, types.getAdapter().getItemCount());
        assertEquals(2, positions.getAdapter().getItemCount());
        types.findViewHolderForAdapterPosition(1).itemView.performClick();
        positions.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.parseColor("#FFFFFF"), ((TextView) types.findViewHolderForAdapterPosition(1).itemView).getCurrentTextColor());
        CalendarView calendar = dialog.findViewById(R.id.caleder);
        // The date listener is read from the view's internal delegate and called directly with
        // tomorrow's date; the month is zero-based, so one is taken off.
        CalendarView.OnDateChangeListener listener = ReflectionHelpers.getField(
                ReflectionHelpers.getField(calendar, "mDelegate"), "mOnDateChangeListener");
        LocalDate day = LocalDate.now().plusDays(1);
        listener.onSelectedDayChange(calendar, day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        dialog.findViewById(R.id.ok).performClick();
        assertFalse(dialog.isShowing());
        // The request must carry the chosen type, date and position; with no match the list
        // empties and the no-data view shows no_current_res.
        waitFor(() -> asked("due_date=today&gatheringType=2&date=" + day + "&position=outside") && count(today, R.id.list) == 0);
        assertEquals(View.VISIBLE, today.findViewById(R.id.nodat).getVisibility());
        assertEquals(home.getString(R.string.no_current_res), text(today, R.id.txt));

        today.findViewById(R.id.filter).performClick();
        Dialog second = ShadowDialog.getLatestDialog();
        // The second dialog is closed with back, which must send no request.
        long asked = todayRequests();
        second.findViewById(R.id.back).performClick();
        assertFalse(second.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(asked, todayRequests());
    }

    @Test
    public void aReopenedFilterDialogKeepsTheFilterOfTheListShownAndBackDropsNewChoices() {
        HomeActivity home = home();
        ((ViewPager) booking(home).getView().findViewById(R.id.pager)).setCurrentItem(3);
        View finished = page(booking(home), FinishedFragment.class).getView();
        waitFor(() -> count(finished, R.id.list) > 0);
        finished.findViewById(R.id.filter).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) dialog.findViewById(R.id.list)).findViewHolderForAdapterPosition(1).itemView.performClick();
        dialog.findViewById(R.id.ok).performClick();
        waitFor(() -> asked("page=1&due_date=finished&gatheringType=2") && count(finished, R.id.list) == 1);

        finished.findViewById(R.id.filter).performClick();
        Dialog second = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) second.findViewById(R.id.list1)).findViewHolderForAdapterPosition(0).itemView.performClick();
        second.findViewById(R.id.back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        finished.findViewById(R.id.favorites).performClick();
        // The vip request keeps gatheringType=2 and has no position, so back dropped the new
        // choice; it must be asked exactly once.
        waitFor(() -> requests("/api/reservations?page=1&due_date=finished&gatheringType=2&price=vip") == 1);
    }

    /**
     * Counts exact matches of the whole request string, reading the log under its lock as the
     * backend thread adds to it.
     */
    private long requests(String request) {
        synchronized (backend.requests) {
            return backend.requests.stream().filter(request::equals).count();
        }
    }

    /**
     * Counts today's requests of any page or filter by substring.
     */
    private long todayRequests() {
        synchronized (backend.requests) {
            return backend.requests.stream().filter(r -> r.contains("due_date=today")).count();
        }
    }
}

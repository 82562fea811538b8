/*
 * Opens the invoice and reservation-details screens with the intents the app would send, then
 * checks the text built from the stub backend's reservations. Each screen is treated as loaded
 * once R.id.lin becomes visible. Invoice ids 1 to 4 and 20 pick reservations that differ in table
 * price, coupon, products, time and status, each checked against the totals shown with VAT of 15%.
 */
package com.Qualabex.tawladelegate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.Qualabex.tawladelegate.Activity.DetailsfatoraActivity;
import com.Qualabex.tawladelegate.Activity.DetailsresActivity;
import com.Qualabex.tawladelegate.Activity.HomeActivity;
import com.Qualabex.tawladelegate.Fragment.BookingFragment;
import com.Qualabex.tawladelegate.Fragment.TodayFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;

public class InvoiceTest extends AppTest {

    /**
     * Waits, at most as long as waitFor allows, for the content block to become visible after the
     * reservation's answer arrives.
     */
    private <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        waitFor(() -> activity.findViewById(R.id.lin).getVisibility() == View.VISIBLE);
        return activity;
    }

    private DetailsfatoraActivity invoice(int id, String status) {
        // The login is stored first, since this screen is opened directly and not through home();
        // res_id is fixed at 1.
        login();
        return open(DetailsfatoraActivity.class, new Intent(RuntimeEnvironment.getApplication(), DetailsfatoraActivity.class)
                .putExtra("id", id).putExtra("res_id", 1).putExtra("status", status));
    }

    @Test
    public void tappedReservationOpensItsInvoice() {
        HomeActivity home = home();
        BookingFragment booking = (BookingFragment) home.getSupportFragmentManager().findFragmentById(R.id.container);
        View today = page(booking, TodayFragment.class).getView();
        waitFor(() -> count(today, R.id.list) > 0);
        ((RecyclerView) today.findViewById(R.id.list)).findViewHolderForAdapterPosition(0).itemView.performClick();
        // Tapping the first row must start the invoice screen with id 1 and res_id 1.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(1, intent.getIntExtra("id", 0));
        assertEquals(1, intent.getIntExtra("res_id", 0));

        DetailsfatoraActivity invoice = open(DetailsfatoraActivity.class, intent);
        assertEquals("R-1001", text(invoice, R.id.order_id));
        assertEquals(LocalDate.now() + " 13:00", text(invoice, R.id.order_date));
        assertEquals("2-4", text(invoice, R.id.titletawla));
        assertEquals("100 SAR", text(invoice, R.id.price));
        assertEquals("Family", text(invoice, R.id.type));
        // Hummus 15 and lentil soup 14 with the table's 100; VAT is 15% of 129.
        assertEquals("129.0 SAR", text(invoice, R.id.firstprice));
        // 15% of 129 is 19.35, and 129 plus 19.35 gives the 148.35 total.
        assertEquals("19.35 SAR", text(invoice, R.id.addition_tax));
        assertEquals("148.35 SAR", text(invoice, R.id.totalprice));
        // With no coupon the discount shows as "-0 SAR".
        assertEquals("-0 SAR", text(invoice, R.id.copon_price));
        assertEquals(2, count(invoice.findViewById(R.id.lin), R.id.list));
        assertEquals(View.VISIBLE, invoice.findViewById(R.id.productslin).getVisibility());
        assertEquals(View.VISIBLE, invoice.findViewById(R.id.done).getVisibility());
    }

    @Test
    public void invoiceRulesForCouponsEmptyProductsTurnsAndFinishedOnes() {
        DetailsfatoraActivity coupon = invoice(2, "confirmed");
        // Fattoush 18 and a free table, less the coupon of 10: VAT is 15% of 8.
        assertEquals("18.0 SAR", text(coupon, R.id.firstprice));
        assertEquals("-10 SAR", text(coupon, R.id.copon_price));
        // 8 × 1.15 = 9.20.
        assertEquals("9.20 SAR", text(coupon, R.id.totalprice));

        DetailsfatoraActivity empty = invoice(3, "pending");
        // A pending reservation with no products hides the products section.
        assertEquals(View.GONE, empty.findViewById(R.id.productslin).getVisibility());

        DetailsfatoraActivity turn = invoice(4, "confirmed");
        // Reservation 4 shows the dore_reserve text where a date would be.
        assertEquals(turn.getString(R.string.dore_reserve), text(turn, R.id.order_date));

        DetailsfatoraActivity finished = invoice(20, "finished");
        // A finished reservation hides the done button.
        assertEquals(View.GONE, finished.findViewById(R.id.done).getVisibility());
    }

    @Test
    public void waiterCallOpensTheReservationDetails() {
        login();
        // An intent with a "waiter" extra and a string res_id must make the home screen start the
        // details screen.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)
                .putExtra("waiter", "").putExtra("res_id", "5");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, push).setup().get();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(DetailsresActivity.class.getName(), intent.getComponent().getClassName());

        DetailsresActivity details = open(DetailsresActivity.class, intent);
        assertTrue(asked("/api/reservations/getRes/5/1"));
        assertEquals("R-1005", text(details, R.id.order_id));
        assertEquals("Table number : 5", text(details, R.id.titletawla));
        assertEquals("Business", text(details, R.id.type));
        assertEquals("42.0 SAR", text(details, R.id.firstprice));
        // 42 × 1.15 = 48.30.
        assertEquals("48.30 SAR", text(details, R.id.totalprice));
    }
}

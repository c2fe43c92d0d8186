/*
 * Robolectric tests of Serviceticketadapter that check what its rows show, what a tap on a ticket
 * opens, and when the adapter calls its load-more listener. Each test builds rows from ticket or
 * "load" models, and show binds them through a real RecyclerView. The loads field counts listener
 * calls across every show in one test, and JUnit gives each test a fresh instance, so the count
 * starts at zero.
 */
package com.welnodor.dispatch_trucksoft.dispatch_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welnodor.dispatch_trucksoft.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ServiceticketadapterTest {

    private static ServiceticketModel ticket(int n) {
        ServiceticketModel model = new ServiceticketModel("ticket");
        model.id = "T" + n;
        // n % 9 + 1 keeps the day a single digit from 1 to 9 after the fixed "0", so ticket(1)
        // gets day 02 and ticket(9) gets day 01.
        model.date = "2026-12-0" + (n % 9 + 1);
        model.msg = "Message " + n;
        model.lastindex = String.valueOf(n);
        return model;
    }

    private int loads;

    private RecyclerView show(List<ServiceticketModel> rows) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        Serviceticketadapter adapter = new Serviceticketadapter(activity, rows, "open");
        adapter.setLoadMoreListener(() -> loads++);
        list.setAdapter(adapter);
        activity.setContentView(list);
        // The exact 20000-pixel height lets one layout pass bind every row, which the load-more
        // test needs so that the last row gets bound.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 20000);
        return list;
    }

    @Test
    public void ticketRowsShowTheirFieldsAndATapShowsTheMessageUntilItsButton() {
        List<ServiceticketModel> rows = new ArrayList<>();
        rows.add(ticket(1));
        rows.add(new ServiceticketModel("load"));
        RecyclerView list = show(rows);

        View row = list.getChildAt(0);
        assertEquals("ID : T1", ((TextView) row.findViewById(R.id.listview_layout_tv1_title)).getText().toString());
        assertEquals("2026-12-02", ((TextView) row.findViewById(R.id.listview_layout_tv1_value)).getText().toString());
        assertEquals("Message 1", ((TextView) row.findViewById(R.id.listview_layout_tv2_value)).getText().toString());
        // The row for the "load" model is expected to use a layout without the ticket title view.
        assertEquals(null, list.getChildAt(1).findViewById(R.id.listview_layout_tv1_title));

        row.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Message 1", ((TextView) dialog.findViewById(R.id.tno)).getText().toString());
        dialog.findViewById(R.id.btnone).performClick();
        assertFalse(dialog.isShowing());
        // Binding the "load" row and opening or closing the dialog are expected not to ask for
        // more rows.
        assertEquals(0, loads);
    }

    @Test
    public void aListOfTenAsksForMoreWhenItsLastRowBinds() {
        List<ServiceticketModel> rows = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            rows.add(ticket(i));
        }
        show(rows);
        assertEquals(0, loads);
        rows.add(ticket(9));
        // A second show builds a new activity and adapter over the same list, which now has ten
        // rows, while loads keeps counting, so a count of 1 means only the ten-row binding asked
        // for more.
        show(rows);
        assertEquals(1, loads);
    }
}

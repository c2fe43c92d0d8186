/*
 * Follows one dispatch from the pending list into its tracking screen and back, against the stub
 * server's records. The test taps a view in the second pending row, builds Dispatch_tracking from
 * the very intent that tap started, waits for the server's entries and checks that back starts the
 * pending list again.
 */
package com.welnodor.dispatch_trucksoft.dispatch_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.welnodor.dispatch_trucksoft.Dispatch_scrolling.Pending_dispatch;
import com.welnodor.dispatch_trucksoft.Dispatch_scrolling.Pending_dispatchTest;
import com.welnodor.dispatch_trucksoft.R;
import com.welnodor.dispatch_trucksoft.StubServerTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class Dispatch_trackingTest extends StubServerTestBase {

    @Test
    public void theTrackTextListsTheDispatchsEntriesAndBackReturnsToTheList() {
        Pending_dispatch list = Pending_dispatchTest.openList(0, "dispatch1", "secret1");
        ((RecyclerView) list.findViewById(R.id.pending_list)).getChildAt(1).findViewById(R.id.lt).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals("1002", next.getStringExtra("dispid"));
        assertTrue(list.isFinishing());

        Dispatch_tracking tracking = Robolectric.buildActivity(Dispatch_tracking.class, next).setup().get();
        ListView entries = tracking.findViewById(R.id.tracking_list);
        // The entries arrive from the stub server asynchronously, so the main looper is idled
        // until both are in the adapter. Each entry is one string of status, place and time joined
        // by newlines.
        waitFor(() -> entries.getCount() == 2);
        assertEquals("In Transit\nChicago, IL\n2026-12-14 08:00", entries.getItemAtPosition(0));
        assertEquals("Delivered\nOmaha, NE\n2026-12-16 17:00", entries.getItemAtPosition(1));

        tracking.onBackPressed();
        assertEquals(Pending_dispatch.class.getName(),
                shadowOf(tracking).getNextStartedActivity().getComponent().getClassName());
        assertTrue(tracking.isFinishing());
    }
}

/*
 * Runs the detail-screen checks on Dispatchinsideview_activity_wwe, logged in as company wwe and
 * reusing the static helpers of DispatchinsideviewActivityTest. Dispatch 3001 has one leg and 3002
 * has two. Unlike the acme screen, a successful status change returns to the pending list, so the
 * test opens the detail screen again itself instead of following a restart. View opens
 * FreightNumDispatch_wwe, and there is no driver pick here.
 */
package com.welnodor.dispatch_trucksoft.dispatch_activity;

import static com.welnodor.dispatch_trucksoft.dispatch_activity.DispatchinsideviewActivityTest.connectWithoutLocationPermission;
import static com.welnodor.dispatch_trucksoft.dispatch_activity.DispatchinsideviewActivityTest.leg;
import static com.welnodor.dispatch_trucksoft.dispatch_activity.DispatchinsideviewActivityTest.login;
import static com.welnodor.dispatch_trucksoft.dispatch_activity.DispatchinsideviewActivityTest.open;
import static com.welnodor.dispatch_trucksoft.dispatch_activity.DispatchinsideviewActivityTest.pick;
import static com.welnodor.dispatch_trucksoft.dispatch_activity.DispatchinsideviewActivityTest.row;
import static com.welnodor.dispatch_trucksoft.dispatch_activity.DispatchinsideviewActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.welnodor.dispatch_trucksoft.Dispatch_scrolling.Pending_dispatch;
import com.welnodor.dispatch_trucksoft.R;
import com.welnodor.dispatch_trucksoft.StubServerTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class Dispatchinsideview_activity_wweTest extends StubServerTestBase {

    @Before
    public void loggedIn() {
        // Same login state as the acme tests, with this company's own driver ids.
        login(pref, "wwe", "8", "81");
    }

    @Test
    public void everyLegIsShownWithItsFields() {
        // Setting status 9 before opening gives the second leg a status the server has no text
        // for.
        leg(stub, "3002", 1).addProperty("status", "9");
        Dispatchinsideview_activity_wwe activity = open(Dispatchinsideview_activity_wwe.class, "3002", 2);
        View first = row(activity, 0);
        assertEquals("#3002", ((TextView) activity.findViewById(R.id.textView1_header_dispatch_detail_inside1)).getText().toString());
        assertEquals("Chicago, IL", text(first, R.id.dispatch_detail_tv_ship_from));
        assertEquals("2026-12-14 08:00", text(first, R.id.dispatch_detail_tv_pickup));
        assertEquals("In Transit", text(first, R.id.status_textView));
        assertEquals("Lena Park", text(first, R.id.driver_textView));
        assertEquals("Pine Hardware", text(first, R.id.txt_client));
        // A status the server has no text for reads NOT VERIFIED.
        assertEquals("NOT VERIFIED", text(row(activity, 1), R.id.status_textView));
    }

    @Test
    public void pickingAStatusUpdatesTheLegAndReturnsToTheList() {
        Dispatchinsideview_activity_wwe activity = open(Dispatchinsideview_activity_wwe.class, "3002", 2);
        row(activity, 1).findViewById(R.id.status_textView).performClick();
        pick(activity, "status", "Cancelled");
        waitFor(activity::isFinishing);
        assertEquals("Status updated", ShadowToast.getTextOfLatestToast());
        // Cancelled is stored on the server as status id "4".
        assertEquals("4", leg(stub, "3002", 1).get("status").getAsString());
        // This screen hands control back to the pending list rather than restarting itself.
        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals(Pending_dispatch.class.getName(), list.getComponent().getClassName());
        // Opened fresh, so the row shows what the server now holds.
        activity = open(Dispatchinsideview_activity_wwe.class, "3002", 2);
        assertEquals("Cancelled", text(row(activity, 1), R.id.status_textView));
    }

    @Test
    public void backingOutOfThePickListOrPickingTheShownStatusPostsNothing() {
        Dispatchinsideview_activity_wwe activity = open(Dispatchinsideview_activity_wwe.class, "3002", 2);
        row(activity, 0).findViewById(R.id.status_textView).performClick();
        // The first pick backs out and the second picks the status already shown. Neither may
        // leave a dialog showing or close the screen.
        pick(activity, "status", null);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        row(activity, 0).findViewById(R.id.status_textView).performClick();
        pick(activity, "status", "In Transit");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backReturnsToThePendingList() {
        // Dispatch 3001 has a single leg, enough for the header actions.
        Dispatchinsideview_activity_wwe activity = open(Dispatchinsideview_activity_wwe.class, "3001", 1);
        activity.findViewById(R.id.imageView_back_dispatch_detail_inside).performClick();
        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals(Pending_dispatch.class.getName(), list.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theHelplineCallsItsNumber() {
        Dispatchinsideview_activity_wwe activity = open(Dispatchinsideview_activity_wwe.class, "3001", 1);
        activity.findViewById(R.id.helpline).performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+1-555-555-0100", call.getDataString());
    }

    @Test
    public void viewOpensTheWweFreightTicketOfTheLeg() {
        Dispatchinsideview_activity_wwe activity = open(Dispatchinsideview_activity_wwe.class, "3002", 2);
        row(activity, 0).findViewById(R.id.dispatch_detail_tv_freight_num_view).performClick();
        Intent freight = shadowOf(activity).getNextStartedActivity();
        // The first leg of 3002 sends its own detail id, ticket and status.
        assertEquals("2021", freight.getStringExtra("detailid"));
        assertEquals("FT2021", freight.getStringExtra("ID"));
        assertEquals("In Transit", freight.getStringExtra("Status_text"));
        // A second screen is opened for 3001 to check the full extras of its single leg.
        activity = open(Dispatchinsideview_activity_wwe.class, "3001", 1);
        row(activity, 0).findViewById(R.id.dispatch_detail_tv_freight_num_view).performClick();
        freight = shadowOf(activity).getNextStartedActivity();
        assertEquals(FreightNumDispatch_wwe.class.getName(), freight.getComponent().getClassName());
        assertEquals("2020", freight.getStringExtra("detailid"));
        assertEquals("3001", freight.getStringExtra("dispatchid"));
        assertEquals("FT2020", freight.getStringExtra("ID"));
        assertEquals("Dispatched", freight.getStringExtra("Status_text"));
    }

    @Test
    public void theLocationPermissionIsAskedForWhenTheClientConnectsWithoutIt() {
        // The shared helper works here because this screen also implements the connection
        // callbacks.
        connectWithoutLocationPermission(open(Dispatchinsideview_activity_wwe.class, "3001", 1));
    }
}

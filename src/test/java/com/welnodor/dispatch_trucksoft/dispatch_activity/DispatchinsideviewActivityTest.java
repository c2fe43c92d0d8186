/*
 * Checks the dispatch detail screen against the stub server. Each test logs in as company acme,
 * opens the screen for a dispatch and waits until linadd holds one row per leg. It then clicks row
 * views and checks both the rows and the stub's live JSON records. Status and driver changes go
 * through the Dispatch_selectfilter pick list, which pick drives. A successful change finishes the
 * screen and starts it again, and reopen follows that by building a fresh activity from the
 * restart intent. The static helpers are package-visible so the other company's detail-screen test
 * reuses them.
 */
package com.welnodor.dispatch_trucksoft.dispatch_activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.JsonObject;
import com.welnodor.dispatch_trucksoft.Dispatch_scrolling.Pending_dispatch;
import com.welnodor.dispatch_trucksoft.R;
import com.welnodor.dispatch_trucksoft.StubServerTestBase;
import com.welnodor.dispatch_trucksoft.dispatch_add.Dispatch_selectfilter;
import com.welnodor.dispatch_trucksoft.multiused.Constant;
import com.welnodor.dispatch_trucksoft.multiused.Preference;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import dispatchstub.StubServer;

public class DispatchinsideviewActivityTest extends StubServerTestBase {

    /** As a login to company acme and the pending list's row tap leave them. */
    @Before
    public void loggedIn() {
        login(pref, "acme", "7", "71");
    }

    /**
     * Writes the login state into the shared preferences: company code, both driver ids, the
     * dispatcher type and the pending view. It also switches the GPS provider on in Robolectric's
     * location manager, so the screen sees it enabled.
     */
    static void login(Preference pref, String cc, String driverId, String driverIdNew) {
        pref.putString(Constant.COMPANY_CODE, cc);
        pref.putString(Constant.DRIVER_ID, driverId);
        pref.putString(Constant.DRIVER_ID_NEW, driverIdNew);
        pref.putString(Constant.TYPE_FIELD, "dispatcher");
        pref.putString(Constant.DISPATCH_VIEW, "pending");
        LocationManager location = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /** Starts the screen as Dispatchadapter does and waits until the server's legs are shown. */
    static <T extends Activity> T open(Class<T> screen, String dispatchId, int legs) {
        // The leg count is how the caller says loading is done. waitFor idles until linadd holds
        // exactly that many rows, so if the server returns another count the test fails after the
        // ten-second limit.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("ID", dispatchId);
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        LinearLayout rows = activity.findViewById(R.id.linadd);
        waitFor(() -> rows.getChildCount() == legs);
        return activity;
    }

    static <T extends Activity> T reopen(Class<T> screen, Activity finished, int legs) {
        // Robolectric never launches a started activity by itself. The restart is taken from the
        // finished screen's queue and must target the same class. Its "ID" extra then builds a new
        // instance.
        Intent restart = shadowOf(finished).getNextStartedActivity();
        assertEquals(screen.getName(), restart.getComponent().getClassName());
        return open(screen, restart.getStringExtra("ID"), legs);
    }

    static View row(Activity activity, int leg) {
        // Rows are children of linadd in the server's leg order, so leg 0 is the first leg of the
        // dispatch.
        return ((LinearLayout) activity.findViewById(R.id.linadd)).getChildAt(leg);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static Dispatch_selectfilter pick(Activity caller, String expectedTag, String item) {
        // Same pick with nothing changed on the server while the list is open.
        return pick(caller, expectedTag, item, () -> { });
    }

    /**
     * Opens the pick list the screen started, waits for the server's items, lets the server's
     * records change, picks the item (null: backs out) and hands the result to the screen.
     */
    static Dispatch_selectfilter pick(Activity caller, String expectedTag, String item, Runnable meanwhile) {
        // getNextStartedActivity removes the intent from the queue, so each pick consumes exactly
        // one start. The caller must already have clicked the row view that opens the list.
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(Dispatch_selectfilter.class.getName(), intent.getComponent().getClassName());
        assertEquals(expectedTag, intent.getStringExtra("tag"));
        Dispatch_selectfilter filter = Robolectric.buildActivity(Dispatch_selectfilter.class, intent).setup().get();
        ListView list = filter.findViewById(R.id.select_filter_list);
        // The items come from the server, so the search below must wait until the adapter has at
        // least one.
        waitFor(() -> list.getAdapter().getCount() > 0);
        // Runs after the list has its items but before the click. Record changes made here
        // therefore only affect the request the pick sends. For example, removing a status makes
        // the chosen one unknown to the server.
        meanwhile.run();
        // Every item equal to the wanted text is clicked, with a null view and its position as id.
        // With item null the loop body never runs.
        for (int i = 0; item != null && i < list.getAdapter().getCount(); i++) {
            if (item.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(null, i, i);
            }
        }
        // A null item means backing out of the list without a choice.
        if (item == null) {
            filter.onBackPressed();
        }
        // Both a pick and a back-out are expected to close the list.
        assertTrue(filter.isFinishing());
        // The screen always gets RESULT_CANCELED with no data, so the changes the tests check do
        // not depend on data in this result.
        shadowOf(caller).receiveResult(intent, Activity.RESULT_CANCELED, null);
        return filter;
    }

    static JsonObject leg(StubServer stub, String dispatchId, int leg) {
        // Returns the leg object inside the stub's live records. Editing it changes what the
        // server serves next, and reading it shows what the app posted.
        return StubServer.find(stub.records.getAsJsonArray("dispatches"), "dispatch_id", dispatchId)
                .getAsJsonArray("legs").get(leg).getAsJsonObject();
    }

    @Test
    public void everyLegIsShownWithItsFields() {
        // Dispatch 1002 has two legs in the stub's records.
        Dispatchinsideview_activity activity = open(Dispatchinsideview_activity.class, "1002", 2);
        assertEquals("#1002", ((TextView) activity.findViewById(R.id.textView1_header_dispatch_detail_inside1)).getText().toString());
        View first = row(activity, 0);
        assertEquals("Chicago, IL", text(first, R.id.dispatch_detail_tv_ship_from));
        assertEquals("Detroit, MI", text(first, R.id.dispatch_detail_tv_ship_to));
        assertEquals("2026-12-14 08:00", text(first, R.id.dispatch_detail_tv_pickup));
        assertEquals("2026-12-15 17:00", text(first, R.id.dispatch_detail_tv_delivery));
        assertEquals("In Transit", text(first, R.id.status_textView));
        assertEquals("Maria Lopez", text(first, R.id.driver_textView));
        assertEquals("Cedar Mills", text(first, R.id.txt_client));
        assertEquals("TR-101", text(first, R.id.txt_truck));
        assertEquals("MC-4401", text(first, R.id.dispatch_detail_tv_mc));
        // The transmit block is shown for a leg whose editmode is not yet set. The transmit test
        // below sees it go away once the server marks the leg.
        assertEquals(View.VISIBLE, first.findViewById(R.id.lintransmitz).getVisibility());
        View second = row(activity, 1);
        assertEquals("Denver, CO", text(second, R.id.dispatch_detail_tv_ship_from));
        assertEquals("Delivered", text(second, R.id.status_textView));
        assertEquals("John Carter", text(second, R.id.driver_textView));
    }

    @Test
    public void aLegWhoseStatusHasNoTextReadsNotVerified() {
        // Status 9 has no text among the server's statuses, so the row falls back to NOT VERIFIED.
        leg(stub, "1001", 0).addProperty("status", "9");
        Dispatchinsideview_activity activity = open(Dispatchinsideview_activity.class, "1001", 1);
        assertEquals("NOT VERIFIED", text(row(activity, 0), R.id.status_textView));
    }

    @Test
    public void pickingAStatusUpdatesTheLegAndTheScreenShowsIt() {
        Dispatchinsideview_activity activity = open(Dispatchinsideview_activity.class, "1002", 2);
        row(activity, 0).findViewById(R.id.status_textView).performClick();
        // The leg starts In Transit, so picking Delivered is a real change and is posted.
        pick(activity, "status", "Delivered");
        // After a successful update the screen finishes itself and queues a restart, which reopen
        // picks up.
        waitFor(activity::isFinishing);
        assertEquals("Status updated", ShadowToast.getTextOfLatestToast());
        // The picked text is stored as its id: Delivered is "3" among the stub's statuses.
        assertEquals("3", leg(stub, "1002", 0).get("status").getAsString());
        activity = reopen(Dispatchinsideview_activity.class, activity, 2);
        assertEquals("Delivered", text(row(activity, 0), R.id.status_textView));
    }

    @Test
    public void pickingADriverChangesTheLegsDriver() {
        Dispatchinsideview_activity activity = open(Dispatchinsideview_activity.class, "1002", 2);
        row(activity, 0).findViewById(R.id.driver_textView).performClick();
        // The title shows that tag driver_disp opens the driver list.
        Dispatch_selectfilter filter = pick(activity, "driver_disp", "John Carter");
        assertEquals("Select Driver", ((TextView) filter.findViewById(R.id.select_filter_title)).getText().toString());
        waitFor(activity::isFinishing);
        // The driver is picked by name, but the leg stores the driver's id.
        assertEquals("11", leg(stub, "1002", 0).get("driver").getAsString());
        activity = reopen(Dispatchinsideview_activity.class, activity, 2);
        assertEquals("John Carter", text(row(activity, 0), R.id.driver_textView));
    }

    @Test
    public void backingOutOfThePickListPostsNothing() {
        Dispatchinsideview_activity activity = open(Dispatchinsideview_activity.class, "1002", 2);
        row(activity, 0).findViewById(R.id.status_textView).performClick();
        // Backing out of both lists must leave no progress dialog showing and the screen open.
        pick(activity, "status", null);
        row(activity, 0).findViewById(R.id.driver_textView).performClick();
        pick(activity, "driver_disp", null);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
        // Picking the status the leg already has changes nothing either.
        row(activity, 0).findViewById(R.id.status_textView).performClick();
        // In Transit is already the leg's status, so the pick is ignored without a request.
        pick(activity, "status", "In Transit");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aRefusedStatusShowsTheServersMessageAndLeavesTheLeg() {
        Dispatchinsideview_activity activity = open(Dispatchinsideview_activity.class, "1002", 2);
        row(activity, 0).findViewById(R.id.status_textView).performClick();
        // Status index 3 is removed only after the list has loaded. The list still offers
        // Cancelled, but the server rejects it with its own message.
        pick(activity, "status", "Cancelled", () -> stub.records.getAsJsonArray("statuses").remove(3));
        waitFor(() -> "Unknown status".equals(ShadowToast.getTextOfLatestToast()));
        // The leg keeps status "2", the id it had before the refused pick.
        assertEquals("2", leg(stub, "1002", 0).get("status").getAsString());
        assertFalse(activity.isFinishing());
        assertEquals("In Transit", text(row(activity, 0), R.id.status_textView));
    }

    @Test
    public void transmittingALegAndThenTheWholeDispatchMarksThemOnTheServer() {
        Dispatchinsideview_activity activity = open(Dispatchinsideview_activity.class, "1002", 2);
        // Transmitting the second leg marks only that leg. The first leg's editmode stays "0"
        // until the whole dispatch is sent.
        row(activity, 1).findViewById(R.id.detail_transmit).performClick();
        waitFor(activity::isFinishing);
        assertEquals("Dispatch transmitted", ShadowToast.getTextOfLatestToast());
        assertEquals("0", leg(stub, "1002", 0).get("editmode").getAsString());
        assertEquals("1", leg(stub, "1002", 1).get("editmode").getAsString());

        activity = reopen(Dispatchinsideview_activity.class, activity, 2);
        assertEquals(View.GONE, row(activity, 1).findViewById(R.id.lintransmitz).getVisibility());
        // txttransmit sends the whole dispatch, which marks the remaining leg as well.
        activity.findViewById(R.id.txttransmit).performClick();
        waitFor(activity::isFinishing);
        assertEquals("1", leg(stub, "1002", 0).get("editmode").getAsString());
    }

    @Test
    public void backReturnsToThePendingList() {
        Dispatchinsideview_activity activity = open(Dispatchinsideview_activity.class, "1002", 2);
        activity.findViewById(R.id.imageView_back_dispatch_detail_inside).performClick();
        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals(Pending_dispatch.class.getName(), list.getComponent().getClassName());
        // The list is reopened on its pending tab, named by the d_stats extra.
        assertEquals("Pending", list.getStringExtra("d_stats"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theHelplineCallsItsNumber() {
        Dispatchinsideview_activity activity = open(Dispatchinsideview_activity.class, "1002", 2);
        activity.findViewById(R.id.helpline).performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        // The helpline starts a direct call intent to a tel: URI, not the dialler.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+1-555-010-0100", call.getDataString());
    }

    @Test
    public void viewOpensTheFreightTicketOfTheLeg() {
        Dispatchinsideview_activity activity = open(Dispatchinsideview_activity.class, "1002", 2);
        // Each leg's view sends its own detail id, ticket and status text.
        row(activity, 0).findViewById(R.id.dispatch_detail_tv_freight_num_view).performClick();
        Intent freight = shadowOf(activity).getNextStartedActivity();
        assertEquals("2002", freight.getStringExtra("detailid"));
        assertEquals("FT2002", freight.getStringExtra("ID"));
        assertEquals("In Transit", freight.getStringExtra("Status_text"));
        row(activity, 1).findViewById(R.id.dispatch_detail_tv_freight_num_view).performClick();
        freight = shadowOf(activity).getNextStartedActivity();
        assertEquals(FreightNumDispatch.class.getName(), freight.getComponent().getClassName());
        assertEquals("2003", freight.getStringExtra("detailid"));
        assertEquals("1002", freight.getStringExtra("dispatchid"));
        assertEquals("FT2003", freight.getStringExtra("ID"));
        // The second leg's new_frtid must equal the text shown in its row's txt_fr0.
        assertEquals(text(row(activity, 1), R.id.txt_fr0), freight.getStringExtra("new_frtid"));
        assertEquals("Delivered", freight.getStringExtra("Status_text"));
    }

    @Test
    public void theLocationPermissionIsAskedForWhenTheClientConnectsWithoutIt() {
        connectWithoutLocationPermission(open(Dispatchinsideview_activity.class, "1002", 2));
    }

    /** Connects the screen's location client without the permission: it is asked for, and neither answer crashes. */
    static <T extends Activity & GoogleApiClient.ConnectionCallbacks> void connectWithoutLocationPermission(T activity) {
        // Fine location is denied on the application, and onConnected is called directly rather
        // than through a real location client.
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        activity.onConnected(null);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The screen must ask for exactly fine location and nothing else.
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, request.requestedPermissions);
        // Refused, or granted before the client connects again (it starts the updates then): no crash.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
    }
}

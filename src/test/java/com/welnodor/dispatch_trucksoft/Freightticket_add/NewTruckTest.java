/*
 * Saves a new truck through the form and checks the truck number that comes back and the record
 * the stub server stored. fill opens a fresh activity, enters an owner with spaces around it, a
 * truck id, a VIN and two reminder boxes, then taps save. The tests then wait for either a result
 * or the progress dialog closing.
 */
package com.welnodor.dispatch_trucksoft.Freightticket_add;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.welnodor.dispatch_trucksoft.R;
import com.welnodor.dispatch_trucksoft.StubServerTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowProgressDialog;

public class NewTruckTest extends StubServerTestBase {

    private Activity fill(String truckId) {
        Activity activity = Robolectric.buildActivity(NewTruck.class).setup().get();
        ((EditText) activity.findViewById(R.id.new_truck_et_owner)).setText(" Jo Owner ");
        ((EditText) activity.findViewById(R.id.new_truck_et_truck_id)).setText(truckId);
        ((EditText) activity.findViewById(R.id.new_truck_et_vin)).setText("1HGCM82633A004352");
        ((CheckBox) activity.findViewById(R.id.new_truck_cb_15)).setChecked(true);
        ((CheckBox) activity.findViewById(R.id.new_truck_cb_45)).setChecked(true);
        activity.findViewById(R.id.new_truck_tv_save).performClick();
        return activity;
    }

    @Test
    public void theTruckWithItsRemindersIsStoredAndItsNumberComesBack() {
        Activity activity = fill("TX-990");
        ShadowActivity shadow = shadowOf(activity);
        waitFor(() -> shadow.getResultCode() == Activity.RESULT_OK);
        // The result carries the truck id back under "TruckNo".
        assertEquals("TX-990", shadow.getResultIntent().getStringExtra("TruckNo"));

        JsonArray trucks = stub.records.getAsJsonArray("trucks");
        JsonObject stored = trucks.get(0).getAsJsonObject();
        // The owner is stored without the surrounding spaces that were typed.
        assertEquals("Jo Owner", stored.get("owner").getAsString());
        assertEquals("1HGCM82633A004352", stored.get("vin").getAsString());
        JsonArray reminders = stored.getAsJsonArray("rememail");
        assertEquals(2, reminders.size());
        // rememail holds the checked boxes' values as strings; the order is not checked.
        assertTrue(reminders.toString().contains("\"15\"") && reminders.toString().contains("\"45\""));
    }

    @Test
    public void anAnswerWithoutTruckNumberSetsNoResult() {
        // An empty truck id brings an answer without a truck number, so nothing is stored and no
        // result is set.
        Activity activity = fill("");
        // The dialog closing is the only signal here, because the result stays cancelled.
        waitFor(() -> !ShadowProgressDialog.getLatestDialog().isShowing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertEquals(0, stub.records.getAsJsonArray("trucks").size());

        // Saved again with a truck id and one reminder fewer: only the boxes checked now go out.
        ((EditText) activity.findViewById(R.id.new_truck_et_truck_id)).setText("TX-991");
        ((CheckBox) activity.findViewById(R.id.new_truck_cb_45)).setChecked(false);
        // Saves the same activity again, so the form must stay usable after a rejected save.
        activity.findViewById(R.id.new_truck_tv_save).performClick();
        waitFor(() -> shadowOf(activity).getResultCode() == Activity.RESULT_OK);
        // Only "15" remains. It is the first stored truck because the earlier attempt stored
        // nothing.
        assertEquals("[\"15\"]", stub.records.getAsJsonArray("trucks").get(0).getAsJsonObject().get("rememail").toString());
    }
}

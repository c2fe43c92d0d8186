/*
 * Fills the new shipping form, taps save, and checks the activity result, the record the stub
 * server stored, and the back button. FIELDS and SENT_AS are parallel: the edit text at index i
 * should reach the server under the name at the same index, so both arrays must change together.
 * open stores a company code first because it is expected back as "cc" on the stored record. The
 * "tag" extra chooses between the shipper and consignee lists.
 */
package com.welnodor.dispatch_trucksoft.Freightticket_add;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.welnodor.dispatch_trucksoft.R;
import com.welnodor.dispatch_trucksoft.StubServerTestBase;
import com.welnodor.dispatch_trucksoft.multiused.Constant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class NewShippingTest extends StubServerTestBase {

    /**
     * Seventeen ids: eight for the contact, then nine for the company, ending with the note.
     */
    private static final int[] FIELDS = {R.id.new_shipping_et_cntct_name, R.id.new_shipping_et_cntct_email,
            R.id.new_shipping_et_cntct_mobile, R.id.new_shipping_et_cntct_phone, R.id.new_shipping_et_cntct_addrs,
            R.id.new_shipping_et_cntct_city, R.id.new_shipping_et_cntct_state, R.id.new_shipping_et_cntct_zip,
            R.id.new_shipping_et_cmpny_name, R.id.new_shipping_et_cmpny_phone, R.id.new_shipping_et_cmpny_fax,
            R.id.new_shipping_et_cmpny_addrs, R.id.new_shipping_et_cmpny_city, R.id.new_shipping_et_cmpny_state,
            R.id.new_shipping_et_cmpny_zip, R.id.new_shipping_et_cmpny_license, R.id.new_shipping_et_cmpny_note};
    private static final String[] SENT_AS = {"contactname", "email", "mobile", "phone", "address", "city", "state",
            "zipcode", "company_name", "company_phone", "company_fax", "company_address", "company_city",
            "company_state", "company_zipcode", "license", "note"};

    private Activity open(String tag) {
        pref.putString(Constant.COMPANY_CODE, "acme");
        Intent intent = new Intent().putExtra("tag", tag);
        return Robolectric.buildActivity(NewShipping.class, intent).setup().get();
    }

    private void save(Activity activity, String[] values) {
        // values needs at least FIELDS.length entries.
        for (int i = 0; i < FIELDS.length; i++) {
            ((EditText) activity.findViewById(FIELDS[i])).setText(values[i]);
        }
        activity.findViewById(R.id.new_shipping_tv_save).performClick();
    }

    @Test
    public void eachFieldReachesTheServerUnderItsOwnNameAndTheCreatedShipperComesBack() {
        Activity activity = open("shipper");
        String[] values = new String[FIELDS.length];
        for (int i = 0; i < values.length; i++) {
            // Each field gets a distinct value, v0 to v16, so a field sent under the wrong name
            // fails the check for that name.
            values[i] = "v" + i;
        }
        // Index 8 is the company name, 11 the company address and 12 the company city.
        values[8] = "Rio Grande Co";
        values[11] = "12 Elm St";
        values[12] = "Austin";
        save(activity, values);

        ShadowActivity shadow = shadowOf(activity);
        waitFor(() -> shadow.getResultCode() == Activity.RESULT_OK);
        Intent result = shadow.getResultIntent();
        assertEquals("Rio Grande Co", result.getStringExtra("name"));
        // The address joins the company address, city, state (index 13, v13) and zip (index 14,
        // v14) with commas.
        assertEquals("12 Elm St, Austin, v13, v14", result.getStringExtra("address"));
        assertEquals("shipper", result.getStringExtra("tag"));

        JsonArray shippers = stub.records.getAsJsonArray("shippers");
        JsonObject stored = shippers.get(shippers.size() - 1).getAsJsonObject();
        for (int i = 0; i < SENT_AS.length; i++) {
            // The assertion message is the parameter name, so a failure shows which field went
            // astray.
            assertEquals(SENT_AS[i], values[i], stored.get(SENT_AS[i]).getAsString());
        }
        assertEquals("acme", stored.get("cc").getAsString());
    }

    @Test
    public void consigneeGoesToTheConsigneeListAndBackCloses() {
        Activity activity = open("consignee");
        String[] values = new String[FIELDS.length];
        // Only the company name has text; every other field is sent as an empty string.
        java.util.Arrays.fill(values, "");
        values[8] = "Sunset Depot";
        save(activity, values);
        ShadowActivity shadow = shadowOf(activity);
        waitFor(() -> shadow.getResultCode() == Activity.RESULT_OK);
        assertEquals("consignee", shadow.getResultIntent().getStringExtra("tag"));
        // The record lands in consignees only, with shippers left empty.
        assertEquals(1, stub.records.getAsJsonArray("consignees").size());
        assertEquals(0, stub.records.getAsJsonArray("shippers").size());

        activity.findViewById(R.id.new_shipping_iv_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anAnswerWithStatusOtherThanOneSetsNoResult() {
        Activity activity = open("shipper");
        String[] values = new String[FIELDS.length];
        java.util.Arrays.fill(values, "x");
        // A company name of two spaces ends with nothing stored, as the final check shows.
        values[8] = "  ";
        save(activity, values);
        // Waits for the progress dialog to close, because no result code changes to signal that
        // the answer was handled.
        waitFor(() -> !(org.robolectric.shadows.ShadowProgressDialog.getLatestDialog()).isShowing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertEquals(0, stub.records.getAsJsonArray("shippers").size());
    }
}

/*
 * Fetches the tracking entries of one dispatch through WebServices.dispatchtrack and shows them in
 * a plain list. The list is filled once, when the JSON array answer arrives. entries is the list
 * the adapter wraps, so adding rows and then notifying refreshes the view.
 */
package com.welnodor.dispatch_trucksoft.dispatch_activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.welnodor.dispatch_trucksoft.Dispatch_scrolling.Pending_dispatch;
import com.welnodor.dispatch_trucksoft.R;
import com.welnodor.dispatch_trucksoft.Webservices.WebServices;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import cz.msebera.android.httpclient.Header;

/**
 * Lists the tracking entries of dispatch "dispid" (status, place, time). The list finished itself
 * when it opened this screen, so back reopens it.
 */
public class Dispatch_tracking extends AppCompatActivity {

    ArrayList<String> entries = new ArrayList<String>();
    ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dispatch_tracking);
        String dispid = getIntent().getStringExtra("dispid");
        ((TextView) findViewById(R.id.tracking_title)).setText("Tracking of dispatch " + dispid);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, entries);
        ((ListView) findViewById(R.id.tracking_list)).setAdapter(adapter);

        WebServices.dispatchtrack(this, dispid, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                // Each array element becomes one row: status, place and time on separate lines,
                // with empty text for any missing key.
                for (int i = 0; i < response.length(); i++) {
                    JSONObject entry = response.optJSONObject(i);
                    entries.add(entry.optString("status") + "\n" + entry.optString("place")
                            + "\n" + entry.optString("time"));
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, Pending_dispatch.class));
        // Finishing leaves the new list screen as the one shown, not a second copy of this one.
        finish();
    }
}

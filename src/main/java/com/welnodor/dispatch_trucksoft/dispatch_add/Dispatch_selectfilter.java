/*
 * Shows a list of names from the server and, on a tap, writes the chosen id and name plus the
 * caller's detail id into the "filter_status" preferences, then finishes. onCreate first stores
 * the incoming value, then wires the list to the names list, then requests the items. The response
 * handler fills ids and names in step, so one row position indexes both. The tag picks the key
 * pair throughout: "status" uses status and status_name, and any other tag uses driver_id and
 * driver_name.
 */
package com.welnodor.dispatch_trucksoft.dispatch_add;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.welnodor.dispatch_trucksoft.R;
import com.welnodor.dispatch_trucksoft.Webservices.WebServices;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import cz.msebera.android.httpclient.Header;

/**
 * Pick list for the dispatch detail screens: tag "status" lists the statuses, "driver_disp" the
 * drivers (WebServices.dp_select_filter). The pick is left in the "filter_status" preferences,
 * which the caller reads in onActivityResult (request 1 status, 3 driver) whatever the result
 * code. A status pick leaves its id and name, a driver pick its id and name; the caller compares
 * the name with the shown value. On open the shown value is stored as that name, so backing out
 * changes nothing.
 */
public class Dispatch_selectfilter extends AppCompatActivity {

    /**
     * Parallel lists: entry i of ids belongs to entry i of names.
     */
    private final ArrayList<String> ids = new ArrayList<>();
    private final ArrayList<String> names = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private SharedPreferences sharedpreferences;
    private String tag, detailid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_filter);
        Intent intent = getIntent();
        tag = intent.getStringExtra("tag");
        detailid = intent.getStringExtra("detailid");
        String value = intent.getStringExtra("value");
        ((TextView) findViewById(R.id.select_filter_title)).setText(intent.getStringExtra("title"));
        ((TextView) findViewById(R.id.select_filter_value)).setText(value);

        sharedpreferences = getSharedPreferences("filter_status", Context.MODE_PRIVATE);
        // tag must be present, since a missing "tag" extra makes tag.equals throw here. commit
        // writes synchronously.
        sharedpreferences.edit().putString(tag.equals("status") ? "status_name" : "driver_name", value).commit();

        ListView list = (ListView) findViewById(R.id.select_filter_list);
        // The adapter works on the names list itself, so adding to that list and then notifying
        // refreshes the rows without a new adapter.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SharedPreferences.Editor editor = sharedpreferences.edit();
                if (tag.equals("status")) {
                    editor.putString("status", ids.get(position));
                    editor.putString("status_name", names.get(position));
                } else {
                    editor.putString("driver_id", ids.get(position));
                    editor.putString("driver_name", names.get(position));
                }
                // The caller's detail id goes back with every pick.
                editor.putString("detailid", detailid);
                // Commits before finish, so the preferences already hold the pick when the
                // caller's onActivityResult reads them.
                editor.commit();
                finish();
            }
        });

        WebServices.dp_select_filter(this, tag, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    // Each item needs "name" and "id". Both are read before either add, so a
                    // missing key throws before the pair is added and the lists stay aligned. For
                    // example, if the third of five items lacks "id", the list shows the first
                    // two.
                    for (int i = 0; i < response.length(); i++) {
                        JSONObject item = response.getJSONObject(i);
                        String name = item.getString("name");
                        ids.add(item.getString("id"));
                        names.add(name);
                    }
                } catch (Exception e) {
                }
                // Runs even after a parse failure and shows whatever was added before it.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Toast.makeText(getApplicationContext(), response.optString("message"), Toast.LENGTH_SHORT).show();
            }
        });
    }
}

/*
 * Shows the driver's pending dispatches as a scrolling list that asks for more rows as it is
 * scrolled, built on one list, dispatches, that the adapter was given at construction. onCreate
 * asks for the rows from index 0. When the adapter reports a load-more, a "load" placeholder row
 * is appended and the next page is asked from the index in LAST_INDEX. show then drops that
 * placeholder and appends the page, or turns paging off when the page is empty or the call failed.
 * A search empties the list and starts again at index 0 with the typed text, and logout returns to
 * the login screen once the server answers status "1".
 */
package com.welnodor.dispatch_trucksoft.Dispatch_scrolling;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.welnodor.dispatch_trucksoft.Login_activity;
import com.welnodor.dispatch_trucksoft.R;
import com.welnodor.dispatch_trucksoft.Webservices.WebServices;
import com.welnodor.dispatch_trucksoft.multiused.Constant;
import com.welnodor.dispatch_trucksoft.multiused.Preference;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import cz.msebera.android.httpclient.Header;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The pending dispatch list: pages of dispatch_search.php, the next page asked when the last row
 * binds, a text search and logout. "d_stats" (from the detail screens' back) is sent as strtype.
 */
public class Pending_dispatch extends AppCompatActivity implements View.OnClickListener {

    RecyclerView recyclerView;
    EditText edt_search;
    /**
     * Rows the adapter shows; this screen changes the list itself and then notifies the adapter.
     */
    List<DispatchModel> dispatches = new ArrayList<DispatchModel>();
    Dispatchadapter adapter;
    DispatchApi api;
    Preference pref;
    /**
     * Status filter sent with each request; "Pending" unless the opening intent carries d_stats.
     */
    String d_stats = "Pending";
    /**
     * Search text sent with each request; empty until the search button is pressed, then kept for
     * every later page.
     */
    String d_text = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pending_dispatch);
        pref = Preference.getInstance(this);
        if (getIntent().hasExtra("d_stats")) {
            d_stats = getIntent().getStringExtra("d_stats");
        }
        recyclerView = (RecyclerView) findViewById(R.id.pending_list);
        edt_search = (EditText) findViewById(R.id.pending_search);
        findViewById(R.id.pending_search_button).setOnClickListener(this);
        findViewById(R.id.pending_logout).setOnClickListener(this);

        adapter = new Dispatchadapter(this, dispatches, "pending");
        adapter.setLoadMoreListener(new Dispatchadapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Posted so the last row has been bound and has written LAST_INDEX.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Placeholder row shown while the next page loads; show removes the last
                        // row again, so this must still be the last row when the answer arrives.
                        dispatches.add(new DispatchModel("load"));
                        adapter.notifyItemInserted(dispatches.size() - 1);
                        // The next index is kept in preferences as text and parsed here; more=true
                        // tells show to drop the placeholder.
                        load(Integer.parseInt(pref.getString(Constant.LAST_INDEX)), true);
                    }
                });
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        api = DispatchServiceGenerator.createService(DispatchApi.class, this);
        // The first page is loaded without a placeholder, so show must not remove a row for it.
        load(0, false);
    }

    /**
     * Both outcomes end in show with the same more flag, so the placeholder is removed whether or
     * not the call succeeds.
     */
    private void load(int index, final boolean more) {
        Call<List<DispatchModel>> call = api.getDispatchsearch(index, pref.getString(Constant.COMPANY_CODE),
                pref.getString(Constant.TYPE_FIELD), pref.getString(Constant.DRIVER_ID), "pending", d_stats, d_text);
        call.enqueue(new Callback<List<DispatchModel>>() {
            @Override
            public void onResponse(Call<List<DispatchModel>> call, Response<List<DispatchModel>> response) {
                // Only a successful answer's body is used; any other status is treated like a
                // missing page.
                show(more, response.isSuccessful() ? response.body() : null);
            }

            @Override
            public void onFailure(Call<List<DispatchModel>> call, Throwable t) {
                show(more, null);
            }
        });
    }

    private void show(boolean more, List<DispatchModel> page) {
        if (more) {
            // Removes the placeholder from onLoadMore: 10 rows plus the placeholder make 11, and a
            // page of 10 then brings the list to 20.
            dispatches.remove(dispatches.size() - 1);
        }
        if (page != null && page.size() > 0) {
            dispatches.addAll(page);
        } else {
            // An empty or missing page turns paging off until a search turns it back on, so a
            // failed request also ends loading more rows.
            adapter.setMoreDataAvailable(false);
        }
        adapter.notifyDataChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pending_search_button:
                // A new search keeps d_stats, replaces the text, empties the list and turns paging
                // on again before asking for index 0.
                d_text = edt_search.getText().toString().trim();
                dispatches.clear();
                adapter.setMoreDataAvailable(true);
                adapter.notifyDataChanged();
                load(0, false);
                break;
            case R.id.pending_logout:
                WebServices.logout_Check(this, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        // Only status "1" logs out: the flag is set to logged_out and the login
                        // screen opens without a company list; any other answer shows the server's
                        // message and stays here.
                        if (response.optString("status").equals("1")) {
                            pref.putString(Constant.LOGIN_CHECK, "logged_out");
                            startActivity(new Intent(Pending_dispatch.this, Login_activity.class));
                            finish();
                        } else {
                            Toast.makeText(Pending_dispatch.this, response.optString("message"), Toast.LENGTH_LONG).show();
                        }
                    }
                });
                break;
        }
    }
}

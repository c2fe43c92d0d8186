/*
 * Collects a new truck's details and reminder choices, posts them through WebServices.newTruck
 * when the network check passes, and returns the saved truck number to the calling screen.
 * onCreate reads the caller's "tag" extra, binds the views and wires the save button. save trims
 * each field, gathers the labels of the checked reminder boxes into cb_array, shows a
 * non-cancelable progress dialog and sends the request. Every callback dismisses the dialog, and
 * only a JSON array success reaches array_method, which sets the result and finishes.
 */
package com.welnodor.dispatch_trucksoft.Freightticket_add;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnodor.dispatch_trucksoft.R;
import com.welnodor.dispatch_trucksoft.Webservices.WebServices;
import com.welnodor.dispatch_trucksoft.multiused.OnlineCheck;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewTruck extends Activity implements View.OnClickListener {
	TextView save;
	EditText owner, truck_id, license_no, reg_exp_date, notice_email, state,
			vin, year, model, make, engine_name;
	LinearLayout checkboxGroup;
	/**
	 * Replaced on each save and dismissed from whichever callback fires.
	 */
	ProgressDialog dialog;
	/**
	 * Null if the launching intent has no "tag" extra. It is sent with the request but not put
	 * into the result.
	 */
	String tag;
	CheckBox cb_15, cb_30, cb_45;
	/**
	 * The same list instance is passed to the request each time, and save clears and refills it
	 * before every call.
	 */
	ArrayList<String> cb_array = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_truck);
		tag=getIntent().getStringExtra("tag");
		// Must come before the next line, since save is only set by the binding step.
		findViewById();
		save.setOnClickListener(this);
	}

	/**
	 * A private helper, separate from Activity.findViewById(int). The casts assume the view types
	 * in new_truck.
	 */
	private void findViewById() {
		save = (TextView) findViewById(R.id.new_truck_tv_save);
		owner = (EditText) findViewById(R.id.new_truck_et_owner);
		truck_id = (EditText) findViewById(R.id.new_truck_et_truck_id);
		license_no = (EditText) findViewById(R.id.new_truck_et_license_no);
		reg_exp_date = (EditText) findViewById(R.id.new_truck_et_reg_exp_date);
		notice_email = (EditText) findViewById(R.id.new_truck_et_notice_email);
		state = (EditText) findViewById(R.id.new_truck_et_state);
		vin = (EditText) findViewById(R.id.new_truck_et_vin);
		year = (EditText) findViewById(R.id.new_truck_et_year);
		model = (EditText) findViewById(R.id.new_truck_et_model);
		make = (EditText) findViewById(R.id.new_truck_et_make);
		engine_name = (EditText) findViewById(R.id.new_truck_et_engine_name);
		checkboxGroup = (LinearLayout) findViewById(R.id.new_truck_ll_reminder);
		cb_15 = (CheckBox) findViewById(R.id.new_truck_cb_15);
		cb_30 = (CheckBox) findViewById(R.id.new_truck_cb_30);
		cb_45 = (CheckBox) findViewById(R.id.new_truck_cb_45);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.new_truck_iv_back:
			finish();
			break;
		case R.id.new_truck_tv_save:
			save();
			break;
		}
	}

	private void save() {
		// While the non-cancelable dialog is showing, taps on save are blocked until a callback
		// dismisses it.
		dialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
		// No field is checked, so empty input is sent as empty strings.
		String ownername = owner.getText().toString().trim();
		String truckid = truck_id.getText().toString().trim();
		String license_no_1 = license_no.getText().toString().trim();
		String reg_exp_date_1 = reg_exp_date.getText().toString().trim();
		String notice_email_1 = notice_email.getText().toString().trim();
		String state_1 = state.getText().toString().trim();
		String vin_1 = vin.getText().toString().trim();
		String year_1 = year.getText().toString().trim();
		String model_1 = model.getText().toString().trim();
		String make_1 = make.getText().toString().trim();
		String engine_name_1 = engine_name.getText().toString().trim();
		// The text labels of the checked boxes are sent, not true/false flags, always in the order
		// 15, 30, 45. If the labels in the layout change, the values sent change too. The list is
		// rebuilt on each save, so a box unchecked since an earlier try is not sent.
		cb_array.clear();
		if (cb_15.isChecked()) {
			cb_array.add(cb_15.getText().toString());
		}
		if (cb_30.isChecked()) {
			cb_array.add(cb_30.getText().toString());
		}
		if (cb_45.isChecked()) {
			cb_array.add(cb_45.getText().toString());
		}
		// Offline, nothing is shown or sent, and the checkbox list still keeps the values gathered
		// above.
		if (OnlineCheck.isOnline(this)) {
			dialog.setMessage("Please wait...");
			dialog.setCancelable(false);
			dialog.show();
			WebServices.newTruck(this, tag, ownername, truckid, license_no_1,
					reg_exp_date_1, notice_email_1, cb_array, state_1, vin_1,
					year_1, model_1, make_1, engine_name_1,
					new JsonHttpResponseHandler() {
						// The three failure overloads cover text, JSON array and JSON object error
						// bodies. Each only closes the dialog and keeps the entered data.
						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							super.onFailure(statusCode, headers,
									responseString, throwable);
							dialog.dismiss();
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONArray errorResponse) {
							super.onFailure(statusCode, headers, throwable,
									errorResponse);
							dialog.dismiss();
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONObject errorResponse) {
							super.onFailure(statusCode, headers, throwable,
									errorResponse);
							dialog.dismiss();
						}

						// The only path that can close the screen with a result, guarded against a
						// null array.
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONArray response) {
							super.onSuccess(statusCode, headers, response);
							dialog.dismiss();
							if (response != null) {
								array_method(response);
							}
						}

						// Object and text successes close the dialog but leave the screen open
						// with no result.
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							super.onSuccess(statusCode, headers, response);
							dialog.dismiss();
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseString) {
							super.onSuccess(statusCode, headers, responseString);
							dialog.dismiss();
						}
					});
		}
	}

	/**
	 * Unlike the shipping form, every element sets RESULT_OK, whatever its status, so the TruckNo
	 * of the last element wins. A missing "status", "id" or "TruckNo" key throws and stops the
	 * loop, keeping any result already set. Once a result is set the screen finishes.
	 */
	protected void array_method(JSONArray response) {
		boolean saved = false;
		try {
			// For example,
			// [{"status":"0","id":"5","TruckNo":"T1"},{"status":"1","id":"6","TruckNo":"T2"}] sets
			// the result twice, and T2 is returned.
			for (int i = 0; i < response.length(); i++) {
				JSONObject object = response.getJSONObject(i);
				object.getString("status").equalsIgnoreCase("1");
				object.getString("id");
				String truckno = object.getString("TruckNo");
				Bundle bundle = new Bundle();
				bundle.putString("TruckNo", truckno);
				Intent i1 = new Intent();
				i1.putExtras(bundle);
				setResult(RESULT_OK, i1);
				saved = true;
			}
		} catch (Exception e) {
			// Malformed responses are ignored.
		}
		// Reached with saved false for an empty array or when the first element throws, so the
		// form stays open.
		if (saved) {
			finish();
		}
	}

	private String getRadioItem() {
		return "";
	}

}

/*
 * Collects contact and company details for a new shipping entry, posts them through
 * WebServices.newShipping when the network check passes, and hands the server's saved name and
 * address back to the calling screen. onCreate reads the caller's "tag" extra, binds the views and
 * wires the save button. save trims every field, shows a non-cancelable progress dialog and passes
 * a JsonHttpResponseHandler to the request. Every callback dismisses that dialog, but only a JSON
 * array success reaches array_method, which sets the activity result and finishes.
 */
package com.welnodor.dispatch_trucksoft.Freightticket_add;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welnodor.dispatch_trucksoft.R;
import com.welnodor.dispatch_trucksoft.Webservices.WebServices;
import com.welnodor.dispatch_trucksoft.multiused.OnlineCheck;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewShipping extends Activity implements View.OnClickListener {
	EditText name_cntct, email_cntct, mobile_cntct, phone_cntct, addrs_cntct,
			city_cntct, state_cntct, zip_cntct, name_cmpny, phone_cmpny,
			fax_cmpny, addrs_cmpny, city_cmpny, state_cmpny, zip_cmpny,
			license_cmpny, note_cmpny;
	/**
	 * Created again on each save and dismissed from the response callbacks, so they always close
	 * the dialog from the latest save.
	 */
	ProgressDialog dialog;
	TextView save;
	/**
	 * Comes from the launching intent and is copied unchanged into the request and into the result
	 * bundle.
	 */
	String tag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_shipping);
		// getStringExtra returns null when the extra is absent, and that null is then passed on to
		// the request and the result.
		tag = getIntent().getStringExtra("tag");
		// Must run before the next line, because save stays null until the views are bound.
		findViewById();
		save.setOnClickListener(this);
	}

	/**
	 * A private no-argument helper, separate from Activity.findViewById(int). Each cast assumes
	 * the layout's view type, and an id missing from the layout leaves its field null.
	 */
	private void findViewById() {
		save = (TextView) findViewById(R.id.new_shipping_tv_save);
		name_cntct = (EditText) findViewById(R.id.new_shipping_et_cntct_name);
		email_cntct = (EditText) findViewById(R.id.new_shipping_et_cntct_email);
		mobile_cntct = (EditText) findViewById(R.id.new_shipping_et_cntct_mobile);
		phone_cntct = (EditText) findViewById(R.id.new_shipping_et_cntct_phone);
		addrs_cntct = (EditText) findViewById(R.id.new_shipping_et_cntct_addrs);
		city_cntct = (EditText) findViewById(R.id.new_shipping_et_cntct_city);
		state_cntct = (EditText) findViewById(R.id.new_shipping_et_cntct_state);
		zip_cntct = (EditText) findViewById(R.id.new_shipping_et_cntct_zip);
		name_cmpny = (EditText) findViewById(R.id.new_shipping_et_cmpny_name);
		phone_cmpny = (EditText) findViewById(R.id.new_shipping_et_cmpny_phone);
		fax_cmpny = (EditText) findViewById(R.id.new_shipping_et_cmpny_fax);
		addrs_cmpny = (EditText) findViewById(R.id.new_shipping_et_cmpny_addrs);
		city_cmpny = (EditText) findViewById(R.id.new_shipping_et_cmpny_city);
		state_cmpny = (EditText) findViewById(R.id.new_shipping_et_cmpny_state);
		zip_cmpny = (EditText) findViewById(R.id.new_shipping_et_cmpny_zip);
		license_cmpny = (EditText) findViewById(R.id.new_shipping_et_cmpny_license);
		note_cmpny = (EditText) findViewById(R.id.new_shipping_et_cmpny_note);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.new_shipping_iv_back:
			finish();
			break;
		case R.id.new_shipping_tv_save:
			save();
			break;
		}
	}

	private void save() {
		// The dialog is shown non-cancelable, so further taps on save are blocked until a callback
		// dismisses it.
		dialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
		// Values are only trimmed, with no checks, so an empty field is sent as an empty string.
		String name_cntctString = name_cntct.getText().toString().trim();
		String email_cntctString = email_cntct.getText().toString().trim();
		String mobile_cntctString = mobile_cntct.getText().toString().trim();
		String phone_cntctString = phone_cntct.getText().toString().trim();
		String addrs_cntctString = addrs_cntct.getText().toString().trim();
		String city_cntctString = city_cntct.getText().toString().trim();
		String state_cntctString = state_cntct.getText().toString().trim();
		String zip_cntctString = zip_cntct.getText().toString().trim();
		String name_cmpnyString = name_cmpny.getText().toString().trim();
		String phone_cmpnyString = phone_cmpny.getText().toString().trim();
		String fax_cmpnyString = fax_cmpny.getText().toString().trim();
		String addrs_cmpnyString = addrs_cmpny.getText().toString().trim();
		String city_cmpnyString = city_cmpny.getText().toString().trim();
		String state_cmpnyString = state_cmpny.getText().toString().trim();
		String zip_cmpnyString = zip_cmpny.getText().toString().trim();
		String license_cmpnyString = license_cmpny.getText().toString().trim();
		String note_cmpnyString = note_cmpny.getText().toString().trim();

		// When offline, save returns without showing the dialog or sending anything, so the user
		// gets no message.
		if (OnlineCheck.isOnline(this)) {
			dialog.setMessage("Please wait...");
			dialog.setCancelable(false);
			dialog.show();
			WebServices.newShipping(this, tag, name_cntctString,
					email_cntctString, mobile_cntctString, phone_cntctString,
					addrs_cntctString, city_cntctString, state_cntctString,
					zip_cntctString, name_cmpnyString, phone_cmpnyString,
					fax_cmpnyString, addrs_cmpnyString, city_cmpnyString,
					state_cmpnyString, zip_cmpnyString, license_cmpnyString,
					note_cmpnyString, new JsonHttpResponseHandler() {
						// Which onFailure runs depends on how the error body parses: as plain
						// text, a JSON array or a JSON object. Each one only closes the dialog,
						// leaving the form and its input in place for another try.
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

						// Only this success path carries data onward, and the null check keeps
						// array_method from getting a null array.
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONArray response) {
							super.onSuccess(statusCode, headers, response);
							dialog.dismiss();
							if (response != null) {
								array_method(response);
							}
						}

						// A JSON object or text reply closes the dialog but sets no result, so the
						// screen stays open.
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
	 * For each element whose "status" equals "1" (case-insensitive), this sets RESULT_OK with
	 * name, address and tag. If several elements match, the last setResult wins. Once a result is
	 * set the screen finishes, so the caller receives it at once.
	 */
	private void array_method(JSONArray response) {
		// Set inside the loop, but finish is deferred until the loop has ended, so every matching
		// element is seen first.
		boolean saved = false;
		try {
			for (int i = 0; i < response.length(); i++) {
				JSONObject object = response.getJSONObject(i);
				// A missing "status" throws and ends the loop. For example,
				// [{"status":"0"},{"status":"1","id":"7","name":"A","address":"B"}] skips the
				// first element and returns name A and address B.
				if (object.getString("status").equalsIgnoreCase("1")) {
					// The value is discarded, but the call still throws if "id" is missing, which
					// stops the loop before this element's result is set.
					object.getString("id");
					String name = object.getString("name");
					String address = object.getString("address");
					Bundle bundle = new Bundle();
					bundle.putString("name", name);
					bundle.putString("address", address);
					bundle.putString("tag", tag);
					Intent i1 = new Intent();
					i1.putExtras(bundle);
					setResult(RESULT_OK, i1);
					saved = true;
				}
			}
		} catch (Exception e) {
			// Malformed responses are ignored.
		}
		// If no element matched, or the first match threw, the screen stays open and no result is
		// set.
		if (saved) {
			finish();
		}
	}

}

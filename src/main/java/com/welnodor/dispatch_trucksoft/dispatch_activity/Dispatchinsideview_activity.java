/*
 * Shows the full details of one dispatch, whose id arrives as the "ID" extra. onCreate sends a
 * detail request, and dispatchList inflates one row view per JSON entry into the linadd layout.
 * Each row's buttons open a status or driver picker (request codes 1 and 3) or a freight screen.
 * onActivityResult posts a changed choice through updateDispatchDetail, and the transmit buttons
 * post through transmitupdate; both send the latest lat/lon from the fused location client and a
 * device MAC string. The client connects in onStart and disconnects in onStop. A successful update
 * restarts this activity with the same id, which reloads the rows.
 */
package com.welnodor.dispatch_trucksoft.dispatch_activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.welnodor.dispatch_trucksoft.Dispatch_scrolling.Pending_dispatch;
import com.welnodor.dispatch_trucksoft.R;
import com.welnodor.dispatch_trucksoft.Webservices.WebServices;
import com.welnodor.dispatch_trucksoft.dispatch_adapter.CommonUtil;
import com.welnodor.dispatch_trucksoft.dispatch_add.Dispatch_selectfilter;
import com.welnodor.dispatch_trucksoft.multiused.Constant;
import com.welnodor.dispatch_trucksoft.multiused.OnlineCheck;
import com.welnodor.dispatch_trucksoft.multiused.Preference;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.IOException;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Besides handling clicks, the activity is the callback for the Google API client's connection
 * events and the listener for its location updates, which feed the lat and lon fields.
 */
public class Dispatchinsideview_activity extends Activity implements OnClickListener,
		GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
		LocationListener {
	/**
	 * Two preference files, opened by name in onCreate. The second holds the picker's latest
	 * choice (status, status_name, driver_id, driver_name, detailid), which onActivityResult
	 * reads.
	 */
	SharedPreferences sharedpreferences, sharedpreferences2;

	String MyPREFERENCES = "BOL_STATUS";
	String MyPREFERENCES2 = "filter_status";
	private TextView txt_disid;
	private Context context;
    /**
     * The freight number to pass on. It is first set from each parsed row, then overwritten on a
     * freight click with that row's displayed text, which may carry a "-ft_no" suffix.
     */
    String new_freightNum;
	/**
	 * One progress dialog shared by all three requests. Each request replaces it, and
	 * cancelprogresssdialog dismisses it and sets it to null, so overlapping requests share
	 * whichever dialog was created last.
	 */
	ProgressDialog dialog;
	LayoutInflater inflater;
	String  s_freightNum, s_status, s_status_text;
	private LinearLayout linfradd;
	private CommonUtil commonUtil;

	/**
	 * Set only by CheckGpsStatus. Readers call that method first so the value is fresh.
	 */
	boolean GpsStatus;
	private String lastid;

    String  image_string;

	private String  img_pic;
	private String img_bol;
	private ArrayList<String> imgarraylist;

	SharedPreferences sp;


	String s_bolUrl,s_picUrl;
	/**
	 * Label text of the status or driver view, taken just before its picker opens.
	 * onActivityResult compares the returned name against it to skip posting an unchanged choice.
	 */
	String value;

	private Preference pref;

	private GoogleApiClient mGoogleApiClient;
	private String rid, status_level;
	/**
	 * dis_status starts as "Pending" and is what the row click handlers check. dispatchList
	 * declares a local of the same name for each row's status code, so a row's status does not
	 * change this field.
	 */
	String s_shipFrom,s_drv_ft_chk, s_shipTo, s_pickup, s_delivery, s_mc, s_totalMil, s_id, dis_status = "Pending";
	String s_driveFrom, s_driveTo;

	/**
	 * Header-level transmit view, shown only in the "pending" dispatch view. Each row also has its
	 * own transmit view under a local of the same name.
	 */
	TextView txt_transmit;
	Animation animBlink;
	private TextView helpline;
	private LocationRequest mLocationRequest;
	/**
	 * Location request timing in milliseconds. Updates are asked for every 10 s but may arrive as
	 * often as every 3 s.
	 */
	private long UPDATE_INTERVAL = 10000, FASTEST_INTERVAL = 3000; /*
																 * 10 secs, 3
																 * secs
																 */
	private String rassign = "0", trmpara ="";
	LocationManager locationManager;
	int permissionCheck;

	/**
	 * The order of steps matters here. context must be set before CheckGpsStatus, which reads it.
	 * pref and inflater must exist before dispatchdetail, whose response handler inflates rows and
	 * reads preferences.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_freight);
		findViewById();
		context = this;
		permissionCheck = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);

		mGoogleApiClient = new GoogleApiClient.Builder(Dispatchinsideview_activity.this).addApi(LocationServices.API)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this).build();

		commonUtil = new CommonUtil(context);
		pref = Preference.getInstance(Dispatchinsideview_activity.this);
		Intent intent = getIntent();
		
		inflater = (LayoutInflater) Dispatchinsideview_activity.this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		s_id = intent.getStringExtra("ID");

		helpline = (TextView) findViewById(R.id.helpline);
		txt_transmit = (TextView) findViewById(R.id.txttransmit);

		txt_transmit.setVisibility(View.GONE);
		animBlink = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blink);
		// This only records whether GPS is on. The prompt to enable it comes from onResume, which
		// runs after onCreate.
		CheckGpsStatus();

		String comp_code = pref.getString(Constant.COMPANY_CODE).trim();

		// The header transmit view is visible only when the stored view type is exactly "pending".
		// A missing value, an empty value or the literal "null" leaves it GONE, as set above.
		String strtype = pref.getString(Constant.DISPATCH_VIEW);
		if (strtype != null && strtype.length() > 0 && !strtype.contentEquals("null")) {

			if (strtype.contentEquals("pending")) {

				txt_transmit.setVisibility(View.VISIBLE);
			} else {
				txt_transmit.setVisibility(View.GONE);
			}
		}

		// The request is asynchronous, so the rows appear only when the response handler calls
		// dispatchList.
		dispatchdetail(s_id);
		// The stored count drops by one on each creation of this screen and never goes below zero.
		// For example, 3 becomes 2, and 0 stays 0.
		int maxtimecount = pref.getInt(Constant.MAXTIME_APP_COUNT);
		if (maxtimecount > 0) {

			pref.putInt(Constant.MAXTIME_APP_COUNT, (maxtimecount - 1));
		}
		// These files are opened after the detail request starts. They are read only later, when a
		// picker returns to onActivityResult.
		sharedpreferences = getSharedPreferences(MyPREFERENCES,
				Context.MODE_PRIVATE);
		sharedpreferences2 = getSharedPreferences(MyPREFERENCES2,
				Context.MODE_PRIVATE);
		// Both SDK branches dial the same number with ACTION_CALL. Any failure, such as a missing
		// call permission, is swallowed, so the tap then does nothing.
		helpline.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int version = android.os.Build.VERSION.SDK_INT;
				if (version >= 23) {
						try {
							startActivity(new Intent(Intent.ACTION_CALL).setData(Uri
									.parse("tel:" + "+1-555-010-0100")));
						} catch (Exception ignored) {
						}
				} else {

					try {
						startActivity(new Intent(Intent.ACTION_CALL).setData(Uri
								.parse("tel:" + "+1-555-010-0100")));
					} catch (Exception ignored) {
					}
				}
			}
		});
		

		// The header transmit sends an empty driver id. The MAC comes from the network interfaces
		// on API 23 and above, and from WifiManager below that.
		txt_transmit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				String  mac = "";
				if (Build.VERSION.SDK_INT >= 23) {
					mac = getMacAddr();

				}
				else
				{
					mac = getMacAddress();

				}
				transmitupdate(s_id, "", mac);
			}
		});
	}

	/**
	 * Binds the two views used across rows. It must run after setContentView, or the lookups
	 * return null.
	 */
	private void findViewById() {
		linfradd = (LinearLayout) findViewById(R.id.linadd);
		txt_disid = (TextView) findViewById(R.id.textView1_header_dispatch_detail_inside1);
	}

	/**
	 * Handles only the back image id. It returns to the pending list with the current dis_status
	 * as "d_stats", as onBackPressed does, and any other id is ignored.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView_back_dispatch_detail_inside:
			Intent intent = new Intent(Dispatchinsideview_activity.this,
					Pending_dispatch.class);
			intent.putExtra("d_stats", dis_status);
			startActivity(intent);
			finish();
			break;
		}
	}

	/**
	 * Back always opens the pending list explicitly and finishes, instead of relying on the back
	 * stack.
	 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent(Dispatchinsideview_activity.this,
				Pending_dispatch.class);
		intent.putExtra("d_stats", dis_status);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is not checked for codes 1 and 3, so the preferences are read even when the
		// picker closes without a choice. The stored name then decides whether a post is made.
		String strstsid = "";
		switch (requestCode) {
		case 1:

			// Missing keys fall back to "1" for the status id, detail id and status name alike.
			strstsid = sharedpreferences2.getString("status", "1");
			String sdetailidz = sharedpreferences2.getString("detailid", "1");
			// value holds the label text captured when the picker was opened, so an update is
			// posted only when the name of the status picked (left in the shared preferences next to
			// its id) differs from what was already shown.
			if (!sharedpreferences2.getString("status_name", "1").equalsIgnoreCase(value)) {
				String  mac = "";
				if (Build.VERSION.SDK_INT >= 23) {
					mac = getMacAddr();
				}
				else
				{
					mac = getMacAddress();
				}
				updateDispatchDetail(s_id, strstsid, sdetailidz, mac, "status");
			}
			break;
		// The freight screen returns its BOL and picture URLs here. They are kept so the next
		// freight click can pass them back as "bol_url" and "bol_purl".
		case 2:
			if (resultCode == Activity.RESULT_OK) {
				// data is dereferenced only under RESULT_OK, so a cancelled return leaves the
				// stored URLs unchanged.
				Bundle bundle = data.getExtras();
				s_bolUrl = bundle.getString("bol_url");
				String bolupload = sharedpreferences.getString("upload_status", "empty");
				s_picUrl = bundle.getString("picture_url");
				String pictureupload = sharedpreferences.getString("upload_picture_status", "empty");
			}
			break;
		// Driver picker return. It works like case 1, but the comparison uses driver_name and the
		// post is sent with type "driver".
		case 3:
			String strdriverid = sharedpreferences2.getString("driver_id",
					"1");
			String driver_name = sharedpreferences2.getString("driver_name",
					"1");
			Log.e("str2z", "@"+driver_name);
			Log.e("value", "@"+value);
			String dtlid = sharedpreferences2.getString("detailid", "1");
			Log.e("sdetailidz", "@" + dtlid);
			if (!driver_name.equalsIgnoreCase(value)) {
				String  mac = "";
				if (Build.VERSION.SDK_INT >= 23) {
					mac = getMacAddr();
				}
				else
				{
					mac = getMacAddress();
				}
				updateDispatchDetail(s_id, strdriverid, dtlid, mac, "driver");
			}
			break;
		}
	}

	/**
	 * Shows the server message only when "status" is "0". A null object, another status, or a
	 * missing key (the JSONException is swallowed) shows nothing.
	 */
	public void errorMessage(JSONObject jsonobject) {
		try {
			if (jsonobject != null) {

				String status = jsonobject.getString("status");
				if (status.equalsIgnoreCase("0")) {

					String msg = jsonobject.getString("message");

					Toast toast = Toast.makeText(getApplicationContext(), msg,
							Toast.LENGTH_SHORT);
					toast.show();

				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Any object with a "message" key counts as done. The message is shown, and the activity
	 * restarts with the same "ID" extra so the rows are fetched again; an object without "message"
	 * changes nothing.
	 */
	public void showtoastmessage(JSONObject jsonobject) {
		try {
			if (jsonobject != null) {

				if (jsonobject.has("message")) {

					String msg = jsonobject.getString("message");

					Toast toast = Toast.makeText(getApplicationContext(), msg,
							Toast.LENGTH_SHORT);
					toast.show();
					Intent i = new Intent(context, Dispatchinsideview_activity.class);
					i.putExtra("ID", s_id);
					startActivity(i);
					finish();

				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Asks for at most one address and joins its parts, from street to country, with newlines.
	 * Parts that are null or the literal "null" are skipped, and so is a street named "Unnamed
	 * Road". For example, street "Main St", locality "Springfield" and country "US" give "Main
	 * St\nSpringfield\nUS". An IOException from the geocoder returns an empty string.
	 */
	private String getAddress(double lat, double lng) {
		StringBuilder result = new StringBuilder();
		try {
			Geocoder geocoder = new Geocoder(this, Locale.getDefault());
			List<Address> addressList = geocoder.getFromLocation(lat, lng, 1);
			if (addressList.size() > 0) {
				Address address = addressList.get(0);

				if (address.getThoroughfare() != null) {
					if (address.getThoroughfare().contentEquals("null")
							|| address.getThoroughfare().contentEquals(
									"Unnamed Road")) {

					} else {
						result.append(address.getThoroughfare()).append("\n");

					}

				}
				if (address.getSubLocality() != null) {
					if (address.getSubLocality().contentEquals("null")) {

					} else {
						result.append(address.getSubLocality()).append("\n");

					}
				}
				if (address.getLocality() != null) {
					if (address.getLocality().contentEquals("null")) {

					} else {
						result.append(address.getLocality()).append("\n");

					}
				}
				if (address.getSubAdminArea() != null) {
					if (address.getSubAdminArea().contentEquals("null")) {

					} else {
						result.append(addressList.get(0).getSubAdminArea())
								.append("\n");

					}
				}

				if (address.getAdminArea() != null) {
					if (address.getAdminArea().contentEquals("null")) {

					} else {
						result.append(addressList.get(0).getAdminArea())
								.append("\n");

					}
				}

				if (address.getCountryName() != null) {
					if (address.getCountryName().contentEquals("null")) {

					} else {
						result.append(address.getCountryName());

					}
				}

			}
		} catch (IOException ignored) {
		}
		return result.toString();
	}

	@Override
	public void onConnected(@Nullable Bundle bundle) {
		// Without the location permission it is asked for, and the updates start once it is granted
		// (onRequestPermissionsResult).
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
			if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				if (ActivityCompat.shouldShowRequestPermissionRationale(Dispatchinsideview_activity.this, Manifest.permission.ACCESS_FINE_LOCATION)) {
				}
				ActivityCompat.requestPermissions(Dispatchinsideview_activity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
				return;
			}
		}
		
		// The last known fix is not copied into lat and lon. Those keep their default 0.0 until
		// onLocationChanged runs, so a post before the first update sends "0.0".
		Location mLastLocation = LocationServices.FusedLocationApi
				.getLastLocation(mGoogleApiClient);
		if (mLastLocation != null) {
			new LatLng(mLastLocation.getLatitude(),
					mLastLocation.getLongitude());
		}
		
		startLocationUpdates();
	}
	
	/**
	 * Latest coordinates from the location listener. They are sent as strings, for example "" +
	 * 12.5 gives "12.5", by updateDispatchDetail and transmitupdate.
	 */
	double lat, lon;

	@Override
	public void onLocationChanged(Location location) {
		lat = location.getLatitude();
		lon = location.getLongitude();
		
		new LatLng(location.getLatitude(),
				location.getLongitude());
		
	}
	
	/**
	 * Requests high-accuracy updates delivered to this activity. onConnected calls this only once
	 * the fine-location permission is granted; onRequestPermissionsResult calls it only on a grant
	 * with the client connected.
	 */
	protected void startLocationUpdates() {

		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
			if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				if (ActivityCompat.shouldShowRequestPermissionRationale(Dispatchinsideview_activity.this, Manifest.permission.ACCESS_FINE_LOCATION)) {
				}
			}
		}

		// The request is kept in a field but rebuilt on every call, so each reconnect uses the
		// current interval values.
		mLocationRequest = LocationRequest.create()
				.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
				.setInterval(UPDATE_INTERVAL).setFastestInterval(FASTEST_INTERVAL);
		LocationServices.FusedLocationApi.requestLocationUpdates(
				mGoogleApiClient, mLocationRequest, Dispatchinsideview_activity.this);
	}


	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// The requestCode is not checked. Any granted first result, with the client connected,
		// starts updates.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// A client that is not connected (yet) starts the updates from onConnected.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && mGoogleApiClient.isConnected()) {
			startLocationUpdates();
		}
	}

	@Override
	public void onConnectionSuspended(int i) {

	}

	@Override
	public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Connecting in onStart starts the location updates again (onConnected); onStop
		// disconnects, which ends them while the activity is in the background.
		mGoogleApiClient.connect();
	}

	@Override
	protected void onStop() {
		// Disconnecting before super.onStop stops location delivery while the activity is not
		// visible.
		mGoogleApiClient.disconnect();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Disconnects again on destroy. The null check covers teardown before onCreate reached the
		// builder.
		if (mGoogleApiClient != null) {
			mGoogleApiClient.disconnect();
		}
		super.onDestroy();
	}

	/**
	 * Offline, the dialog is built but never shown, and no request or message follows. Online, the
	 * response type picks the path: an array goes to dispatchList, an object to errorMessage as a
	 * server error, and every other outcome only dismisses the dialog.
	 */
	private void dispatchdetail(String dispatch_id) {
		dialog = new ProgressDialog(Dispatchinsideview_activity.this, AlertDialog.THEME_HOLO_LIGHT);
		if (OnlineCheck.isOnline(Dispatchinsideview_activity.this)) {
			dialog.setMessage("Please wait...");
			dialog.setCancelable(false);
			dialog.show();
			JsonHttpResponseHandler detailhandler = new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
									  String responseBody) {
					super.onSuccess(statusCode, headers, responseBody);
					cancelprogresssdialog();
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
									  JSONArray response) {
					super.onSuccess(statusCode, headers, response);
					cancelprogresssdialog();
					if (response != null) {
						dispatchList(response);
					}
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
									  JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					cancelprogresssdialog();

					errorMessage(response);

				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
									  String res, Throwable t) {
					super.onFailure(statusCode, headers, res, t);
					cancelprogresssdialog();
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
									  Throwable t, JSONObject error) {
					super.onFailure(statusCode, headers, t, error);
					cancelprogresssdialog();
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
									  Throwable t, JSONArray er) {
					super.onFailure(statusCode, headers, t, er);
					cancelprogresssdialog();
				}
			};
			// The dispatch id is passed for both id parameters of the service call.
			WebServices.dispatchDetailview(Dispatchinsideview_activity.this, dispatch_id,dispatch_id,
					detailhandler);
		}
	}

	/**
	 * Builds one row per array element and appends it to linadd. getString throws when a required
	 * key such as "mc", "ship_from", "truck" or "trailer" is missing. The catch below then stops
	 * the whole loop, so rows built before that entry stay and later ones are not added. Optional
	 * keys are guarded with has().
	 */
	public void dispatchList(JSONArray res) {
		Log.e("dispatchListrsp","n"+res.toString());
		try {
			if (res.length() > 0) {
				for (int i = 0; i < res.length(); i++) {
					JSONObject c = res.getJSONObject(i);
					
					// Defaults to "0" when the key is absent. In the "pending" view that default
					// shows the row's transmit section.
					String editmode = "0";
					if(c.has("editmode"))
					{
						editmode =  c.getString("editmode");
						Log.e("editmodekvvv","@@@@"+editmode);
					
					}
					Log.e("editmodek","@@@@"+editmode);
					
					s_drv_ft_chk = c.getString("drv_ft_chk");
					String mc = c.getString("mc");

					String ship_from = c.getString("ship_from");
					if (ship_from == null || ship_from.contentEquals("null")
							|| ship_from.length() <= 0) {
						ship_from = "";

					}
					String ship_to = c.getString("ship_to");
					if (ship_to == null || ship_to.contentEquals("null")
							|| ship_to.length() <= 0) {
						ship_to = "";

					}

					String pickup = c.getString("pickup");

					// The time is appended only when present and meaningful. For example, pickup
					// "Mon" with pickuptime "08:00" shows "Mon 08:00", while an empty value or
					// "null" leaves pickup alone.
					if (c.has("pickuptime")) {

						String pickuptime = c.getString("pickuptime");
						if (pickuptime == null ||pickuptime.length() <= 0|| pickuptime.contentEquals("null")) {
							
						}
						else{
							pickup = pickup + " "
									+ pickuptime;				
						}
					}

					String delivery = c.getString("delivery");

					if (c.has("deliverytime")) {

						String deliverytime = c.getString("deliverytime");
						if (deliverytime == null ||deliverytime.length() <= 0 || deliverytime.contentEquals("null")) {
							
						}else{
							delivery = delivery + " "
									+ deliverytime;
						}
					}
					String  totalmi = c.getString("totalmil");
					// Both the freight number and the status text are class fields overwritten by
					// each row. The final copies below let each row's freight click pass its own
					// values instead of the last row's.
					s_freightNum = c.getString("freight_ticket");
					new_freightNum = s_freightNum;
					String dis_status = c.getString("dispatch_status");
					String dis_status_text = s_status_text = c.getString("dispatch_status_text");
					final String row_freightNum = s_freightNum, row_status_text = s_status_text;

					String str_dfrom = c.getString("drive_from");
					String str_dto = c.getString("drive_to");
					if (str_dfrom == null || str_dfrom.length() == 0
							|| str_dfrom.contentEquals("null")) {
						str_dfrom = "";

					}
					if (str_dto == null || str_dto.length() == 0
							|| str_dto.contentEquals("null")) {
						str_dto = "";
					}

					// Every branch assigns trmpara, so a temperature never carries over from an
					// earlier row. It is non-empty only for a REFRIGERATED vehicle with a usable
					// "temperature" value.
					String vehicle_type = c.getString("vehicle_type");
					if (vehicle_type != null && vehicle_type.length() > 0
							&& !vehicle_type.contentEquals("null")) {
						if (vehicle_type.contentEquals("REFRIGERATED")) {
							
							if (c.has("temperature")) {

								trmpara = c.getString("temperature");
								if (trmpara == null ||trmpara.length() <= 0|| trmpara.contentEquals("null")) {
									trmpara = "";
								}
							}
							else {
								trmpara = "";

							}
							
							
						}
						else{
							
							trmpara = "";
							
							
						}
					}
					else{
						
						trmpara = "";
						
						
					}
					

					String commodity = c.getString("Commodity");
					String description = c.getString("Description");
					String pieces = c.getString("Pieces");
					String total = c.getString("total");
					String note = c.getString("Note");
					if (vehicle_type == null || vehicle_type.length() == 0
							|| vehicle_type.contentEquals("null")) {
						vehicle_type = "";

					}
					if (commodity == null || commodity.length() == 0
							|| commodity.contentEquals("null")) {
						commodity = "";
					}
					if (description == null || description.length() == 0
							|| description.contentEquals("null")) {
						description = "";
					}
					if (pieces == null || pieces.length() == 0
							|| pieces.contentEquals("null")) {
						pieces = "";
					}
					if (total == null || total.length() == 0
							|| total.contentEquals("null")) {
						total = "";
					}
					if (note == null || note.length() == 0
							|| note.contentEquals("null")) {
						note = "";
					}
	                c.getString("lastid");
					String dispatch_det_id = c.getString("dispatch_det_id");
					String dis_status_color = c.getString("dispatch_status_color");
					
					// The null check on dis_status_text comes after contentEquals has already been
					// called on it, so it cannot prevent a null dereference.
					if(dis_status_text.contentEquals("null") || dis_status_text == null || dis_status_text.length()==0)
					{
						
						dis_status_text = "NOT VERIFIED";
						
						
					}
					// "0" or an absent key shows the plain freight number.
					String ft_no = "0";
					
					if(c.has("ft_no"))
					{
						
						 ft_no = c.getString("ft_no");
						
						
					}
					
					// Optional fields default to an empty string when the key is absent. A value
					// of "null" is then treated like empty by the visibility checks below.
					String str_did = "";
					
					if(c.has("driver"))
					{
						
						str_did = c.getString("driver");
						
						
					}
					Log.e("didz", "@" + str_did);
					String str_dname = "";
					
					if(c.has("drivername"))
					{
						
						str_dname = c.getString("drivername");
						
						
					}
					String client_name = "";
					
					if(c.has("client_name"))
					{
						
						client_name = c.getString("client_name");
						
						
					}
					
					
					String dispatcher = "";
					
					if(c.has("dispatcher"))
					{
						
						dispatcher = c.getString("dispatcher");
						
						
					}
					String str_truck = c.getString("truck");
					String str_trailer = c.getString("trailer");
					
					// Inflated with a null parent and attached only at the end by addView. A
					// failure in between leaves this row out.
					View today_view = inflater
							.inflate(
									R.layout.dispatch_detail_inside_screen_sb,
									null);
					
					Button drivebtn = (Button) today_view
							
							.findViewById(R.id.dispatch_detail_button_drive);
					
					TextView txt_client = (TextView) today_view
							.findViewById(R.id.txt_client);
					
					TextView txt_dispatcher = (TextView) today_view
							.findViewById(R.id.txt_dispatcher);
					
					LinearLayout lin_client = (LinearLayout) today_view
							.findViewById(R.id.lin_client);
					
					
					LinearLayout lin_dispatcher = (LinearLayout) today_view
							.findViewById(R.id.lin_dispatcher);
					
					
					
					TextView txt_fr_no_view = (TextView) today_view
							.findViewById(R.id.dispatch_detail_tv_freight_num_view);
					TextView txt_fr_no = (TextView) today_view
							.findViewById(R.id.dispatch_detail_tv_freight_num);
					TextView status = (TextView) today_view
							.findViewById(R.id.status_textView);
					TextView driver = (TextView) today_view
							.findViewById(R.id.driver_textView);
					
					LinearLayout lin_dr = (LinearLayout) today_view
							.findViewById(R.id.lin_driver);
					
					TextView txt_transmit = (TextView) today_view
							.findViewById(R.id.detail_transmit);
					
					TextView txt_did = (TextView) today_view
							.findViewById(R.id.tdid);
					
					LinearLayout lin_transmit = (LinearLayout) today_view
							.findViewById(R.id.lintransmitz);
					
					TextView ship_from1 = (TextView) today_view
							.findViewById(R.id.dispatch_detail_tv_ship_from);
					TextView ship_to1 = (TextView) today_view
							.findViewById(R.id.dispatch_detail_tv_ship_to);

					TextView txt_ID1 = (TextView) today_view
							.findViewById(R.id.dispatch_detail_tv_id);
					TextView txt_mc1 = (TextView) today_view
							.findViewById(R.id.dispatch_detail_tv_mc);
					TextView txt_pickup = (TextView) today_view
							.findViewById(R.id.dispatch_detail_tv_pickup);
					TextView txt_delivery1 = (TextView) today_view
							.findViewById(R.id.dispatch_detail_tv_delivery);

					TextView txt_viwe1 = (TextView) today_view
							.findViewById(R.id.txt_viwe1);

					TextView txtid0 = (TextView) today_view
							.findViewById(R.id.txt_viwe0);
					
					TextView txtdid0 = (TextView) today_view
							.findViewById(R.id.txt_dviwe0);
					
					
					TextView txtdidz = (TextView) today_view
							.findViewById(R.id.tdidview);
					
					TextView txt_viweq = (TextView) today_view
							.findViewById(R.id.txt_viweq);
					
					TextView txt_fr0 = (TextView) today_view
							.findViewById(R.id.txt_fr0);
					
					
					TextView txt_total_mile = (TextView) today_view
							.findViewById(R.id.dispatch_detail_tv_total_mil);

					LinearLayout linft = (LinearLayout) today_view
							.findViewById(R.id.Dispatch_inside_ll_freight_num);
					LinearLayout lintemp = (LinearLayout) today_view
							.findViewById(R.id.lintemp);
					
					TextView temp = (TextView) today_view
							.findViewById(R.id.txt_temp);
					
					TextView truck = (TextView) today_view
							.findViewById(R.id.txt_truck);
					
					TextView trailer = (TextView) today_view
							.findViewById(R.id.txt_trailer);
					
					TextView r_from = (TextView) today_view
							.findViewById(R.id.r_from);
					TextView r_to = (TextView) today_view.findViewById(R.id.r_to);
					TextView s_from = (TextView) today_view
							.findViewById(R.id.shiftfromaddress);
					TextView s_to = (TextView) today_view
							.findViewById(R.id.shifttoaddress);

					TextView tailor = (TextView) today_view
							.findViewById(R.id.txt_tailor);
					TextView commodity1 = (TextView) today_view
							.findViewById(R.id.txt_commodity);
					TextView desc = (TextView) today_view
							.findViewById(R.id.txt_desc);
					TextView piece = (TextView) today_view
							.findViewById(R.id.txt_piece);
					TextView total1 = (TextView) today_view
							.findViewById(R.id.txt_total);
					TextView note1 = (TextView) today_view
							.findViewById(R.id.txt_note);

					Button drivepickup = (Button) today_view
							.findViewById(R.id.drivepickup);
					 
					 
					 // The driver id goes into the hidden tdid view. The row's transmit handler
					 // reads it back to check that a driver is set.
					 if (str_did != null && str_did.length() > 0 && !str_did.contentEquals("null")) {
						 
						 txt_did.setText(""+str_did);
					 }

					  if (str_dname != null && str_dname.length() > 0 && !str_dname.contentEquals("null")) {
						  
						  lin_dr.setVisibility(View.VISIBLE);
						  driver.setText(""+str_dname);
						  }
					  
					  if (client_name != null && client_name.length() > 0 && !client_name.contentEquals("null")) {
						  
						  lin_client.setVisibility(View.VISIBLE);
						 
						 
						txt_client.setText(""+client_name);
							  
					 }
					  else{
						  
						  
						  lin_client.setVisibility(View.GONE);  
					  }
					  
					

						 // The transmit section is shown only in the "pending" view and only when
						 // editmode is exactly "0". Any other editmode hides it.
						 String strtype = pref.getString(Constant.DISPATCH_VIEW);
						 
						 Log.e("strtypeee","@@@@"+strtype);
						 Log.e("editmode","@@@@"+editmode);
						if (strtype != null && strtype.length() > 0 && !strtype.contentEquals("null")) {

							if (strtype.contentEquals("pending")) {

								  if(editmode !=null && editmode.length()>0 && editmode.contentEquals("0"))
								  {
								  
								  lin_transmit.setVisibility(View.VISIBLE);
								  }
								  else{
									  
									  lin_transmit.setVisibility(View.GONE);
									  
								  }
								  
							} else {
								lin_transmit.setVisibility(View.GONE);
								
							}
						}
							  
							  
							  if (dispatcher != null && dispatcher.length() > 0 && !dispatcher.contentEquals("null")) {
								  
								  
								  lin_dispatcher.setVisibility(View.VISIBLE);
								 
								 
								  txt_dispatcher.setText(""+dispatcher);
									  
							 }
							  else{
								  
								  
								  lin_dispatcher.setVisibility(View.GONE);  
							  }
							  
							  
							  

					// The temperature line is shown, blinking, only for a REFRIGERATED vehicle
					// with a temperature. An empty or "null" vehicle type skips this block and
					// leaves the layout's default visibility.
					if (vehicle_type != null && vehicle_type.length() > 0 && !vehicle_type.contentEquals("null")) {
						if (vehicle_type.contentEquals("REFRIGERATED")) {
							if (trmpara != null && trmpara.length() > 0 && !trmpara.contentEquals("null")) 
							{
								lintemp.setVisibility(View.VISIBLE);
								temp.setText("" + trmpara);
								temp.startAnimation(animBlink);
							} else {
								lintemp.setVisibility(View.GONE);
								temp.setText("");

							}
						} else {
							lintemp.setVisibility(View.GONE);
							temp.setText("");
						}
					
					}

					tailor.setText(vehicle_type);
					commodity1.setText(commodity);
					desc.setText(description);
					piece.setText(pieces);
					total1.setText(total);

					note1.setText(note);
					
					s_from.setText(str_dfrom);
					s_to.setText(str_dto);
				
					// For example, freight "F100" with ft_no "2" shows "F100-2" in all three
					// freight views. With ft_no "0", absent, empty or "null", it shows "F100".
					if (ft_no != null && ft_no.length() > 0 && !ft_no.contentEquals("null")) {	
						
						if(ft_no.contentEquals("0"))
						{
						
							txt_viwe1.setText(s_freightNum);
							txt_fr_no.setText(s_freightNum);
							txt_fr0.setText(s_freightNum);
						}
						else{
							txt_viwe1.setText(s_freightNum+"-"+ft_no);
							txt_fr_no.setText(s_freightNum+"-"+ft_no);
							txt_fr0.setText(s_freightNum+"-"+ft_no);
							
						}
							
						
					}	
					else{
						
						txt_viwe1.setText(s_freightNum);	
						txt_fr_no.setText(s_freightNum);
						txt_fr0.setText(s_freightNum);

					}	
					
					
					
					// The detail id is written into four views. The click handlers find it again
					// through the clicked view's parent layout, so each button must share a
					// LinearLayout parent with the view it reads.
					txtid0.setText(dispatch_det_id);
					txtdid0.setText(dispatch_det_id);
					txt_viweq.setText(dispatch_det_id);
					txtdidz.setText(dispatch_det_id);
					
					// A drv_ft_chk of "1" highlights the freight number in yellow.
					if (s_drv_ft_chk.equalsIgnoreCase("1")) {

						txt_viwe1.setBackgroundResource(R.color.yellow);
					}
	            
					// INVISIBLE rather than GONE, so the row keeps the freight line's space when
					// the number is the literal "null".
					if (s_freightNum.equalsIgnoreCase("null")) {
						linft.setVisibility(View.INVISIBLE);
					}
					else{
						
						linft.setVisibility(View.VISIBLE);
						
					}
					
                    r_from.setText(str_dfrom);
                    r_to.setText(str_dto);
					// Status code "13" disables the status, pickup and drive controls. Any other
					// code enables them and paints the status with the server colour; for example
					// "FF0000" becomes "#FF0000". A colour string that parseColor rejects throws
					// into the outer catch and stops the remaining rows.
					if (dis_status_text != null && dis_status_text.length() > 0
							&& !dis_status_text.contentEquals("null")) {
						if (dis_status.contentEquals("13")) {
							status.setClickable(false);
							status.setEnabled(false);
							drivepickup.setClickable(false);
							drivepickup.setEnabled(false);
							drivebtn.setClickable(false);
							drivebtn.setEnabled(false);
						}
						else{
							
							status.setClickable(true);
							status.setEnabled(true);
							drivepickup.setClickable(true);
							drivepickup.setEnabled(true);
							drivebtn.setClickable(true);
							drivebtn.setEnabled(true);
							
							
							if (dis_status_color != null && dis_status_color.length() > 0
									&& !dis_status_color.contentEquals("null")) {
								
								status.setBackgroundColor(Color
										.parseColor("#" + dis_status_color));
							}
							
						}
						
						
						status.setText(dis_status_text);
					}
					

					// Each row overwrites these preferences, so the last row's addresses are the
					// ones kept. For example, ship_from "Depot" and drive_from "Yard" store
					// "Depot\nYard".
					pref.putString(
							Constant.SHIP_FROM,
							ship_from + "\n"
									+ str_dfrom);
					pref.putString(
							Constant.SHIP_TO,
							ship_to + "\n"
									+ str_dto);

					ship_from1.setText(ship_from);
					ship_to1.setText(ship_to);

					txt_ID1.setText("");
					txt_mc1.setText(mc);
					txt_pickup.setText(pickup);
					txt_delivery1.setText(delivery);

					txt_total_mile.setText(totalmi);

					txt_disid.setText("#"+s_id);
					
								
					truck.setText(""+str_truck);
					trailer.setText(""+str_trailer);
					
					// Requires the driver id in tdid; when it is empty, a toast asks for a driver
					// and nothing is sent. Otherwise the value posted in the driver_id position is
					// the row's detail id from tdidview.
					txt_transmit.setOnClickListener(new OnClickListener(){

						@Override
						public void onClick(View v) {
							
							LinearLayout linear = (LinearLayout) v.getParent();
							String did = ((TextView) linear
									.findViewById(R.id.tdid)).getText()
									.toString();
							
							
							
							
							if (did != null && did.length() > 0) {

								TextView txtdidz = (TextView) linear
										.findViewById(R.id.tdidview);

								String  mac = "";
								if (Build.VERSION.SDK_INT >= 23) {
									mac = getMacAddr();

								}
								else
								{
									mac = getMacAddress();

								}

								transmitupdate(s_id, ""
										+ txtdidz.getText()
										.toString(),mac);
							} else {

								Toast.makeText(context, "Please select Driver", Toast.LENGTH_SHORT).show();

							}
							
						}});
					

					// Opens the status picker only while the activity's dis_status field is
					// "Pending" and the device is online. The current label goes into value first,
					// so onActivityResult can skip an unchanged pick.
					status.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							LinearLayout linear = (LinearLayout) v.getParent();
							TextView txtid = (TextView) linear
									.findViewById(R.id.txt_viwe0);
							TextView status = (TextView) linear
									.findViewById(R.id.status_textView);
							String assigned_detailid = txtid.getText().toString();

							if (Dispatchinsideview_activity.this.dis_status.contentEquals("Pending")) {
								// check internet connection
								if (OnlineCheck
										.isOnline(context)) {
									Intent intent = new Intent(
											Dispatchinsideview_activity.this,
											Dispatch_selectfilter.class);
									intent.putExtra("tag", "status");
									intent.putExtra("detailid", assigned_detailid);
									value = status.getText().toString()
											.trim();
									intent.putExtra("value", value);
									intent.putExtra("title", "Select Status");
									
									intent.putExtra("r_assign", rassign);
									startActivityForResult(intent, 1);
								}
							}
						}

					});

					// Same flow as the status picker, with tag "driver_disp" and request code 3
					// for the driver choice.
					driver.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							LinearLayout linear = (LinearLayout) v.getParent();
							TextView txtdid0 = (TextView) linear
									.findViewById(R.id.txt_dviwe0);
							
							TextView driver = (TextView) linear
									.findViewById(R.id.driver_textView);
							
							String assigned_detailid = txtdid0.getText().toString();
							Log.e("freightk", "xx" + txtdid0.getText().toString());

							if (Dispatchinsideview_activity.this.dis_status.contentEquals("Pending")) {
								// check internet connection
								if (OnlineCheck
										.isOnline(context)) {
									Intent intent = new Intent(
											Dispatchinsideview_activity.this,
											Dispatch_selectfilter.class);
									intent.putExtra("tag", "driver_disp");
									intent.putExtra("detailid", assigned_detailid);
									value = driver.getText().toString()
											.trim();
									intent.putExtra("value", value);
									intent.putExtra("title", "Select Driver");
									
									intent.putExtra("r_assign", rassign);
									startActivityForResult(intent, 3);
								}
							}
						}

					});
					

					// Needs GPS on; otherwise only the settings prompt appears. The company code
					// "wwe" selects FreightNumDispatch_wwe and every other code selects
					// FreightNumDispatch. The current URLs and ids go along as extras, and this
					// activity finishes.
					txt_fr_no_view.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							CheckGpsStatus();
							if (!GpsStatus) {
								turnGPSOn();
							} else {

							
							LinearLayout linear = (LinearLayout) v.getParent();
							TextView txtdid = (TextView) linear
									.findViewById(R.id.txt_viweq);
							TextView txtfno = (TextView) linear
									.findViewById(R.id.txt_fr0);
							
							
							String assigned_detailid = txtdid.getText().toString();
							new_freightNum = txtfno.getText().toString();

							if (OnlineCheck
									.isOnline(context)) {
								Intent intent;
								String comp_code = pref.getString(Constant.COMPANY_CODE).trim();

								if (comp_code.contentEquals("wwe")) {
								   
									intent = new Intent(
											Dispatchinsideview_activity.this,
											FreightNumDispatch_wwe.class);
								}
								else{
									intent = new Intent(
											Dispatchinsideview_activity.this,
											FreightNumDispatch.class);
								}
								
								intent.putExtra("detailid",assigned_detailid);
								intent.putExtra("ID", row_freightNum);
								intent.putExtra("dispatchid", s_id);

								intent.putExtra("new_frtid", new_freightNum);
								intent.putExtra("bol_url", s_bolUrl);
								intent.putExtra("r_assign", rassign);
								intent.putExtra("bol_purl", s_picUrl);
								intent.putExtra("Status_text", row_status_text);
								intent.putExtra("imgurl", imgarraylist);
								intent.putExtra("lastid", lastid);
								intent.putExtra("ikkurl", img_bol);
								intent.putExtra("picture_urlimg", img_pic);
								startActivity(intent);

								finish();
							}
							
						}}
					});
					
					// Only under "Pending" status, GPS on and a connection does this geocode the
					// current fix and record the row's drive-from text in s_driveFrom.
					drivepickup.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							LinearLayout linear = (LinearLayout) v.getParent();
							TextView r_from = (TextView) linear
									.findViewById(R.id.r_from);
							
							
							if (Dispatchinsideview_activity.this.dis_status.contentEquals("Pending")) {
								
								CheckGpsStatus();
								if (!GpsStatus) {
									turnGPSOn();
								} else {									
									// check internet connection

									if (OnlineCheck.isOnline(context)) {
											getAddress(lat, lon);
											s_driveFrom = r_from.getText().toString();
									}
								}
							}
						}
					});

					// Records the row's drive-to text before any check, so s_driveTo changes even
					// when the status, GPS or connection check fails afterwards.
					drivebtn.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							LinearLayout linear = (LinearLayout) v.getParent();
							TextView r_to = (TextView) linear
									.findViewById(R.id.r_to);
							s_driveTo = r_to.getText().toString();

							if (Dispatchinsideview_activity.this.dis_status.contentEquals("Pending")) {

								CheckGpsStatus();
								if (!GpsStatus) {
									turnGPSOn();
								} else {
									// check internet connection

									if (OnlineCheck.isOnline(context)) {
										getAddress(lat, lon);
									}
								}
							}
						}
					});

					linfradd.addView(today_view);
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Applies the same rule as errorMessage: a toast only for status "0", with errors swallowed.
	 */
	public void errorMessage1(JSONObject jsonobject) {
		try {
			if (jsonobject != null) {

				String status = jsonobject.getString("status");
				if (status.equalsIgnoreCase("0")) {

					String msg = jsonobject.getString("message");

					Toast toast = Toast.makeText(getApplicationContext(), msg,
							Toast.LENGTH_SHORT);
					toast.show();

				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Checks only the GPS provider. A device whose only location source is the network provider
	 * counts as off.
	 */
	public void CheckGpsStatus() {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		GpsStatus = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/**
	 * The prompt cannot be dismissed by back or an outside tap, and its only button opens location
	 * settings. Its dialog closes when that button is pressed; if GPS is still off on return,
	 * onResume shows a new one.
	 */
	private void turnGPSOn() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setCancelable(false);
		builder.setTitle("Location not available, Open GPS?")
				.setMessage("Activate GPS to use location services?")
				.setPositiveButton("Open Settings", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
						context.startActivity(intent);
					}
				}).show();
	}

	/**
	 * Runs on every return to the screen, including coming back from the settings page, so the
	 * prompt repeats until GPS is on.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		CheckGpsStatus();
		if (!GpsStatus) {
			turnGPSOn();
		}
	}

	/**
	 * type is "status" or "driver", and status_id carries the chosen status or driver id to match.
	 * An array reply goes to status_update, which restarts the activity on success. An object
	 * reply goes to errorMessage, and failures only dismiss the dialog.
	 */
	private void updateDispatchDetail(String dispatch_id, String status_id, String detail_id, String mac, String type) {
		Log.e("status_id", "###############" + status_id);
		dialog = new ProgressDialog(Dispatchinsideview_activity.this, AlertDialog.THEME_HOLO_LIGHT);
		if (OnlineCheck.isOnline(Dispatchinsideview_activity.this)) {
			dialog.setMessage("Please wait...");
			dialog.setCancelable(false);
			dialog.show();
			JsonHttpResponseHandler statushandler = new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
									  String responseBody) {
					super.onSuccess(statusCode, headers, responseBody);
					cancelprogresssdialog();
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
									  JSONArray response) {
					super.onSuccess(statusCode, headers, response);
					cancelprogresssdialog();
					if (response != null) {
						status_update(response);
					}
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
									  JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					cancelprogresssdialog();

					errorMessage(response);

				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
									  String res, Throwable t) {
					super.onFailure(statusCode, headers, res, t);
					cancelprogresssdialog();
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
									  Throwable t, JSONObject error) {
					super.onFailure(statusCode, headers, t, error);
					cancelprogresssdialog();
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
									  Throwable t, JSONArray er) {
					super.onFailure(statusCode, headers, t, er);
					cancelprogresssdialog();
				}
			};
			WebServices.status_update(Dispatchinsideview_activity.this, dispatch_id, status_id, detail_id,
					"" + lat, "" + lon, mac, type, statushandler);
		}
	}

	/**
	 * An object reply goes to showtoastmessage, which restarts the activity when it carries a
	 * message. An array reply or a failure only dismisses the dialog. Offline, nothing is sent.
	 */
	private void transmitupdate(String dispatch_id, String driver_id, String mac) {
		dialog = new ProgressDialog(Dispatchinsideview_activity.this, AlertDialog.THEME_HOLO_LIGHT);
		if (OnlineCheck.isOnline(Dispatchinsideview_activity.this)) {
			dialog.setMessage("Please wait...");
			dialog.setCancelable(false);
			dialog.show();
			JsonHttpResponseHandler transmithandler = new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
									  String responseBody) {
					super.onSuccess(statusCode, headers, responseBody);
					cancelprogresssdialog();
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
									  JSONArray response) {
					super.onSuccess(statusCode, headers, response);
					cancelprogresssdialog();
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
									  JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					cancelprogresssdialog();

					showtoastmessage(response);

				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
									  String res, Throwable t) {
					super.onFailure(statusCode, headers, res, t);
					cancelprogresssdialog();
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
									  Throwable t, JSONObject error) {
					super.onFailure(statusCode, headers, t, error);
					cancelprogresssdialog();
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
									  Throwable t, JSONArray er) {
					super.onFailure(statusCode, headers, t, er);
					cancelprogresssdialog();
				}
			};
			WebServices.transmit_update(Dispatchinsideview_activity.this, dispatch_id, driver_id,
					"" + lat, "" + lon, mac, transmithandler);
		}
	}

	/**
	 * Used below API 23. When Wi-Fi is off it turns Wi-Fi on before reading the address.
	 */
	public String getMacAddress() {
		WifiManager wifiManager = (WifiManager) context.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		String macAddress;
		if (wifiManager.isWifiEnabled()) {
			macAddress = wifiManager.getConnectionInfo().getMacAddress();
		} else {
			// wifi has to be on for the connection info to carry the MAC address
			wifiManager.setWifiEnabled(true);
			macAddress = wifiManager.getConnectionInfo().getMacAddress();
		}
		return macAddress;
	}

	/**
	 * Looks only at the interface named "wlan0" and returns from the first match. An interface
	 * without a hardware address gives an empty string. No wlan0, or any exception, returns the
	 * fixed fallback string below.
	 */
	public static String getMacAddr() {
		try {
			for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				if (!nif.getName().equalsIgnoreCase("wlan0")) {
					continue;
				}

				byte[] macBytes = nif.getHardwareAddress();
				if (macBytes == null) {
					return "";
				}

				StringBuilder res1 = new StringBuilder();
				for (byte b : macBytes) {
					// Each byte prints as two hex digits, for example 0x0A as "0a", as the
					// WifiManager address reads.
					res1.append(String.format("%02x:", b & 0xFF));
				}

				// Removes the trailing colon left by the loop. For example, bytes 0A and 1B build
				// "0a:1b:", which becomes "0a:1b".
				if (res1.length() > 0) {
					res1.deleteCharAt(res1.length() - 1);
				}
				return res1.toString();
			}
		} catch (Exception ex) {
		}
		return "02:00:00:00:00:00";
	}

	/**
	 * Entries without a "status" key, or a non-array shape, throw into the silent catch. A reply
	 * with no entry of status "1" leaves the screen unchanged.
	 */
	public void status_update(JSONArray res) {
		try {
			if (res.length() > 0) {
				for (int i = 0; i < res.length(); i++) {
					JSONObject c = res.getJSONObject(i);
					// The first entry whose status is "1" triggers a toast and a restart with the
					// same "ID" extra; the loop ends there.
					if (c.getString("status").equalsIgnoreCase("1")) {
						String msg = c.getString("message");
						Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
						Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(context, Dispatchinsideview_activity.class);
						intent.putExtra("ID", s_id);
						startActivity(intent);
						finish();
						break;
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Dismissal errors, such as a window already gone after finish, are swallowed. The field is
	 * cleared in finally either way, so a late duplicate callback finds null and does nothing.
	 */
	private void cancelprogresssdialog() {
		try {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		} catch (Exception e) {
		} finally {
			dialog = null;
		}
	}
}

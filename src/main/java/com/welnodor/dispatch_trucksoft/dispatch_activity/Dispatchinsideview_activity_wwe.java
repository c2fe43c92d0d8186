/*
 * Shows the details of one dispatch and lets the driver change its status. The dispatch id from
 * the "ID" extra is fetched from the web service, and each element of the returned JSON array is
 * inflated into a row appended to linfradd. Tapping a row's status label opens
 * Dispatch_selectfilter with request code 1. onActivityResult then posts the chosen status with
 * the current coordinates and a MAC address, and a successful reply returns to Pending_dispatch.
 * The coordinates come from a GoogleApiClient built in onCreate, connected in onStart, which
 * starts fused location updates from onConnected and is disconnected in onStop.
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
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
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
 * Handles the back image through onClick, the GoogleApiClient connection callbacks, and fused
 * location updates through onLocationChanged. The lat and lon fields written by those updates are
 * the ones sent with a status change.
 */
public class Dispatchinsideview_activity_wwe extends Activity implements View.OnClickListener, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,LocationListener
{
    /**
     * Forwarded unchanged to the next freight screen as the "imgurl" extra.
     */
    private ArrayList<String> imgarraylist;

     /**
      * Loaded in onCreate and started on the temperature text of refrigerated rows.
      */
     Animation animBlink;
    private TextView helpline;
    private String lastid;
    /**
     * Latest fix written by onLocationChanged. Java defaults them to 0.0, so a status posted
     * before the first update carries 0.0 for both.
     */
    double lat, lon;
    /**
     * Set to each row's freight ticket while rows are built. A freight tap then overwrites it with
     * the tapped row's txt_fr0 text, which may carry a "-ft_no" suffix.
     */
    String new_freightNum;
    /**
     * Refreshed by CheckGpsStatus before every GPS-dependent action, so it reflects the provider
     * state at the time of the last check only.
     */
    boolean GpsStatus;
    LocationManager locationManager;
    int permissionCheck;
    private CommonUtil commonUtil;
    private String img_bol, img_pic;
    private GoogleApiClient mGoogleApiClient;
    private Preference pref;
    String image_string;
    SharedPreferences sp;

    private TextView txt_disid;
    /**
     * Name of the preference file that sharedpreferences opens. Only result code 2 reads from it.
     */
    String MyPREFERENCES = "BOL_STATUS";
    /**
     * Name of the preference file whose "status", "detailid" and "status_name" keys are read after
     * the status picker returns.
     */
    String MyPREFERENCES2 = "filter_status";
    String s_driveFrom, s_driveTo;
    SharedPreferences sharedpreferences;
    SharedPreferences sharedpreferences2;
    String s_id, s_freightNum, s_status, s_shipFrom, s_shipTo;
    LayoutInflater inflater;
    /**
     * s_bolUrl and s_picUrl are filled from the result of request code 2 and forwarded to the
     * freight screen as "bol_url" and "bol_purl".
     */
    String s_pickup, s_delivery, s_totalMil, s_picUrl, s_bolUrl, s_status_text, s_drv_ft_chk, s_mc;
    String value;
    /**
     * Set to this in onCreate. CheckGpsStatus, turnGPSOn and the online checks in the row
     * listeners all use it, so none of them may run before that assignment.
     */
    private Context context;
    private LinearLayout linfradd;
    /**
     * Nothing in this class reassigns it, so every row listener's "Pending" check passes. The
     * value is also handed back to Pending_dispatch as "d_stats".
     */
    String dis_status = "Pending";
    /**
     * Shared by dispatchdetail and updateDispatchDetail. Each call replaces it, and the response
     * callbacks dismiss whichever dialog the field holds when they run.
     */
    ProgressDialog dialog;

    private String status_level;

    private String rid;
    /**
     * Passed as "r_assign" to both the status picker and the freight screen.
     */
    private String rassign = "0";
    private String disp_status;
    private LocationRequest mLocationRequest;
    /**
     * Milliseconds, as LocationRequest expects: updates are asked for every 10 s but may arrive as
     * often as every 3 s (FASTEST_INTERVAL).
     */
    private long UPDATE_INTERVAL = 10000;
    private long FASTEST_INTERVAL = 3000;
    /**
     * Temperature text for the row being built. It is reset to "" unless vehicle_type is exactly
     * "REFRIGERATED" and a non-empty temperature is present.
     */
    private String trmpara="";

    /**
     * Order matters here. The layout must be set before the views are looked up, and context must
     * be set before CheckGpsStatus runs. The location client is only built here; it connects in
     * onStart.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_freight);
        // The no-argument overload below caches linfradd and txt_disid. dispatchList writes into
        // both, so this lookup has to come first.
        findViewById();
        context = this;
        permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();

        //invoke the commonUtil for some common actions
        commonUtil = new CommonUtil(context);
        pref = Preference.getInstance(this);
        Intent i = getIntent();

        inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        // The dispatch id drives the detail request, the "#id" header and the status update. A
        // missing extra leaves it null.
        s_id = i.getStringExtra("ID");
        helpline=(TextView)findViewById(R.id.helpline);
        animBlink = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blink);
        // Runs after context is assigned, because CheckGpsStatus reads the system service through
        // context.
        CheckGpsStatus();

        // Asynchronous: rows are added to linfradd only when the web service answers, after
        // onCreate has returned.
        dispatchdetail(s_id);
        // The counter drops by one on each creation while it is above zero and then stays at zero,
        // for example 2 → 1 → 0 → 0.
        int maxcount=pref.getInt(Constant.MAXTIME_APP_COUNT);
        if(maxcount>0)
        {
            maxcount=maxcount-1;
            pref.putInt(Constant.MAXTIME_APP_COUNT,maxcount);
        }

        // Both files are opened after the detail request is sent, but before any result can
        // arrive, since results come back on the main thread after onCreate finishes.
        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        sharedpreferences2 = getSharedPreferences(MyPREFERENCES2, Context.MODE_PRIVATE);




        // Dials a fixed helpline number with ACTION_CALL, the same way on every API level. Any
        // exception from startActivity, such as a refused call permission, is caught and dropped,
        // so the tap then does nothing.
        helpline.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {

                int currentapiVersion = android.os.Build.VERSION.SDK_INT;
                try
                {
                    if (currentapiVersion >= Build.VERSION_CODES.M)
                    {

                        Intent intent = new Intent(Intent.ACTION_CALL);
                        intent.setData(Uri.parse("tel:+1-555-555-0100"));
                        startActivity(intent);
                    }
                    else
                    {
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        intent.setData(Uri.parse("tel:+1-555-555-0100"));
                        startActivity(intent);
                    }
                }catch(Exception e)
                {

                }
            }
        });

    }

    /**
     * A private overload with no parameters, distinct from Activity.findViewById(int), which it
     * calls to cache the two views later filled by dispatchList.
     */
    private void findViewById()
    {
        linfradd = (LinearLayout) findViewById(R.id.linadd);
        txt_disid = (TextView) findViewById(R.id.textView1_header_dispatch_detail_inside1);


    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // Starts Pending_dispatch with "d_stats" and finishes this screen, so back navigation
            // from the list does not return here.
            case R.id.imageView_back_dispatch_detail_inside:
                Intent in = new Intent(this, Pending_dispatch.class);
                in.putExtra("d_stats", dis_status);
                startActivity(in);
                finish();

                break;

        }
    }

    /**
     * super is not called, so the default finish is replaced by starting Pending_dispatch and then
     * finishing explicitly.
     */
    @Override
    public void onBackPressed()
    {
        Intent in = new Intent(this, Pending_dispatch.class);
        in.putExtra("d_stats", dis_status);
        startActivity(in);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode)
        {
            // Result of the status label tap. The result code is not consulted; whether to post
            // depends only on the values left in filter_status compared with value.
            case 1:

                String status = sharedpreferences2.getString("status", "1");
                String detailid = sharedpreferences2.getString("detailid", "1");

                // A new status is posted only when the name of the status picked in the filter
                // screen differs, ignoring case, from the text shown on the status label when it
                // was tapped. Both status and detail id default to "1" when the filter screen saved
                // nothing.
                if (!sharedpreferences2.getString("status_name", "1").equalsIgnoreCase(value))
                {
                    String mac;

                    // On API 23 and later the address is read from the wlan0 network interface.
                    // Earlier levels ask WifiManager.
                    if (Build.VERSION.SDK_INT >= 23)
                    {
                        mac = getMacAddr();
                    }
                    else
                    {
                        mac = getMacAddress();
                    }
                    // Sends the lat and lon held at this moment, which are the latest fused update
                    // or 0.0 if none has arrived.
                    updateDispatchDetail(s_id, status, detailid, mac);

                }

                break;

            // On RESULT_OK the "bol_url" and "picture_url" extras replace s_bolUrl and s_picUrl.
            // Any other result keeps the earlier values.
            case 2:

                if (resultCode == RESULT_OK)
                {
                    Bundle b = data.getExtras();

                    s_bolUrl = b.getString("bol_url");
                    String bolupload = sharedpreferences.getString("upload_status", "empty");

                    s_picUrl = b.getString("picture_url");
                    String pictureupload = sharedpreferences.getString("upload_picture_status", "empty");

                }

                break;

            default:
                break;

        }

    }

    /**
     * Shows the server's "message" as a toast only when "status" equals "0", ignoring case. For
     * example, {"status":"0","message":"X"} toasts X. A null object, any other status, or a
     * missing key (JSONException, caught) shows nothing.
     */
    public void errorMessage(JSONObject errorMessagecall)
    {
        try
        {
            if (errorMessagecall != null)
            {
                String sucesstatus = errorMessagecall.getString("status");

                if (sucesstatus.equalsIgnoreCase("0"))
                {
                    final String msg = errorMessagecall.getString("message");
                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                }
            }

        }
        catch (Exception e)
        {

        }
    }

    /**
     * Reverse-geocodes one result and joins its parts with newlines in the order street,
     * sublocality, locality, sub-admin area, admin area, country. A part is skipped when it is
     * null or the text "null", and the street is also skipped when it is "Unnamed Road". The
     * country gets no trailing newline, so street A, locality B and country C give "A\nB\nC". No
     * result or an IOException returns "".
     */
    private String getAddress(double latval, double lngval)
    {

        StringBuilder sb = new StringBuilder();

        try
        {
            Geocoder geocoder = new Geocoder(this, Locale.getDefault());
            List<Address> addresses = geocoder.getFromLocation(latval, lngval, 1);

            if (addresses != null && addresses.size() > 0)
            {

                if ((addresses.get(0).getThoroughfare() != null) && (!addresses.get(0).getThoroughfare().contentEquals("null")) && (!addresses.get(0).getThoroughfare().contentEquals("Unnamed Road")))
                {
                    sb.append(addresses.get(0).getThoroughfare());
                    sb.append("\n");
                }

                if ((addresses.get(0).getSubLocality() != null) && (!addresses.get(0).getSubLocality().contentEquals("null")))
                {
                    sb.append(addresses.get(0).getSubLocality());
                    sb.append("\n");
                }

                if ((addresses.get(0).getLocality() != null) && (!addresses.get(0).getLocality().contentEquals("null")))
                {
                    sb.append(addresses.get(0).getLocality());
                    sb.append("\n");
                }

                if ((addresses.get(0).getSubAdminArea() != null) && (!addresses.get(0).getSubAdminArea().contentEquals("null")))
                {
                    sb.append(addresses.get(0).getSubAdminArea());
                    sb.append("\n");

                }

                if ((addresses.get(0).getAdminArea() != null) && (!addresses.get(0).getAdminArea().contentEquals("null")))
                {
                    sb.append(addresses.get(0).getAdminArea());
                    sb.append("\n");
                }

                if ((addresses.get(0).getCountryName() != null && (!addresses.get(0).getCountryName().contentEquals("null"))))
                {
                    sb.append(addresses.get(0).getCountryName());
                }

            }
        }
        catch (IOException e)
        {

        }

        return sb.toString();
    }
    @Override
    public void onConnected(@Nullable Bundle connectionHint)
    {
        // Without the location permission it is asked for, and the updates start once it is
        // granted (onRequestPermissionsResult).
        if(Build.VERSION.SDK_INT>Build.VERSION_CODES.LOLLIPOP)
        {
            // The check applies only above API 21. Permission request code 1 is independent of
            // activity request code 1, and onRequestPermissionsResult does not look at the code.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            {
                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION);
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
                return;
            }
        }

        // lat and lon are written only by onLocationChanged, so the last known location does not
        // change them.
        Location lastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        if(lastLocation!=null)
        {
            new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
        }
        startLocationUpdates();

    }

    /**
     * Called by the fused provider for each update requested in startLocationUpdates; it keeps
     * only the newest coordinates.
     */
    @Override
    public void onLocationChanged(Location location)
    {
        lat = location.getLatitude();
        lon = location.getLongitude();
        new LatLng(location.getLatitude(), location.getLongitude());
    }
    /**
     * Builds a high-accuracy request using the 10 s and 3 s intervals and registers this activity
     * as the listener. The permission check here only consults the rationale flag and does not
     * stop the request. Both callers reach this only after the permission is granted.
     */
    protected void startLocationUpdates()
    {

        if(Build.VERSION.SDK_INT>Build.VERSION_CODES.LOLLIPOP)
        {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            {
                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION);
            }
        }


        mLocationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(UPDATE_INTERVAL)
                .setFastestInterval(FASTEST_INTERVAL);
        // Needs a connected client. onConnected guarantees that, and onRequestPermissionsResult
        // checks isConnected first.
        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);

    }
    /**
     * Only the first grant result is examined, which matches the single permission requested in
     * onConnected.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A client that is not connected (yet) starts the updates from onConnected.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && mGoogleApiClient.isConnected())
        {
            startLocationUpdates();
        }
    }
    @Override
    public void onConnectionSuspended(int i)
    {

    }
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult)
    {


    }
    @Override
    protected void onStart()
    {
        super.onStart();
        // The client connects on every start, and updates begin from onConnected. It disconnects
        // in onStop, so updates end while the screen is stopped.
        mGoogleApiClient.connect();
    }
    /**
     * Disconnecting drops the update request registered on this client, so no fixes arrive while
     * stopped. onStart reconnects, and onConnected registers again.
     */
    @Override
    protected void onStop()
    {
        mGoogleApiClient.disconnect();
        super.onStop();
    }
    @Override
    protected void onDestroy()
    {
        if (mGoogleApiClient != null)
        {
            mGoogleApiClient.disconnect();
        }
        super.onDestroy();
    }
    /**
     * When offline nothing is sent; the dialog is created but never shown and no rows appear. When
     * online a non-cancelable dialog blocks the screen, and every callback dismisses it. A JSON
     * array goes to dispatchList, a JSON object to errorMessage, and a plain string is only
     * dismissed. The id is passed as both service arguments.
     */
    private void dispatchdetail(String dispatchId)
    {
        dialog = new ProgressDialog(this, AlertDialog.THEME_HOLO_LIGHT);

        if (OnlineCheck.isOnline(this))
        {
            dialog.setMessage("Please wait...");
            dialog.setCancelable(false);
            dialog.show();

            WebServices.dispatchDetailview_wwe(this, dispatchId, dispatchId, new JsonHttpResponseHandler()
            {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
                {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    dialog.dismiss();

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse)
                {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    dialog.dismiss();

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse)
                {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    dialog.dismiss();

                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response)
                {
                    super.onSuccess(statusCode, headers, response);
                    dialog.dismiss();

                    if (response != null)
                    {
                        dispatchList(response);

                    }
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response)
                {
                    super.onSuccess(statusCode, headers, response);
                    dialog.dismiss();
                    errorMessage(response);

                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString)
                {
                    super.onSuccess(statusCode, headers, responseString);
                    dialog.dismiss();

                }
            });

        }
    }

    /**
     * Builds one row per array element and appends it to linfradd in array order; existing rows
     * are not cleared first. Keys read with getString are required, so a missing one throws a
     * JSONException. The outer catch then stops at that element, and rows already added stay on
     * screen.
     */
    public void dispatchList(JSONArray res)
    {

        // Logs the whole response at error level under the tag "dispatchListrsp".
        Log.e("dispatchListrsp", "n" + res.toString());

        try
        {
            if (res.length() > 0)
            {
                for (int bj = 0; bj < res.length(); bj++)
                {
                    JSONObject job = null;
                    String s_r_assign;



                    job = res.getJSONObject(bj);
                    String status_level = job.getString("status");
                    if (job.has("reassigned"))
                    {
                        s_r_assign = job.getString("reassigned");
                    }
                    // Stored in a field and compared with "1" further down to colour the freight
                    // number.
                    s_drv_ft_chk=job.getString("drv_ft_chk");
                    String mc = job.getString("mc");
                    String s_shipFrom = job.getString("ship_from");
                    // org.json's getString returns the text "null" for a JSON null, so each field
                    // is treated as empty when it is the literal "null" or "". The same idiom
                    // recurs for every optional text below.
                    if (s_shipFrom == null || s_shipFrom.contentEquals("null") || s_shipFrom.length() <= 0)
                    {
                        s_shipFrom = "";
                    }
                    String s_shipTo = job.getString("ship_to");
                    if (s_shipTo == null || s_shipTo.contentEquals("null") || s_shipTo.length() <= 0)
                    {
                        s_shipTo = "";
                    }

                    // The optional time is appended after a space only when it is non-empty and
                    // not "null": pickup "A" and pickuptime "B" give "A B". Delivery below follows
                    // the same rule.
                    String s_pickup = job.getString("pickup");

                    if (job.has("pickuptime"))
                    {
                        String pickup_time = job.getString("pickuptime");
                        if ((pickup_time != null) && (pickup_time.length() > 0) && (!pickup_time.contentEquals("null")))
                        {
                            s_pickup = s_pickup + " " + pickup_time;
                        }
                    }
                    String s_delivery = job.getString("delivery");
                    if (job.has("deliverytime"))
                    {
                        String delivery_time = job.getString("deliverytime");
                        if ((delivery_time != null) && (delivery_time.length() > 0) && (!delivery_time.contentEquals("null")))
                        {
                            s_delivery = s_delivery + " " + delivery_time;
                        }
                    }

                    String s_totalMil = job.getString("totalmil");

                    // The field is overwritten by every row. row_freightNum below captures this
                    // row's value for its listener.
                    s_freightNum = job.getString("freight_ticket");

                    new_freightNum = s_freightNum;
                    String s_status = job.getString("dispatch_status");
                    s_status_text = job.getString("dispatch_status_text");

                    s_driveFrom = job.getString("drive_from");
                    s_driveTo = job.getString("drive_to");

                    if (s_driveFrom == null || (s_driveFrom.length() == 0) || (s_driveFrom.contentEquals("null")))
                    {
                        s_driveFrom = "";
                    }

                    if (s_driveTo == null || (s_driveTo.length() == 0) || (s_driveTo.contentEquals("null")))
                    {
                        s_driveTo = "";
                    }

                    String vehicle_type = job.getString("vehicle_type");

                    // contentEquals is case-sensitive: "REFRIGERATED" with temperature "-10" gives
                    // "-10", while "Refrigerated", a missing temperature, or any other vehicle
                    // type gives "".
                    if ((vehicle_type != null) && (vehicle_type.length() > 0) && (!vehicle_type.contentEquals("null")))
                    {
                        if (vehicle_type.contentEquals("REFRIGERATED"))
                        {
                            if (job.has("temperature"))
                            {
                                trmpara = job.getString("temperature");
                                if ((trmpara == null) || (trmpara.length() <= 0) || (trmpara.contentEquals("null")))
                                {
                                    trmpara="";
                                }

                            }
                            else
                            {
                                trmpara="";
                            }

                        }
                        else
                        {
                            trmpara="";
                        }
                    }
                    else
                    {
                        trmpara="";
                    }

                    String commodity = job.getString("Commodity");
                    String desc = job.getString("Description");
                    String piece = job.getString("Pieces");
                    String total = job.getString("total");
                    String note = job.getString("Note");

                    // Normalized only after the temperature decision above, which runs its own
                    // empty and "null" checks on the raw value.
                    if (vehicle_type==null || (vehicle_type.length() == 0) || (vehicle_type.contentEquals("null")))
                    {
                        vehicle_type = "";
                    }

                    if (commodity==null || (commodity.length() == 0) || (commodity.contentEquals("null")))
                    {
                        commodity = "";
                    }

                    if (desc==null || (desc.length() == 0) || (desc.contentEquals("null")))
                    {
                        desc = "";
                    }

                    if (piece==null || (piece.length() == 0) || (piece.contentEquals("null")))
                    {
                        piece = "";
                    }

                    if (total==null || (total.length() == 0) || (total.contentEquals("null")))
                    {
                        total = "";
                    }

                    if (note==null || (note.length() == 0) || (note.contentEquals("null")))
                    {
                        note = "";
                    }

                    job.getString("lastid");

                    // Written into both txt_viwe0 and txt_viweq. The status and freight listeners
                    // read it back from the tapped row rather than from this local.
                    String dispatch_det_id = job.getString("dispatch_det_id");
                    String dis_status_color = job.getString("dispatch_status_color");


                    // This replaces a "null" or empty status text with "NOT VERIFIED".
                    if((s_status_text.contentEquals("null")) || (s_status_text == null) || (s_status_text.length() == 0))
                    {
                        s_status_text="NOT VERIFIED";
                    }
                    // Final copies for the anonymous listeners below. The s_freightNum and
                    // s_status_text fields are overwritten by later rows, so the copies keep this
                    // row's values.
                    final String row_freightNum = s_freightNum, row_status_text = s_status_text;

                    // Defaults to "0" when the key is absent; "0" means no suffix is added to the
                    // freight number.
                    String ft_nu="0";
                   if(job.has("ft_no"))
                   {
                        ft_nu = job.getString("ft_no");
                   }

                    String driver="";
                    if(job.has("driver"))
                    {
                        driver = job.getString("driver");
                    }

                    String clientName="";
                    if(job.has("clientname"))
                    {
                        clientName = job.getString("clientname");
                    }

                    String dispacther="";
                    if(job.has("dispatcher"))
                    {
                        dispacther = job.getString("dispatcher");
                    }


                    // Inflated without a parent, so layout_ attributes on the row's root are
                    // ignored and addView applies the container's default parameters.
                    View convertView = inflater.inflate(R.layout.dispatch_detail_inside_screen_sb, null);

                    Button drive = (Button) convertView.findViewById(R.id.dispatch_detail_button_drive);
                    TextView tv_client = (TextView) convertView.findViewById(R.id.txt_client);
                    TextView tv_driver = (TextView) convertView.findViewById(R.id.driver_textView);
                    TextView tv_dispatcher = (TextView) convertView.findViewById(R.id.txt_dispatcher);
                    LinearLayout ll_driver = (LinearLayout) convertView.findViewById(R.id.lin_driver);
                    LinearLayout ll_client = (LinearLayout) convertView.findViewById(R.id.lin_client);
                    LinearLayout ll_dispatcher = (LinearLayout) convertView.findViewById(R.id.lin_dispatcher);

                    TextView tv_freight_num = (TextView) convertView.findViewById(R.id.dispatch_detail_tv_freight_num_view);
                    TextView tv_freight_num_frlist = (TextView) convertView.findViewById(R.id.dispatch_detail_tv_freight_num);
                    TextView txt_status = (TextView) convertView.findViewById(R.id.status_textView);
                    TextView tv_shipFrom = (TextView) convertView.findViewById(R.id.dispatch_detail_tv_ship_from);
                    TextView tv_shipTo = (TextView) convertView.findViewById(R.id.dispatch_detail_tv_ship_to);
                    TextView tv_id = (TextView) convertView.findViewById(R.id.dispatch_detail_tv_id);
                    TextView tv_mc = (TextView) convertView.findViewById(R.id.dispatch_detail_tv_mc);
                    TextView tv_pickup = (TextView) convertView.findViewById(R.id.dispatch_detail_tv_pickup);
                    TextView tv_delivery = (TextView) convertView.findViewById(R.id.dispatch_detail_tv_delivery);
                    TextView txt_viwe1 = (TextView) convertView.findViewById(R.id.txt_viwe1);
                    TextView txt_viwe0 = (TextView) convertView.findViewById(R.id.txt_viwe0);
                    TextView txt_viweq = (TextView) convertView.findViewById(R.id.txt_viweq);
                    TextView txt_fr0 = (TextView) convertView.findViewById(R.id.txt_fr0);

                    TextView tv_totalMil = (TextView) convertView.findViewById(R.id.dispatch_detail_tv_total_mil);
                    LinearLayout ll_freight_num = (LinearLayout) convertView.findViewById(R.id.Dispatch_inside_ll_freight_num);
                    TextView r_from = (TextView) convertView.findViewById(R.id.r_from);
                    TextView r_to = (TextView) convertView.findViewById(R.id.r_to);

                    TextView shiftfromaddress = (TextView) convertView.findViewById(R.id.shiftfromaddress);
                    TextView shifttoaddress = (TextView) convertView.findViewById(R.id.shifttoaddress);

                    LinearLayout ll_temp = (LinearLayout) convertView.findViewById(R.id.lintemp);
                    TextView txt_temp = (TextView) convertView.findViewById(R.id.txt_temp);
                    TextView txt_tailor = (TextView) convertView.findViewById(R.id.txt_tailor);
                    TextView txt_commodity = (TextView) convertView.findViewById(R.id.txt_commodity);
                    TextView txt_desc = (TextView) convertView.findViewById(R.id.txt_desc);
                    TextView txt_piece = (TextView) convertView.findViewById(R.id.txt_piece);
                    TextView txt_total = (TextView) convertView.findViewById(R.id.txt_total);
                    TextView txt_note = (TextView) convertView.findViewById(R.id.txt_note);



                    Button drivepickup = (Button) convertView.findViewById(R.id.drivepickup);

                    // Each of the driver, client and dispatcher rows is shown only when its value
                    // is non-empty and not "null", and hidden with GONE otherwise.
                    if((driver!= null) && (driver.length() > 0) && (!driver.contentEquals("null")))
                    {
                        ll_driver.setVisibility(View.VISIBLE);
                        tv_driver.setText(""+driver);
                    }
                    else
                    {
                        ll_driver.setVisibility(View.GONE);
                    }

                    if((clientName!= null) && (clientName.length() > 0) && (!clientName.contentEquals("null")))
                    {
                        ll_client.setVisibility(View.VISIBLE);
                        tv_client.setText(""+clientName);
                    }
                    else
                    {
                        ll_client.setVisibility(View.GONE);
                    }

                    if((dispacther!= null) && (dispacther.length() > 0) && (!dispacther.contentEquals("null")))
                    {
                        ll_dispatcher.setVisibility(View.VISIBLE);
                        tv_dispatcher.setText(""+dispacther);
                    }
                    else
                    {
                        ll_dispatcher.setVisibility(View.GONE);
                    }


                    // When a temperature is present it is shown with the blink animation. When
                    // vehicle_type is empty the temperature row keeps its layout default visibility.
                    if((vehicle_type != null) && (vehicle_type.length() > 0) && (!vehicle_type.contentEquals("null")))
                    {
                        if (vehicle_type.contentEquals("REFRIGERATED"))
                        {
                            if((trmpara!= null) && (trmpara.length() > 0) && (!trmpara.contentEquals("null")))
                            {
                                ll_temp.setVisibility(View.VISIBLE);
                                txt_temp.setText("" + trmpara);
                                txt_temp.startAnimation(animBlink);
                            }
                            else
                            {
                                ll_temp.setVisibility(View.GONE);
                                txt_temp.setText("");
                            }
                        }
                        else
                        {
                            ll_temp.setVisibility(View.GONE);
                            txt_temp.setText("");
                        }
                    }

                    txt_tailor.setText(vehicle_type);
                    txt_commodity.setText(commodity);
                    txt_desc.setText(desc);
                    txt_piece.setText(piece);
                    txt_total.setText(total);
                    txt_note.setText(note);

                    shiftfromaddress.setText(s_driveFrom);
                    shifttoaddress.setText(s_driveTo);

                    // The same text goes to three views. Freight "F1" with ft_no "2" gives "F1-2",
                    // while ft_no "0", "" or "null" gives "F1". txt_fr0 is the view the freight
                    // tap reads back.
                    if ((ft_nu != null) && (ft_nu.length() > 0) && (!ft_nu.contentEquals("null")))
                    {
                        if(ft_nu.contentEquals("0"))
                        {
                            txt_viwe1.setText(s_freightNum);
                            tv_freight_num_frlist.setText(s_freightNum);
                            txt_fr0.setText(s_freightNum);
                        }
                        else
                        {
                            txt_viwe1.setText(s_freightNum+"-"+ft_nu);
                            tv_freight_num_frlist.setText(s_freightNum+"-"+ft_nu);
                            txt_fr0.setText(s_freightNum+"-"+ft_nu);
                        }
                    }
                    else
                    {
                        txt_viwe1.setText(s_freightNum);
                        tv_freight_num_frlist.setText(s_freightNum);
                        txt_fr0.setText(s_freightNum);
                    }

                    txt_viwe0.setText(dispatch_det_id);
                    txt_viweq.setText(dispatch_det_id);

                    // The comparison ignores case; any value other than "1" leaves the layout's
                    // default background.
                    if(s_drv_ft_chk.equalsIgnoreCase("1"))
                    {
                        txt_viwe1.setBackgroundResource(R.color.yellow);
                    }


                    // Only the literal "null" hides the freight row. INVISIBLE keeps its space in
                    // the layout.
                    if (s_freightNum.equalsIgnoreCase("null"))
                    {
                        ll_freight_num.setVisibility(View.INVISIBLE);
                    }
                    else
                    {
                        ll_freight_num.setVisibility(View.VISIBLE);
                    }

                    r_from.setText(s_driveFrom);
                    r_to.setText(s_driveTo);


                    if ((s_status_text != null) && (s_status_text.length() > 0) && (!s_status_text.contentEquals("null")))
                    {

                        // Status "13" disables the status label and both drive buttons. Any other
                        // status enables them and colours the label from dispatch_status_color.
                        if (s_status.contentEquals("13"))
                        {
                            txt_status.setClickable(false);
                            txt_status.setEnabled(false);

                            drivepickup.setClickable(false);
                            drivepickup.setEnabled(false);

                            drive.setClickable(false);
                            drive.setEnabled(false);


                        }
                        else
                        {
                            txt_status.setClickable(true);
                            txt_status.setEnabled(true);

                            drivepickup.setClickable(true);
                            drivepickup.setEnabled(true);

                            drive.setClickable(true);
                            drive.setEnabled(true);

                            if ((dis_status_color != null) && (dis_status_color.length() > 0) && (!dis_status_color.contentEquals("null")))
                            {
                                // "#" plus six hex digits, for example "FF0000", parses to red. A
                                // malformed value makes parseColor throw, and the outer catch then
                                // ends the loop before this row is added.
                                txt_status.setBackgroundColor(Color.parseColor("#" + dis_status_color));
                            }

                        }

                        txt_status.setText(s_status_text);
                    }

                    tv_shipFrom.setText(s_shipFrom);
                    tv_shipTo.setText(s_shipTo);
                    tv_id.setText("");
                    tv_mc.setText(mc);
                    tv_pickup.setText(s_pickup);
                    tv_delivery.setText(s_delivery);
                    tv_totalMil.setText(s_totalMil);

                    // Set once per row with the same dispatch id, so "42" shows as "#42".
                    txt_disid.setText("#" + s_id);

                    // Relies on the label and txt_viwe0 sharing the same direct LinearLayout
                    // parent. The trimmed label text is stored in value, which onActivityResult
                    // compares with the picked status name. Offline, the tap does nothing.
                    txt_status.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {

                            LinearLayout vwParentRow = (LinearLayout) v.getParent();

                            TextView txtid = (TextView) vwParentRow.findViewById(R.id.txt_viwe0);
                            TextView status = (TextView) vwParentRow.findViewById(R.id.status_textView);
                            String assigned_detailid = txtid.getText().toString();

                            if (dis_status.contentEquals("Pending"))
                            {

                                if (OnlineCheck.isOnline(context))
                                {

                                    Intent in = new Intent(Dispatchinsideview_activity_wwe.this, Dispatch_selectfilter.class);
                                    in.putExtra("tag", "status");
                                    in.putExtra("detailid", assigned_detailid);
                                    value = status.getText().toString().trim();
                                    in.putExtra("value", value);
                                    in.putExtra("title", "Select Status");
                                    in.putExtra("r_assign", rassign);
                                    // Request code 1 routes the result to the status-posting
                                    // branch of onActivityResult.
                                    startActivityForResult(in, 1);
                                }
                            }

                        }

                    });

                    // With GPS off only the settings prompt appears. Otherwise the row's detail id
                    // and displayed freight number are read back and the freight screen opens,
                    // provided the device is online.
                    tv_freight_num.setOnClickListener(new View.OnClickListener()
                    {

                        @Override
                        public void onClick(View v)
                        {
                            CheckGpsStatus();
                            if (!GpsStatus)
                            {
                                turnGPSOn();
                            }
                            else
                            {
                                LinearLayout vwParentRow = (LinearLayout) v.getParent();

                                TextView txtdid = (TextView) vwParentRow.findViewById(R.id.txt_viweq);
                                TextView txtfno = (TextView) vwParentRow.findViewById(R.id.txt_fr0);
                                String assigned_detailid = txtdid.getText().toString();
                                new_freightNum = txtfno.getText().toString();

                                if (OnlineCheck.isOnline(context))
                                {

                                    Intent i;
                                    String comp_code = pref.getString(Constant.COMPANY_CODE).trim();
                                    // The company code picks the next screen. Only an exact "wwe"
                                    // after trimming opens FreightNumDispatch_wwe; any other
                                    // value, including an empty one, opens FreightNumDispatch.
                                    if (comp_code.contentEquals("wwe"))
                                    {
                                        i = new Intent(Dispatchinsideview_activity_wwe.this, FreightNumDispatch_wwe.class);
                                    }
                                    else
                                    {
                                        i = new Intent(Dispatchinsideview_activity_wwe.this, FreightNumDispatch.class);
                                    }
                                    i.putExtra("detailid", assigned_detailid);
                                    // "ID" gets the raw freight ticket, while "new_frtid" gets the
                                    // displayed text with any "-ft_no" suffix.
                                    i.putExtra("ID", row_freightNum);
                                    i.putExtra("dispatchid", s_id);
                                    i.putExtra("new_frtid", new_freightNum);
                                    i.putExtra("bol_url", s_bolUrl);
                                    i.putExtra("r_assign", rassign);
                                    i.putExtra("bol_purl", s_picUrl);
                                    i.putExtra("Status_text", row_status_text);
                                    i.putExtra("imgurl", imgarraylist);
                                    i.putExtra("lastid", lastid);
                                    i.putExtra("ikkurl", img_bol);
                                    i.putExtra("picture_urlimg", img_pic);
                                    startActivity(i);
                                    // Finishing means returning from the freight screen does not
                                    // come back to this one.
                                    finish();
                                }
                            }

                        }

                    });

                    // Acts only while dis_status is "Pending", GPS is on and the device is online.
                    // Only then does s_driveFrom take this row's r_from text.
                    drivepickup.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {


                            LinearLayout vwParentRow = (LinearLayout) v.getParent();
                            TextView r_from = (TextView) vwParentRow.findViewById(R.id.r_from);

                            if (dis_status.contentEquals("Pending"))
                            {

                                CheckGpsStatus();
                                if (!GpsStatus)
                                {
                                    turnGPSOn();
                                }
                                else
                                {

                                    if (OnlineCheck.isOnline(context))
                                    {
                                        getAddress(lat, lon);
                                        s_driveFrom = r_from.getText().toString();

                                    }

                                }

                            }

                        }

                    });

                    // Unlike pickup, s_driveTo is copied from the row's r_to text before any
                    // check, so it changes even when GPS is off or the device is offline.
                    drive.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {

                            LinearLayout vwParentRow = (LinearLayout) v.getParent();

                            TextView r_to = (TextView) vwParentRow.findViewById(R.id.r_to);
                            s_driveTo = r_to.getText().toString();

                            if (dis_status.contentEquals("Pending"))
                            {

                                CheckGpsStatus();

                                if (!GpsStatus)
                                {
                                    turnGPSOn();
                                }
                                else
                                {
                                    if (OnlineCheck.isOnline(context))
                                    {
                                        getAddress(lat, lon);

                                    }

                                }

                            }

                        }

                    });

                    // Rows are appended in array order below any already present.
                    linfradd.addView(convertView);

                }
            }
        } catch (Exception e)
        {

        }
    }


    public void errorMessage1(JSONObject errorMessagecall)
    {
        try
        {
            if (errorMessagecall != null)
            {
                String sucesstatus = errorMessagecall.getString("status");

                if (sucesstatus.equalsIgnoreCase("0"))
                {
                    final String msg = errorMessagecall.getString("message");
                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                }
            }

        }
        catch (Exception e)
        {

        }
    }

    /**
     * Only the GPS provider counts, so a device offering network location alone is treated as off.
     * context must already be set.
     */
    public void CheckGpsStatus()
    {

        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        GpsStatus = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

    }

    /**
     * Non-cancelable with a single button, so the dialog closes only by opening location settings.
     * onResume checks again on return and prompts again if GPS is still off.
     */
    private void turnGPSOn()
    {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setCancelable(false);
        alertDialog.setTitle("Location not available, Open GPS?").setMessage("Activate GPS to use location services?").setPositiveButton("Open Settings", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                context.startActivity(intent);
            }
        }).show();
    }

    /**
     * Every resume, including the return from location settings, re-reads the GPS state.
     */
    @Override
    protected void onResume()
    {
        super.onResume();

        CheckGpsStatus();
        if (!GpsStatus)
        {
            turnGPSOn();

        }

    }

    /**
     * Offline, nothing is sent. Coordinates go as strings built by concatenation, so 0.0 becomes
     * "0.0". A JSON array reply goes to status_update, a JSON object to errorMessage, and every
     * callback dismisses the dialog.
     */
    private void updateDispatchDetail(String dispatchId, String status, String detailid, String macAddress)
    {

        dialog = new ProgressDialog(this, AlertDialog.THEME_HOLO_LIGHT);
        if (OnlineCheck.isOnline(this))
        {

            dialog.setMessage("Please wait...");
            dialog.setCancelable(false);
            dialog.show();
            WebServices.status_updatewwe(this, dispatchId, status, detailid,""+lat,""+lon, macAddress, new JsonHttpResponseHandler()
            {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
                {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    dialog.dismiss();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse)
                {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    dialog.dismiss();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse)
                {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    dialog.dismiss();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response)
                {
                    super.onSuccess(statusCode, headers, response);
                    dialog.dismiss();

                    if (response != null)
                    {

                        status_update(response);
                    }
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response)
                {
                    super.onSuccess(statusCode, headers, response);
                    dialog.dismiss();
                    errorMessage(response);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString)
                {
                    super.onSuccess(statusCode, headers, responseString);
                    dialog.dismiss();
                }
            });
        }
    }


    /**
     * Used below API 23. When Wi-Fi is enabled the value comes from WifiInfo; the method starts
     * from a fixed default value.
     */
    public String getMacAddress()
    {
        String mac = "02:00:00:00:00:00";

        WifiManager wm = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        if (wm.isWifiEnabled())
        {
            WifiInfo info = wm.getConnectionInfo();
            mac = info.getMacAddress();

        }
        else
        {

            wm.setWifiEnabled(true);

            WifiInfo wInfo = wm.getConnectionInfo();
            mac = wInfo.getMacAddress();


        }

        return mac;

    }
    /**
     * Static and touches no activity state. It returns "" when wlan0 reports no hardware address,
     * and the fixed default when there is no wlan0 or any exception occurs.
     */
    public static String getMacAddr()
    {
        try
        {
            // Only the interface named "wlan0" is read; every other interface is skipped. Each
            // byte prints as two hex digits, so a byte array {0x0A, 0x00, 0xFF} gives "0a:00:ff".
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces)
            {
                if (!intf.getName().equalsIgnoreCase("wlan0")) continue;

                byte[] mac = intf.getHardwareAddress();
                if (mac == null)
                    return "";

                StringBuilder buf = new StringBuilder();
                for (byte aMac : mac)
                    buf.append(String.format("%02x:", aMac & 0xFF));

                // Removes the colon left after the last byte.
                if (buf.length() > 0) buf.deleteCharAt(buf.length() - 1);
                return buf.toString();
            }
        }
        catch (Exception ex)
        {
        }
        return "02:00:00:00:00:00";
    }
    /**
     * A missing "status" or "message" key throws. The catch then ends the loop silently, and the
     * screen stays open.
     */
    public void status_update(JSONArray res)
    {

        try
        {
            if (res.length() > 0)
            {
                // The first element with status "1" shows its message and returns to
                // Pending_dispatch. Elements with any other status are ignored silently.
                for (int bj = 0; bj < res.length(); bj++)
                {

                    JSONObject job = null;
                    job = res.getJSONObject(bj);
                    String sucesstatus = job.getString("status");
                    if (sucesstatus.equalsIgnoreCase("1"))
                    {
                        final String msg = job.getString("message");
                        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();

                        Intent in = new Intent(this, Pending_dispatch.class);
                        in.putExtra("d_stats", dis_status);
                        startActivity(in);
                        finish();
                        break;
                    }
                }
            }
        } catch (Exception e)
        {

        }
    }

}

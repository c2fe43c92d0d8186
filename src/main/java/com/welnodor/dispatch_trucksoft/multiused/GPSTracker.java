/*
 * The constructor asks the location service to report to this object from the GPS and network
 * providers, and seeds the position with the first last-known fix it finds. onLocationChanged then
 * replaces the position with each update, so the getters return the newest fix from either
 * provider. The coordinates read 0.0 until a fix exists. canGetLocation turns true once any
 * provider reports enabled, even before a fix arrives.
 */
package com.welnodor.dispatch_trucksoft.multiused;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;

/**
 * Last known or updated position from the network or GPS provider.
 */
public class GPSTracker implements LocationListener {

    private final Context context;
    private final LocationManager locationManager;
    private Location location;
    private boolean canGetLocation;

    public GPSTracker(Context context) {
        this.context = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        getLocation();
    }

    private void getLocation() {
        // GPS is checked first, so its last fix wins when both providers have one; the null check
        // on location keeps the first fix found.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                if (locationManager.isProviderEnabled(provider)) {
                    canGetLocation = true;
                    // Sets a minimum of 60000 ms and 10 m between updates, registered for each
                    // enabled provider, so both providers may deliver updates.
                    locationManager.requestLocationUpdates(provider, 60000, 10, this);
                    Location last = locationManager.getLastKnownLocation(provider);
                    if (last != null && location == null) {
                        location = last;
                    }
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // No permission for this provider, or the device lacks it.
            }
        }
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    public double getLatitude() {
        return location == null ? 0.0 : location.getLatitude();
    }

    public double getLongitude() {
        return location == null ? 0.0 : location.getLongitude();
    }

    /**
     * Asks the user to turn location on, opening the location settings.
     */
    public void showSettingsAlert() {
        // AlertDialog.Builder needs an Activity context to show the dialog.
        new AlertDialog.Builder(context)
                .setTitle("GPS settings")
                .setMessage("GPS is not enabled. Do you want to go to the settings menu?")
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    @Override
    public void onLocationChanged(Location location) {
        // Takes the update from any provider regardless of its accuracy, so a network fix can
        // replace a GPS fix.
        this.location = location;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}

/*
 * Keeps one GPS location in a static field that every instance reads and writes, and sends it with
 * the DoAppRnMetrics runtime updates on create and on pause. A location callback on any live
 * instance overwrites the shared value, so getLocation returns the latest stored fix, or null
 * until one arrives.
 */
package com.obdaro.android.activity;

import android.app.Activity;
import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import com.obdaro.android.location.Location;
import com.obdaro.android.utilities.network.DoAppRnMetrics;

public abstract class MetricMeasuredActivity extends Activity implements LocationListener {

  private static Location last_known_location = null;
  private static LocationManager lm = null;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Reads the last known fix only once per process, because lm stays non-null after the first
    // instance. Each instance listens for updates until it is destroyed.
    if(lm == null){
      // Taken from the application, so the static field keeps no activity alive.
      lm = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
      android.location.Location loc = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
      if(loc != null){
        Log.d("MetricAct", "Location Update " + loc.getLatitude() + ":" + loc.getLongitude());
        last_known_location = new Location(loc);
      }
    }
    // Updates arrive at most every 20000 ms and only after 3 m of movement. Without location
    // permission this call throws.
    lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 20000, 3, this);

    // Before the first fix arrives, getLocation() is still null here, so the update is sent
    // without a location.
    DoAppRnMetrics.updateRuntimeMetrics(getApplicationContext(), getLocation());
    Log.d("MetricAct", "OnCreate Runtime Id :" + DoAppRnMetrics.getRunId(getApplicationContext()));
  }

  @Override
  protected void onPause() {
    super.onPause();

    DoAppRnMetrics.updateRuntimeMetrics(getApplicationContext(), getLocation());
    Log.d("MetricAct", "OnPause Runtime Id :" + DoAppRnMetrics.getRunId(getApplicationContext()));
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Unregisters only this instance; lm stays cached for later instances.
    lm.removeUpdates(this);
  }

  protected Location getLocation() {
    return last_known_location;
  }


  @Override
  public void onLocationChanged(android.location.Location location) {
    if (location != null){
      // A fix is dropped if either coordinate is exactly 0, so (0, 12.5) is ignored even though
      // only its latitude is zero.
      if(location.getLatitude() != 0 && location.getLongitude() != 0){
        Log.d("MetricAct", "Location Update " + location.getLatitude() + ":" + location.getLongitude());
        last_known_location = new Location(location);
      }
    }
  }

  @Override
  public void onProviderDisabled(String provider) {
  }

  @Override
  public void onProviderEnabled(String provider) {
  }

  @Override
  public void onStatusChanged(String provider, int status, Bundle extras) {
  }
}

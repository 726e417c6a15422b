/*
 * Shows a traffic map centered on the device's position. The map starts at the location overlay's
 * last fix, or, when there is none, at the LAT and LONG extras of the launching intent.
 * starting_location holds the latest point; onCreate, onNewIntent and onLocationChanged set it,
 * and onResume re-centers on it. While resumed, the activity takes GPS updates and the overlay
 * tracks the position; onPause turns both off. onCreate must run first, because every other
 * callback uses the map view and overlay it creates.
 */
package com.obdaro.android.mln.maps;

import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.obdaro.android.mln.R;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;

import java.util.Timer;
import java.util.TimerTask;

public class EmbeddableMapActivity extends MapActivity implements View.OnKeyListener, LocationListener {

    private static final String TAG = EmbeddableMapActivity.class.getSimpleName();

    private MapView mapView = null;
    MyLocationOverlay locOverlay;
    /**
     * Latest center in integer microdegrees. It is reapplied on every resume, so the map returns
     * to the last known point.
     */
    GeoPoint starting_location = null;

    @Override
    protected boolean isLocationDisplayed() {
        return super.isLocationDisplayed();
    }

    @Override
    protected boolean isRouteDisplayed() {
        // No route is drawn on this map.
        return false;
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.traffic_map);

        mapView = (MapView) findViewById(R.id.trafficView);
        mapView.setBuiltInZoomControls(true);
        mapView.setTraffic(true);
        // onKey always returns false, so every key still reaches the map view's own handling.
        mapView.setOnKeyListener(this);

        // Draws the device's position on the map. It is created here but only enabled in onResume.
        locOverlay = new MyLocationOverlay(this, mapView);

       // Runs once, when the overlay first gets a fix, and zooms to 12. A visible map animates to
       // the point and shows a toast; a hidden map jumps there without animation.
       locOverlay.runOnFirstFix(new Runnable(){
           public void run() {
               // Fix the zoom level and center the map on the current location.
               MapController mapCont = EmbeddableMapActivity.this.mapView.getController();
               GeoPoint point =locOverlay.getMyLocation();
               
               if(point !=null && mapCont !=null) {
                   
                   if(mapView.getVisibility() == View.VISIBLE ){
                       // Toasts have to be shown from the UI thread
                       EmbeddableMapActivity.this.runOnUiThread(new Runnable(){
                           public void run() {
                              Toast msg = Toast.makeText( EmbeddableMapActivity.this, R.string.recv_location_update, Toast.LENGTH_SHORT);
                              msg.show();
                           }
                       });
                       mapCont.animateTo(point);
                       mapCont.setZoom(12);
                   } else {
                       mapCont.setCenter(point); 
                       mapCont.setZoom(12);
                   }
               }
           }
       });
       // Added to the map's overlays, so the position marker is drawn.
       mapView.getOverlays().add(locOverlay);
       
       // Check to see if we have any sort of fix on where we are
       Location loc = locOverlay.getLastFix();
       if(loc==null){
           // Check our intent and see if it has a starting location
           double starting_latitude = (getIntent().getDoubleExtra("LAT",0.0) * 1E6);
           double starting_longitude = (getIntent().getDoubleExtra("LONG",0.0) * 1E6);
           int iStarting_latitude, iStarting_longitude;
           iStarting_latitude = (int)starting_latitude;
           iStarting_longitude = (int) starting_longitude;
           Log.d(TAG, "Received LAT from intent:" + iStarting_latitude);
           Log.d(TAG, "Received LONG from intent:" + iStarting_longitude);
           starting_location = new GeoPoint(iStarting_latitude, iStarting_longitude );
       }else{
           // Same conversion, applied to the overlay's last fix; a fix takes priority over the
           // intent extras.
           double starting_latitude = loc.getLatitude()*1E6;
           double starting_longitude = loc.getLongitude()*1E6;
           int  iStarting_latitude=(int)starting_latitude;
           int  iStarting_longitude = (int)starting_longitude;
           Log.d(TAG, "Received LAT from location service:" + iStarting_latitude);
           Log.d(TAG, "Received LONG from location service:" + iStarting_longitude);
           starting_location = new GeoPoint(iStarting_latitude, iStarting_longitude );
       }
       MapController mapCont = mapView.getController();
       mapCont.setCenter(starting_location); 
       // The initial zoom is 11; the first-fix runnable later sets 12.
       mapCont.setZoom(11);
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onNewIntent(android.content.Intent)
     */
    @Override
    public void onNewIntent(Intent newIntent) {
        // Reads the extras from newIntent directly, because getIntent() still returns the
        // launching intent unless setIntent is called. Otherwise it uses the same choice as
        // onCreate: the last fix wins over the extras.
        super.onNewIntent(newIntent);
        
        // Check to see if we have any sort of fix on where we are
        Location loc = locOverlay.getLastFix();
        if(loc==null){
            // Check our intent and see if it has a starting location
            double starting_latitude = (newIntent.getDoubleExtra("LAT",0.0) * 1E6);
            double starting_longitude = (newIntent.getDoubleExtra("LONG",0.0) * 1E6);
            int iStarting_latitude, iStarting_longitude;
            iStarting_latitude = (int)starting_latitude;
            iStarting_longitude = (int) starting_longitude;
            Log.d(TAG, "Received LAT from intent:" + iStarting_latitude);
            Log.d(TAG, "Received LONG from intent:" + iStarting_longitude);
            starting_location = new GeoPoint(iStarting_latitude, iStarting_longitude );
        }else{
            double starting_latitude = loc.getLatitude()*1E6;
            double starting_longitude = loc.getLongitude()*1E6;
            int  iStarting_latitude=(int)starting_latitude;
            int  iStarting_longitude = (int)starting_longitude;
            Log.d(TAG, "Received LAT from location service:" + iStarting_latitude);
            Log.d(TAG, "Received LONG from location service:" + iStarting_longitude);
            starting_location = new GeoPoint(iStarting_latitude, iStarting_longitude );
        }
        MapController mapCont = mapView.getController();
        mapCont.setCenter(starting_location); 
        mapCont.setZoom(11);

     }

     /* (non-Javadoc)
     * @see com.google.android.maps.MapActivity#onResume()
     */
    @Override
     protected void onResume() {
        super.onResume();
        // Re-centers on the stored point at zoom 11, which replaces the zoom of 7 set by any
        // earlier location update.
        MapController mapCont = mapView.getController();
        mapCont.setCenter(starting_location); 
        mapCont.setZoom(11);
        
        // HACK -- force redraw after 4 seconds in case our map image was bogus
        Timer t = new Timer();
        // Forces one redraw after 4000 ms. TimerTask runs on the timer's own thread, so
        // postInvalidate is used instead of invalidate.
        t.schedule(new TimerTask() {
            
            @Override
            public void run() {
                mapView.postInvalidate();
            }
        }, 4000);

        //listen for location updates
        ((LocationManager) getSystemService(LOCATION_SERVICE)).requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
        // Overlay tracking starts together with the GPS registration above; onPause undoes both.
        locOverlay.enableMyLocation();
     }

    /* (non-Javadoc)
     * @see android.app.Activity#onPause()
     */
    @Override
    protected void onPause() {
       super.onPause();
       // Stops location updates while paused, balancing onResume.
       ((LocationManager) getSystemService(LOCATION_SERVICE)).removeUpdates(this);
       locOverlay.disableMyLocation();
    }


    /* (non-Javadoc)
    * @see android.view.View.OnKeyListener#onKey(android.view.View, int, android.view.KeyEvent)
    */
   public boolean onKey(View v, int keyCode, KeyEvent event) {
       // Returning false leaves every key to the map view's default handling.
       return false;
   }

   /**
    * Called while resumed, when it is registered for GPS updates. Updates zoom out to 7, unlike the
    * zooms of 11 and 12 used elsewhere.
    */
   public void onLocationChanged(Location location) {
       Log.d(TAG,"Location changed: " + location.getLatitude() + ": " + location.getLongitude());
       MapController mapCont =mapView.getController();
       int iLat = (int)(location.getLatitude()*1E6);
       int iLong = (int)(location.getLongitude()*1E6);
       // Stored so that the next onResume re-centers here.
       starting_location = new GeoPoint(iLat, iLong);
       
       // The toast is shown directly here, unlike the first-fix toast: updates requested from
       // onResume arrive on the main thread's looper.
       if(mapView.getVisibility() == View.VISIBLE){
           Toast msg = Toast.makeText(this, R.string.recv_location_update, android.widget.Toast.LENGTH_SHORT);
           msg.show();
           mapCont.animateTo(starting_location);
           mapCont.setZoom(7);
       } else {
           mapCont.setCenter(starting_location); 
           mapCont.setZoom(7);
       }
   }

   /**
    * Provider and status changes are ignored; the map reacts only to new positions.
    */
   public void onProviderDisabled(String provider) {
   }

   public void onProviderEnabled(String provider) {
   }

   public void onStatusChanged(String provider, int status, Bundle extras) {
   }

}

/*
 * Reads a cached location fix once, when the tracker is built, and exposes its latitude and
 * longitude. The constructor calls updateLocation. That method prefers the network provider's last
 * known fix and asks GPS only when the network gives none. It registers this listener just long
 * enough to read those fixes. The getters return the stored fix when there is one and otherwise
 * the plain fields, which stay 0.0 if no fix was ever found. The listener callbacks do nothing, so
 * values change only when updateLocation is called again.
 */
package soundmeter.core;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.IBinder;

import androidx.core.content.ContextCompat;

import app.soundmeter.Logger;

public class GpsTracker extends Service implements LocationListener {

    /**
     * Null when the last query found no cached fix; the getters then fall back to the latitude and
     * longitude fields.
     */
    Location lastLocation;
    private final Context context;
    protected LocationManager locationManager;
    /**
     * Start at 0.0 and keep the last values read, since a later query that finds nothing does not
     * overwrite them.
     */
    double latitude, longitude;

    public GpsTracker(Context context) {
        this.context = context;
        // The fix is read synchronously, so the getters work right after construction. A null
        // context throws inside the try block, which is only logged.
        updateLocation();
    }

    public double getLatitude() {
        if (lastLocation != null) {
            latitude = lastLocation.getLatitude();
        }
        return latitude;
    }

    public void updateLocation() {
        try {
            Logger.logDebug("GpsTracker", "soundmeter", "getLocation()");
            this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            boolean isGPSEnabled = this.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean isNetworkEnabled = this.locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            // With both providers off nothing is read, and the coordinates keep their previous
            // values.
            if (isGPSEnabled || isNetworkEnabled) {
                int fineLocationCheck = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
                int coarseLocationCheck = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
                // Both fine and coarse permission must be granted; with only coarse granted, no
                // fix is read at all.
                if (fineLocationCheck == PackageManager.PERMISSION_GRANTED && coarseLocationCheck == PackageManager.PERMISSION_GRANTED) {
                    if (isNetworkEnabled) {
                        // The arguments are a 60000 ms minimum time and a 10 m minimum distance
                        // between updates.
                        this.locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 60000L, 10F, this);
                        if (this.locationManager != null) {
                            this.lastLocation = this.locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                            if (this.lastLocation != null) {
                                latitude = this.lastLocation.getLatitude();
                                longitude = this.lastLocation.getLongitude();
                            }
                        }
                    }
                    // Example: the network is enabled but has no cached fix, and GPS is enabled,
                    // so the GPS fix is used.
                    if (isGPSEnabled && this.lastLocation == null) {
                        this.locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 60000L, 10F, this);
                        if (this.locationManager != null) {
                            this.lastLocation = this.locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                            if (this.lastLocation != null) {
                                latitude = this.lastLocation.getLatitude();
                                longitude = this.lastLocation.getLongitude();
                            }
                        }
                    }
                    // Only the cached fixes are read, so the listener is removed again and no
                    // provider stays active for, or keeps a reference to, this tracker.
                    this.locationManager.removeUpdates(this);
                }
            }
        } catch (Exception e) {
            // Any failure, such as a SecurityException from the provider calls, is logged, and the
            // coordinates keep what they held.
            Logger.logError("GpsTracker", "soundmeter", e);
        }
    }

    public double getLongitude() {
        if (this.lastLocation != null) {
            longitude = this.lastLocation.getLongitude();
        }
        return longitude;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so clients get null.
        return null;
    }

    /**
     * Ignored, so lastLocation changes only through updateLocation.
     */
    @Override
    public void onLocationChanged(Location location) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

}

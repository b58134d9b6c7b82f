// Stand-in for the AMap location SDK (com.amap.api.location, not served): a device stand-in that hands the app the
// device's last known location from Android's LocationManager, with its city and district from Android's Geocoder,
// on the main thread, once or every interval until stopped.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Locale;

public class AMapLocationClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;

    private final Runnable locate = new Runnable() {
        @Override
        public void run() {
            if (!started) return;
            AMapLocation location = locate();
            if (listener != null) listener.onLocationChanged(location);
            if (option.isOnceLocation()) {
                started = false;
            } else {
                handler.postDelayed(this, option.getInterval());
            }
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocationOption(AMapLocationClientOption option) { this.option = option; }

    public void setLocationListener(AMapLocationListener listener) { this.listener = listener; }

    public boolean isStarted() { return started; }

    public void startLocation() {
        handler.removeCallbacks(locate);
        started = true;
        handler.post(locate);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(locate);
    }

    /** Stops locating and lets go of the listener; the client is not used again. */
    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private AMapLocation locate() {
        Location last = null;
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER}) {
                Location l = manager.getLastKnownLocation(provider);
                if (l != null && (last == null || l.getTime() > last.getTime())) last = l;
            }
        } catch (SecurityException | IllegalArgumentException ignored) {
        }
        if (last == null) {
            AMapLocation none = new AMapLocation(LocationManager.NETWORK_PROVIDER);
            none.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION);
            return none;
        }
        AMapLocation location = new AMapLocation(last);
        if (option.isNeedAddress()) {
            try {
                List<Address> addresses = new Geocoder(context, Locale.CHINA).getFromLocation(last.getLatitude(), last.getLongitude(), 1);
                Address address = addresses == null || addresses.isEmpty() ? null : addresses.get(0);
                if (address == null || address.getLocality() == null) {
                    location.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_PARSER);
                } else {
                    location.setCity(address.getLocality());
                    location.setDistrict(address.getSubLocality() != null ? address.getSubLocality()
                            : address.getSubAdminArea() != null ? address.getSubAdminArea() : address.getLocality());
                }
            } catch (Exception e) {
                location.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_PARSER);
            }
        }
        return location;
    }
}

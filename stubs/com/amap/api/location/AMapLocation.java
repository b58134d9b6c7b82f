// Stand-in for the AMap location SDK (com.amap.api.location, not served): a location with its error code and address.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    public static final int LOCATION_SUCCESS = 0;
    /** No location: the provider has no fix, or the location permission is missing. */
    public static final int ERROR_CODE_FAILURE_LOCATION = 12;
    /** The location has no address (no geocoder answer). */
    public static final int ERROR_CODE_FAILURE_PARSER = 5;

    private int errorCode = LOCATION_SUCCESS;
    private String city = "";
    private String district = "";

    public AMapLocation(Location location) {
        super(location);
    }

    public AMapLocation(String provider) {
        super(provider);
    }

    public int getErrorCode() { return errorCode; }
    public void setErrorCode(int errorCode) { this.errorCode = errorCode; }

    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }

    public String getDistrict() { return district; }
    public void setDistrict(String district) { this.district = district; }
}

// Stand-in for the AMap location SDK (com.amap.api.location), written for this project from its callers:
// one location report: a position with error code 0, or a non-zero error code with a text saying why.
package com.amap.api.location;

import android.location.Location;
import android.location.LocationManager;

public class AMapLocation extends Location {

    /** Where a position came from (getLocationType). */
    static final int TYPE_GPS = 1;
    static final int TYPE_NETWORK = 2;

    private final int errorCode;
    private final String errorInfo;
    private final int locationType;

    /** A position reported by the device. */
    AMapLocation(Location location) {
        super(location);
        errorCode = 0;
        errorInfo = "success";
        locationType = LocationManager.GPS_PROVIDER.equals(location.getProvider()) ? TYPE_GPS : TYPE_NETWORK;
    }

    /** A failed report. */
    AMapLocation(int errorCode, String errorInfo) {
        super("");
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
        locationType = 0;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public int getLocationType() {
        return locationType;
    }
}

// Stand-in for the AMap location SDK (com.amap.api.location), written for this project from its callers:
// how a AMapLocationClient reports (once, or again every few seconds until stopped).
package com.amap.api.location;

public class AMapLocationClientOption {

    public enum AMapLocationMode {
        Battery_Saving
    }

    private boolean onceLocation;

    /** The device's last known location is reported whatever the mode. */
    public AMapLocationClientOption setLocationMode(AMapLocationMode locationMode) {
        return this;
    }

    public AMapLocationClientOption setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
        return this;
    }

    boolean isOnceLocation() {
        return onceLocation;
    }
}

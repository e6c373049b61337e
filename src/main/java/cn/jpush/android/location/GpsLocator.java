/*
 * Keeps the latest position from the platform LocationManager and exposes it as coordinates, a
 * formatted text and the time it arrived. startListening picks a provider, seeds the fields from
 * that provider's last known fix and subscribes gpsListener. stopListening removes that
 * subscription, so the two calls are meant to be paired. updateLocation is the only method here
 * that writes the position fields.
 */
package cn.jpush.android.location;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

public final class GpsLocator {
    private static final String[] strings;

    // Decodes the obfuscated string table.
    static {
        // Fills slot 0, then 1, then 2, and publishes the table after slot 2.
        String[] decoded = new String[3];
        String string = "";
        int index = -1;
        String[] stringArray = decoded;
        int index2 = 0;

        decode:
        while (true) {
            char[] chars = string.toCharArray();
            int length = chars.length;
            int index3 = 0;
            boolean flag = length > 1;

            while (true) {
                if (!flag) {
                    int j = index3;
                    char[] chars2 = chars;

                    while (true) {
                        char ch = chars2[index3];
                        int key;

                        switch (j % 5) {
                            case 0:
                                key = 48;
                                break;
                            case 1:
                                key = 72;
                                break;
                            case 2:
                                key = 32;
                                break;
                            case 3:
                                key = 27;
                                break;
                            default:
                                key = 49;
                                break;
                        }

                        chars2[index3] = (char) (key ^ ch);
                        index3 = j + 1;
                        if (length != 0) {
                            break;
                        }
                        chars2 = chars;
                        j = index3;
                        index3 = length;
                    }

                    flag = true;
                    continue;
                }

                if (length <= index3) {
                    String string2 = new String(chars).intern();

                    switch (index) {
                        case 0:
                            decoded[index2] = string2;
                            index2 = 2;
                            decoded = stringArray;
                            string = "";
                            index = 1;
                            continue decode;
                        case 1:
                            decoded[index2] = string2;
                            strings = stringArray;
                            break decode;
                        default:
                            decoded[index2] = string2;
                            string = "";
                            index2 = 1;
                            decoded = stringArray;
                            index = 0;
                            continue decode;
                    }
                }

                flag = false;
            }
        }
    }

    Context context;
    public double latitude;
    /**
     * Built from the last fix; it is an empty string after a null update and null before any
     * update.
     */
    private String locationText;
    /**
     * Wall-clock time from System.currentTimeMillis when updateLocation last got a non-null fix,
     * not the fix's own timestamp; 0 until then.
     */
    private long lastFixTime;
    public double longitude;
    private Location lastLocation;
    GpsReceiver gpsReceiver;
    /**
     * Registered in startListening and removed in stopListening; being final, both calls use the
     * same listener instance.
     */
    private final LocationListener gpsListener;
    private LocationManager locationManager;

    public GpsLocator(Context context) {
        this.gpsReceiver = new GpsReceiver(this, (byte) 0);
        this.gpsListener = new GpsListener(this);
        this.context = context;
        // The system service named in slot 1 is cast to LocationManager; every other method
        // depends on this lookup.
        this.locationManager = (LocationManager) this.context.getSystemService(this.strings[1]);
    }

    final void updateLocation(Location location) {

        // A null location only clears the text; latitude, longitude and lastFixTime keep their
        // previous values.
        if (location != null) {
            this.latitude = location.getLatitude();
            this.longitude = location.getLongitude();
            this.lastFixTime = System.currentTimeMillis();
            // The format string in slot 0 takes five arguments in this order: latitude, longitude,
            // altitude, bearing and accuracy.
            this.locationText = String.format(this.strings[0], this.latitude, this.longitude, location.getAltitude(), location.getBearing(), location.getAccuracy());
        } else {
            this.locationText = "";
        }
    }

    public final boolean isGpsEnabled() {
        return this.locationManager.isProviderEnabled(this.strings[2]);
    }

    public final void startListening() {
        Criteria criteria = new Criteria();
        // In Criteria, 1 is ACCURACY_FINE for accuracy and POWER_LOW for power, so the chosen
        // provider favours fine accuracy at low power, with cost allowed.
        criteria.setAccuracy(1);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(true);
        criteria.setPowerRequirement(1);
        // Passing true limits the choice to providers that are currently enabled.
        String locationProvider = this.locationManager.getBestProvider(criteria, true);
        this.lastLocation = this.locationManager.getLastKnownLocation(locationProvider);
        // Seeding from the cached fix lets getLocationText return a value before the first
        // callback.
        if (this.lastLocation != null) {
            this.updateLocation(lastLocation);
        }
        // Requests updates with a minimum interval of 2000 ms and a minimum distance of 10 m.
        this.locationManager.requestLocationUpdates(locationProvider, 2000L, 10.0F, this.gpsListener);
    }

    public final void stopListening() {
        this.locationManager.removeUpdates(this.gpsListener);
    }

    public final String getLocationText() {
        return this.locationText;
    }

    public final long getLastFixTime() {
        return this.lastFixTime;
    }

}

/*
 * Holds one Wi-Fi access point's BSSID, signal level and SSID, taken from a ScanResult or passed
 * in directly, and serializes them with toJson. Equality and hashing use only the BSSID and signal
 * level, which lets WifiInfo2 skip a scan entry that repeats the connected network. compareTo
 * orders by signal level, strongest first.
 */
package cn.jpush.android.location;

import android.net.wifi.ScanResult;

import cn.jpush.android.device.Logger;

import org.json.JSONObject;

public final class WifiAccessPoint
    implements Comparable
{
    private static final String[] keys;
    final WifiInfo2 scanner;
    public final String bssid;
    public final int rssi;
    public final String ssid;

    static
    {
        // decodes the obfuscated JSON keys
        String[] encoded = { "", "", "", "" };
        String[] decoded = new String[4];
        for (int index = 0; index < encoded.length; index++)
        {
            char[] chars = encoded[index].toCharArray();
            int length = chars.length;
            int i = 0;
            do
            {
                int key;
                switch (i % 5)
                {
                case 0:
                    key = 80;
                    break;
                case 1:
                    key = 47;
                    break;
                case 2:
                    key = 74;
                    break;
                case 3:
                    key = 29;
                    break;
                default:
                    key = 38;
                    break;
                }
                chars[i] = (char)(key ^ chars[i]);
                i++;
            }
            while (length > i);
            decoded[index] = new String(chars).intern();
        }
        keys = decoded;
    }

    public WifiAccessPoint(WifiInfo2 scanner, ScanResult result)
    {
        this.scanner = scanner;
        this.bssid = result.BSSID;
        this.rssi = result.level;
        this.ssid = result.SSID;
    }

    public WifiAccessPoint(WifiInfo2 scanner, String bssid, int rssi, String ssid)
    {
        this.scanner = scanner;
        this.bssid = bssid;
        this.rssi = rssi;
        this.ssid = ssid;
    }

    /**
     * Writes four fields, the last always 0. If put throws, the exception is logged and the partly
     * filled object is returned.
     */
    public final JSONObject toJson()
    {
        JSONObject object = new JSONObject();
        try
        {
            object.put(keys[3], this.bssid);
            object.put(keys[2], this.rssi);
            object.put(keys[0], this.ssid);
            object.put(keys[1], 0);
        }
        catch (Exception e)
        {
            Logger.release();
        }
        return object;
    }

    @Override
    public final int compareTo(Object other)
    {
        // Sorts in descending signal level: this = -70 and other = -40 gives 30, so this sorts
        // after the stronger point.
        return ((WifiAccessPoint)other).rssi - this.rssi;
    }

    @Override
    public final boolean equals(Object other)
    {
        boolean result = true;
        if (other != this)
        {
            if (other instanceof WifiAccessPoint)
            {
                WifiAccessPoint accessPoint = (WifiAccessPoint)other;
                // The SSID is ignored, so two entries with the same BSSID and level are equal even
                // if their SSIDs differ.
                if ((accessPoint.rssi == this.rssi) && (accessPoint.bssid.equals(this.bssid)))
                    return result;
            }
            result = false;
        }
        return result;
    }

    @Override
    public final int hashCode()
    {
        // Uses the same two fields as equals, so equal objects always share a hash code.
        return this.rssi ^ this.bssid.hashCode();
    }
}

/*
 * Wraps the system WifiManager to report the connected access point and the latest scan results as
 * a JSON array. toJsonArray, and getScanData which calls it, get their entries from
 * getAccessPoints. getAccessPoints returns an empty list while Wi-Fi is off; otherwise it puts the
 * connected network first and appends each scan result not equal to it. Exceptions from
 * isWifiEnabled and toJsonArray are caught and logged, giving false or a partly filled array.
 */
package cn.jpush.android.location;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import cn.jpush.android.device.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public final class WifiInfo2
{
    /**
     * Decoded once with its own five-key XOR cycle and used as the system-service name passed to
     * getSystemService.
     */
    private static final String serviceName;
    private WifiManager wifiManager;

    static
    {
        // decodes the obfuscated service name
        char[] chars = "".toCharArray();
        int length = chars.length;
        int i = 0;
        do
        {
            int key;
            switch (i % 5)
            {
            case 0:
                key = 92;
                break;
            case 1:
                key = 38;
                break;
            case 2:
                key = 36;
                break;
            case 3:
                key = 70;
                break;
            default:
                key = 90;
                break;
            }
            chars[i] = (char)(key ^ chars[i]);
            i++;
        }
        while (length > i);
        serviceName = new String(chars).intern();
    }

    public WifiInfo2(Context context)
    {
        // The returned service is cast to WifiManager and kept for the instance's lifetime.
        this.wifiManager = ((WifiManager)context.getSystemService(serviceName));
    }

    private List<WifiAccessPoint> getAccessPoints()
    {
        ArrayList<WifiAccessPoint> accessPoints;
        // Checked first so the manager is not asked for connection or scan data while Wi-Fi is
        // off.
        if (!isWifiEnabled())
        {
            accessPoints = new ArrayList<WifiAccessPoint>();
        }
        else
        {
            WifiInfo connectionInfo = this.wifiManager.getConnectionInfo();
            WifiAccessPoint connected;
            if (connectionInfo != null)
            {
                String bssid = connectionInfo.getBSSID();
                int rssi = connectionInfo.getRssi();
                String ssid = connectionInfo.getSSID();
                connected = new WifiAccessPoint(this, bssid, rssi, ssid);
            }
            else
            {
                connected = null;
            }
            accessPoints = new ArrayList<WifiAccessPoint>();
            if (connected != null)
                accessPoints.add(connected);
            // getScanResults returns the most recent scan the system already holds and does not
            // start a new one.
            List<ScanResult> scanResults = this.wifiManager.getScanResults();
            if ((scanResults != null) && (scanResults.size() > 0))
            {
                for (ScanResult result : scanResults)
                {
                    WifiAccessPoint accessPoint = new WifiAccessPoint(this, result);
                    // equals(null) is false, so with no connection info every result is kept. A
                    // scan entry with the connected BSSID but a different level is also kept.
                    if (!accessPoint.equals(connected))
                        accessPoints.add(accessPoint);
                }
            }
        }
        return accessPoints;
    }

    /**
     * Any exception from the manager is treated as Wi-Fi being disabled.
     */
    public final boolean isWifiEnabled()
    {
        boolean enabled;
        try
        {
            enabled = this.wifiManager.isWifiEnabled();
        }
        catch (Exception e)
        {
            Logger.release();
            enabled = false;
        }
        return enabled;
    }

    public final boolean isAvailable() { return isWifiEnabled(); }

    public final JSONArray getScanData() { return toJsonArray(); }

    public final WifiManager getWifiManager()
    {
        return this.wifiManager;
    }

    /**
     * Entries are added in the order getAccessPoints produced them, connected network first, and
     * are not sorted by signal level.
     */
    public final JSONArray toJsonArray()
    {
        JSONArray array = new JSONArray();
        try
        {
            for (WifiAccessPoint accessPoint : getAccessPoints())
                array.put(accessPoint.toJson());
            return array;
        }
        catch (Exception e)
        {
            Logger.release();
        }
        return array;
    }
}

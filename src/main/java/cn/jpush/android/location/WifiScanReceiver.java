/*
 * Receives the wifi broadcasts that LocationCollector registers for and turns them into collected
 * data or handler messages. In the default mode, an int extra equal to 3 makes it start a scan and
 * wait on the receiving thread up to 10 s for results. It then stores the scan data, unregisters
 * itself and calls onLocationReady. In wifi-only mode with all permissions, it acts only during
 * state 2: one action schedules CollectHandler's message 5, and the other marks the collector done
 * and not busy.
 */
package cn.jpush.android.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;

import cn.jpush.android.device.Logger;

import java.util.List;

final class WifiScanReceiver extends BroadcastReceiver {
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
                                key = 108;
                                break;
                            case 1:
                                key = 35;
                                break;
                            case 2:
                                key = 96;
                                break;
                            case 3:
                                key = 35;
                                break;
                            default:
                                key = 79;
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

    /**
     * The collector whose package-private fields this receiver reads and writes.
     */
    final LocationCollector collector;

    private WifiScanReceiver(LocationCollector collector) {
        this.collector = collector;
    }

    /**
     * The byte argument is ignored; it only selects this package-visible constructor.
     */
    WifiScanReceiver(LocationCollector collector, byte byte0) {
        this(collector);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // The first branch runs unless the collector is wifi-only and holds all four permissions.
        if (!collector.wifiOnly || !LocationCollector.hasPermissions(collector.context)) {
            // The extra named in slot 1 defaults to 4 when absent, so an intent without it is
            // ignored.
            if (intent.getIntExtra(strings[1], 4) == 3) {
                // startScan's result seeds the loop flag; if the scan is refused, the loop never
                // runs and nothing is stored.
                boolean done = collector.wifiInfo.getWifiManager().startScan();
                long startTime = System.currentTimeMillis();
                // The intent extra can't change during the loop, so it ends only through the found
                // branch or a return, keeping onReceive busy until results appear or 10000 ms
                // pass.
                while (done && intent.getIntExtra(strings[1], 4) == 3) {
                    boolean found;

                    try {
                        List<ScanResult> results = collector.wifiInfo.getWifiManager().getScanResults();
                        found = results != null && results.size() != 0;
                        // After 10000 ms with no results, whatever scan data exists is stored
                        // anyway and the round ends as on success.
                        if (!found && System.currentTimeMillis() - startTime > 10000L) {
                            // Scan timed out: take whatever data is available
                            collector.cellData = collector.wifiInfo.getScanData();
                            collector.context.unregisterReceiver(collector.receiver);
                            if (!collector.wifiOnly) {
                                collector.onLocationReady();
                            }
                            return;
                        }
                    } catch (Exception e1) {
                        // On an exception, the receiver stays registered and onLocationReady is
                        // not called.
                        Logger.release();
                        return;
                    }

                    // cellData is stored before onLocationReady, so the callback can read it.
                    if (found) {
                        collector.cellData = collector.wifiInfo.getScanData();
                        collector.context.unregisterReceiver(collector.receiver);
                        if (!collector.wifiOnly) {
                            collector.onLocationReady();
                        }
                        // Clearing the flag ends the loop after one successful pass.
                        done = false;
                    }
                }
            }
        } else if (collector.state == 2) {
            // Wifi-only path, taken only while the collector is collecting (state 2).
            String action = intent.getAction();

            if (strings[2].equals(action)) {
                // Any pending finish is replaced by the one scheduled here.
                collector.handler.removeMessages(5);
                // 0xfa0 is 4000 ms. Example: 5000 ms after lastScanTime, message 5 runs 4000 ms
                // later; after 1000 ms, it runs at once.
                if (System.currentTimeMillis() - collector.lastScanTime > 0xfa0L) {
                    collector.handler.sendEmptyMessageDelayed(5, 4000L);
                } else {
                    collector.handler.sendEmptyMessage(5);
                }
            } else if (collector.wifiScanPending && strings[0].equals(action)
                    && 2 == intent.getIntExtra(strings[1], 4)) {
                // Only while requestLocation waits for wifi it enabled, the matching action with
                // extra 2 marks the collector done and clears busy, which lets message 10 run
                // again.
                collector.done = true;
                collector.busy = false;
                Logger.rotate();
            }
        }
    }
}

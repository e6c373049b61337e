/*
 * Keeps push data in one SharedPreferences file: the location string written by saveLoc, and a
 * JSON array of warnings, each an id with an absolute deadline in milliseconds. saveValidWarning
 * appends entries, and getValidWarning reads them back while dropping expired and repeated ids.
 * getValidWarning then rewrites the pruned array and returns the live ids as the comma-separated
 * list that PushService sends to the server.
 */
package cn.com.dallanor.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushUtil {
    private static final String PUSH_GEO = "push_geo";
    private static final String PUSH_WARNING = "push_warning";

    /**
     * 用户调用该接口将环境信息写入缓存
     * @param context
     * @param loc
     */
    public static void saveLoc(Context context, String loc) {
        // Mode 0 is private mode, and commit writes synchronously, so the value is stored by the
        // time the method returns.
        SharedPreferences.Editor localEditor = context.getSharedPreferences("chinaweather.push.cache", 0).edit();
        localEditor.putString(PUSH_GEO, loc);
        localEditor.commit();
    }
    
    /**
     * 取出环境信息 
     * @param context
     * @return
     */
    public static String getLoc(Context context) {
        return context.getSharedPreferences("chinaweather.push.cache", 0).getString(PUSH_GEO, null);
    }
    
    
    /**
     * 存入预警信息的json对
     * @param context
     * @param warning
     */
    public static void saveWarning(Context context, String warning) {
        SharedPreferences.Editor localEditor = context.getSharedPreferences("chinaweather.push.cache", 0).edit();
        localEditor.putString(PUSH_WARNING, warning);
        localEditor.commit();
    }
    
    /**
     * 取出json预警信息
     * @param context
     */
    public static String getWarning(Context context) {
        return context.getSharedPreferences("chinaweather.push.cache", 0).getString(PUSH_WARNING, null);
    }
    
    /**
     * 向缓存里面存放有效的预警 
     * @param context
     * @param id
     * @param time
     */
    public static void saveValidWarning(Context context, int id, long time) {
        String warning = getWarning(context);
        JSONArray json_warning;
        // time is a lifetime relative to now. For example, time 3600000 saved at moment T gives a
        // deadline of T plus 3600000, one hour later.
        long deadline = System.currentTimeMillis() + time;
        if(warning != null) {
            try {
                json_warning = new JSONArray(warning);
            } catch (JSONException e) {
                // A corrupt stored array is replaced rather than failing, which drops all earlier
                // entries.
                json_warning = new JSONArray();
            }
        } else {
            json_warning = new JSONArray();
        }
        
        try {
            JSONObject war = new JSONObject();
            war.put("id", id);
            war.put("deadline", deadline);
            // Appends without checking for an existing entry with the same id, so repeats
            // accumulate until getValidWarning removes them.
            json_warning.put(war);
            
            saveWarning(context, json_warning.toString());
        } catch (JSONException e) {
        }
        
    }
    
    /**
     * 获取有效的预警，并缓存有效的预警
     * @param context
     * @return
     */
    public static String getValidWarning(Context context) {
        StringBuilder returnStr = new StringBuilder();
        String warning = getWarning(context);
        if(warning != null) {
            try {
                JSONArray json = new JSONArray(warning);
                JSONArray json_warning = new JSONArray();
                JSONObject opt;
                long deadline;
                int id;
                HashSet<Integer> id_set = new HashSet<Integer>();
                
                for(int i = 0, length = json.length(); i < length; i++) {
                    opt = json.optJSONObject(i);
                    deadline = opt.optLong("deadline");
                    // Entries whose deadline has passed are dropped, and so are entries with no
                    // deadline, because optLong then gives 0.
                    if(deadline > System.currentTimeMillis()) {
                        id = opt.optInt("id");
                        // Only the first live entry of each id is kept. For example, live entries
                        // 5, 5, 8 give the string 5,8 and a stored array of two entries.
                        if(!id_set.contains(id)) {
                            if(id_set.size() != 0) {
                                returnStr.append(",");
                            }
                            returnStr.append(id);
                            json_warning.put(opt);
                            id_set.add(id);
                        }
                    }
                }
                // The pruned array replaces the stored one, so every read also shrinks the cache.
                saveWarning(context, json_warning.toString());
            } catch (JSONException e) {
            }
        }
        
        // Empty when nothing is stored, when the stored JSON is invalid, or when no entry is still
        // live.
        return returnStr.toString();
    }
}

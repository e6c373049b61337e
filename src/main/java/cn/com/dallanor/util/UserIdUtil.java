/*
 * Stores a user id in two places: private SharedPreferences, and an init.properties file under a
 * weather folder on external storage. Reads prefer the preferences copy. An id counts only if it
 * is exactly 15 digits. When the cached copy fails that test, the file copy is checked and, if
 * valid, copied back into the preferences. Reads never throw; they return an empty string instead.
 */
package cn.com.dallanor.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;
import java.util.regex.Pattern;

/**
 * userId管理 
 */
public class UserIdUtil {
    
    private static final String USER_ID = "user_id";
    
    private static final String USER_SD_FILE_NAME = "init.properties";
    /**
     * Joined as external storage root, then /weather/, then init.properties, to form the file
     * path.
     */
    private static final String USER_SD_FILE_PATH = "/weather/";
    
    /**
     * 获取存储的userId
     * @param context
     * @return
     */
    public static String getUserId(Context context) {
        String userId = "";
        String userId_cache = getUserIdinCache(context);
        boolean isInt_cache = checkUserIdIntact(userId_cache);
        
        // Example: a cached value 123 fails the 15-digit check, so the file is read. A 15-digit
        // file value is then written to the cache and returned.
        if(isInt_cache) {
            userId = userId_cache;
        } else {
            String userId_file = getUserIdinFile();
            boolean isInt_file = checkUserIdIntact(userId_file);
            if(isInt_file) {
                userId = userId_file;
                saveUserIdInCache(context, userId);
            }
        }
        // Empty when neither copy is valid; an invalid value is never returned.
        return userId;
    }

    /**
     * 存储userId到缓存和sd卡
     * @param context
     * @param userId
     */
    public static void saveUserIdAll(Context context, String userId) {
        saveUserIdInCache(context, userId);
        saveUserIdInFile(userId);
    }
    
    /**
     * 将userId放在用户缓存里面
     * @param context
     * @param userId
     */
    private static void saveUserIdInCache(Context context, String userId) {
        SharedPreferences.Editor localEditor = context.getSharedPreferences("cache.local", 0).edit();
        localEditor.putString(USER_ID, userId);
        localEditor.commit();
    }

    /**
     * 从缓存里面获取userId 
     * @param context
     * @return
     */
    private static String getUserIdinCache(Context context) {
        return context.getSharedPreferences("cache.local", 0).getString(USER_ID, "");
    }
    
    /**
     * 将userId放在sd卡上
     * @param userId
     */
    private static void saveUserIdInFile(String userId) {
        // Writes only while external storage is mounted; otherwise the call does nothing and only
        // the preferences copy from saveUserIdAll remains.
        if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
            String sd_path = Environment.getExternalStorageDirectory().getAbsolutePath();
            String path = sd_path + USER_SD_FILE_PATH + USER_SD_FILE_NAME;

            File file = new File(path);
            if (!file.exists()) {
                String filePath = sd_path + USER_SD_FILE_PATH; 

                File fileP = new File(filePath);
                if (!fileP.exists()) {
                    // Creates the weather folder if it is missing. The result is not checked, so a
                    // failure shows up when createNewFile throws and the method returns.
                    fileP.mkdir();
                }
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    return;
                }
            }

            Properties prop = new Properties();
            try {
                OutputStream fos = new FileOutputStream(path);
                prop.setProperty(USER_ID, userId);
                // A fresh Properties holding only user_id is stored, so the whole file is replaced
                // by a comment line, a timestamp line and that one key.
                prop.store(fos, "");
                fos.close();
            } catch (FileNotFoundException e) {
            } catch (IOException e) {
            }catch (Exception e) {
            }
        }
    }

    /**
     * 从sd卡上面获取userId
     * @return
     */
    private static String getUserIdinFile() {
        String userId = "";
        if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
            String sd_path = Environment.getExternalStorageDirectory().getAbsolutePath();
            String path = sd_path + USER_SD_FILE_PATH + USER_SD_FILE_NAME;

            File file = new File(path);
            if (file.exists()) {
                Properties prop = new Properties();
                try {
                    InputStream in = new FileInputStream(path);
                    prop.load(in);
                    // getProperty returns null when the key is absent, and checkUserIdIntact then
                    // treats the value as invalid.
                    userId = prop.getProperty(USER_ID);
                } catch (FileNotFoundException e) {
                } catch (IOException e) {
                }catch (Exception e) {
                }
            }
        }
        return userId;
    }

    /**
     * 判断userId是否有效
     * @param userId
     * @return
     */
    private static boolean checkUserIdIntact(String userId) {
        boolean isInt = false;
        if (userId == null) {
            isInt = false;
        } else {
            // matches requires the whole string to be digits and exactly 15 long, so 14 or 16
            // digits, spaces or a leading plus all fail.
            isInt = Pattern.matches("[0-9]{15}", userId);
        }
        return isInt;
    }
    
}

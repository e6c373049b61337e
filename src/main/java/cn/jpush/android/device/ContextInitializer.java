/*
 * Builds the directory paths the code writes to and creates each directory when it is missing.
 * External-storage paths sit under a per-install directory name that getDeviceDirName picks once
 * and saves in default SharedPreferences, so later calls reuse it. createExternalDirs makes that
 * directory and its three subdirectories, and the external getters call it again whenever their
 * subdirectory is gone. When DeviceUtils.isExternalStorageMounted returns false, the external
 * getters return an empty string and getCacheDir falls back to the internal files directory,
 * removing one entry from it each call while it holds more than ten.
 */
package cn.jpush.android.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;
import java.util.regex.Pattern;

public final class ContextInitializer
{
    /**
     * Decoded strings used by position. Indexes 0 and 1 are subdirectory names, 2 is the prefix
     * joined onto the external storage root, 3 is the name pattern for deleteMatchingFiles and 6
     * is the preference key for the saved directory name. Indexes 4 and 5 only seed builders whose
     * results are discarded.
     */
    private static final String[] keys;
    /**
     * Decoded name with File.separator on both sides, so getCacheDir can put it straight after
     * getFilesDir() and follow it with a child name.
     */
    public static final String dirSuffix;

    static
    {
        // decodes the obfuscated string constants
        String[] encoded = { "", "", "", "", "", "", "" };
        String[] decoded = new String[7];
        // Each character is XORed with one of five keys chosen by its index modulo 5, and the
        // result is interned.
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
                    key = 124;
                    break;
                case 1:
                    key = 119;
                    break;
                case 2:
                    key = 12;
                    break;
                case 3:
                    key = 88;
                    break;
                default:
                    key = 104;
                    break;
                }
                chars[i] = (char)(key ^ chars[i]);
                i++;
            }
            while (length > i);
            decoded[index] = new String(chars).intern();
        }
        keys = decoded;

        // The same per-character XOR as above, applied to the single name that is placed between
        // two separators.
        StringBuilder builder = new StringBuilder().append(File.separator);
        char[] chars = "".toCharArray();
        int length = chars.length;
        int i = 0;
        do
        {
            int key;
            switch (i % 5)
            {
            case 0:
                key = 124;
                break;
            case 1:
                key = 119;
                break;
            case 2:
                key = 12;
                break;
            case 3:
                key = 88;
                break;
            default:
                key = 104;
                break;
            }
            chars[i] = (char)(key ^ chars[i]);
            i++;
        }
        while (length > i);
        dirSuffix = builder.append(new String(chars).intern()).append(File.separator).toString();
    }

    /**
     * Creates the directory only if it is absent and returns the path either way. mkdir makes only
     * the last level and its failure is ignored, so a caller can get back a path that does not
     * exist.
     */
    public static String getAppFilesDir(Context context, String name)
    {
        String path = context.getFilesDir() + "" + name;
        File dir = new File(path);
        if (!dir.exists())
            dir.mkdir();
        return path + "";
    }

    private static String appendSeparator(String path)
    {
        // Null or empty gives an empty result. Otherwise a separator is appended unless the last
        // separator is at index 0: "/storage/emulated/0" becomes "/storage/emulated/0/", while "/"
        // stays as it is.
        if (TextUtils.isEmpty(path))
            path = "";
        else if (path.lastIndexOf(File.separator) != 0)
            path = path + File.separator;
        return path;
    }

    /**
     * Only builds the external directory tree. Nothing is created when external storage is not
     * mounted.
     */
    public static void initialize(Context context) { createExternalDirs(context); }

    public static String getMessageDir(Context context, String msgId) { return getAppFilesDir(context, msgId); }

    /**
     * Unlike getMessageDir, this can resolve to external storage, with a trailing separator, when
     * external storage is mounted.
     */
    public static String getTempMessageDir(Context context, String msgId) { return getCacheDir(context, msgId); }

    public static void createExternalDirs(Context context)
    {
        if (DeviceUtils.isExternalStorageMounted())
        {
            String dirName = getDeviceDirName(context);
            String root = Environment.getExternalStorageDirectory().getAbsolutePath();
            // The saved directory name already starts with the keys[2] prefix, so it is
            // concatenated to the root without adding a separator.
            File dir = new File(root + dirName);
            if (!dir.isDirectory())
                dir.mkdirs();
            File firstSubDir = new File(root + dirName + keys[0]);
            if (!firstSubDir.isDirectory())
                firstSubDir.mkdirs();
            File secondSubDir = new File(root + dirName + keys[1]);
            if (!secondSubDir.isDirectory())
                secondSubDir.mkdirs();
            // The per-package directory gets an explicit separator because getPackageName has no
            // leading one.
            File packageDir = new File(root + dirName + File.separator + context.getPackageName());
            if (!packageDir.isDirectory())
                packageDir.mkdirs();
        }
        else
        {
            Logger.reset();
        }
    }

    /**
     * Returns only whether the top-level file or directory itself was deleted; failures on
     * children are ignored. If list() returns null because the directory cannot be read, the
     * resulting exception is caught and false is returned.
     */
    private static boolean deleteRecursive(File file)
    {
        boolean deleted = false;
        try
        {
            if (file.exists())
            {
                if (file.isFile())
                {
                    deleted = file.delete();
                }
                else
                {
                    String[] names = file.list();
                    int count = names.length;
                    for (int i = 0; i < count; i++)
                    {
                        File child = new File(file, names[i]);
                        if (child.isDirectory())
                            deleteRecursive(child);
                        else
                            child.delete();
                    }
                    // Deleting a directory succeeds only if it is empty, so one undeleted child
                    // makes this return false.
                    deleted = file.delete();
                }
            }
        }
        catch (Exception e)
        {
            Logger.reset();
        }
        return deleted;
    }

    /**
     * Returns the keys[0] subdirectory with a trailing separator, rebuilding the whole external
     * tree if that subdirectory is missing.
     */
    public static String getExternalDir(Context context)
    {
        String path;
        if (DeviceUtils.isExternalStorageMounted())
        {
            String dirPath = appendSeparator(Environment.getExternalStorageDirectory().getAbsolutePath())
                    + getDeviceDirName(context) + keys[0];
            if (!new File(dirPath).isDirectory())
                createExternalDirs(context);
            path = dirPath + File.separator;
        }
        else
        {
            path = "";
        }
        return path;
    }

    public static String getCacheDir(Context context, String name)
    {
        String path;
        if (DeviceUtils.isExternalStorageMounted())
        {
            // The external path ends with a separator and is created with mkdirs, so any missing
            // parents are also made.
            path = Environment.getExternalStorageDirectory().getAbsolutePath() + keys[2] + context.getPackageName()
                    + File.separator + name + File.separator;
            File dir = new File(path);
            if (!dir.exists())
                dir.mkdirs();
        }
        else
        {
            String cacheRoot = context.getFilesDir() + dirSuffix;
            File rootDir = new File(cacheRoot);
            if ((rootDir.exists()) && (rootDir.isDirectory()))
            {
                File[] files = rootDir.listFiles();
                // once there are more than ten entries, the last one in sort order is removed
                if (files.length > 10)
                {
                    // Only one entry is removed per call. A directory holding 13 entries drops to
                    // 12 here and needs further calls to get down to ten.
                    Arrays.sort(files, new PopupHandler());
                    deleteRecursive(files[files.length - 1]);
                }
            }
            // Unlike the external branch, this path has no trailing separator.
            String dirPath = context.getFilesDir() + dirSuffix + name;
            File dir = new File(dirPath);
            if (!dir.exists())
                dir.mkdirs();
            path = dirPath + "";
        }
        return path;
    }

    /**
     * Same flow as getExternalDir but for the keys[1] subdirectory, and the returned path has no
     * trailing separator.
     */
    public static String getExternalLogDir(Context context)
    {
        String path;
        if (DeviceUtils.isExternalStorageMounted())
        {
            String dirPath = appendSeparator(Environment.getExternalStorageDirectory().getAbsolutePath())
                    + getDeviceDirName(context) + keys[1];
            if (!new File(dirPath).isDirectory())
                createExternalDirs(context);
            path = dirPath + "";
        }
        else
        {
            path = "";
        }
        return path;
    }

    public static void deleteMatchingFiles(Context context)
    {
        for (File file : context.getFilesDir().listFiles())
        {
            String name = file.getName();
            // The pattern is compiled again for each file, and matches() requires the entire name
            // to fit it.
            if (!TextUtils.isEmpty(name) && Pattern.compile(keys[3]).matcher(name).matches())
                FileUtils2.deleteFile(file.getAbsolutePath());
        }
    }

    /**
     * Returns the saved name, or picks one and stores it on first use. The stored value includes
     * the keys[2] prefix.
     */
    private static String getDeviceDirName(Context context)
    {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String dirName = preferences.getString(keys[6], "");
        if (TextUtils.isEmpty(dirName))
        {
            String root = Environment.getExternalStorageDirectory().getAbsolutePath();
            String prefix = keys[2];
            File parent = new File(root + prefix);
            String newName;
            if (parent.exists())
            {
                ArrayList<String> names = new ArrayList<String>();
                for (File child : parent.listFiles())
                {
                    if (child.isDirectory())
                    {
                        names.add(child.getName());
                        new StringBuilder(keys[4]).append(child.getName()).toString();
                        Logger.flush();
                    }
                }
                int size = names.size();
                // reuses an existing directory if there is one, else picks a random name
                if (size > 0)
                    newName = prefix + names.get(size / 2);
                else
                    newName = prefix + UUID.randomUUID().toString().substring(0, 5);
            }
            else
            {
                parent.mkdirs();
                newName = prefix + UUID.randomUUID().toString().substring(0, 5);
            }
            new StringBuilder(keys[5]).append(newName).toString();
            Logger.clear();
            // commit writes synchronously, so later calls in this process read the same name and
            // skip this branch.
            preferences.edit().putString(keys[6], newName).commit();
            dirName = newName;
        }
        return dirName;
    }
}

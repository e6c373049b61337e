/*
 * Checks whether a file's digest matches an expected hex string. verifyMd5 calls toHexString,
 * which takes raw bytes from digestFile and turns each byte into two lowercase hex digits.
 * digestFile streams the file through the MessageDigest algorithm named by keys[4]. The comparison
 * is exact, so an uppercase expected value never matches. Any read or algorithm failure produces
 * an empty hex string, which is treated as a mismatch.
 */
package cn.jpush.android.device;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

public final class FileHasher
{
    /**
     * Decoded with a separate five-key XOR cycle. Index 4 names the digest algorithm, and the
     * other entries only feed builders whose results are discarded.
     */
    private static final String[] keys;

    static
    {
        // decodes the obfuscated string constants
        String[] encoded = { "", "", "", "", "" };
        String[] decoded = new String[5];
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
                    key = 2;
                    break;
                case 1:
                    key = 25;
                    break;
                case 2:
                    key = 61;
                    break;
                case 3:
                    key = 82;
                    break;
                default:
                    key = 46;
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

    /**
     * Returns true when the expected digest is null or empty. When a digest is given, returns true
     * only if the file exists, is non-empty and its hex digest equals the expected one exactly.
     */
    public static boolean verifyMd5(String expectedDigest, File file)
    {
        boolean matches = true;
        new StringBuilder(keys[0]).append(expectedDigest).toString();
        Logger.rotate();
        if ((expectedDigest != null) && (!"".equals(expectedDigest)))
        {
            // A missing or zero-length file fails the check without being hashed.
            if ((file.exists()) && (file.length() != 0L))
            {
                String fileDigest = toHexString(file);
                new StringBuilder(keys[2]).append(fileDigest).toString();
                Logger.rotate();
                if ((fileDigest != null) && (!"".equals(fileDigest)) && (fileDigest.equals(expectedDigest)))
                {
                    Logger.rotate();
                }
                else
                {
                    Logger.rotate();
                    matches = false;
                }
            }
            else
            {
                matches = false;
            }
        }
        else
        {
            // nothing to compare against, so the file is accepted
            new StringBuilder(keys[3]).append(expectedDigest).append(keys[1]).toString();
            Logger.rotate();
        }
        return matches;
    }

    /**
     * Reads the file in 1024-byte chunks and returns the finished digest, or null if opening,
     * reading, looking up the algorithm or closing throws. The stream is closed on every path.
     */
    private static byte[] digestFile(File file)
    {
        InputStream stream = null;
        MessageDigest digest;
        try
        {
            stream = new FileInputStream(file);
            byte[] buffer = new byte[1024];
            digest = MessageDigest.getInstance(keys[4]);
            int read;
            do
            {
                read = stream.read(buffer);
                if (read > 0)
                    digest.update(buffer, 0, read);
            }
            while (read != -1);
        }
        catch (Exception e)
        {
            Logger.upload();
            if (stream != null)
            {
                try
                {
                    stream.close();
                }
                catch (IOException closeError)
                {
                    Logger.upload();
                }
            }
            return null;
        }
        catch (Throwable t)
        {
            if (stream != null)
            {
                try
                {
                    stream.close();
                }
                catch (IOException closeError)
                {
                    Logger.upload();
                    return null;
                }
            }
            // Errors that are not Exceptions are rethrown after the stream is closed.
            throw t;
        }
        if (stream != null)
        {
            try
            {
                stream.close();
            }
            catch (IOException e)
            {
                Logger.upload();
                return null;
            }
        }
        // A close failure after a successful read still returns null, discarding the computed
        // digest.
        return digest.digest();
    }

    private static String toHexString(File file)
    {
        byte[] digest = digestFile(file);
        String hex = "";
        if ((digest != null) && (digest.length > 0))
        {
            for (int i = 0; i < digest.length; i++)
            {
                // Adding 256 gives a three-digit hex number whose leading '1' is dropped: byte
                // 0x0A gives 266 = "10a" and then "0a", and byte -1 gives 511 = "1ff" and then
                // "ff".
                hex = hex + Integer.toString((digest[i] & 0xFF) + 256, 16).substring(1);
            }
        }
        return hex;
    }
}

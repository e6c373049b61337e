/*
 * Turns byte arrays into GZIP form and back entirely in memory, and cuts one byte array into
 * consecutive pieces from a comma-separated list of lengths. Both codec methods hand back null or
 * zero-length input unchanged and return null when the stream throws.
 */
package cn.com.dallanor.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Purpose：GZip压缩、解压
 */
public class ZipStr {

    public static byte[] compress(byte[] data) {
        // Null or zero-length input skips compression and is returned as the same reference.
        byte[] output = data;
        if (data != null && data.length != 0) {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            try {
                GZIPOutputStream zipStream = new GZIPOutputStream(os);
                zipStream.write(data);
                // close finishes the GZIP stream and writes its trailer into os; reading os before
                // this would give incomplete data.
                zipStream.close();
            } catch (IOException e) {
                output = null;
                return output;
            } catch (Exception e) {
                output = null;
                return output;
            }
            output = os.toByteArray();
        }
        return output;
    }

    public static byte[] uncompress(byte[] data) {
        byte[] output = data;
        if (data != null && data.length != 0) {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            ByteArrayInputStream is = new ByteArrayInputStream(data);
            try {
                // Input without a valid GZIP header fails here with an IOException, which becomes
                // a null result.
                GZIPInputStream unzipStream = new GZIPInputStream(is);
                byte[] buf = new byte[256];
                int len = -1;
                // Copies up to 256 bytes per read until read returns -1 at the end of the stream.
                while ((len = unzipStream.read(buf)) >= 0) {
                    os.write(buf, 0, len);
                }
            } catch (IOException e1) {
                e1.printStackTrace();
                output = null;
                return output;
            } catch (Exception e2) {
                e2.printStackTrace();
                output = null;
                return output;
            }
            output = os.toByteArray();
        }

        return output;
    }

    /** 按逗号分隔的长度列表依次分割字节数组 */
    public static List<byte[]> splitByte(byte[] bytes, String values) {
        List<byte[]> l = new ArrayList<byte[]>();
        String[] s = values.split(",");
        int b = 0;
        for (int i = 0; i < s.length; i++) {
            int leng = Integer.parseInt(s[i]);
            int start = b;
            int end = b + leng;
            byte[] temp = mysubstring(bytes, start, end);
            l.add(temp);
            b = b + leng;
        }
        return l;
    }

    /**
     * Copies from start inclusive to end exclusive into a new array of length end minus start.
     */
    private static byte[] mysubstring(byte[] bytes, int start, int end) {
        byte[] returnByte = new byte[end - start];
        int j = 0;
        for (int i = start; i < end; i++) {
            returnByte[j++] = bytes[i];
        }
        return returnByte;
    }

}

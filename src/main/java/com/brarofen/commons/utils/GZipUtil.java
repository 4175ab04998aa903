/*
 * Gzip-compresses data, either a whole byte array into a new array or an input stream into an
 * output stream, copying through a 1024-byte buffer. Both methods catch IOException, print its
 * trace and give up. Callers therefore see a failure only as a null return from zipBytes, or as
 * shorter output from zip.
 */
package com.brarofen.commons.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

public class GZipUtil {

    public static byte[] zipBytes(byte[] data) {
        if (data == null)
            return null;
        try {
            ByteArrayInputStream ins = new ByteArrayInputStream(data);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            GZIPOutputStream gzout = new GZIPOutputStream(out);
            byte[] buffer = new byte[1024];
            int readed;
            while ((readed = ins.read(buffer, 0, buffer.length)) != -1) {
                gzout.write(buffer, 0, readed);
            }
            // Closing finishes the gzip trailer, so calling toByteArray before this would return
            // incomplete data.
            gzout.close();
            return out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void zip(InputStream ins, OutputStream out) {
        try {
            GZIPOutputStream gzout = new GZIPOutputStream(out);
            byte[] buffer = new byte[1024];
            int readed;
            while ((readed = ins.read(buffer)) != -1) {
                gzout.write(buffer, 0, readed);
            }
            gzout.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}

/*
 * Describes one file for a multipart upload. It holds a form field name (default "file"), the file
 * name to send, the File itself, and a MIME type (default "application/octet-stream").
 * getFileBytes reads the whole file into memory to build the request body.
 */
package com.rennonix.gamesdk.model;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class FileEntity {
    public String mName = "file";
    public String mFileName;
    public File mFile;
    public String mMime = "application/octet-stream";

    public FileEntity() {
        super();
    }

    /**
     * Takes the upload name from the last path segment, so "/sdcard/a/b.png" gives "b.png"; mName
     * and mMime keep their defaults.
     */
    public FileEntity(String filePath) {
        super();
        mFile = new File(filePath);
        mFileName = mFile.getName();
    }

    /**
     * mMime keeps its default of application/octet-stream.
     */
    public FileEntity(String name, String fileName, File file) {
        mName = name;
        mFileName = fileName;
        mFile = file;
    }

    public FileEntity(String name, String fileName, File file, String mime) {
        mName = name;
        mFileName = fileName;
        mFile = file;
        mMime = mime;
    }

    /**
     * Copies the file into memory 1024 bytes at a time and returns all of it. On an IOException,
     * including a missing file, it prints the trace and returns null, so callers must check for
     * null.
     */
    public byte[] getFileBytes() {
        FileInputStream inputStream = null;
        ByteArrayOutputStream baos = null;
        try {
            inputStream = new FileInputStream(mFile);
            baos = new ByteArrayOutputStream();
            int len;
            byte[] buf = new byte[1024];
            while ((len = inputStream.read(buf)) != -1) {
                baos.write(buf, 0, len);
            }
            return baos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Streams are closed on both the success and failure paths; closing the
            // ByteArrayOutputStream has no effect.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return "FileEntity{" +
                "mName='" + mName + '\'' +
                ", mFileName='" + mFileName + '\'' +
                ", mFile=" + mFile +
                ", mMime='" + mMime + '\'' +
                '}';
    }
}

/*
 * Extracts ZIP archives, from a file or any input stream, into a target directory. upZipFile opens
 * the file and hands the stream to unZipStream, which creates the directory when needed, walks the
 * entries in order and writes each file entry in 2048-byte chunks. Entries whose canonical path
 * falls outside the target directory are skipped. Streams are closed in finally through
 * Utils.close, and IOExceptions pass to the caller.
 */
package com.talravel.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtils {
    public static void upZipFile(File zipFile, String dirPath) throws IOException {
        // A null file returns silently without extracting anything.
        if (zipFile == null)
            return;
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(zipFile);
        } catch (FileNotFoundException e) {
            // Rethrown with the absolute path added to the message through LogUtils.formatError.
            throw new FileNotFoundException(LogUtils.formatError(zipFile.getAbsolutePath(), "file not found,can't unZip from it."));
        }
        unZipStream(inputStream, dirPath);
    }

    public static void unZipStream(InputStream stream, String dirPath) throws IOException {
        // A null stream returns silently, while a null dirPath throws.
        if (stream == null)
            return;
        if (dirPath == null)
            throw new NullPointerException("dirPath is null,can't unZip to it.");
        File dirFile = new File(dirPath);
        // mkdirs runs only when the directory is missing; a failure raises IOException, and an
        // existing regular file raises RuntimeException below.
        if (!dirFile.exists() && !dirFile.mkdirs())
            throw new IOException(LogUtils.formatError(dirFile.getAbsolutePath(), "dir file create failed,please check your limits of authority for write."));
        if (!dirFile.isDirectory())
            throw new RuntimeException(LogUtils.formatError(dirFile.getAbsolutePath(), "target file is a file,can't unZip to it."));

        ZipInputStream zipIn = null;
        FileOutputStream fout = null;
        try {
            String dirCanonical = dirFile.getCanonicalPath();
            zipIn = new ZipInputStream(stream);
            ZipEntry ze = null;
            while ((ze = zipIn.getNextEntry()) != null) {
                // For example, an entry "../x.txt" resolves to the parent of the target, fails the
                // prefix check and is skipped.
                File file = new File(dirPath + File.separator + ze.getName());
                // skip entries that would land outside the target directory
                if (!file.getCanonicalPath().startsWith(dirCanonical + File.separator))
                    continue;
                if (ze.isDirectory())
                    file.mkdirs();
                else {
                    if(!file.getParentFile().exists())
                        file.getParentFile().mkdirs();
                    // The stream is reused across entries and closed after each one; finally
                    // closes it if a write throws.
                    fout = new FileOutputStream(file);
                    byte[] bt = new byte[2048];
                    int readLen = 0;
                    while ((readLen = zipIn.read(bt, 0, bt.length)) > 0)
                        fout.write(bt, 0, readLen);
                    fout.close();
                }
            }
            zipIn.close();
            // Cleared after closing so finally receives null instead of the already-closed stream.
            zipIn = null;
        } catch (IOException e) {
            throw e;// 解压失败交给调用者
        } finally {
            Utils.close(fout);
            Utils.close(zipIn);
        }
    }
}

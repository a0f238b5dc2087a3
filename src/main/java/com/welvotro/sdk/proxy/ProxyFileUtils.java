/*
 * Helpers for files on local storage: sizes, Java-serialized objects, property files, text reading
 * and writing, path-string parsing, directory creation, recursive delete, copy and move, reading a
 * length-prefixed footer from a file's tail, and free space on the data partition. Nearly all
 * helpers are static and stateless; the write helpers call ensureParentDir first, and
 * copyFileOrDir and deleteRecursively recurse through directory trees. Failures are logged and
 * turned into false, null, an empty string or an empty list rather than thrown. An instance built
 * with a ProxyPowerService also acts as a plugin-load listener: on success it hands the loaded
 * plugin instance to that service.
 */
package com.welvotro.sdk.proxy;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;

import com.welvotro.sdk.ISBuildConfig;
import com.welvotro.sdk.plugin.PluginHost;
import com.welvotro.sdk.plugin.PluginManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public final class ProxyFileUtils implements PluginManager.PluginLoadListener {
    private static final String TAG = "FileUtils";
    /**
     * Service that receives the plugin instance once loading succeeds; set only by the
     * package-private constructor.
     */
    private ProxyPowerService service;

    ProxyFileUtils(ProxyPowerService service) {
        this.service = service;
    }

    @Override
    public final void onPluginLoadSuccess(PluginHost host) {
        // The target is assigned before onTargetReady runs, so the callback can already read
        // service.target.
        service.target = PluginManager.getInstance().pluginInstance;
        service.onTargetReady();
    }

    /**
     * Leaves service null, so onPluginLoadSuccess needs an instance built with the other
     * constructor.
     */
    public ProxyFileUtils() {
    }

    /**
     * Sums file lengths recursively; directory entries themselves add nothing. A missing file or
     * null gives 0, and a directory whose listing returns null (unreadable) counts as 0.
     */
    public static long getFileOrDirSize(File file) {
        long filesize = 0L;
        if (file != null && file.exists()) {
            if (!file.isDirectory()) {
                return file.length();
            }

            File[] children = file.listFiles();
            if (children != null) {
                for (int i = 0; i < children.length; i++) {
                    if (children[i].isDirectory()) {
                        filesize += getFileOrDirSize(children[i]);
                    } else {
                        filesize += children[i].length();
                    }
                }
            }
            return filesize;
        } else {
            return 0L;
        }
    }

    /**
     * An empty or null path gives 0 without touching the file system.
     */
    private static long getPathSize(String path) {
        return !TextUtils.isEmpty(path) ? getFileOrDirSize(new File(path)) : 0L;
    }

    /**
     * Serializes one object with Java serialization, replacing the file and creating missing
     * parent directories. It returns false on any IO error, including an object that is not
     * Serializable.
     */
    private static boolean writeObject(String filepath, Object object) {
        FileOutputStream stream = null;

        ObjectOutputStream objectOutputStream = null;

        try {
            ensureParentDir(filepath);
            stream = new FileOutputStream(filepath);
            objectOutputStream = new ObjectOutputStream(stream);
            objectOutputStream.writeObject(object);

            return true;
        } catch (FileNotFoundException e) {
            Log.e("", Log.getStackTraceString(e));
            return false;
        } catch (IOException e) {
            Log.e("", Log.getStackTraceString(e));
            return false;
        } finally {
            try {
                if (objectOutputStream != null) {
                    objectOutputStream.close();
                }
                if (stream != null) {
                    stream.close();
                }
            } catch (Exception e) {
                Log.e("", Log.getStackTraceString(e));
            }
        }
    }

    /**
     * Returns null on a missing file, an IO error or an unknown class, so a stored null cannot be
     * told apart from a failure.
     */
    private static Object readObject(String filepath) {
        FileInputStream fileStream = null;
        ObjectInputStream objectStream = null;

        Object result;
        try {
            fileStream = new FileInputStream(filepath);
            objectStream = new ObjectInputStream(fileStream);
            result = objectStream.readObject();
            return result;
        } catch (FileNotFoundException e) {
            Log.e("", Log.getStackTraceString(e));
            return null;
        } catch (IOException e) {
            Log.e("", Log.getStackTraceString(e));
            return null;
        } catch (ClassNotFoundException e) {
            Log.e("", Log.getStackTraceString(e));
            return null;
        } finally {
            try {
                if (objectStream != null) {
                    objectStream.close();
                }
                if (fileStream != null) {
                    fileStream.close();
                }
            } catch (Exception e) {
                Log.e("", Log.getStackTraceString(e));
            }
        }
    }

    /**
     * A null or empty Properties returns false without opening the file, so an existing file keeps
     * its old contents.
     */
    private static boolean saveProperties(String filepath, Properties prop) {
        if (prop == null || prop.isEmpty()) {
            return false;
        }
        FileOutputStream output = null;

        try {
            ensureParentDir(filepath);
            output = new FileOutputStream(filepath);
            // A null comment means store writes no comment line of its own.
            prop.store(output, null);
            output.flush();

            return true;
        } catch (Exception e) {
            Log.e("", Log.getStackTraceString(e));
            return false;
        } finally {
            try {
                if (output != null)
                    output.close();
            } catch (Exception e) {
                Log.e("", Log.getStackTraceString(e));
            }
        }
    }

    /**
     * Returns null on any failure, including a missing file; an empty but readable file gives an
     * empty Properties.
     */
    private static Properties loadProperties(String filepath) {
        Properties prop = null;
        InputStream in = null;
        try {
            prop = new Properties();
            in = new FileInputStream(filepath);
            prop.load(in);

        } catch (Exception e) {
            Log.e("", Log.getStackTraceString(e));
            return null;
        } finally {
            try {
                if (in != null)
                    in.close();
            } catch (Exception e) {
                Log.e("", Log.getStackTraceString(e));
            }
        }
        return prop;
    }

    /**
     * Line terminators are dropped, so "a\nb" reads back as "ab". A missing path or a directory
     * gives null, as does an unknown charset name, since UnsupportedEncodingException is an
     * IOException.
     */
    public static String readTextFile(String filepath, String charset) {
        File file = new File(filepath);
        if (file.exists() && !file.isDirectory()) {
            StringBuilder builder = new StringBuilder("");
            BufferedReader bufreader = null;

            try {
                InputStreamReader read = new InputStreamReader(new FileInputStream(file), charset);
                bufreader = new BufferedReader(read);
                // The loop body is empty; the update clause appends each line after readLine
                // returns it.
                for (String line = ""; (line = bufreader.readLine()) != null; builder.append(line)) {

                }
                return builder.toString();
            } catch (IOException e) {
                Log.e("", Log.getStackTraceString(e));
                return null;
            } finally {
                try {
                    if (bufreader != null) {
                        bufreader.close();
                    }
                } catch (IOException e) {
                    Log.e("", Log.getStackTraceString(e));
                }
            }

        } else {
            return null;
        }
    }

    private static String readTextFileUtf8(String filepath) {
        return readTextFile(filepath, "UTF-8");
    }

    // Reads `length` bytes from the start of the file, or from its end when fromStart is false.
    private static byte[] readFileBytes(String filepath, int length, boolean fromStart) {
        // Returns null when the file is missing, empty or shorter than length. For example, with a
        // 10-byte file, length 4 and fromStart false, it seeks to 6 and returns bytes 6 through 9.
        RandomAccessFile randomAccessFile = null;
        try {
            File file = new File(filepath);
            if (!file.exists()) {
                return null;
            }
            int fileLength = (int) file.length();
            if (fileLength <= 0 || fileLength < length) {
                return null;
            }
            randomAccessFile = new RandomAccessFile(file, "r");

            if (!fromStart) {
                randomAccessFile.seek(fileLength - length);
            }

            byte[] buffer = new byte[length];
            int offset = 0;
            // read may return fewer bytes than asked, so reading repeats until the buffer is full
            // or the end of the file is reached.
            do {
                int read = randomAccessFile.read(buffer, offset, length - offset);
                if (read == -1) {
                    break;
                }
                offset += read;
            } while (offset != length);

            return buffer;
        } catch (Throwable e) {
            return null;
        } finally {
            if (randomAccessFile != null) {
                try {
                    randomAccessFile.close();
                } catch (IOException e) {
                    ;
                }
            }
        }
    }

    /**
     * Same as readTextFile but takes a File; line terminators are dropped in the same way.
     */
    public static String readFileText(File file, String charset) {
        if (file.exists() && !file.isDirectory()) {
            StringBuilder builder = new StringBuilder("");
            BufferedReader reader = null;

            try {
                InputStreamReader streamReader = new InputStreamReader(new FileInputStream(file), charset);
                reader = new BufferedReader(streamReader);
                for (String line = ""; (line = reader.readLine()) != null; builder.append(line)) {

                }
                return builder.toString();
            } catch (IOException e) {
                Log.e("", Log.getStackTraceString(e));
                return null;
            } finally {
                try {
                    if (reader != null) {
                        reader.close();
                    }
                } catch (IOException e) {
                    Log.e("", Log.getStackTraceString(e));
                }
            }

        } else {
            return null;
        }
    }

    private static String readFileTextUtf8(File file) {
        return readFileText(file, "UTF-8");
    }

    /**
     * A missing path or a directory gives an empty list; after an IO error the lines read so far
     * are returned.
     */
    private static List<String> readLines(String filepath, String charset) {
        List<String> lines = new ArrayList<>();
        File file = new File(filepath);
        if (file.exists() && !file.isDirectory()) {
            BufferedReader reader = null;
            try {
                InputStreamReader streamReader = new InputStreamReader(new FileInputStream(file), charset);
                reader = new BufferedReader(streamReader);

                for (String line = ""; (line = reader.readLine()) != null; lines.add(line)) {

                }
            } catch (IOException e) {
                Log.e("", Log.getStackTraceString(e));
            } finally {
                try {
                    if (reader != null) {
                        reader.close();
                    }
                } catch (IOException e) {
                    Log.e("", Log.getStackTraceString(e));
                }
            }
        }

        return lines;
    }

    /**
     * Closing the reader also closes the caller's input stream, so the stream cannot be reused
     * afterwards.
     */
    private static List<String> readLinesFromStream(InputStream input, String charset) {
        List<String> lines = new ArrayList<>();
        if (input == null) return lines;

        BufferedReader reader = null;
        try {
            InputStreamReader streamReader = new InputStreamReader(input, charset);
            reader = new BufferedReader(streamReader);

            for (String line = ""; (line = reader.readLine()) != null; lines.add(line)) {
                ;
            }
        } catch (IOException e) {
            Log.e("", Log.getStackTraceString(e));
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                Log.e("", Log.getStackTraceString(e));
            }
        }

        return lines;
    }

    /**
     * FileWriter encodes with the platform default charset. append false truncates an existing
     * file.
     */
    private static boolean writeText(String filepath, String text, boolean append) {
        FileWriter writer = null;

        try {
            // The result of ensureParentDir is not checked; if the directory still does not exist,
            // opening the writer throws and false is returned.
            ensureParentDir(filepath);
            writer = new FileWriter(filepath, append);
            writer.write(text);

            return true;
        } catch (IOException e) {
            Log.e("", Log.getStackTraceString(e));
        } finally {
            try {
                if (writer != null) {
                    writer.close();
                }
            } catch (IOException e) {
                Log.e("", Log.getStackTraceString(e));
            }
        }

        return false;
    }

    /**
     * Unlike writeText, it creates no parent directories, so the file's directory must already
     * exist.
     */
    private static boolean writeTextToFile(File file, String text, boolean append) {
        FileWriter writer = null;

        try {
            writer = new FileWriter(file, append);
            writer.write(text);
            return true;
        } catch (IOException e) {
            Log.e("", Log.getStackTraceString(e));
        } finally {
            try {
                if (writer != null) {
                    writer.close();
                }
            } catch (IOException e) {
                Log.e("", Log.getStackTraceString(e));
            }
        }

        return false;
    }

    /**
     * Strips the directory part, then the last extension: "/x/archive.tar.gz" gives "archive.tar".
     * A name with no dot is returned unchanged.
     */
    private static String getFileNameWithoutExtension(String fullFilename) {
        if (!TextUtils.isEmpty(fullFilename)) {
            int pos = fullFilename.lastIndexOf(File.separator);
            if (pos != -1) {
                fullFilename = fullFilename.substring(pos + 1);
            }
        }

        if (TextUtils.isEmpty(fullFilename)) {
            return fullFilename;
        } else {
            int filenameLen = fullFilename.lastIndexOf(".");
            return filenameLen == -1 ? fullFilename : fullFilename.substring(0, filenameLen);
        }
    }

    /**
     * Only the last dot counts, and the directory part is kept: "a/b.c.d" gives "a/b.c".
     */
    private static String stripExtension(String filename) {
        if (TextUtils.isEmpty(filename)) {
            return filename;
        } else {
            int filenameLen = filename.lastIndexOf(".");
            return filenameLen == -1 ? filename : filename.substring(0, filenameLen);
        }
    }

    /**
     * Text after the last separator: "/a/b/c.txt" gives "c.txt"; a trailing separator gives "".
     */
    private static String getFileName(String filepath) {
        if (TextUtils.isEmpty(filepath)) {
            return filepath;
        } else {
            int pos = filepath.lastIndexOf(File.separator);
            return pos == -1 ? filepath : filepath.substring(pos + 1);
        }
    }

    /**
     * An existing directory is returned as is; any other path loses its last segment, so
     * "/a/b.txt" gives "/a" and "name" gives "".
     */
    private static String getParentDir(String path) {
        if (TextUtils.isEmpty(path)) {
            return path;
        } else {
            File f = new File(path);
            if (f.exists() && f.isDirectory()) {
                return path;
            } else {
                int filenameLen = path.lastIndexOf(File.separator);
                return filenameLen == -1 ? "" : path.substring(0, filenameLen);
            }
        }
    }

    /**
     * A dot that comes before the last separator does not count: "dir.v1/file" gives "" and
     * "a/b.tar.gz" gives "gz".
     */
    private static String getExtension(String fullFilename) {
        if (TextUtils.isEmpty(fullFilename)) {
            return fullFilename;
        } else {
            int dotPos = fullFilename.lastIndexOf(".");
            int separatorPos = fullFilename.lastIndexOf(File.separator);
            if (dotPos == -1) {
                return "";
            } else {
                return separatorPos >= dotPos ? "" : fullFilename.substring(dotPos + 1);
            }
        }
    }

    /**
     * An existing directory is ensured itself; any other path is treated as a file and its parent
     * is ensured. "/a/b/c.txt" creates "/a/b" if missing, while "c.txt" and "/a" both reduce to ""
     * and return false.
     */
    public static boolean ensureParentDir(String filepath) {
        if (!TextUtils.isEmpty(filepath)) {
            File file = new File(filepath);
            if (!file.exists() || !file.isDirectory()) {
                int filenameLen = filepath.lastIndexOf(File.separator);
                filepath = filenameLen == -1 ? "" : filepath.substring(0, filenameLen);
            }
        }

        if (TextUtils.isEmpty(filepath)) {
            return false;
        } else {
            File dir = new File(filepath);
            // mkdirs creates every missing level; it returns false when the directory already
            // exists or cannot be made, which is why the existence test comes first.
            return dir.exists() && dir.isDirectory() ? true : dir.mkdirs();
        }
    }

    private static boolean ensureDir(File dir) {
        return dir.exists() && dir.isDirectory() ? true : dir.mkdirs();
    }

    /**
     * Empty or null paths give false and, in debug builds, log an error.
     */
    public static boolean fileExists(String filepath) {
        if (TextUtils.isEmpty(filepath)) {
            if (ISBuildConfig.DEBUG) {
                Log.e(TAG, "filePath is null");
            }

            return false;
        } else {
            return (new File(filepath)).exists();
        }
    }

    private static boolean existsFile(File file) {
        return file != null ? fileExists(file.getAbsolutePath()) : false;
    }

    /**
     * A path that is already gone counts as deleted and returns true. Children are deleted first
     * because a directory can only be removed once empty; the first failure stops the walk and
     * leaves the remaining entries in place.
     */
    public static boolean deleteRecursively(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        } else {
            File file = new File(path);
            if (!file.exists()) {
                return true;
            } else if (file.isFile()) {
                return file.delete();
            } else {
                try {
                    File[] children = file.listFiles();
                    if (children != null) {
                        for (int i = 0; i < children.length; ++i) {
                            if (!deleteRecursively(children[i].getAbsolutePath())) {
                                return false;
                            }
                        }
                    }

                    return file.delete();
                } catch (Exception e) {
                    Log.e("", Log.getStackTraceString(e));
                    return false;
                }
            }
        }
    }

    /**
     * Copies in 8 KB chunks and overwrites the destination. On any failure the partly written
     * destination is deleted and false is returned.
     */
    public static boolean copyFile(String srcPath, String destPath) {
        long startTime = System.currentTimeMillis();
        boolean result;
        FileOutputStream output;

        InputStream input = null;
        output = null;
        try {
            input = new FileInputStream(srcPath);
            output = new FileOutputStream(destPath);
            byte[] buffer = new byte[8192];

            while (true) {
                int read = input.read(buffer);
                if (read == -1) {
                    result = true;
                    break;
                }

                output.write(buffer, 0, read);
            }
        } catch (Exception e) {
            Log.e("", Log.getStackTraceString(e));
            (new File(destPath)).delete();
            result = false;
            return result;
        } finally {
            // The finally block runs on both the success and the failure path, so timing is logged
            // and both streams are closed either way.
            if (ISBuildConfig.DEBUG) {
                Log.d(TAG, "copyFileOrDir for " + srcPath + " and cost time = " + (System.currentTimeMillis() - startTime));
            }

            try {
                if (output != null) {
                    output.close();
                }
            } catch (Exception e) {
                Log.e("", Log.getStackTraceString(e));
            }

            try {
                if (input != null) {
                    input.close();
                }
            } catch (Exception e) {
                Log.e("", Log.getStackTraceString(e));
            }
        }

        return result;
    }

    /**
     * Directories are copied by recursing on each child path. A destination directory is created
     * only as the parent of a copied file, so an empty source directory yields no directory at the
     * destination. The first failed child stops the copy and leaves earlier children in place.
     */
    public static boolean copyFileOrDir(String srcPath, String destPath) {
        if (!fileExists(srcPath)) {
            return false;
        } else if (!ensureParentDir(destPath)) {
            return false;
        } else {
            File src = new File(srcPath);
            File[] children;
            if (src.isFile()) {
                if (ISBuildConfig.DEBUG) {
                    Log.d(TAG, "copyFileOrDir for " + srcPath + " and size = " + src.length());
                }

                return copyFile(srcPath, destPath);
            } else {
                children = src.listFiles();
                if (children != null) {
                    for (File child : children) {
                        if (!copyFileOrDir(srcPath + File.separator + child.getName(), destPath + File.separator + child.getName())) {
                            return false;
                        }
                    }
                }

                return true;
            }
        }
    }

    /**
     * The source must exist, or false is returned with nothing changed.
     */
    public static boolean moveFile(String srcPath, String destPath) {
        try {
            File src = new File(srcPath);
            if (!src.exists()) {
                return false;
            } else {
                File dest = new File(destPath);
                // Any existing destination is set aside first because renameTo may fail when the
                // target exists; it is put back when the move fails, and removed when it succeeds.
                File old = new File(destPath + ".old");
                if (dest.exists()) {
                    dest.renameTo(old);
                }

                // ensureParentDir is false for a destination with no separator, such as "out.bin",
                // so the rename is then skipped and the old destination is restored.
                boolean moved = ensureParentDir(destPath) && src.renameTo(dest);
                if (!moved) {
                    old.renameTo(dest);
                }
                old.delete();
                return moved;
            }
        } catch (Exception e) {
            Log.e("", Log.getStackTraceString(e));
            return false;
        }
    }

    // The footer is UTF-8 text stored right before a trailing 2-byte little-endian length.
    public static String readFooterString(File file) {
        // Layout from the end: footer bytes, then the low and then the high length byte. For a
        // 100-byte file ending in 0x05 0x00, the length is 5 and bytes 93 through 97 are decoded.
        // IO errors give "".
        RandomAccessFile randomAccessFile = null;
        try {
            randomAccessFile = new RandomAccessFile(file, "r");
            long fileLength = randomAccessFile.length();
            byte[] buf = new byte[2];
            randomAccessFile.seek(fileLength - 2);
            randomAccessFile.readFully(buf);
            int len = decodeLength(buf);
            byte[] footerBuf = new byte[len];
            randomAccessFile.seek((fileLength - 2) - footerBuf.length);
            randomAccessFile.readFully(footerBuf);
            String result = new String(footerBuf, "utf-8");
            return result;
        } catch (FileNotFoundException e) {
            Log.e("", Log.getStackTraceString(e));
            return "";
        } catch (IOException e) {
            Log.e("", Log.getStackTraceString(e));
            return "";
        } finally {
            if (randomAccessFile != null) {
                try {
                    randomAccessFile.close();
                } catch (IOException e) {
                    Log.e("", Log.getStackTraceString(e));
                }
            }
        }
    }

    /**
     * A missing file gives "" without opening it.
     */
    private static String readFooterStringFromPath(String path) {
        File file = new File(path);
        if (file.exists()) {
            return readFooterString(file);
        }
        return "";
    }

    /**
     * Little-endian unsigned 16-bit value, 0 to 65535: {0x10, 0x02} gives 0x0210, which is 528.
     */
    private static int decodeLength(byte buf[]) {
        return ((buf[1] & 0xFF) << 8) + (buf[0] & 0xFF);
    }

    /**
     * Free bytes on the data partition that the app may use, as block size times available blocks.
     */
    public static long getAvailableDataSize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // The long getters exist from API 18; older devices use the int getters, whose values are
        // widened to long before multiplying.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            long blockSize = stat.getBlockSizeLong();
            long availableBlocks = stat.getAvailableBlocksLong();
            return blockSize * availableBlocks;
        } else {
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            return blockSize * availableBlocks;
        }
    }
}

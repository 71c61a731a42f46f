/*
 * Stores string values on disk with an optional expiry, one file per key inside the app cache
 * directory. get returns one shared instance per directory path. Writes, reads and removals
 * synchronize on that instance, so file access through the same instance does not interleave.
 * Expiry is checked lazily: an expired or malformed file is deleted when it is read, not on a
 * timer.
 */
package aldemex.com.corelibrary.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * @des 磁盘缓存：每个 key 一个文件，放在应用缓存目录的 CacheUtil 文件夹下，可设置保存时间（秒）
 * <p>
 * 文件内容："到期时间毫秒（0 表示永久）" + 换行 + 值
 */
public class CacheUtil {

    private static final String DIR_NAME = "CacheUtil";
    /**
     * Keyed by absolute path, so Contexts of the same app, which share one cache directory, map to
     * the same instance.
     */
    private static final Map<String, CacheUtil> sInstances = new HashMap<>();

    private final File mCacheDir;

    private CacheUtil(File cacheDir) {
        mCacheDir = cacheDir;
    }

    public static CacheUtil get(Context context) {
        File dir = new File(context.getCacheDir(), DIR_NAME);
        synchronized (sInstances) {
            CacheUtil cacheUtil = sInstances.get(dir.getAbsolutePath());
            if (cacheUtil == null) {
                cacheUtil = new CacheUtil(dir);
                sInstances.put(dir.getAbsolutePath(), cacheUtil);
            }
            return cacheUtil;
        }
    }

    /**
     * 永久保存
     */
    public void put(String key, String value) {
        write(key, value, 0);
    }

    /**
     * @param saveTime 保存时间，单位秒
     */
    public void put(String key, String value, int saveTime) {
        // saveTime is widened to long before the multiplication, so 3600 gives a deadline one hour
        // ahead with no int overflow; a saveTime of 0 gives a deadline equal to now, which expires
        // a millisecond later, unlike put(key, value), where 0 means never.
        write(key, value, System.currentTimeMillis() + saveTime * 1000L);
    }

    /**
     * @return 值；没有或已过期时返回 null（过期的同时删除）
     */
    public synchronized String getAsString(String key) {
        File file = newFile(key);
        if (!file.exists()) {
            return null;
        }
        try {
            String text = read(file);
            int split = text.indexOf('\n');
            // Without a newline the file does not match the deadline-plus-value format, so it is
            // removed.
            if (split < 0) {
                file.delete();
                return null;
            }
            long deadline = Long.parseLong(text.substring(0, split));
            // A deadline of 0 marks a permanent entry; otherwise an entry saved with saveTime 60
            // at time t is returned until t + 60000 ms and deleted on the first read after that.
            if (deadline != 0 && System.currentTimeMillis() > deadline) {
                file.delete();
                return null;
            }
            // Everything after the first newline is the value, so the value itself may contain
            // newlines.
            return text.substring(split + 1);
        } catch (IOException | NumberFormatException e) {
            return null;
        }
    }

    public synchronized boolean remove(String key) {
        return newFile(key).delete();
    }

    private synchronized void write(String key, String value, long deadline) {
        // A null value deletes the entry rather than writing the text null.
        if (value == null) {
            remove(key);
            return;
        }
        // The folder is recreated on each write, since the system can clear the cache directory at
        // any time.
        mCacheDir.mkdirs();
        try (OutputStream out = new FileOutputStream(newFile(key))) {
            out.write((deadline + "\n" + value).getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static String read(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        }
    }

    private File newFile(String key) {
        // The file name is the key's hashCode; for example, the key "a" maps to the file 97.
        return new File(mCacheDir, String.valueOf(key.hashCode()));
    }
}

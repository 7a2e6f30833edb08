// Stand-in for MMKV (com.tencent.mmkv), whose native library has no JVM build: a key-value store per id, held in
// memory and written through to a properties file under <filesDir>/mmkv. Parcelables are kept as their Parcel
// bytes. The crypt key and process mode are accepted but not used (one process, no encryption).
package com.tencent.mmkv;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Unlike MMKV, which appends each change to a memory-mapped file in its own binary format, every
 * put here rewrites the whole properties text file. The two kinds of file cannot be read by each
 * other.
 */
public class MMKV {
    public static final int SINGLE_PROCESS_MODE = 1;
    public static final int MULTI_PROCESS_MODE = 2;

    private static String rootDir;
    private static final Map<String, MMKV> instances = new HashMap<>();

    private final File file;
    private Properties values;

    private MMKV(File file) {
        this.file = file;
    }

    public static synchronized String initialize(Context context) {
        String dir = new File(context.getFilesDir(), "mmkv").getAbsolutePath();
        if (!dir.equals(rootDir)) {
            instances.clear();
            rootDir = dir;
        }
        new File(rootDir).mkdirs();
        return rootDir;
    }

    public static synchronized MMKV mmkvWithID(String mmapID, int mode, String cryptKey) {
        if (rootDir == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        MMKV kv = instances.get(mmapID);
        if (kv == null) {
            kv = new MMKV(new File(rootDir, mmapID));
            instances.put(mmapID, kv);
        }
        return kv;
    }

    public static MMKV defaultMMKV() {
        return mmkvWithID("mmkv.default", SINGLE_PROCESS_MODE, null);
    }

    public synchronized boolean getBoolean(String key, boolean defValue) {
        String value = load().getProperty(key);
        return value == null ? defValue : Boolean.parseBoolean(value);
    }

    public MMKV putBoolean(String key, boolean value) {
        return put(key, String.valueOf(value));
    }

    public synchronized String getString(String key, String defValue) {
        String value = load().getProperty(key);
        return value == null ? defValue : value;
    }

    /** A null value removes the key. */
    public MMKV putString(String key, String value) {
        return put(key, value);
    }

    public synchronized byte[] getBytes(String key, byte[] defValue) {
        String value = load().getProperty(key);
        return value == null ? defValue : Base64.decode(value, Base64.NO_WRAP);
    }

    public MMKV putBytes(String key, byte[] value) {
        return put(key, value == null ? null : Base64.encodeToString(value, Base64.NO_WRAP));
    }

    public boolean encode(String key, Parcelable value) {
        Parcel parcel = Parcel.obtain();
        try {
            value.writeToParcel(parcel, 0);
            putBytes(key, parcel.marshall());
            return true;
        } finally {
            parcel.recycle();
        }
    }

    /** The value stored by encode, rebuilt through the class's CREATOR; null if absent or unreadable. */
    @SuppressWarnings("unchecked")
    public <T extends Parcelable> T decodeParcelable(String key, Class<T> tClass) {
        byte[] bytes = getBytes(key, null);
        if (bytes == null) {
            return null;
        }
        Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(bytes, 0, bytes.length);
            parcel.setDataPosition(0);
            Parcelable.Creator<T> creator = (Parcelable.Creator<T>) tClass.getField("CREATOR").get(null);
            return creator.createFromParcel(parcel);
        } catch (Exception e) {
            return null;
        } finally {
            parcel.recycle();
        }
    }

    public synchronized boolean contains(String key) {
        return load().containsKey(key);
    }

    public boolean containsKey(String key) {
        return contains(key);
    }

    public synchronized void clearAll() {
        load().clear();
        save();
    }

    /** Drops the in-memory copy; values are read back from the file on next use. */
    public synchronized void clearMemoryCache() {
        values = null;
    }

    private synchronized MMKV put(String key, String value) {
        if (value == null) {
            load().remove(key);
        } else {
            load().setProperty(key, value);
        }
        save();
        return this;
    }

    private Properties load() {
        if (values == null) {
            values = new Properties();
            if (file.exists()) {
                try (InputStream in = new FileInputStream(file)) {
                    values.load(in);
                } catch (IOException e) {
                    throw new IllegalStateException("cannot read " + file, e);
                }
            }
        }
        return values;
    }

    private void save() {
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            load().store(out, null);
        } catch (IOException e) {
            throw new IllegalStateException("cannot write " + file, e);
        }
    }
}

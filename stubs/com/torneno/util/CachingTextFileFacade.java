// Stand-in for the portal: reads and writes text files under the read and write prefixes,
// keeping recently used files in a cache bounded by count, bytes and age.
package com.torneno.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class CachingTextFileFacade {
    private final int _maxCount;
    private final long _maxBytes;
    private final long _millisToLive;
    private final String _writePrepend;
    private final String _readPrepend;
    private final LinkedHashMap<String, Entry> _cache = new LinkedHashMap<String, Entry>(16, 0.75f, true);
    private long _cachedBytes;

    public CachingTextFileFacade(int maxCount, long maxBytes, long secondsToLive, String writePrepend, String readPrepend) {
        _maxCount = maxCount;
        _maxBytes = maxBytes;
        _millisToLive = secondsToLive * 1000;
        _writePrepend = writePrepend;
        _readPrepend = readPrepend;
    }

    /** The file's text; FileNotFoundException where there is no such file. */
    public synchronized String fetchFile(String name) throws IOException {
        Entry entry = _cache.get(name);
        if (entry != null && System.currentTimeMillis() - entry.stored <= _millisToLive) {
            return entry.text;
        }
        try (InputStream in = new FileInputStream(new File(_readPrepend + name))) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            String text = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
            remember(name, text);
            return text;
        }
    }

    public synchronized void storeFile(String name, String text) throws IOException {
        File file = new File(_writePrepend + name);
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8));
        }
        remember(name, text);
    }

    private void remember(String name, String text) {
        Entry old = _cache.remove(name);
        if (old != null) {
            _cachedBytes -= old.bytes;
        }
        Entry entry = new Entry(text);
        _cache.put(name, entry);
        _cachedBytes += entry.bytes;
        Iterator<Map.Entry<String, Entry>> eldest = _cache.entrySet().iterator();
        while ((_cache.size() > _maxCount || _cachedBytes > _maxBytes) && eldest.hasNext()) {
            _cachedBytes -= eldest.next().getValue().bytes;
            eldest.remove();
        }
    }

    private static class Entry {
        final String text;
        final long bytes;
        final long stored = System.currentTimeMillis();

        Entry(String text) {
            this.text = text;
            this.bytes = text == null ? 0 : text.length() * 2L;
        }
    }
}

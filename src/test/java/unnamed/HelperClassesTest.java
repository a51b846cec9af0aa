package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The public helper classes that no screen uses. */
@RunWith(RobolectricTestRunner.class)
public class HelperClassesTest {
    private static IterableMap<String, Integer> mapOf(IterableMap<String, Integer> map, String... keys) {
        for (int i = 0; i < keys.length; i++) map.putIfAbsent(keys[i], i);
        return map;
    }

    private static List<String> keys(Iterator<Map.Entry<String, Integer>> iterator) {
        List<String> keys = new ArrayList<>();
        while (iterator.hasNext()) keys.add(iterator.next().getKey());
        return keys;
    }

    @Test
    public void iterableMapKeepsInsertionOrderAndFirstValue() {
        IterableMap<String, Integer> map = mapOf(new IterableMap<>(), "a", "b", "c");
        assertEquals(Integer.valueOf(1), map.putIfAbsent("b", 9));
        assertEquals(3, map.size());
        assertEquals(Arrays.asList("a", "b", "c"), keys(map.iterator()));
        assertEquals(Arrays.asList("c", "b", "a"), keys(map.descendingIterator()));
        assertEquals("a", map.eldest().getKey());
        assertEquals("c", map.newest().getKey());
        assertEquals("[a=0, b=1, c=2]", map.toString());
        assertEquals(mapOf(new IterableMap<>(), "a", "b", "c"), map);
        assertNotEquals(mapOf(new IterableMap<>(), "a", "c", "b"), map);
    }

    @Test
    public void iteratorsSurviveRemovals() {
        IterableMap<String, Integer> map = mapOf(new IterableMap<>(), "a", "b", "c", "d");
        Iterator<Map.Entry<String, Integer>> up = map.iterator();
        Iterator<Map.Entry<String, Integer>> down = map.descendingIterator();
        assertEquals("a", up.next().getKey());
        assertEquals("d", down.next().getKey());
        map.remove("b");
        map.remove("c");
        assertEquals(Arrays.asList("d"), keys(up));
        assertEquals(Arrays.asList("a"), keys(down));
        assertEquals(Integer.valueOf(0), map.remove("a"));
        assertNull(map.remove("a"));
        assertEquals(Arrays.asList("d"), keys(map.iterator()));
    }

    @Test
    public void iteratorWithAdditionsSeesNewEntriesAndSurvivesRemovingTheCurrent() {
        IterableMap<String, Integer> map = mapOf(new IterableMap<>(), "a", "b");
        Iterator<Map.Entry<String, Integer>> iterator = map.iteratorWithAdditions();
        List<String> seen = new ArrayList<>();
        while (iterator.hasNext()) {
            String key = iterator.next().getKey();
            seen.add(key);
            if (key.equals("a")) {
                map.remove("a");
                map.putIfAbsent("c", 2);
            }
        }
        assertEquals(Arrays.asList("a", "b", "c"), seen);
    }

    @Test
    public void hashIterableMapLooksUpByHashAndGivesThePreviousEntry() {
        HashIterableMap<String, Integer> map = new HashIterableMap<>();
        mapOf(map, "a", "b", "c");
        assertTrue(map.contains("b"));
        assertEquals("a", map.getEntry("b").getKey());
        assertNull(map.getEntry("a"));
        assertNull(map.getEntry("x"));
        map.remove("b");
        assertFalse(map.contains("b"));
        assertEquals("a", map.getEntry("c").getKey());
        assertEquals(Arrays.asList("a", "c"), keys(map.iterator()));
    }

    @Test
    public void ioUtilsCopiesAllBytesUnlessTheCallbackStopsItEarly() throws Exception {
        byte[] data = new byte[1000];
        for (int i = 0; i < data.length; i++) data[i] = (byte) i;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        assertTrue(IoUtils.copy(new ByteArrayInputStream(data), out, null, 64));
        assertArrayEquals(data, out.toByteArray());

        List<Integer> progress = new ArrayList<>();
        out.reset();
        assertTrue(IoUtils.copy(new ByteArrayInputStream(data), out, (current, total) -> {
            progress.add(current);
            return true;
        }, 400));
        assertEquals(Arrays.asList(0, 400, 800, 1000), progress);

        out.reset();
        assertFalse(IoUtils.copy(new ByteArrayInputStream(data), out, (current, total) -> current < 400, 400));
        assertEquals(400, out.size());

        IoUtils.closeQuietly((Closeable) () -> {
            throw new java.io.IOException("ignored");
        });
        IoUtils.closeQuietly(null);
    }

    @Test
    public void comparatorMd5AndLogger() {
        List<String> words = new ArrayList<>(Arrays.asList("b", "c", "a"));
        Collections.sort(words, ComparatorFactory.create());
        assertEquals(Arrays.asList("a", "b", "c"), words);

        assertEquals("0cc175b9c0f1b6a831c399e269772661", Md5Utils.md5("a"));
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", Md5Utils.md5(""));

        ShadowLog.clear();
        Logger.debug("hidden %d", 1);
        Logger.info("shown %d", 2);
        Logger.setDebugEnabled(true);
        Logger.debug("debug %d", 3);
        Logger.setDebugEnabled(false);
        Logger.logError(new IllegalStateException("boom"));
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("ImageLoader");
        assertEquals(3, logs.size());
        assertEquals("shown 2", logs.get(0).msg);
        assertEquals("debug 3", logs.get(1).msg);
        assertTrue(logs.get(2).msg.startsWith("boom\njava.lang.IllegalStateException: boom"));
    }
}

/*
 * Keeps the cache in memory as four concurrent maps keyed by name, one each for plain values,
 * field maps, lists and sets, and the system methods put "sys:" before the key so they share the
 * same stores. Counters are decimal strings that are parsed and written back. Map reads return
 * copies. List reads and trims lock the list and take an inclusive range in which negative indexes
 * count from the end.
 */
package com.talrazo.standin.applog;

import com.talrazo.applog.wrapper.interfaces.ApplogRedisUtilProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in of the monitoring server's cache: values, maps, lists and sets kept in memory, with
 * the "system" keys in their own name space. Expiry times are ignored.
 */
public class StandInRedisProvider implements ApplogRedisUtilProvider {

    private static final String SYS = "sys:";
    private final Map<String, String> values = new ConcurrentHashMap<>();
    private final Map<String, Map<String, String>> maps = new ConcurrentHashMap<>();
    private final Map<String, List<String>> lists = new ConcurrentHashMap<>();
    private final Map<String, Set<String>> sets = new ConcurrentHashMap<>();

    private Map<String, String> map(String key) {
        return maps.computeIfAbsent(key, k -> new ConcurrentHashMap<>());
    }

    private Map<String, String> copy(String key) {
        Map<String, String> m = maps.get(key);
        return m != null ? new HashMap<>(m) : new HashMap<>();
    }

    private void delete(String key) {
        values.remove(key);
        maps.remove(key);
        lists.remove(key);
        sets.remove(key);
    }

    private Number increment(String key, Number by) {
        long next = Long.parseLong(values.getOrDefault(key, "0")) + by.longValue();
        values.put(key, Long.toString(next));
        return next;
    }

    private void incrementIn(String key, String field, Number by) {
        Map<String, String> m = map(key);
        m.put(field, Long.toString(Long.parseLong(m.getOrDefault(field, "0")) + by.longValue()));
    }

    public String getValue(String key) { return values.get(key); }
    public String getSystemValue(String key) { return values.get(SYS + key); }
    public void setValue(String key, String value) { values.put(key, value); }
    public void setSystemValue(String key, String value) { values.put(SYS + key, value); }
    public void setValue(String key, String value, int expiryInSeconds) { setValue(key, value); }
    public void setSystemValue(String key, String value, int expiryInSeconds) { setSystemValue(key, value); }
    public void setValueInCassCluster(String key, String value, int expiryInSeconds) { setValue(key, value); }
    public String getValueFromCassCluster(String key) { return getValue(key); }

    public void addMap(String key, Map<String, String> dataMap) { map(key).putAll(dataMap); }
    public void addStrConvertMap(String key, Map<String, String> dataMap) { addMap(key, dataMap); }
    public void addSystemMap(String key, Map<String, String> dataMap) { map(SYS + key).putAll(dataMap); }
    public Map<String, String> getMap(String key) { return copy(key); }
    public Map<String, String> getStrValAsMap(String key) { return copy(key); }
    public Map<String, String> getSystemMap(String key) { return copy(SYS + key); }
    public Map<String, String> getStrValAsSystemMap(String key) { return copy(SYS + key); }
    public String getMapValue(String key, String dataKey) { return copy(key).get(dataKey); }
    public String getStrValAsMapValue(String key, String dataKey) { return getMapValue(key, dataKey); }
    public String getSystemMapValue(String key, String dataKey) { return copy(SYS + key).get(dataKey); }
    public String getStrValAsSystemMapValue(String key, String dataKey) { return getSystemMapValue(key, dataKey); }
    public void updateMap(String key, String dataKey, String dataValue) { map(key).put(dataKey, dataValue); }
    public void updateStrConvertedMap(String key, String dataKey, String dataValue) { updateMap(key, dataKey, dataValue); }
    public void updateSystemMap(String key, String dataKey, String dataValue) { map(SYS + key).put(dataKey, dataValue); }
    public void updateStrConvertedSystemMap(String key, String dataKey, String dataValue) { updateSystemMap(key, dataKey, dataValue); }

    public void updateStrConvertedSystemMap(String key, String dataKey, String dataValue, Map<String, String> resetMap) {
        if (!maps.containsKey(SYS + key) && resetMap != null) {
            addSystemMap(key, resetMap);
        }
        updateSystemMap(key, dataKey, dataValue);
    }

    public void removeFromMap(String key, String... dataKeyArr) { map(key).keySet().removeAll(Arrays.asList(dataKeyArr)); }
    public void removeFromStrConvertedMap(String key, String... dataKeyArr) { removeFromMap(key, dataKeyArr); }
    public void removeFromSystemMap(String key, String... dataKeyArr) { removeFromMap(SYS + key, dataKeyArr); }

    public void deleteEntry(String key) { delete(key); }
    public void deleteSystemEntry(String key) { delete(SYS + key); }

    public void deleteEntry(String... key) {
        for (String k : key) {
            delete(k);
        }
    }

    public void deleteSystemEntry(String... key) {
        for (String k : key) {
            delete(SYS + k);
        }
    }

    public void incrementValue(String key) { increment(key, 1); }
    public void incrementSystemValue(String key) { increment(SYS + key, 1); }
    public void incrementValue(String key, Number incBy) { increment(key, incBy); }
    public Number incrementSystemValue(String key, Number incBy) { return increment(SYS + key, incBy); }
    public void decrementValue(String key) { increment(key, -1); }
    public void decrementSystemValue(String key) { increment(SYS + key, -1); }
    public Long decrementValue(String key, Long decBy) { return increment(key, -decBy).longValue(); }
    public void decrementSystemValue(String key, Long decBy) { increment(SYS + key, -decBy); }

    public Long addToList(String key, String value, String expiryInSeconds) {
        List<String> list = lists.computeIfAbsent(key, k -> new ArrayList<>());
        synchronized (list) {
            list.add(value);
            return (long) list.size();
        }
    }

    public Long addToList(String key, String value, String[] valuesArr) {
        List<String> list = lists.computeIfAbsent(key, k -> new ArrayList<>());
        synchronized (list) {
            if (value != null) {
                list.add(value);
            }
            if (valuesArr != null) {
                list.addAll(Arrays.asList(valuesArr));
            }
            return (long) list.size();
        }
    }

    public void trimList(String key, int startInt, int stopInt) {
        List<String> list = lists.get(key);
        if (list != null) {
            synchronized (list) {
                List<String> kept = new ArrayList<>(range(list, startInt, stopInt));
                list.clear();
                list.addAll(kept);
            }
        }
    }

    public List<String> getList(String key, int startInt, int stopInt) {
        List<String> list = lists.get(key);
        if (list == null) {
            return new ArrayList<>();
        }
        synchronized (list) {
            return new ArrayList<>(range(list, startInt, stopInt));
        }
    }

    /** Inclusive range, negative indexes counting from the end. */
    private static List<String> range(List<String> list, int start, int stop) {
        int size = list.size();
        int from = Math.max(0, start < 0 ? size + start : start);
        int to = Math.min(size - 1, stop < 0 ? size + stop : stop);
        return from > to ? new ArrayList<>() : list.subList(from, to + 1);
    }

    public void incrementInMap(String key, String field) { incrementIn(key, field, 1); }
    public void incrementInMap(String key, String field, Number value) { incrementIn(key, field, value); }
    public void incrementInSystemMap(String key, String field, Number value) { incrementIn(SYS + key, field, value); }
    public void incrementInStrValSystemMap(String key, String field, Number value) { incrementIn(SYS + key, field, value); }

    public void addSet(String key, String... setValues) {
        sets.computeIfAbsent(key, k -> java.util.Collections.synchronizedSet(new LinkedHashSet<>())).addAll(Arrays.asList(setValues));
    }

    public void addSystemSet(String key, String... setValues) { addSet(SYS + key, setValues); }

    public void removeFromSet(String key, String... setValues) {
        Set<String> set = sets.get(key);
        if (set != null) {
            set.removeAll(Arrays.asList(setValues));
        }
    }

    public void removeFromSystemSet(String key, String... setValues) { removeFromSet(SYS + key, setValues); }
}

/*
 * Declares the key-value cache operations the wrapper calls through: plain strings, string maps,
 * counters, lists and sets. Most operations come in pairs, a plain form and a "System" form with
 * the same arguments, and map operations add "StrVal"/"StrConvert" forms as well. Only the shapes
 * are fixed here: keys and values are Strings, and expiry is passed as whole seconds in an int.
 * Where each form stores its data is left to the implementation.
 */
package com.talrazo.applog.wrapper.interfaces;

import java.util.List;
import java.util.Map;

public interface ApplogRedisUtilProvider {

    public String getValue(String key);
    
    public String getSystemValue(String key);
    
    public void setValue(String key, String value);
    
    public void setSystemValue(String key, String value);
    
    /**
     * Overload of setValue(key, value) with an int expiry; callers that want no expiry use the
     * two-argument form.
     */
    public void setValue(String key, String value, int expiryInSeconds);
    
    public void setSystemValue(String key, String value, int expiryInSeconds);

    public void setValueInCassCluster(String key, String value, int expiryInSeconds);

    public String getValueFromCassCluster(String key);

    public void addMap(String key, Map<String, String> dataMap);
    
    public void addStrConvertMap(String key, Map<String, String> dataMap);
    
    public void addSystemMap(String key, Map<String, String> dataMap);
    
    public Map<String, String> getMap(String key);
    
    public Map<String, String> getStrValAsMap(String key);
    
    public Map<String, String> getSystemMap(String key);
    
    public Map<String, String> getStrValAsSystemMap(String key);
    
    public String getMapValue(String key, String dataKey);
    
    public String getStrValAsMapValue(String key, String dataKey);
    
    public String getSystemMapValue(String key, String dataKey);
    
    public String getStrValAsSystemMapValue(String key, String dataKey);
    
    public void updateMap(String key, String dataKey, String dataValue);
    
    public void updateStrConvertedMap(String key, String dataKey, String dataValue);
    
    public void updateSystemMap(String key, String dataKey, String dataValue);
    
    public void updateStrConvertedSystemMap(String key, String dataKey, String dataValue);
    
    /**
     * This overload adds a resetMap to the single field update; a three-argument call binds to the
     * shorter overload above.
     */
    public void updateStrConvertedSystemMap(String key, String dataKey, String dataValue, Map<String, String> resetMap);
    
    public void removeFromMap(String key, String... dataKeyArr);
    
    public void removeFromStrConvertedMap(String key, String... dataKeyArr);
    
    public void removeFromSystemMap(String key, String... dataKeyArr);
    
    public void deleteEntry(String key);
    
    public void deleteSystemEntry(String key);
    
    /**
     * A one-key call such as deleteEntry("k") binds to the fixed-arity deleteEntry(String) above,
     * because Java tries non-varargs overloads first; only two or more keys, or an explicit array,
     * reach this form.
     */
    public void deleteEntry(String... key);
    
    public void deleteSystemEntry(String... key);

    public void incrementValue(String key);
    
    public void incrementSystemValue(String key);

    public void incrementValue(String key, Number incBy);
    
    /**
     * Unlike incrementValue(key, incBy), this system form returns a Number, so only it hands a
     * result back to the caller.
     */
    public Number incrementSystemValue(String key, Number incBy);

    public void decrementValue(String key);
    
    public void decrementSystemValue(String key);

    /**
     * Returns a Long, while decrementSystemValue(key, decBy) returns nothing.
     */
    public Long decrementValue(String key, Long decBy);

    public void decrementSystemValue(String key, Long decBy);

    /**
     * The third parameter here is a String and in the next overload a String[]. A call with a
     * literal null as the third argument matches both and fails to compile, so pass a typed
     * variable or a cast.
     */
    public Long addToList(String key, String value, String expiryInSeconds);

    public Long addToList(String key, String value, String[] valuesArr);

    public void trimList(String key, int startInt, int stopInt);

    /**
     * startInt and stopInt are plain ints, the same pair trimList takes.
     */
    public List<String> getList(String key, int startInt, int stopInt);

    public void incrementInMap(String key, String field);

    public void incrementInMap(String key, String field, Number value);
    
    public void incrementInSystemMap(String key, String field, Number value);
    
    public void incrementInStrValSystemMap(String key, String field, Number value);

    public void addSet(String key, String... setValues);
    
    public void addSystemSet(String key, String... setValues);

    public void removeFromSet(String key, String... setValues);
    
    public void removeFromSystemSet(String key, String... setValues);

}

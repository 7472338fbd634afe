package wd.rainy.weatherreport.database;

import java.util.HashMap;
import java.util.Map;

public class DataCache {
    private static DataCache instance;
    /**
     * One slot per runtime class: pushing a second object of the same class replaces the first.
     */
    private Map<Class<?>, Object> dataMap;
    private Map<Integer, Object> dataListMap;
    private Map<String, Object> dataKeyMap;

    public static DataCache getInstance() {
        if (instance == null) {
            synchronized (DataCache.class) {
                if (instance == null) {
                    instance = new DataCache();
                }
            }
        }

        return instance;
    }

    public Map<String, Object> getDataKeyMap() {
        return dataKeyMap;
    }

    /** add */

    public <T> void push(T data) {
        if (dataMap == null) {
            dataMap = new HashMap<>();
        }

        // Keyed by the exact runtime class, so get or pop must pass that class, not a supertype or
        // interface.
        dataMap.put(data.getClass(), data);
    }

    /**remove*/

    public <T> T pop(Class<?> cls) {
        // The map is created lazily, so before the first push there is nothing to pop.
        if (dataMap == null) return null;
        Object object = dataMap.get(cls);

        dataMap.remove(cls);

        return (T) object;
    }

    /**lay du lieu*/

    public <T> T get(Class<?> cls) {
        if (dataMap == null) return null;
        return (T) dataMap.get(cls);
    }

    /**list data*/

    public <T> void push( int keyDay, T data) {
        if (dataListMap == null) {
            dataListMap = new HashMap<>();
        }

        dataListMap.put(keyDay, data);
    }

    /**remove*/

    public <T> T pop(int index) {
        // Returns null the same way if push(int, T) was never called, as for an absent key.
        if (dataListMap == null) return null;
        Object object = dataListMap.get(index);

        dataListMap.remove(index);

        return (T) object;
    }

    /**lay du lieu*/

    public <T> T get(int i) {
        if (dataListMap == null) return null;
        return (T) dataListMap.get(i);

    }
    /**list data*/

    public <T> void push(String key, T data) {
        if (dataKeyMap == null) {
            dataKeyMap = new HashMap<>();
        }

        dataKeyMap.put(key, data);
    }



    /**remove*/

    public <T> T pop(String key) {
        // Returns null the same way if push(String, T) was never called, as for an absent key.
        if (dataKeyMap == null) return null;
        Object object = dataKeyMap.get(key);

        dataKeyMap.remove(key);

        return (T) object;
    }

    /**lay du lieu*/

    public <T> T get(String key) {
        if (dataKeyMap == null) return null;
        return (T) dataKeyMap.get(key);

    }

}

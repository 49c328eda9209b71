/*
 * Holds one lazily created, process-wide instance wrapping a string-keyed map, so any code can
 * put, read and remove arbitrary objects by key and share them; values come back as Object and the
 * caller must cast them.
 */
package com.fennemex.struggle.photo.scanner.util;

import java.util.HashMap;
import java.util.Map;

/**
 * 就是一个全局变量
 */

public class DataCache {

    private static DataCache instance;
    private Map<String,Object>map=new HashMap<>();

    public static DataCache getInstance() {
        if (instance==null){
            synchronized (DataCache.class){
                if (instance==null){
                    instance=new DataCache();
                }
            }
        }
        return instance;
    }

    private DataCache(){

    }

    public void put(String key,Object object){
        if (map!=null){
            map.put(key,object);
        }
    }

    /**
     * Reading throws a RuntimeException when the map or instance field is null; a key that was
     * never put, or was removed, simply yields null.
     */
    public Object get(String key){
        if (map==null||instance==null){
            throw new RuntimeException("你必须先初始化");
        }
        return map.get(key);
    }

    public void remove(String key) {
        if (map!=null){
            map.remove(key);
        }
    }
}

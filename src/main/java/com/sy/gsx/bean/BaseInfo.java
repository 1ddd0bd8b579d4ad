/*
 * Serializable holder of arbitrary key/value data in an untyped map. addInfo copies another
 * holder's entries in, so equal keys take the other's value. If this map was set to null, addInfo
 * adopts the other holder's map object itself, so later writes go into that shared map. getInfo
 * returns null both for an absent key and for a key stored with a null value.
 */
package com.sy.gsx.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class BaseInfo implements Serializable {

    private Map infoMap = new HashMap();

    public Map getInfoMap() {
        return this.infoMap;
    }

    public void setInfoMap(Map infoMap) {
        this.infoMap = infoMap;
    }

    public void addInfo(BaseInfo addInfo) {
        if (infoMap == null) {
            infoMap = addInfo.getInfoMap();
        } else {
            infoMap.putAll(addInfo.getInfoMap());
        }
    }

    public Object getInfo(String key) {
        if (infoMap != null && infoMap.containsKey(key)) {
            return infoMap.get(key);
        } else {
            return null;
        }
    }
    
    public  void saveInfo(String key, Object value){
        if (infoMap == null) {
            infoMap = new HashMap();
        }
        infoMap.put(key, value);
    }
    
    public void removeInfo(String key) {
        if (infoMap != null && infoMap.containsKey(key)) {
           infoMap.remove(key);
        }
    }

}

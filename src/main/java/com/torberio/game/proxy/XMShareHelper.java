/*
 * Process-wide singleton holding a mutable string-to-object map of share parameters. getInstance
 * creates it lazily under a class lock, and setInstance can replace it.
 */
package com.torberio.game.proxy;

import java.util.HashMap;
import java.util.Map;

public class XMShareHelper {
    private Map<String,Object> params = new HashMap<String, Object>();
    
    private XMShareHelper(){}
    /**
     * Returns the live map, not a copy, so changes made by callers are seen by every later reader.
     */
    public Map<String, Object> getParams() {
        return params;
    }
    public void setParams(Map<String, Object> params) {
        this.params = params;
    }
    private static XMShareHelper instance;

    
  
    public static void setInstance(XMShareHelper instance) {
        XMShareHelper.instance = instance;
    }
    
    public static XMShareHelper getInstance(){
    
        if (instance == null) {
    
            synchronized (XMShareHelper.class) {
                if (instance == null) {
                    instance = new XMShareHelper();
                }
            }
    
        }
        return instance;
    
    }

}

/*
 * Keeps key/value pairs in two parallel lists, filled by addValue, and looks a value up by its key
 * without regard to case.
 */
package com.talvenix.guertz.tla.project.project.Tools.APIHelper;

import java.util.ArrayList;

public class RequestFeedBack {

    public ArrayList<String> keys = new ArrayList<>();
    public ArrayList<Object> values = new ArrayList<>();
    public boolean isFinish = false;

    public void addValue(String key, Object value) {
        keys.add(key);
        values.add(value);
    }

    public Object get(String key) {

        for (String currentKey : keys) {
            if (currentKey.equalsIgnoreCase(key)) {
                // The first key that matches ignoring case wins, so a duplicate key added later is
                // never returned; with no match, get returns null.
                return values.get(keys.indexOf(currentKey));
            }
        }
        return null;
    }

}

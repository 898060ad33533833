/*
 * Base of every params class. The map is a LinkedHashMap, so fields go out in insertion order:
 * putting k then id sends k first.
 */
package com.solmelio.gansu.dao.model.params.subscribe;

import java.util.LinkedHashMap;
import java.util.Map;

public class CommonParams {
    private final Map<String, String> map = new LinkedHashMap<>();

    /** The live map that is sent: callers put their own fields into it. */
    public Map<String, String> getMap() {
        return map;
    }
}

/*
 * The id goes into the map at construction, so a later put of "id" changes what is sent, while
 * getId keeps the first value.
 */
package com.solmelio.gansu.dao.model.params.sxpolitics;

import com.solmelio.gansu.dao.model.params.subscribe.CommonParams;

/** A board message: its id, also sent in the map as "id". */
public class GovDetailParams extends CommonParams {
    private final String id;

    public GovDetailParams(String id) {
        this.id = id;
        getMap().put("id", id);
    }

    public String getId() {
        return id;
    }
}

/*
 * The inherited map goes only to the config API. With a jsonPath set, DaoTest expects a bare GET
 * and a reply that must carry a non-empty id.
 */
package com.solmelio.gansu.dao.model.params.main;

import com.solmelio.gansu.dao.model.params.subscribe.CommonParams;

/** jsonPath: the channel JSON, read by GET; empty or null asks the config API. */
public class ChannelListParams extends CommonParams {
    private final String jsonPath;

    public ChannelListParams(String jsonPath) {
        this.jsonPath = jsonPath;
    }

    public String getJsonPath() {
        return jsonPath;
    }
}

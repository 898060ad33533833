/*
 * One channel node, and also the whole reply: a top-level list, or children that DaoTest expects
 * moved into list. Gson fills the private fields by reflection, so the field names must match the
 * JSON keys.
 */
package com.solmelio.gansu.dao.model.response;

import com.solmelio.gansu.common.base.CommonResponse;

import java.util.List;

public class ChannelListResult extends CommonResponse {
    private String id;
    private List<ChannelListResult> list;
    private List<ChannelListResult> children;

    public String getId() {
        return id;
    }

    public List<ChannelListResult> getList() {
        return list;
    }

    public void setList(List<ChannelListResult> list) {
        this.list = list;
    }

    public List<ChannelListResult> getChildren() {
        return children;
    }

    public void setChildren(List<ChannelListResult> children) {
        this.children = children;
    }
}

/*
 * Response view of a TmRegion that copies id, parent_id, name and type and drops parent_name and
 * enable.
 */
package com.welmerio.house.biz.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

import java.io.Serializable;

/**
 * 地区返回对象; an unknown region (null) gives an empty one.
 */
@Data
public class RegionVo implements Serializable {

    @JsonProperty("id")
    private String id;
    @JsonProperty("parent_id")
    private String parentId;
    @JsonProperty("name")
    private String name;
    @JsonProperty("type")
    private Integer type;

    /**
     * Lombok adds no constructor beside an explicit one, so this is the only way to build the
     * object, from a TmRegion or from null.
     */
    public RegionVo(TmRegion region) {
        if (null != region) {
            this.id = region.getId();
            this.parentId = region.getParentId();
            this.name = region.getName();
            this.type = region.getType();
        }
    }
}

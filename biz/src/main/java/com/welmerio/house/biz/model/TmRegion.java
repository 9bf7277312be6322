/*
 * Region row that carries parent_name alongside parent_id, plus a level type and an enable flag.
 */
package com.welmerio.house.biz.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

import java.io.Serializable;

/**
 * 地区; type 0 country, 1 province, 2 city, 3 district.
 */
@Data
public class TmRegion implements Serializable {

    /**
     * The id is a String, while type is an Integer level code.
     */
    @JsonProperty("id")
    private String id;
    @JsonProperty("parent_id")
    private String parentId;
    @JsonProperty("parent_name")
    private String parentName;
    @JsonProperty("name")
    private String name;
    @JsonProperty("type")
    private Integer type;
    @JsonProperty("enable")
    private Integer enable;
}

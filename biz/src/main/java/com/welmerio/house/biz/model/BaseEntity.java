package com.welmerio.house.biz.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * Row times shared by the tm_ tables: create_time and last_modify_datetime.
 */
@Data
public class BaseEntity implements Serializable {

    @JsonProperty("create_time")
    private Date createTime;
    @JsonProperty("last_modify_datetime")
    private Date lastModifyDatetime;
}

/*
 * Store row that stands alone rather than extending BaseEntity, so it declares its own time
 * fields.
 */
package com.welmerio.house.biz.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

import java.io.Serializable;
import java.time.LocalDate;
import java.time.LocalDateTime;

/**
 * 门店
 */
@Data
public class TmStore implements Serializable {

    /**
     * An Integer key that the database assigns on insert.
     */
    @TableId(type = IdType.AUTO)
    @JsonProperty("id")
    private Integer id;
    @JsonProperty("name")
    private String name;
    @JsonProperty("address")
    private String address;
    @JsonProperty("status")
    private Integer status;
    @JsonProperty("enable")
    private Integer enable;
    /**
     * LocalDate drops the time of day, unlike last_modify_datetime and the Date fields of
     * BaseEntity.
     */
    @JsonProperty("create_time")
    private LocalDate createTime;
    @JsonProperty("last_modify_datetime")
    private LocalDateTime lastModifyDatetime;
}

/*
 * MyBatis-Plus entity for one department row, keyed by a dept_id that the database generates.
 */
package com.welmerio.house.biz.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

import java.io.Serializable;

/**
 * 部门; del_flag 0 is live.
 */
@Data
public class SysDept implements Serializable {

    /**
     * Leave it null on insert; the database assigns the value and MyBatis-Plus writes it back to
     * this field.
     */
    @TableId(type = IdType.AUTO)
    @JsonProperty("dept_id")
    private Long deptId;
    @JsonProperty("parent_id")
    private Long parentId;
    @JsonProperty("name")
    private String name;
    @JsonProperty("order_num")
    private Integer orderNum;
    @JsonProperty("del_flag")
    private Integer delFlag;
}

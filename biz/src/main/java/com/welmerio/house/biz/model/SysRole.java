package com.welmerio.house.biz.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * 角色; role_type is the admin type of AdminTypeEnum that the role belongs to.
 */
@Data
public class SysRole implements Serializable {

    @TableId(type = IdType.AUTO)
    @JsonProperty("role_id")
    private Long roleId;
    @JsonProperty("role_name")
    private String roleName;
    @JsonProperty("role_type")
    private Integer roleType;
    /**
     * This is java.util.Date, unlike the java.time types in TmStore; Jackson writes it according
     * to the mapper's date settings.
     */
    @JsonProperty("create_time")
    private Date createTime;
}

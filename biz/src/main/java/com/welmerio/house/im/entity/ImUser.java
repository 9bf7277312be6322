/*
 * Row for one IM participant, with a name, an avatar and a creation time.
 */
package com.welmerio.house.im.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * IM 用户; id is the user's or the agent's id.
 */
@Data
public class ImUser implements Serializable {

    /**
     * INPUT means MyBatis-Plus never generates this key, so id must be set before insert, as
     * ImService.addImUser does.
     */
    @TableId(type = IdType.INPUT)
    @JsonProperty("id")
    private String id;
    @JsonProperty("name")
    private String name;
    @JsonProperty("avatar")
    private String avatar;
    @JsonProperty("create_time")
    private Date createTime;
}

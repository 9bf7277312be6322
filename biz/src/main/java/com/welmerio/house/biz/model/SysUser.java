/*
 * Entity keyed by userId; with no JsonProperty, Jackson uses the camelCase names userId and
 * username.
 */
package com.welmerio.house.biz.model;

import com.baomidou.mybatisplus.annotation.TableId;
import lombok.Data;

import java.io.Serializable;

/**
 * 系统用户
 */
@Data
public class SysUser implements Serializable {

    @TableId
    private Long userId;
    private String username;
}

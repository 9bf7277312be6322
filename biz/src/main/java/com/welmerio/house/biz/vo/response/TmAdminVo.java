package com.welmerio.house.biz.vo.response;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.welmerio.house.biz.model.TmAdmin;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 管理员列表行: the admin with the name of its department.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class TmAdminVo extends TmAdmin {

    /**
     * Written as dept_name in JSON; equality also compares the inherited admin fields.
     */
    @JsonProperty("dept_name")
    private String deptName;
}

/*
 * Feedback row holding text content and a contact string for a user_id. Its equals and hashCode
 * leave out the inherited timestamps.
 */
package com.welmerio.house.biz.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.io.Serializable;

/**
 * 问题反馈
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class TmFeedback extends BaseEntity implements Serializable {

    @JsonProperty("id")
    private String id;
    @JsonProperty("user_id")
    private String userId;
    @JsonProperty("content")
    private String content;
    @JsonProperty("contact")
    private String contact;
}

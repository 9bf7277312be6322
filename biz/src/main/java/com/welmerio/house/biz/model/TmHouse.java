/*
 * Listing row covering estate, sale, price, layout, location, media and counter fields. Its equals
 * and hashCode leave out the inherited times. Money fields are BigDecimal, while sizes are stored
 * as text.
 */
package com.welmerio.house.biz.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 房源; rows sharing an estate_id also stand for that estate.
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class TmHouse extends BaseEntity implements Serializable {

    @JsonProperty("house_id")
    private String houseId;
    @JsonProperty("estate_id")
    private String estateId;
    @JsonProperty("estate_name")
    private String estateName;
    @JsonProperty("name")
    private String name;
    @JsonProperty("title")
    private String title;
    /**
     * sale_type is text, while sale_state is an Integer code.
     */
    @JsonProperty("sale_type")
    private String saleType;
    @JsonProperty("sale_state")
    private Integer saleState;
    /**
     * BigDecimal keeps decimal amounts exact. Compare amounts with compareTo, because equals also
     * checks scale, so 100.0 and 100.00 are not equal.
     */
    @JsonProperty("price")
    private BigDecimal price;
    @JsonProperty("unit_price")
    private BigDecimal unitPrice;
    @JsonProperty("house_type")
    private String houseType;
    @JsonProperty("rooms")
    private Integer rooms;
    /**
     * Text, so sorting or comparing areas orders by characters: "90" sorts after "120".
     */
    @JsonProperty("area")
    private String area;
    @JsonProperty("building_area")
    private String buildingArea;
    @JsonProperty("orientation")
    private String orientation;
    @JsonProperty("elevator")
    private String elevator;
    /**
     * province, city and district are strings, the same type as TmRegion.id.
     */
    @JsonProperty("province")
    private String province;
    @JsonProperty("city")
    private String city;
    @JsonProperty("district")
    private String district;
    @JsonProperty("address")
    private String address;
    @JsonProperty("cover_image")
    private String coverImage;
    @JsonProperty("additions_images")
    private String additionsImages;
    @JsonProperty("house_type_images")
    private String houseTypeImages;
    @JsonProperty("introduce_video")
    private String introduceVideo;
    @JsonProperty("video_cover_image")
    private String videoCoverImage;
    @JsonProperty("scene_num")
    private String sceneNum;
    @JsonProperty("vr_link")
    private String vrLink;
    @JsonProperty("wx_aqr_code")
    private String wxAqrCode;
    @JsonProperty("distribute_status")
    private Integer distributeStatus;
    /**
     * A Long counter that is null on a new object until it is set or loaded.
     */
    @JsonProperty("query_num")
    private Long queryNum;
    @JsonProperty("enable")
    private Integer enable;
}

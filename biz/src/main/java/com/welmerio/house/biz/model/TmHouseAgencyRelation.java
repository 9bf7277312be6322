/*
 * Links a house listing and its estate to a broker user, together with a name, a VR scene value
 * and a validity flag. Jackson maps each field to a snake_case name through the annotations on the
 * field and setter; name has no annotation and travels as name. equals, hashCode and toString
 * cover the six fields declared here and do not call into BaseEntity.
 */
package com.welmerio.house.biz.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * 房源与经纪人关系对象
 *
 */
public class TmHouseAgencyRelation extends BaseEntity implements Serializable {
    @JsonProperty(value = "house_id")
    private String houseId;

    @JsonProperty(value = "estate_id")
    private String estateId;

    @JsonProperty(value = "agency_user_id")
    private String agencyUserId;

    private String name;

    @JsonProperty(value = "vr_scene")
    private String vrScene;

    /**
     * Boxed Integer, unlike the int flag in TmAgencyUserRelation: when is_valid is absent the
     * field stays null rather than 0, and equals treats null and 0 as different values.
     */
    @JsonProperty(value = "is_valid")
    private Integer isValid;

    public String getHouseId() {
        return houseId;
    }

    public String getEstateId() {
        return estateId;
    }

    public String getAgencyUserId() {
        return agencyUserId;
    }

    public String getName() {
        return name;
    }

    public String getVrScene() {
        return vrScene;
    }

    /**
     * Can return null; unboxing the result to int at a call site throws NullPointerException.
     */
    public Integer getIsValid() {
        return isValid;
    }

    /**
     * The setters carry the same JSON names as the fields, so incoming house_id and the other keys
     * bind here, and the values are stored without checks.
     */
    @JsonProperty(value = "house_id")
    public void setHouseId(final String houseId) {
        this.houseId = houseId;
    }

    @JsonProperty(value = "estate_id")
    public void setEstateId(final String estateId) {
        this.estateId = estateId;
    }

    @JsonProperty(value = "agency_user_id")
    public void setAgencyUserId(final String agencyUserId) {
        this.agencyUserId = agencyUserId;
    }

    /**
     * name has no annotation, so it binds by its bean name.
     */
    public void setName(final String name) {
        this.name = name;
    }

    @JsonProperty(value = "vr_scene")
    public void setVrScene(final String vrScene) {
        this.vrScene = vrScene;
    }

    @JsonProperty(value = "is_valid")
    public void setIsValid(final Integer isValid) {
        this.isValid = isValid;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof TmHouseAgencyRelation)) return false;
        final TmHouseAgencyRelation other = (TmHouseAgencyRelation) o;
        // Calls canEqual on the other object, so subclass instances that narrow it are not counted
        // equal to plain ones.
        if (!other.canEqual(this)) return false;
        // Fields are compared null-safely in declaration order, and the first mismatch returns
        // false. isValid uses Integer.equals, so two Integer 1 values are equal whether or not
        // they are the same object.
        final Object this$houseId = this.getHouseId();
        final Object other$houseId = other.getHouseId();
        if (this$houseId == null ? other$houseId != null : !this$houseId.equals(other$houseId)) return false;
        final Object this$estateId = this.getEstateId();
        final Object other$estateId = other.getEstateId();
        if (this$estateId == null ? other$estateId != null : !this$estateId.equals(other$estateId)) return false;
        final Object this$agencyUserId = this.getAgencyUserId();
        final Object other$agencyUserId = other.getAgencyUserId();
        if (this$agencyUserId == null ? other$agencyUserId != null : !this$agencyUserId.equals(other$agencyUserId)) return false;
        final Object this$name = this.getName();
        final Object other$name = other.getName();
        if (this$name == null ? other$name != null : !this$name.equals(other$name)) return false;
        final Object this$vrScene = this.getVrScene();
        final Object other$vrScene = other.getVrScene();
        if (this$vrScene == null ? other$vrScene != null : !this$vrScene.equals(other$vrScene)) return false;
        final Object this$isValid = this.getIsValid();
        final Object other$isValid = other.getIsValid();
        if (this$isValid == null ? other$isValid != null : !this$isValid.equals(other$isValid)) return false;
        return true;
    }
    /**
     * Accepts any TmHouseAgencyRelation, subclasses included, unless a subclass overrides this
     * method.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof TmHouseAgencyRelation;
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        // Uses the same 59-and-43 scheme as TmAgencyUserRelation: with every field null, the
        // result runs 1, 102, 6061 and onward through six steps.
        int result = 1;
        final Object $houseId = this.getHouseId();
        result = result * PRIME + ($houseId == null ? 43 : $houseId.hashCode());
        final Object $estateId = this.getEstateId();
        result = result * PRIME + ($estateId == null ? 43 : $estateId.hashCode());
        final Object $agencyUserId = this.getAgencyUserId();
        result = result * PRIME + ($agencyUserId == null ? 43 : $agencyUserId.hashCode());
        final Object $name = this.getName();
        result = result * PRIME + ($name == null ? 43 : $name.hashCode());
        final Object $vrScene = this.getVrScene();
        result = result * PRIME + ($vrScene == null ? 43 : $vrScene.hashCode());
        final Object $isValid = this.getIsValid();
        // Integer.hashCode is the int value itself, so at the last step isValid 1 adds 1 and null
        // adds 43.
        result = result * PRIME + ($isValid == null ? 43 : $isValid.hashCode());
        return result;
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        // Prints the six fields in declaration order, with nulls shown as null.
        return "TmHouseAgencyRelation(houseId=" + this.getHouseId() + ", estateId=" + this.getEstateId() + ", agencyUserId=" + this.getAgencyUserId() + ", name=" + this.getName() + ", vrScene=" + this.getVrScene() + ", isValid=" + this.getIsValid() + ")";
    }
}

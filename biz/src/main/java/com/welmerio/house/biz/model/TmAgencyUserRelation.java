/*
 * Holds one customer record tied to a broker: the broker and broker-company ids, the customer's
 * identity and contact details, stated buying wishes and budgets, the current step and a validity
 * flag. Jackson reads and writes each field under the snake_case name set on its field and setter,
 * Swagger describes the same names, and the javax.persistence @Table maps the type to
 * tm_agency_user_relation. The getters and setters only read and write fields. equals, hashCode
 * and toString are built from the same nineteen fields in declaration order, and none of them
 * calls into BaseEntity.
 */
package com.welmerio.house.biz.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

import javax.persistence.Table;

/**
 * Serializable is declared here, so every field below must be serializable as well; all of them
 * are String, Double or int.
 */
@Table(name = "tm_agency_user_relation")
@ApiModel(value = "经纪人下的客源对象", description = "经纪人用户关联关系")
//客源，房售方的客户
public class TmAgencyUserRelation extends BaseEntity implements Serializable {

    /**
     * Id of the broker who owns this customer. It is read and written as agency_user_id because
     * both the field and its setter carry that name, and equals and hashCode look at it first.
     */
    @ApiModelProperty(value = "经纪人id", name = "agency_user_id", example = "dfakjlfdsja1232ksa")
    @JsonProperty("agency_user_id")
    private String agencyUserId;

    /**
     * This is a String even though the Swagger example is numeric, so ids compare as text:
     * "012344" and "12344" are not equal in equals.
     */
    @ApiModelProperty(value = "经纪人公司ID", name = "agency_id", example = "12344")
    @JsonProperty("agency_id")
    //经纪人公司ID
    private String agencyId;

    /**
     * The customer's own id, kept apart from the broker id above; nothing in this class checks
     * that it is present.
     */
    @ApiModelProperty(value = "用户ID", name = "user_id", example = "fdafdsa1232fdasfasa")
    @JsonProperty("user_id")
    private String userId;

    @ApiModelProperty(value = "用户名字", name = "user_name", example = "12344")
    @JsonProperty("user_name")
    private String userName;

    @ApiModelProperty(value = "用户手机号", name = "user_phone", example = "12344")
    @JsonProperty("user_phone")
    private String userPhone;

    @ApiModelProperty(value = "用户手机号归属地", name = "user_phone_belong", example = "大陆")
    @JsonProperty("user_phone_belong")
    private String userPhoneBelong;

    /**
     * Free text: the setter accepts any string, null included, and does not check it against the
     * example M.
     */
    @ApiModelProperty(value = "用户性别", name = "user_gender", example = "M")
    @JsonProperty("user_gender")
    private String userGender;

    /**
     * The 3/2/1/0 wish scale is held as a Double, so JSON 2 and 2.0 both arrive as 2.0. equals
     * uses Double.equals, under which 2.0 equals 2.0, 0.0 and -0.0 are different, and null matches
     * only null.
     */
    @ApiModelProperty(value = "客源意愿：3 强烈、2 一般、1 较弱 0暂不关注", name = "user_wish", example = "1")
    @JsonProperty("user_wish")
    private Double userWish;

    /**
     * The list of requirements is kept as a single String, and this class does not parse any
     * structure inside it.
     */
    @ApiModelProperty(value = "用户需求列表", name = "user_requires", example = "1")
    @JsonProperty("user_requires")
    private String userRequires;

    /**
     * Budgets, area and room count are free-text ranges such as the examples, not numbers, so
     * nothing here can compare or sort them by value.
     */
    @ApiModelProperty(value = "首付预算", name = "first_budget", example = "40万-80万")
    @JsonProperty("first_budget")
    private String firstBudget;

    @ApiModelProperty(value = "总购房预算", name = "total_budget", example = "40万-80万")
    @JsonProperty("total_budget")
    private String totalBudget;

    @ApiModelProperty(value = "购房地址", name = "buy_house_address", example = "xxx市xx区")
    @JsonProperty("buy_house_address")
    private String buyHouseAddress;

    @ApiModelProperty(value = "置业目的", name = "purpose", example = "刚需")
    private String purpose;

    @ApiModelProperty(value = "购房面积", name = "ideal_area", example = "100平-150平")
    @JsonProperty("ideal_area")
    private String idealArea;

    @ApiModelProperty(value = "居室", name = "rooms", example = "三房两厅")
    private String rooms;

    @ApiModelProperty(value = "物业类型", name = "property_type", example = "")
    @JsonProperty("property_type")
    private String propertyType;

    @ApiModelProperty(value = "备注", name = "remarks", example = "")
    private String remarks;

    /**
     * The current step is free text; this class does not define which steps exist or the order
     * they come in.
     */
    @ApiModelProperty(value = "当前流程", name = "cur_step", example = "")
    @JsonProperty("cur_step")
    private String curStep;

    /**
     * Primitive int, so a record built without setIsValid, or read from JSON that has no is_valid,
     * holds 0, which is neither of the documented values 1 and -1.
     */
    @ApiModelProperty(value = "是否有效 1：有效， -1：无效", name = "is_valid", example = "")
    @JsonProperty("is_valid")
    private int isValid;

    public String getAgencyUserId() {
        return this.agencyUserId;
    }

    public String getAgencyId() {
        return this.agencyId;
    }

    public String getUserId() {
        return this.userId;
    }

    public String getUserName() {
        return this.userName;
    }

    public String getUserPhone() {
        return this.userPhone;
    }

    public String getUserPhoneBelong() {
        return this.userPhoneBelong;
    }

    public String getUserGender() {
        return this.userGender;
    }

    /**
     * Returns the boxed Double, which can be null; unboxing it to double at a call site would
     * throw NullPointerException.
     */
    public Double getUserWish() {
        return this.userWish;
    }

    public String getUserRequires() {
        return this.userRequires;
    }

    public String getFirstBudget() {
        return this.firstBudget;
    }

    public String getTotalBudget() {
        return this.totalBudget;
    }

    public String getBuyHouseAddress() {
        return this.buyHouseAddress;
    }

    public String getPurpose() {
        return this.purpose;
    }

    public String getIdealArea() {
        return this.idealArea;
    }

    public String getRooms() {
        return this.rooms;
    }

    public String getPropertyType() {
        return this.propertyType;
    }

    public String getRemarks() {
        return this.remarks;
    }

    public String getCurStep() {
        return this.curStep;
    }

    /**
     * Returns 0 when setIsValid was never called; see the field.
     */
    public int getIsValid() {
        return this.isValid;
    }

    /**
     * Each setter repeats its field's JSON name, so deserialization binds agency_user_id and the
     * other keys through these methods; the argument is stored as given, null included.
     */
    @JsonProperty("agency_user_id")
    public void setAgencyUserId(final String agencyUserId) {
        this.agencyUserId = agencyUserId;
    }

    @JsonProperty("agency_id")
    public void setAgencyId(final String agencyId) {
        this.agencyId = agencyId;
    }

    @JsonProperty("user_id")
    public void setUserId(final String userId) {
        this.userId = userId;
    }

    @JsonProperty("user_name")
    public void setUserName(final String userName) {
        this.userName = userName;
    }

    @JsonProperty("user_phone")
    public void setUserPhone(final String userPhone) {
        this.userPhone = userPhone;
    }

    @JsonProperty("user_phone_belong")
    public void setUserPhoneBelong(final String userPhoneBelong) {
        this.userPhoneBelong = userPhoneBelong;
    }

    @JsonProperty("user_gender")
    public void setUserGender(final String userGender) {
        this.userGender = userGender;
    }

    @JsonProperty("user_wish")
    public void setUserWish(final Double userWish) {
        this.userWish = userWish;
    }

    @JsonProperty("user_requires")
    public void setUserRequires(final String userRequires) {
        this.userRequires = userRequires;
    }

    @JsonProperty("first_budget")
    public void setFirstBudget(final String firstBudget) {
        this.firstBudget = firstBudget;
    }

    @JsonProperty("total_budget")
    public void setTotalBudget(final String totalBudget) {
        this.totalBudget = totalBudget;
    }

    @JsonProperty("buy_house_address")
    public void setBuyHouseAddress(final String buyHouseAddress) {
        this.buyHouseAddress = buyHouseAddress;
    }

    /**
     * This setter has no annotation, so it binds the JSON key purpose by its bean name.
     */
    public void setPurpose(final String purpose) {
        this.purpose = purpose;
    }

    @JsonProperty("ideal_area")
    public void setIdealArea(final String idealArea) {
        this.idealArea = idealArea;
    }

    public void setRooms(final String rooms) {
        this.rooms = rooms;
    }

    @JsonProperty("property_type")
    public void setPropertyType(final String propertyType) {
        this.propertyType = propertyType;
    }

    public void setRemarks(final String remarks) {
        this.remarks = remarks;
    }

    @JsonProperty("cur_step")
    public void setCurStep(final String curStep) {
        this.curStep = curStep;
    }

    @JsonProperty("is_valid")
    public void setIsValid(final int isValid) {
        this.isValid = isValid;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(final Object o) {
        // Identity shortcut: an object equals itself without comparing all nineteen fields.
        if (o == this) return true;
        // instanceof also rejects null, so equals(null) returns false.
        if (!(o instanceof TmAgencyUserRelation)) return false;
        final TmAgencyUserRelation other = (TmAgencyUserRelation) o;
        // Calls canEqual on the other object, so a subclass that narrows canEqual is not counted
        // equal to a plain instance, which keeps equals symmetric.
        if (!other.canEqual(this)) return false;
        // Each reference field is compared null-safely: two nulls match, a null against a value
        // does not, and otherwise String.equals or Double.equals decides. The first mismatch
        // returns false at once.
        final Object this$agencyUserId = this.getAgencyUserId();
        final Object other$agencyUserId = other.getAgencyUserId();
        if (this$agencyUserId == null ? other$agencyUserId != null : !this$agencyUserId.equals(other$agencyUserId)) return false;
        final Object this$agencyId = this.getAgencyId();
        final Object other$agencyId = other.getAgencyId();
        if (this$agencyId == null ? other$agencyId != null : !this$agencyId.equals(other$agencyId)) return false;
        final Object this$userId = this.getUserId();
        final Object other$userId = other.getUserId();
        if (this$userId == null ? other$userId != null : !this$userId.equals(other$userId)) return false;
        final Object this$userName = this.getUserName();
        final Object other$userName = other.getUserName();
        if (this$userName == null ? other$userName != null : !this$userName.equals(other$userName)) return false;
        final Object this$userPhone = this.getUserPhone();
        final Object other$userPhone = other.getUserPhone();
        if (this$userPhone == null ? other$userPhone != null : !this$userPhone.equals(other$userPhone)) return false;
        final Object this$userPhoneBelong = this.getUserPhoneBelong();
        final Object other$userPhoneBelong = other.getUserPhoneBelong();
        if (this$userPhoneBelong == null ? other$userPhoneBelong != null
                : !this$userPhoneBelong.equals(other$userPhoneBelong))
            return false;
        final Object this$userGender = this.getUserGender();
        final Object other$userGender = other.getUserGender();
        if (this$userGender == null ? other$userGender != null : !this$userGender.equals(other$userGender)) return false;
        // Compared with Double.equals; see the field for the 0.0 and -0.0 case.
        final Object this$userWish = this.getUserWish();
        final Object other$userWish = other.getUserWish();
        if (this$userWish == null ? other$userWish != null : !this$userWish.equals(other$userWish)) return false;
        final Object this$userRequires = this.getUserRequires();
        final Object other$userRequires = other.getUserRequires();
        if (this$userRequires == null ? other$userRequires != null : !this$userRequires.equals(other$userRequires))
            return false;
        final Object this$firstBudget = this.getFirstBudget();
        final Object other$firstBudget = other.getFirstBudget();
        if (this$firstBudget == null ? other$firstBudget != null : !this$firstBudget.equals(other$firstBudget))
            return false;
        final Object this$totalBudget = this.getTotalBudget();
        final Object other$totalBudget = other.getTotalBudget();
        if (this$totalBudget == null ? other$totalBudget != null : !this$totalBudget.equals(other$totalBudget))
            return false;
        final Object this$buyHouseAddress = this.getBuyHouseAddress();
        final Object other$buyHouseAddress = other.getBuyHouseAddress();
        if (this$buyHouseAddress == null ? other$buyHouseAddress != null
                : !this$buyHouseAddress.equals(other$buyHouseAddress))
            return false;
        final Object this$purpose = this.getPurpose();
        final Object other$purpose = other.getPurpose();
        if (this$purpose == null ? other$purpose != null : !this$purpose.equals(other$purpose)) return false;
        final Object this$idealArea = this.getIdealArea();
        final Object other$idealArea = other.getIdealArea();
        if (this$idealArea == null ? other$idealArea != null : !this$idealArea.equals(other$idealArea)) return false;
        final Object this$rooms = this.getRooms();
        final Object other$rooms = other.getRooms();
        if (this$rooms == null ? other$rooms != null : !this$rooms.equals(other$rooms)) return false;
        final Object this$propertyType = this.getPropertyType();
        final Object other$propertyType = other.getPropertyType();
        if (this$propertyType == null ? other$propertyType != null : !this$propertyType.equals(other$propertyType))
            return false;
        final Object this$remarks = this.getRemarks();
        final Object other$remarks = other.getRemarks();
        if (this$remarks == null ? other$remarks != null : !this$remarks.equals(other$remarks)) return false;
        final Object this$curStep = this.getCurStep();
        final Object other$curStep = other.getCurStep();
        if (this$curStep == null ? other$curStep != null : !this$curStep.equals(other$curStep)) return false;
        // isValid is a primitive, so a plain != comparison is enough.
        if (this.getIsValid() != other.getIsValid()) return false;
        // Reached only when all nineteen fields match. Fields held in BaseEntity are not compared,
        // so two objects that differ only there still count as equal.
        return true;
    }

    /**
     * A subclass can override this to return false for objects of other classes; as written, it
     * accepts any TmAgencyUserRelation, subclasses included.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof TmAgencyUserRelation;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        // Combines the same nineteen fields that equals compares, so equal objects get equal
        // hashes, as HashMap and HashSet require.
        final int PRIME = 59;
        // Starts at 1, and each step multiplies by 59 and adds the field's hash, or 43 for null.
        // With every field null, the first two steps give 1*59+43 = 102 and 102*59+43 = 6061.
        int result = 1;
        final Object $agencyUserId = this.getAgencyUserId();
        result = result * PRIME + ($agencyUserId == null ? 43 : $agencyUserId.hashCode());
        final Object $agencyId = this.getAgencyId();
        result = result * PRIME + ($agencyId == null ? 43 : $agencyId.hashCode());
        final Object $userId = this.getUserId();
        result = result * PRIME + ($userId == null ? 43 : $userId.hashCode());
        final Object $userName = this.getUserName();
        result = result * PRIME + ($userName == null ? 43 : $userName.hashCode());
        final Object $userPhone = this.getUserPhone();
        result = result * PRIME + ($userPhone == null ? 43 : $userPhone.hashCode());
        final Object $userPhoneBelong = this.getUserPhoneBelong();
        result = result * PRIME + ($userPhoneBelong == null ? 43 : $userPhoneBelong.hashCode());
        final Object $userGender = this.getUserGender();
        result = result * PRIME + ($userGender == null ? 43 : $userGender.hashCode());
        final Object $userWish = this.getUserWish();
        // Double.hashCode is derived from the double's bits, so 0.0 and -0.0 hash differently,
        // which matches equals.
        result = result * PRIME + ($userWish == null ? 43 : $userWish.hashCode());
        final Object $userRequires = this.getUserRequires();
        result = result * PRIME + ($userRequires == null ? 43 : $userRequires.hashCode());
        final Object $firstBudget = this.getFirstBudget();
        result = result * PRIME + ($firstBudget == null ? 43 : $firstBudget.hashCode());
        final Object $totalBudget = this.getTotalBudget();
        result = result * PRIME + ($totalBudget == null ? 43 : $totalBudget.hashCode());
        final Object $buyHouseAddress = this.getBuyHouseAddress();
        result = result * PRIME + ($buyHouseAddress == null ? 43 : $buyHouseAddress.hashCode());
        final Object $purpose = this.getPurpose();
        result = result * PRIME + ($purpose == null ? 43 : $purpose.hashCode());
        final Object $idealArea = this.getIdealArea();
        result = result * PRIME + ($idealArea == null ? 43 : $idealArea.hashCode());
        final Object $rooms = this.getRooms();
        result = result * PRIME + ($rooms == null ? 43 : $rooms.hashCode());
        final Object $propertyType = this.getPropertyType();
        result = result * PRIME + ($propertyType == null ? 43 : $propertyType.hashCode());
        final Object $remarks = this.getRemarks();
        result = result * PRIME + ($remarks == null ? 43 : $remarks.hashCode());
        final Object $curStep = this.getCurStep();
        result = result * PRIME + ($curStep == null ? 43 : $curStep.hashCode());
        // The int is added unchanged, so isValid 1 and -1 leave results 2 apart. Overflow from the
        // repeated multiplication wraps around and gives a valid, possibly negative hash.
        result = result * PRIME + this.getIsValid();
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        // Lists all nineteen fields in declaration order with their getter values. Nulls print as
        // null, isValid prints as its number, and BaseEntity state is left out.
        return "TmAgencyUserRelation(agencyUserId=" + this.getAgencyUserId() + ", agencyId=" + this.getAgencyId() + ", userId=" + this.getUserId() + ", userName=" + this.getUserName() + ", userPhone=" + this.getUserPhone() + ", userPhoneBelong=" + this.getUserPhoneBelong() + ", userGender=" + this.getUserGender() + ", userWish=" + this.getUserWish() + ", userRequires=" + this.getUserRequires() + ", firstBudget=" + this.getFirstBudget() + ", totalBudget=" + this.getTotalBudget() + ", buyHouseAddress=" + this.getBuyHouseAddress() + ", purpose=" + this.getPurpose() + ", idealArea=" + this.getIdealArea() + ", rooms=" + this.getRooms() + ", propertyType=" + this.getPropertyType() + ", remarks=" + this.getRemarks() + ", curStep=" + this.getCurStep() + ", isValid=" + this.getIsValid() + ")";
    }
}

/*
 * Records a user's views of one house: the record's own id, the user and house ids, a validity
 * flag and a read count. Jackson maps user_id, house_id, is_valid and read_times to their fields
 * through annotations on the fields and setters, while id travels under its own name. equals and
 * hashCode cover all five fields, readTimes included, so an object whose count changes while it
 * sits in a HashSet can no longer be found there.
 */
package com.welmerio.house.biz.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * 用户的看房历史对象
 */
public class TmReadHistory extends BaseEntity implements Serializable {
    private String id;
    @JsonProperty(value = "user_id")
    private String userId;
    @JsonProperty(value = "house_id")
    private String houseId;
    /**
     * Primitive ints, so unset fields and missing JSON values read as 0; a new history therefore
     * starts with readTimes 0.
     */
    @JsonProperty(value = "is_valid")
    private int isValid;
    /**
     * setReadTimes replaces the count with whatever value it is given, negative numbers included;
     * nothing in this class increments it.
     */
    @JsonProperty(value = "read_times")
    private int readTimes;

    public String getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public String getHouseId() {
        return houseId;
    }

    public int getIsValid() {
        return isValid;
    }

    public int getReadTimes() {
        return readTimes;
    }

    public void setId(final String id) {
        this.id = id;
    }

    @JsonProperty(value = "user_id")
    public void setUserId(final String userId) {
        this.userId = userId;
    }

    @JsonProperty(value = "house_id")
    public void setHouseId(final String houseId) {
        this.houseId = houseId;
    }

    @JsonProperty(value = "is_valid")
    public void setIsValid(final int isValid) {
        this.isValid = isValid;
    }

    @JsonProperty(value = "read_times")
    public void setReadTimes(final int readTimes) {
        this.readTimes = readTimes;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof TmReadHistory)) return false;
        final TmReadHistory other = (TmReadHistory) o;
        // Calling canEqual on the other object keeps equals symmetric when subclasses are
        // involved.
        if (!other.canEqual(this)) return false;
        final Object this$id = this.getId();
        final Object other$id = other.getId();
        if (this$id == null ? other$id != null : !this$id.equals(other$id)) return false;
        final Object this$userId = this.getUserId();
        final Object other$userId = other.getUserId();
        if (this$userId == null ? other$userId != null : !this$userId.equals(other$userId)) return false;
        final Object this$houseId = this.getHouseId();
        final Object other$houseId = other.getHouseId();
        if (this$houseId == null ? other$houseId != null : !this$houseId.equals(other$houseId)) return false;
        // Both ints are compared with !=, so a record read 3 times differs from one for the same
        // user and house read 4 times.
        if (this.getIsValid() != other.getIsValid()) return false;
        if (this.getReadTimes() != other.getReadTimes()) return false;
        return true;
    }
    protected boolean canEqual(final Object other) {
        return other instanceof TmReadHistory;
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $id = this.getId();
        result = result * PRIME + ($id == null ? 43 : $id.hashCode());
        final Object $userId = this.getUserId();
        result = result * PRIME + ($userId == null ? 43 : $userId.hashCode());
        final Object $houseId = this.getHouseId();
        result = result * PRIME + ($houseId == null ? 43 : $houseId.hashCode());
        // The ints are added directly. With id, userId and houseId null and both ints 0, the steps
        // give 102, 6061, 357642, 21100878 and finally 1244951802.
        result = result * PRIME + this.getIsValid();
        result = result * PRIME + this.getReadTimes();
        return result;
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        // Prints the five fields in declaration order; BaseEntity state is not included.
        return "TmReadHistory(id=" + this.getId() + ", userId=" + this.getUserId() + ", houseId=" + this.getHouseId() + ", isValid=" + this.getIsValid() + ", readTimes=" + this.getReadTimes() + ")";
    }
}

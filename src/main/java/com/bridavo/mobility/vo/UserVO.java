/*
 * Holds one member as setters fill it, with the account nested as a UserProfileVO; no field here
 * has a getter.
 */
package com.bridavo.mobility.vo;

/**
 * A trip's member as the trips list gives it; not pooled.
 */
public class UserVO {
    int memberId;
    String email;
    String mobile;
    String name;
    String surName;
    /**
     * userId is kept here as well as inside userProfileVo; each is set separately, and nothing
     * keeps the two in step.
     */
    int userId;
    /**
     * Stored as the reference passed in, so later changes to that UserProfileVO object show up
     * here too.
     */
    UserProfileVO userProfileVo;

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSurName(String surName) {
        this.surName = surName;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setUserProfileVo(UserProfileVO userProfileVo) {
        this.userProfileVo = userProfileVo;
    }

}

/*
 * Holds the two account fields through setters only; nothing in this class reads them back.
 */
package com.bridavo.mobility.vo;

/**
 * The member's account: user id and user name.
 */
public class UserProfileVO {
    int userId;
    String userName;

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

}

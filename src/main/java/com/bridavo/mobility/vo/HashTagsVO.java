/*
 * Holds one hash tag filled through setters. Of its three fields only the name can be read back;
 * the id and the code are write-only here.
 */
package com.bridavo.mobility.vo;

/**
 * A hash tag to pick out in tweets; the name is as it stands in a tweet.
 */
public class HashTagsVO {
    int hashTagId;
    String hashTagCode;
    String hashTagName;

    public void setHashTagId(int hashTagId) {
        this.hashTagId = hashTagId;
    }

    public void setHashTagCode(String hashTagCode) {
        this.hashTagCode = hashTagCode;
    }

    public String getHashTagName() {
        return hashTagName;
    }

    public void setHashTagName(String hashTagName) {
        this.hashTagName = hashTagName;
    }

}

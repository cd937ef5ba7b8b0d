/*
 * Holds one selectable interest: its id, its description text and whether the user has picked it.
 */
package com.bridavo.mobility.vo;

public class UserInterestsVO {
    private int interestId;
    private String interestDetail="";
    /**
     * The boxed Boolean starts as false, but setSelected(null, …) stores null, and unboxing
     * isSelected() then throws NullPointerException.
     */
    private Boolean selected = false;

    public int getInterestId() {
        return interestId;
    }

    public void setInterestId(int interestId) {
        this.interestId = interestId;
    }

    public String getInterestDetail() {
        return interestDetail;
    }



    public void setInterestDetail(String interestDetail) {
        this.interestDetail = interestDetail;
    }

    public Boolean isSelected() {return selected;}

    /**
     * place is ignored; only selected is stored.
     */
    public void setSelected(Boolean selected, int place) {this.selected = selected;}

}

/*
 * A plain bean naming a fight's winner and its two sides, sender and opponent, each by id and
 * nickname, all held as strings.
 */
package com.brivatec.zsdada.model;

/**
 * The payload of RECEIVE_FIGHT_WINNER and TYPE_COMPETITION_STRONGOUT (winnerid "-10000" is a draw).
 */
public class ZDFightSecondJudgementModel {

    private String winnerid;
    private String senderid;
    private String againstid;
    /**
     * The id and nickname pairs fit App.nonullusernickname(String, String): senderid "25" with a
     * null or empty nickname gives "用户1025", and an id that is not a number makes Integer.parseInt
     * throw.
     */
    private String sendernickname;
    private String againstnickname;

    public String getWinnerid() {
        return winnerid;
    }

    public void setWinnerid(String winnerid) {
        this.winnerid = winnerid;
    }

    public String getSenderid() {
        return senderid;
    }

    public void setSenderid(String senderid) {
        this.senderid = senderid;
    }

    public String getAgainstid() {
        return againstid;
    }

    public void setAgainstid(String againstid) {
        this.againstid = againstid;
    }

    public String getSendernickname() {
        return sendernickname;
    }

    public void setSendernickname(String sendernickname) {
        this.sendernickname = sendernickname;
    }

    public String getAgainstnickname() {
        return againstnickname;
    }

    public void setAgainstnickname(String againstnickname) {
        this.againstnickname = againstnickname;
    }
}

package com.brivatec.zsdada.model;

import com.brivatec.zsdada.server.response.EditTopicResponse;

/**
 * One question of a fight, with its preset answer, the answer and both judgements (a JSON bean:
 * the IM payloads and the server's topic lists fill it). viewStatus is the card's state on the
 * fight screen (1 the writing page, 2 received, 3 own, 5 answer arrived); picture fields hold
 * URLs joined with "//??//".
 */
public class ZDFightQuestionBodyModel extends EditTopicResponse.ResultEntity {

    private static final long serialVersionUID = 1L;
    private String topicusernickname;
    private String answerusernickname;
    private String topicuseravatar;
    private String answeruseravatar;
    private int commentnum;
    private int viewStatus;
    private boolean ismyquestion;
    private boolean hasLike;
    private boolean zhengyi;

    public String getTopicusernickname() {
        return topicusernickname;
    }

    public void setTopicusernickname(String topicusernickname) {
        this.topicusernickname = topicusernickname;
    }

    public String getAnswerusernickname() {
        return answerusernickname;
    }

    public void setAnswerusernickname(String answerusernickname) {
        this.answerusernickname = answerusernickname;
    }

    public String getTopicuseravatar() {
        return topicuseravatar;
    }

    public void setTopicuseravatar(String topicuseravatar) {
        this.topicuseravatar = topicuseravatar;
    }

    public String getAnsweruseravatar() {
        return answeruseravatar;
    }

    public void setAnsweruseravatar(String answeruseravatar) {
        this.answeruseravatar = answeruseravatar;
    }

    public int getCommentnum() {
        return commentnum;
    }

    public void setCommentnum(int commentnum) {
        this.commentnum = commentnum;
    }

    public int getViewStatus() {
        return viewStatus;
    }

    public void setViewStatus(int viewStatus) {
        this.viewStatus = viewStatus;
    }

    public boolean isIsmyquestion() {
        return ismyquestion;
    }

    public void setIsmyquestion(boolean ismyquestion) {
        this.ismyquestion = ismyquestion;
    }

    public boolean isHasLike() {
        return hasLike;
    }

    public void setHasLike(boolean hasLike) {
        this.hasLike = hasLike;
    }

    public boolean isZhengyi() {
        return zhengyi;
    }

    public void setZhengyi(boolean zhengyi) {
        this.zhengyi = zhengyi;
    }
}

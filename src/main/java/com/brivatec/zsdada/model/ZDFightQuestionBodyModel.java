package com.brivatec.zsdada.model;

import java.io.Serializable;

/**
 * One question of a fight, with its preset answer, the answer and both judgements (a JSON bean:
 * the IM payloads and the server's topic lists fill it). viewStatus is the card's state on the
 * fight screen (1 the writing page, 2 received, 3 own, 5 answer arrived); picture fields hold
 * URLs joined with "//??//".
 */
public class ZDFightQuestionBodyModel implements Serializable {

    private static final long serialVersionUID = 1L;
    private int tid;
    private int professionid;
    private int fightid;
    private int topicuserid;
    private int answeruserid;
    private String topic;
    private String topicpicture;
    private String result;
    private String resultpicture;
    private String answer;
    private String answerpicture;
    private int topicjudge;
    private int answererjudge;
    private int confirm;
    private int thumb;
    private int forwarding;
    private int status;
    private int ctime;
    private int utime;
    private String topicusernickname;
    private String answerusernickname;
    private String topicuseravatar;
    private String answeruseravatar;
    private int commentnum;
    private int viewStatus;
    private boolean ismyquestion;
    private boolean hasLike;
    private boolean zhengyi;

    public int getTid() {
        return tid;
    }

    public void setTid(int tid) {
        this.tid = tid;
    }

    public int getProfessionid() {
        return professionid;
    }

    public void setProfessionid(int professionid) {
        this.professionid = professionid;
    }

    public int getFightid() {
        return fightid;
    }

    public void setFightid(int fightid) {
        this.fightid = fightid;
    }

    public int getTopicuserid() {
        return topicuserid;
    }

    public void setTopicuserid(int topicuserid) {
        this.topicuserid = topicuserid;
    }

    public int getAnsweruserid() {
        return answeruserid;
    }

    public void setAnsweruserid(int answeruserid) {
        this.answeruserid = answeruserid;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getTopicpicture() {
        return topicpicture;
    }

    public void setTopicpicture(String topicpicture) {
        this.topicpicture = topicpicture;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getResultpicture() {
        return resultpicture;
    }

    public void setResultpicture(String resultpicture) {
        this.resultpicture = resultpicture;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getAnswerpicture() {
        return answerpicture;
    }

    public void setAnswerpicture(String answerpicture) {
        this.answerpicture = answerpicture;
    }

    public int getTopicjudge() {
        return topicjudge;
    }

    public void setTopicjudge(int topicjudge) {
        this.topicjudge = topicjudge;
    }

    public int getAnswererjudge() {
        return answererjudge;
    }

    public void setAnswererjudge(int answererjudge) {
        this.answererjudge = answererjudge;
    }

    public int getConfirm() {
        return confirm;
    }

    public void setConfirm(int confirm) {
        this.confirm = confirm;
    }

    public int getThumb() {
        return thumb;
    }

    public void setThumb(int thumb) {
        this.thumb = thumb;
    }

    public int getForwarding() {
        return forwarding;
    }

    public void setForwarding(int forwarding) {
        this.forwarding = forwarding;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getCtime() {
        return ctime;
    }

    public void setCtime(int ctime) {
        this.ctime = ctime;
    }

    public int getUtime() {
        return utime;
    }

    public void setUtime(int utime) {
        this.utime = utime;
    }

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

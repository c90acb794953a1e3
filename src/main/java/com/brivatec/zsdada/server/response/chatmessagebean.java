/*
 * Plain holder of one comment's author id, text and author image address, with a getter and setter
 * for each and no logic.
 */
package com.brivatec.zsdada.server.response;

/**
 * One comment in a fight's comment panel.
 */
public class chatmessagebean {

    /**
     * uid is text, so compare it with equals after turning an int id into a string: 7 becomes "7".
     */
    private String uid;
    private String commentContent;
    private String userImageUrl;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    public String getUserImageUrl() {
        return userImageUrl;
    }

    public void setUserImageUrl(String userImageUrl) {
        this.userImageUrl = userImageUrl;
    }
}

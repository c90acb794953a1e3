package com.brivatec.zsdada.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One disputed fight of the top-ten list: both players and the fight's disputed questions.
 * Built on the client from the questions of api/topic/dispute; passed as the extra "diputemodel".
 */
public class ZDTopTenListBodyModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private int fid;
	private String topicAvatar;
	private String answerAvatar;
	private String topicuserid;
	private String answeruserid;
	private String topicUserName = "";
	private String answerUserName = "";
	private List<ZDFightQuestionBodyModel> questionList = new ArrayList<ZDFightQuestionBodyModel>();

	public int getFid() {
		return fid;
	}

	public void setFid(int fid) {
		this.fid = fid;
	}

	public String getTopicAvatar() {
		return topicAvatar;
	}

	public void setTopicAvatar(String topicAvatar) {
		this.topicAvatar = topicAvatar;
	}

	public String getAnswerAvatar() {
		return answerAvatar;
	}

	public void setAnswerAvatar(String answerAvatar) {
		this.answerAvatar = answerAvatar;
	}

	public String getTopicuserid() {
		return topicuserid;
	}

	public void setTopicuserid(String topicuserid) {
		this.topicuserid = topicuserid;
	}

	public String getAnsweruserid() {
		return answeruserid;
	}

	public void setAnsweruserid(String answeruserid) {
		this.answeruserid = answeruserid;
	}

	/** Never null: the list's title reads its length. */
	public String getTopicUserName() {
		return topicUserName;
	}

	public void setTopicUserName(String topicUserName) {
		this.topicUserName = topicUserName == null ? "" : topicUserName;
	}

	public String getAnswerUserName() {
		return answerUserName;
	}

	public void setAnswerUserName(String answerUserName) {
		this.answerUserName = answerUserName == null ? "" : answerUserName;
	}

	public List<ZDFightQuestionBodyModel> getQuestionList() {
		return questionList;
	}
}

/*
 * Holds a reply that pairs an extra fightstatus number with a list of topic records, on top of the
 * status, message and time envelope. The record type repeats every field of the edit reply's
 * record but is its own class and is not Serializable. A record from one reply therefore cannot be
 * passed where the other is expected without copying each field across. All members are plain
 * stored values with no checks.
 */
package com.brivatec.zsdada.server.response;

import java.util.List;

public class FightTopicsResponse {

	private int status;
	private String msg;
	private long time;

	/**
	 * Kept apart from status: the envelope status and this value are set and read independently,
	 * and both default to 0 when absent.
	 */
	private int fightstatus;

	/**
	 * The setter stores the given List itself, so the response and the caller share it. It is null
	 * until setResult runs, and an empty list stays empty rather than becoming null.
	 */
	private List<ResultEntity> result;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public int getFightstatus() {
		return fightstatus;
	}

	public void setFightstatus(int fightstatus) {
		this.fightstatus = fightstatus;
	}

	public List<ResultEntity> getResult() {
		return result;
	}

	public void setResult(List<ResultEntity> result) {
		this.result = result;
	}

	/**
	 * Static nested, so it can be created on its own. Because it does not implement Serializable,
	 * it cannot go through Java object serialization, unlike EditTopicResponse.ResultEntity.
	 */
	public static class ResultEntity {

		private int tid;
		private int professionid;
		private int fightid;
		private int topicuserid;
		private int answeruserid;
		private String topic;
		private String topicpicture;
		/**
		 * A single String, distinct from the outer List of these records that the response's
		 * getResult returns.
		 */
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
		/**
		 * An int, so a value above 2147483647 cannot be stored here, while the envelope time is a
		 * long.
		 */
		private int ctime;
		private int utime;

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
	}
}

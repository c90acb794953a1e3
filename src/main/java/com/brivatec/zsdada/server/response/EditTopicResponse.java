/*
 * Holds one reply envelope: a status code, a message, a long time value and a single nested topic
 * record. Every member is a plain stored value behind a getter and setter, and nothing links or
 * checks them. Each getter returns exactly what its setter last stored, or the Java default (0 or
 * null) if it was never set.
 */
package com.brivatec.zsdada.server.response;

public class EditTopicResponse {

	private int status;
	private String msg;
	private long time;
	/**
	 * Stays null until setResult is called, so a caller reading getResult().getTopic() must check
	 * for null first.
	 */
	private ResultEntity result;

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

	public ResultEntity getResult() {
		return result;
	}

	public void setResult(ResultEntity result) {
		this.result = result;
	}

	/**
	 * Static nested, so it can be created without an enclosing EditTopicResponse. No
	 * serialVersionUID is declared, so Java derives one from the class shape, and adding, removing
	 * or retyping any field below makes earlier serialized copies fail to read back.
	 */
	public static class ResultEntity implements java.io.Serializable {

		private int tid;
		private int professionid;
		private int fightid;
		private int topicuserid;
		private int answeruserid;
		private String topic;
		private String topicpicture;
		/**
		 * Not the same as the outer result: getResult() on the envelope returns this entity, and
		 * this entity's own getResult() returns this String.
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
		/**
		 * Separate from the envelope's status, so setting one never changes the other.
		 */
		private int status;
		/**
		 * An int tops out at 2147483647, so unlike the envelope's long time it cannot hold a
		 * millisecond count such as 1500000000000.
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

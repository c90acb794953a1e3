/*
 * Maps a comment-list answer: the envelope fields plus result, a list of ResultEntity rows. Each
 * row is a flat bean whose setter names fix the JSON keys it reads.
 */
package com.brivatec.zsdada.server.response;

import java.util.ArrayList;

/**
 * The comments of one topic (api/comment/topic), newest first.
 */
public class TopicCommentResponse {

	private int status;
	private String msg;
	private long time;
	/**
	 * Stays null when the answer has no result key, so check it before iterating.
	 */
	private ArrayList<ResultEntity> result;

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

	public ArrayList<ResultEntity> getResult() {
		return result;
	}

	public void setResult(ArrayList<ResultEntity> result) {
		this.result = result;
	}

	public static class ResultEntity {

		/**
		 * id identifies the comment itself, and userid is its author, whose nickname and avatar
		 * come in the same row.
		 */
		private int id;
		private int userid;
		private String content;
		private String avatar;
		/** Seconds. */
		private long ctime;
		private String nickname;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public int getUserid() {
			return userid;
		}

		public void setUserid(int userid) {
			this.userid = userid;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getAvatar() {
			return avatar;
		}

		public void setAvatar(String avatar) {
			this.avatar = avatar;
		}

		/**
		 * java.util.Date counts milliseconds, so multiply by 1000 first: a ctime of 1 second
		 * becomes 1000 ms.
		 */
		public long getCtime() {
			return ctime;
		}

		public void setCtime(long ctime) {
			this.ctime = ctime;
		}

		public String getNickname() {
			return nickname;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}
	}
}

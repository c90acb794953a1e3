/*
 * Holds a list reply: the same status, message and time envelope as the other replies, carrying a
 * list of records. Each record describes a challenger and an opposing user by id, nickname and
 * avatar, along with start and end times, a winner id and an onlookers count. Values go in through
 * setters and come back unchanged through getters, and nothing is computed or checked.
 */
package com.brivatec.zsdada.server.response;

import java.io.Serializable;
import java.util.List;

public class FightIndexResponse {

	private int status;
	private String msg;
	private long time;
	/**
	 * The setter keeps the caller's List reference rather than a copy, so later changes made
	 * through either reference show up in both. It is null until set.
	 */
	private List<FightIndexResultEntity> result;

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

	public List<FightIndexResultEntity> getResult() {
		return result;
	}

	public void setResult(List<FightIndexResultEntity> result) {
		this.result = result;
	}

	public static class FightIndexResultEntity implements Serializable {
		/**
		 * Fixed at 1L, so serialized copies stay readable after fields change, as long as the
		 * changes are compatible ones such as adding a field.
		 */
		private static final long serialVersionUID = 1L;

		private int fid;
		private int professionid;
		private int challengeruserid;
		private int againstuserid;
		/**
		 * Held as long, unlike the int ids here and the int ctime and utime of the topic records,
		 * so values above 2147483647 fit.
		 */
		private long starttime;
		private long endtime;
		private int winneruserid;
		private int status;
		private String challengernickname;
		private String challengeravatar;
		private String againstnickname;
		private String againstavatar;
		/**
		 * The capital O is kept as it stands, and accessor naming still yields the property
		 * onlookersCount. The setter writes the field without this. because its lower-case
		 * parameter name differs from the field.
		 */
		private int OnlookersCount;

		public int getFid() {
			return fid;
		}

		public void setFid(int fid) {
			this.fid = fid;
		}

		public int getProfessionid() {
			return professionid;
		}

		public void setProfessionid(int professionid) {
			this.professionid = professionid;
		}

		public int getChallengeruserid() {
			return challengeruserid;
		}

		public void setChallengeruserid(int challengeruserid) {
			this.challengeruserid = challengeruserid;
		}

		public int getAgainstuserid() {
			return againstuserid;
		}

		public void setAgainstuserid(int againstuserid) {
			this.againstuserid = againstuserid;
		}

		public long getStarttime() {
			return starttime;
		}

		public void setStarttime(long starttime) {
			this.starttime = starttime;
		}

		public long getEndtime() {
			return endtime;
		}

		public void setEndtime(long endtime) {
			this.endtime = endtime;
		}

		public int getWinneruserid() {
			return winneruserid;
		}

		public void setWinneruserid(int winneruserid) {
			this.winneruserid = winneruserid;
		}

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public String getChallengernickname() {
			return challengernickname;
		}

		public void setChallengernickname(String challengernickname) {
			this.challengernickname = challengernickname;
		}

		public String getChallengeravatar() {
			return challengeravatar;
		}

		public void setChallengeravatar(String challengeravatar) {
			this.challengeravatar = challengeravatar;
		}

		public String getAgainstnickname() {
			return againstnickname;
		}

		public void setAgainstnickname(String againstnickname) {
			this.againstnickname = againstnickname;
		}

		public String getAgainstavatar() {
			return againstavatar;
		}

		public void setAgainstavatar(String againstavatar) {
			this.againstavatar = againstavatar;
		}

		public int getOnlookersCount() {
			return OnlookersCount;
		}

		public void setOnlookersCount(int onlookersCount) {
			OnlookersCount = onlookersCount;
		}
	}
}

/*
 * A JSON envelope of status, msg and a list of users, filled through the setters and read through
 * the getters. result has no initial value, so it stays null when the answer carries none, and a
 * caller has to check it before iterating. The nested user class is Serializable with a fixed
 * serialVersionUID, so single entries can be handed on whole, while the envelope itself is not
 * serializable.
 */
package com.brivatec.zsdada.server.response;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of the master list (api/user/index) and of the ranking (api/user/top10): a list of users
 * with what the list rows, the ranking and the master card show.
 */
public class KnowledgeMasterResponse {

	/**
	 * SealAction.getMasterRankResponse returns this envelope unchecked, so reading status is left
	 * to the caller.
	 */
	private int status;
	private String msg;
	private List<KnowledgeMasterModel> result;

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

	public List<KnowledgeMasterModel> getResult() {
		return result;
	}

	public void setResult(List<KnowledgeMasterModel> result) {
		this.result = result;
	}

	/** One user; status "20" marks a user who is in a fight now. rank is set by the ranking screen. */
	public static class KnowledgeMasterModel implements Serializable {
		/**
		 * Fixed at 1, so serialized entries stay readable after fields are added; changing it
		 * makes earlier serialized forms fail to load.
		 */
		private static final long serialVersionUID = 1L;
		private int uid;
		private String nickname;
		private String realname;
		private String avatar;
		private int sex;
		private String signature;
		private int level;
		/**
		 * A string, unlike level and fans, so sorting or comparing by knowledge needs parsing
		 * first.
		 */
		private String knowledge;
		/**
		 * A String, so the check for "20" has to use equals, not ==.
		 */
		private String status;
		private String city;
		private int professionid;
		private String professionname;
		private int fans;
		/**
		 * Defaults to 0 until setRank runs.
		 */
		private int rank;

		public int getUid() {
			return uid;
		}

		public void setUid(int uid) {
			this.uid = uid;
		}

		public String getNickname() {
			return nickname;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public String getRealname() {
			return realname;
		}

		public void setRealname(String realname) {
			this.realname = realname;
		}

		public String getAvatar() {
			return avatar;
		}

		public void setAvatar(String avatar) {
			this.avatar = avatar;
		}

		public int getSex() {
			return sex;
		}

		public void setSex(int sex) {
			this.sex = sex;
		}

		public String getSignature() {
			return signature;
		}

		public void setSignature(String signature) {
			this.signature = signature;
		}

		public int getLevel() {
			return level;
		}

		public void setLevel(int level) {
			this.level = level;
		}

		public String getKnowledge() {
			return knowledge;
		}

		public void setKnowledge(String knowledge) {
			this.knowledge = knowledge;
		}

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public String getCity() {
			return city;
		}

		public void setCity(String city) {
			this.city = city;
		}

		public int getProfessionid() {
			return professionid;
		}

		public void setProfessionid(int professionid) {
			this.professionid = professionid;
		}

		public String getProfessionname() {
			return professionname;
		}

		public void setProfessionname(String professionname) {
			this.professionname = professionname;
		}

		public int getFans() {
			return fans;
		}

		public void setFans(int fans) {
			this.fans = fans;
		}

		public int getRank() {
			return rank;
		}

		public void setRank(int rank) {
			this.rank = rank;
		}
	}
}

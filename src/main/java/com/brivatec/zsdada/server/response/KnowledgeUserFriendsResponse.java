/*
 * An envelope whose result list is never null: it starts empty, and setResult swaps a null for a
 * new empty list, so rows can be iterated without a check. The envelope and its nested Friends
 * rows both implement Serializable, which handing the whole answer on requires. Neither declares a
 * serialVersionUID, so the id is derived from the class shape.
 */
package com.brivatec.zsdada.server.response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A user's friends or fans (api/relation/friends, fans). Each entry is one
 * relation row: userid is the user asked about, fansuserid the other party. Serializable, because
 * the screens hand the whole answer on as the extra "friends" or "fans".
 */
public class KnowledgeUserFriendsResponse implements Serializable {

	private int status;
	private String msg;
	private List<Friends> result = new ArrayList<>();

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

	public List<Friends> getResult() {
		return result;
	}

	public void setResult(List<Friends> result) {
		// Keeps the non-null rule even when setResult is called with null; getResult then returns
		// this live list, not a copy.
		this.result = result == null ? new ArrayList<Friends>() : result;
	}

	public static class Friends implements Serializable {

		private int id;
		private int userid;
		private int fansuserid;
		private String fansuseravatar;
		private String fansusernickname;
		private int status;
		/**
		 * ctime and utime are longs, so values beyond the int range fit without overflow.
		 */
		private long ctime;
		private long utime;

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

		public int getFansuserid() {
			return fansuserid;
		}

		public void setFansuserid(int fansuserid) {
			this.fansuserid = fansuserid;
		}

		public String getFansuseravatar() {
			return fansuseravatar;
		}

		public void setFansuseravatar(String fansuseravatar) {
			this.fansuseravatar = fansuseravatar;
		}

		public String getFansusernickname() {
			return fansusernickname;
		}

		public void setFansusernickname(String fansusernickname) {
			this.fansusernickname = fansusernickname;
		}

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public long getCtime() {
			return ctime;
		}

		public void setCtime(long ctime) {
			this.ctime = ctime;
		}

		public long getUtime() {
			return utime;
		}

		public void setUtime(long utime) {
			this.utime = utime;
		}
	}
}

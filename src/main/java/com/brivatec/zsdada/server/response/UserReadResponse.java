/*
 * Maps one user record inside the usual status, msg and time envelope. Every text field starts as
 * "", and when a key is missing the parser never calls its setter, so the getter still returns ""
 * rather than null; number fields fall back to 0 in the same way. Each JSON key is the setter's
 * name after "set" with its first letter lower-cased, so underscore names such as setPos_city must
 * stay as written.
 */
package com.brivatec.zsdada.server.response;

/**
 * One user's profile (api/user/read; login, register and edit answer with it too). Text fields
 * are "" when the server leaves them out; login and register also carry token and rctoken.
 */
public class UserReadResponse {

	private int status;
	private String msg;
	private long time;
	/**
	 * Stays null when the answer has no result key, so check status before reading the profile.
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

	public static class ResultEntity {

		/**
		 * Other code compares this int with text ids by concatenation, so 42 becomes "42".
		 */
		private int userid;
		private String username = "";
		private String mobile = "";
		private String nickname = "";
		private String avatar = "";
		private String signature = "";
		/**
		 * knowledge, its locked and virtual parts, gold, lockgold and score all arrive as text, so
		 * arithmetic needs a parse. A "" left by a missing key makes Integer.parseInt throw
		 * NumberFormatException.
		 */
		private String knowledge = "";
		private String lockknowledge = "";
		private String virtualknowledge = "";
		private String gold = "";
		private String lockgold = "";
		private String birthplace = "";
		private String city = "";
		private String realname = "";
		private String birthday = "";
		private String email = "";
		private String qq = "";
		private String idcard = "";
		private String score = "";
		private String address = "";
		private String professionname = "";
		private String professionicon = "";
		/**
		 * rctoken is what LoginActivity passes to RongIM.connect, which it reads from
		 * App.getZDuserinfo() once loginResponse has stored the login answer.
		 */
		private String token = "";
		private String rctoken = "";
		/**
		 * The int fields below read as 0 when their key is missing, and callers cannot tell that
		 * apart from a real 0.
		 */
		private int professionid;
		private int level;
		private int virtuallevel;
		private int showrealname;
		private int sex;
		/**
		 * The four pos_ levels are separate ints, each 0 when missing, so a record may carry a
		 * province with no city.
		 */
		private int pos_province;
		private int pos_city;
		private int pos_district;
		private int pos_community;
		/**
		 * reg_time and update_time are ints, unlike the long reg_ip, so they hold at most
		 * 2147483647.
		 */
		private int reg_time;
		private int update_time;
		/**
		 * This is the user record's own status, separate from the envelope's status, which reports
		 * the call. The getters share a name but belong to different classes.
		 */
		private int status;
		private long reg_ip;

		public int getUserid() {
			return userid;
		}

		public void setUserid(int userid) {
			this.userid = userid;
		}

		public String getUsername() {
			return username;
		}

		/**
		 * Passing null replaces the "" default, and getUsername then returns null. The same holds
		 * for every String setter in this class.
		 */
		public void setUsername(String username) {
			this.username = username;
		}

		public String getMobile() {
			return mobile;
		}

		public void setMobile(String mobile) {
			this.mobile = mobile;
		}

		public String getNickname() {
			return nickname;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public String getAvatar() {
			return avatar;
		}

		public void setAvatar(String avatar) {
			this.avatar = avatar;
		}

		public String getSignature() {
			return signature;
		}

		public void setSignature(String signature) {
			this.signature = signature;
		}

		public String getKnowledge() {
			return knowledge;
		}

		public void setKnowledge(String knowledge) {
			this.knowledge = knowledge;
		}

		public String getLockknowledge() {
			return lockknowledge;
		}

		public void setLockknowledge(String lockknowledge) {
			this.lockknowledge = lockknowledge;
		}

		public String getVirtualknowledge() {
			return virtualknowledge;
		}

		public void setVirtualknowledge(String virtualknowledge) {
			this.virtualknowledge = virtualknowledge;
		}

		public String getGold() {
			return gold;
		}

		public void setGold(String gold) {
			this.gold = gold;
		}

		public String getLockgold() {
			return lockgold;
		}

		public void setLockgold(String lockgold) {
			this.lockgold = lockgold;
		}

		public String getBirthplace() {
			return birthplace;
		}

		public void setBirthplace(String birthplace) {
			this.birthplace = birthplace;
		}

		public String getCity() {
			return city;
		}

		public void setCity(String city) {
			this.city = city;
		}

		public String getRealname() {
			return realname;
		}

		public void setRealname(String realname) {
			this.realname = realname;
		}

		public String getBirthday() {
			return birthday;
		}

		public void setBirthday(String birthday) {
			this.birthday = birthday;
		}

		public String getEmail() {
			return email;
		}

		public void setEmail(String email) {
			this.email = email;
		}

		public String getQq() {
			return qq;
		}

		public void setQq(String qq) {
			this.qq = qq;
		}

		public String getIdcard() {
			return idcard;
		}

		public void setIdcard(String idcard) {
			this.idcard = idcard;
		}

		public String getScore() {
			return score;
		}

		public void setScore(String score) {
			this.score = score;
		}

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public String getProfessionname() {
			return professionname;
		}

		public void setProfessionname(String professionname) {
			this.professionname = professionname;
		}

		public String getProfessionicon() {
			return professionicon;
		}

		public void setProfessionicon(String professionicon) {
			this.professionicon = professionicon;
		}

		public String getToken() {
			return token;
		}

		public void setToken(String token) {
			this.token = token;
		}

		public String getRctoken() {
			return rctoken;
		}

		public void setRctoken(String rctoken) {
			this.rctoken = rctoken;
		}

		public int getProfessionid() {
			return professionid;
		}

		public void setProfessionid(int professionid) {
			this.professionid = professionid;
		}

		public int getLevel() {
			return level;
		}

		public void setLevel(int level) {
			this.level = level;
		}

		public int getVirtuallevel() {
			return virtuallevel;
		}

		public void setVirtuallevel(int virtuallevel) {
			this.virtuallevel = virtuallevel;
		}

		public int getShowrealname() {
			return showrealname;
		}

		public void setShowrealname(int showrealname) {
			this.showrealname = showrealname;
		}

		public int getSex() {
			return sex;
		}

		public void setSex(int sex) {
			this.sex = sex;
		}

		public int getPos_province() {
			return pos_province;
		}

		/**
		 * This setter's name gives the JSON key pos_province. Renaming it to camel case would stop
		 * the field from being filled.
		 */
		public void setPos_province(int pos_province) {
			this.pos_province = pos_province;
		}

		public int getPos_city() {
			return pos_city;
		}

		public void setPos_city(int pos_city) {
			this.pos_city = pos_city;
		}

		public int getPos_district() {
			return pos_district;
		}

		public void setPos_district(int pos_district) {
			this.pos_district = pos_district;
		}

		public int getPos_community() {
			return pos_community;
		}

		public void setPos_community(int pos_community) {
			this.pos_community = pos_community;
		}

		public int getReg_time() {
			return reg_time;
		}

		public void setReg_time(int reg_time) {
			this.reg_time = reg_time;
		}

		public int getUpdate_time() {
			return update_time;
		}

		public void setUpdate_time(int update_time) {
			this.update_time = update_time;
		}

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public long getReg_ip() {
			return reg_ip;
		}

		public void setReg_ip(long reg_ip) {
			this.reg_ip = reg_ip;
		}
	}
}

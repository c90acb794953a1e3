/*
 * Envelope of status, msg, time and result, with a getter and setter per field for JSON mapping.
 * Any key missing from the answer leaves its field at the Java default: 0 for status and time,
 * null for msg and result.
 */
package com.brivatec.zsdada.server.response;

/**
 * A plain answer for calls that only report success (logout, quit, lock).
 */
public class ServerTimeResponse {

	private int status;
	private String msg;
	private long time;
	private String result;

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

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
}

package com.brivatec.zsdada.server.response;

/**
 * Envelope of api/onlookers/stake (an onlooker's bet): only the status is read.
 */
public class FightgambleResponse {

	private int status;
	private String msg;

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
}

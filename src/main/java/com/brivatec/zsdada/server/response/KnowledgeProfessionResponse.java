package com.brivatec.zsdada.server.response;

import com.brivatec.zsdada.model.ZDProfessionModel;

import java.util.ArrayList;

/**
 * Every profession (api/base/getProfession). The result starts as an empty list, so a failed
 * request can fall back to a new response.
 */
public class KnowledgeProfessionResponse {

	private int status;
	private String msg;
	private long time;
	private ArrayList<ZDProfessionModel> result = new ArrayList<>();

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

	public ArrayList<ZDProfessionModel> getResult() {
		return result;
	}

	public void setResult(ArrayList<ZDProfessionModel> result) {
		this.result = result;
	}
}

package com.brivatec.zsdada.server.response;

import com.brivatec.zsdada.model.ZDFightQuestionBodyModel;

import java.util.ArrayList;

/**
 * The undecided questions of a profession's disputed fights (api/topic/dispute).
 * result is never null: a fresh response (the screen's fallback on a failed load) holds an empty list.
 */
public class KnowledgeTopTenResponse {

	private int status;
	private String msg;
	private long time;
	private ArrayList<ZDFightQuestionBodyModel> result = new ArrayList<ZDFightQuestionBodyModel>();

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

	public ArrayList<ZDFightQuestionBodyModel> getResult() {
		return result;
	}

	public void setResult(ArrayList<ZDFightQuestionBodyModel> result) {
		this.result = result == null ? new ArrayList<ZDFightQuestionBodyModel>() : result;
	}
}

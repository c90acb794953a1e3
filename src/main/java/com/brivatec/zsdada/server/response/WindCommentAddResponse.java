package com.brivatec.zsdada.server.response;

/**
 * The answer of a call that adds one record and returns its id (a comment, a follow, a dispute
 * judgement): status 1 on success, result.id the new record's id as numeric text.
 */
public class WindCommentAddResponse {

	private int status;
	private String msg;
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

	public ResultEntity getResult() {
		return result;
	}

	public void setResult(ResultEntity result) {
		this.result = result;
	}

	public static class ResultEntity {

		private String id;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}
	}
}

package com.brivatec.zsdada.server.response;

/**
 * Envelope of api/onlookers/add (and of api/order/add): result.oid is the id of the new row, as a String.
 */
public class OnlookerAddResponse {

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

		private String oid;

		public String getOid() {
			return oid;
		}

		public void setOid(String oid) {
			this.oid = oid;
		}
	}
}

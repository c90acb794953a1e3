/*
 * Envelope around one fight record. It reuses the entity type of the fight list, so an edited
 * fight maps onto the same fields as a listed one.
 */
package com.brivatec.zsdada.server.response;

/**
 * Answer of api/fight/edit: the fight as stored (status 10 = still open).
 */
public class UpdateFightResultResponse {

    private int status;
    private String msg;
    private long time;
    /**
     * Stays null when the answer has no result key, so check the envelope status before reading
     * it.
     */
    private FightIndexResponse.FightIndexResultEntity result;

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

    public FightIndexResponse.FightIndexResultEntity getResult() {
        return result;
    }

    public void setResult(FightIndexResponse.FightIndexResultEntity result) {
        this.result = result;
    }
}

package com.brivatec.zsdada.server.response;

/**
 * Answer of api/fight/edit and api/fight/status: the fight as stored (status 10 = still open).
 */
public class UpdateFightResultResponse {

    private int status;
    private String msg;
    private long time;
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

        private int fid;
        private int professionid;
        private int challengeruserid;
        private int againstuserid;
        private long starttime;
        private long endtime;
        private int winneruserid;
        private int status;

        public int getFid() {
            return fid;
        }

        public void setFid(int fid) {
            this.fid = fid;
        }

        public int getProfessionid() {
            return professionid;
        }

        public void setProfessionid(int professionid) {
            this.professionid = professionid;
        }

        public int getChallengeruserid() {
            return challengeruserid;
        }

        public void setChallengeruserid(int challengeruserid) {
            this.challengeruserid = challengeruserid;
        }

        public int getAgainstuserid() {
            return againstuserid;
        }

        public void setAgainstuserid(int againstuserid) {
            this.againstuserid = againstuserid;
        }

        public long getStarttime() {
            return starttime;
        }

        public void setStarttime(long starttime) {
            this.starttime = starttime;
        }

        public long getEndtime() {
            return endtime;
        }

        public void setEndtime(long endtime) {
            this.endtime = endtime;
        }

        public int getWinneruserid() {
            return winneruserid;
        }

        public void setWinneruserid(int winneruserid) {
            this.winneruserid = winneruserid;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}

/*
 * A plain bean for the end-of-fight result: a list of entries, each pairing one question's tid
 * with its judgement code, both kept as strings.
 */
package com.brivatec.zsdada.model;

import java.util.List;

/**
 * The RECEIVE_END_RSULT payload: per question, "1" the answerer scores, "0" the asker, "2" disputed.
 */
public class ZDFightEndResultModel {

    private List<JudgementEntity> judgement;

    public List<JudgementEntity> getJudgement() {
        return judgement;
    }

    public void setJudgement(List<JudgementEntity> judgement) {
        this.judgement = judgement;
    }

    public static class JudgementEntity {

        /**
         * The tid is a String here, while ZDFightJudgementModel holds it as an int.
         */
        private String tid;
        private String judgement;

        public String getTid() {
            return tid;
        }

        public void setTid(String tid) {
            this.tid = tid;
        }

        public String getJudgement() {
            return judgement;
        }

        public void setJudgement(String judgement) {
            this.judgement = judgement;
        }
    }
}

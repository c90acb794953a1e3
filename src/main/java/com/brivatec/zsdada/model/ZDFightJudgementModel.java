/*
 * A plain bean holding a list of per-question entries, each with the question's tid and two
 * judgement codes, one for the asker's side and one for the answerer's.
 */
package com.brivatec.zsdada.model;

import java.util.List;

/**
 * The TYPE_COMPETITION_JUDGEMENT payload: one side's judgement of every question.
 */
public class ZDFightJudgementModel {

    private List<ResultEntity> result;

    public List<ResultEntity> getResult() {
        return result;
    }

    public void setResult(List<ResultEntity> result) {
        this.result = result;
    }

    public static class ResultEntity {

        /**
         * All three fields are primitive ints, so a field left unset reads back as 0, not null.
         */
        private int tid;
        private int topicjudge;
        private int answererjudge;

        public int getTid() {
            return tid;
        }

        public void setTid(int tid) {
            this.tid = tid;
        }

        public int getTopicjudge() {
            return topicjudge;
        }

        public void setTopicjudge(int topicjudge) {
            this.topicjudge = topicjudge;
        }

        public int getAnswererjudge() {
            return answererjudge;
        }

        public void setAnswererjudge(int answererjudge) {
            this.answererjudge = answererjudge;
        }
    }
}

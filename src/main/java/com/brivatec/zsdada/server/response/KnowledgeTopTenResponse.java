package com.brivatec.zsdada.server.response;

/**
 * The undecided questions of a profession's disputed fights (api/topic/dispute): the same envelope
 * as KnowledgeWindResponse, so result is never null either (an empty list on a failed load).
 */
public class KnowledgeTopTenResponse extends KnowledgeWindResponse {
}

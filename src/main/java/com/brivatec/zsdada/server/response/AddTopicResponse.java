package com.brivatec.zsdada.server.response;

/**
 * Answer of api/topic/add: the new topic (its tid > 0 when accepted), in the shape of an edit's answer.
 */
public class AddTopicResponse extends EditTopicResponse {
}

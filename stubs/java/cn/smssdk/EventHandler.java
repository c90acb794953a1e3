/*
 * Stand-in for MobTech SMSSDK's EventHandler (cn.smssdk, not served): told, off the main thread,
 * how each SMSSDK request ended.
 */
package cn.smssdk;

public class EventHandler {

    /** event: SMSSDK.EVENT_*; result: SMSSDK.RESULT_COMPLETE or RESULT_ERROR (data is then a Throwable). */
    public void afterEvent(int event, int result, Object data) {
    }
}

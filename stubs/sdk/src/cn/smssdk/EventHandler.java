// Stand-in for SMSSDK's EventHandler: SMSSDK calls afterEvent on a background thread with the event
// (SMSSDK.EVENT_*), the result (SMSSDK.RESULT_COMPLETE or RESULT_ERROR) and its data.
package cn.smssdk;

public class EventHandler {

    public void afterEvent(int event, int result, Object data) {
    }
}

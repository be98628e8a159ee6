/*
 * Carries one callback id, set once in the constructor and only read after that.
 */
package kd.occ.ocepfp.common.entity;

/**
 * 提示框关闭后客户端回传的回调标识
 */
public class CallBackArgu {

    private final String callBackId;

    public CallBackArgu(String callBackId) {
        this.callBackId = callBackId;
    }

    public String getCallBackId() {
        return callBackId;
    }
}

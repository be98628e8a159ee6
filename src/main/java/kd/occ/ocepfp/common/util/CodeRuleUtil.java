/*
 * Asks the platform's code-rule service whether a coding rule exists for the given view id.
 */
package kd.occ.ocepfp.common.util;

import kd.bos.servicehelper.coderule.CodeRuleServiceHelper;

public class CodeRuleUtil {

    /**
     * 视图（实体）是否有编码规则
     */
    public static boolean isHaveCodeRule(String viewId) {
        return CodeRuleServiceHelper.isExist(viewId);
    }
}

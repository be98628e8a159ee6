package kd.bos.servicehelper.coderule;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Plain stand-in for the host platform's numbering-rule service: the entities that have a rule.
 */
public class CodeRuleServiceHelper {

    private static final Set<String> ENTITIES_WITH_RULE = ConcurrentHashMap.newKeySet();

    public static boolean isExist(String entityNumber) {
        return ENTITIES_WITH_RULE.contains(entityNumber);
    }

    public static void addCodeRule(String entityNumber) {
        ENTITIES_WITH_RULE.add(entityNumber);
    }
}

/*
 * Groups the SQL comparison and logical operators; each constant carries the operator text that
 * getValue returns, e.g. greaterOrEqual gives >= and OR gives or.
 */
package kd.occ.ocepfp.common.constant;

public class Enums {

    /**
     * 比较运算符
     */
    public enum SqlCompareOperator {
        equal("="), notEqual("!="), greater(">"), greaterOrEqual(">="), less("<"), lessOrEqual("<="), like("like"), in("in");

        private final String value;

        SqlCompareOperator(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * 逻辑运算符
     */
    public enum SqlLogicalOperator {
        /**
         * The values are lower-case keywords, unlike the upper-case constant names.
         */
        AND("and"), OR("or");

        private final String value;

        SqlLogicalOperator(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}

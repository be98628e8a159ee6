/*
 * Range condition of type Between with string start and end values. The comparators default to >=
 * and <=, so start 10 and end 20 mean value >= 10 and value <= 20. Either end can be set to
 * another comparator, for example > to leave the start out of the range.
 */
package kd.occ.ocepfp.core.form.event.filter;

/**
 * 区间条件值：起始值与结束值及各自的比较符
 */
public class BetweenFilterValue extends FilterValue {

    private static final long serialVersionUID = 1L;

    private final String startValue;

    private final String endValue;

    private String startCompare = ">=";

    private String endCompare = "<=";

    public BetweenFilterValue(String startValue, String endValue) {
        super(FilterValueType.Between);
        this.startValue = startValue;
        this.endValue = endValue;
    }

    public String getStartValue() {
        return startValue;
    }

    public String getEndValue() {
        return endValue;
    }

    public String getStartCompare() {
        return startCompare;
    }

    public void setStartCompare(String startCompare) {
        this.startCompare = startCompare;
    }

    public String getEndCompare() {
        return endCompare;
    }

    public void setEndCompare(String endCompare) {
        this.endCompare = endCompare;
    }
}

/*
 * Holds a single filter condition: an id, an ORM key string that may list several comma-separated
 * keys, a compare operator, a FilterValue and a logical operator. Further conditions hang off it
 * through or and and, which set their logical operator and collect them as direct children.
 * QueryFilter reads getAllQueryFilter to combine the param with those children into one QFilter.
 * For like, setValue wraps the first value in % at assignment time, so the operator has to be set
 * before the value.
 */
package kd.occ.ocepfp.core.form.event.filter;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import kd.occ.ocepfp.common.constant.Enums;
import kd.occ.ocepfp.common.util.Convert;
import kd.sdk.annotation.SdkDeprecated;

/**
 * @className QueryFilterParam
 * @description 条件param
 */
public class QueryFilterParam implements Serializable {
    private static final long serialVersionUID = -3090075529896635012L;

    private String id;

    /**
     * 视图控件ORMKey
     */
    private String ormKey;

    /**
     * 节点值
     */
    private FilterValue value;

    /**
     * 逻辑表达式 与逻辑/或逻辑
     */
    private Enums.SqlLogicalOperator sqlLogicalOperator;

    /**
     * 比较表达式
     */
    private Enums.SqlCompareOperator sqlCompareOperator;

    /**
     * 子filter
     * 子级条件 && 平级条件
     */
    private List<QueryFilterParam> childQueryFilterParamList = new ArrayList<>(2);

    public String getOrmKey() {
        return ormKey;
    }

    /**
     * The id doubles as ormKey; a non-List value goes into a new single-element list, a List is
     * used as the value list itself. The operator is set before setValue so like applies, e.g.
     * create("fname", like, "ab") stores ["%ab%"].
     */
    public static final QueryFilterParam create(String id,
                                                Enums.SqlCompareOperator sqlCompareOperator,
                                                Object value) {
        QueryFilterParam queryFilterParam = new QueryFilterParam();
        queryFilterParam.setId(id);
        queryFilterParam.setOrmKey(id);
        queryFilterParam.setSqlCompareOperator(sqlCompareOperator);
        FilterValue filterValue = new FilterValue(FilterValue.FilterValueType.Normal);
        if (!(value instanceof List)) {
            List<Object> valueList = new ArrayList<>(2);
            valueList.add(value);
            filterValue.setValue(valueList);
        } else {
            filterValue.setValue(value);
        }
        queryFilterParam.setValue(filterValue);
        return queryFilterParam;
    }

    public void setOrmKey(String ormKey) {
        // Null is stored as an empty string, so after this setter getOrmKey does not return null.
        this.ormKey = ormKey == null ?
                "" :
                ormKey;
    }


    public FilterValue getValue() {
        return value;
    }

    @SdkDeprecated
    @JsonIgnore
    public List<Object> getFilterValue() {
        return value.getValue();
    }

    public void setValue(FilterValue value) {
        // like 情况下直接拼接%
        if (this.sqlCompareOperator != null && this.sqlCompareOperator == Enums.SqlCompareOperator.like) {
            value.getValue().set(0, "%" + Convert.toString(value.getValue().get(0)) + "%");
        }
        this.value = value;
    }

    public Enums.SqlLogicalOperator getSqlLogicalOperator() {
        return sqlLogicalOperator;
    }

    public void setSqlLogicalOperator(Enums.SqlLogicalOperator sqlLogicalOperator) {
        this.sqlLogicalOperator = sqlLogicalOperator;
    }

    public Enums.SqlCompareOperator getSqlCompareOperator() {
        return sqlCompareOperator;
    }

    public void setSqlCompareOperator(Enums.SqlCompareOperator sqlCompareOperator) {
        this.sqlCompareOperator = sqlCompareOperator;
    }

    /**
     * Marks the given param OR and attaches it as a child; returns this rather than the child, so
     * a.or(b).or(c) attaches b and c both to a.
     */
    public QueryFilterParam or(QueryFilterParam queryFilterParam) {
        queryFilterParam.setSqlLogicalOperator(Enums.SqlLogicalOperator.OR);
        childQueryFilterParamList.add(queryFilterParam);
        return this;
    }

    /**
     * Like or, but marks the child AND, which QueryFilter joins with and rather than or.
     */
    public QueryFilterParam and(QueryFilterParam queryFilterParam) {
        queryFilterParam.setSqlLogicalOperator(Enums.SqlLogicalOperator.AND);
        childQueryFilterParamList.add(queryFilterParam);
        return this;
    }

    public List<QueryFilterParam> getChildQueryFilterParamList() {
        return childQueryFilterParamList;
    }

    public void setChildQueryFilterParamList(List<QueryFilterParam> childQueryFilterParamList) {
        this.childQueryFilterParamList = childQueryFilterParamList;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @JsonIgnore
    public List<QueryFilterParam> getAllQueryFilter() {
        // A new list on every call, with this param first and then its direct children, so in
        // QueryFilter the param itself seeds the combined filter.
        List<QueryFilterParam> allQueryFilterParamList = new ArrayList<>(2);
        allQueryFilterParamList.add(this);
        allQueryFilterParamList.addAll(childQueryFilterParamList);
        return allQueryFilterParamList;
    }


    public String toUString() {
        StringBuilder str = new StringBuilder();
        //节点id和 节点id的值Filter
        str.append("{").append(Convert.toString(id)).append("[").append(Convert.toString(ormKey)).append(sqlCompareOperator.getValue());
        if (this.value instanceof BetweenFilterValue) {
            str.append(Convert.toString(((BetweenFilterValue)this.value).getStartValue())).append(",");
            str.append(Convert.toString(((BetweenFilterValue)this.value).getEndValue()));
        } else {
            str.append(Convert.toString(this.value.getValue()));
        }
        str.append("]");
        // 子节点的逻辑条件
        str.append(sqlLogicalOperator!=null?sqlLogicalOperator.getValue():"");
        str.append("}");
        return str.toString();
    }

}

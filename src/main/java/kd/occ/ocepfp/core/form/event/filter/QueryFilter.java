/*
 * Collects query conditions as QueryFilterParam objects and as ready-made QFilter objects,
 * together with order-by and group-by field lists, and turns them into QFilter lists or arrays.
 * Params enter through the addFilter overloads, which all end in the three-argument one; it
 * appends to filter and indexes by lowercased id for getQueryFilterParam. Raw QFilters are added
 * directly or restored from a JSON string by setQfilterString, and getQFilterString produces that
 * string again. toQFilterList builds one QFilter per param that has an ORM key and then appends
 * the raw QFilters. The order-by and group-by lists and qFilters are created lazily, so their
 * getters return null until something is added.
 */
package kd.occ.ocepfp.core.form.event.filter;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.orm.query.QFilter;
import kd.occ.ocepfp.common.constant.Enums;
import kd.occ.ocepfp.common.entity.SimpleMap;
import kd.occ.ocepfp.common.util.Convert;
import kd.occ.ocepfp.common.util.StringUtil;
import kd.sdk.annotation.SdkDeprecated;

/**
 * @className QueryFilter
 * @description 查询过滤bean
 */
public class QueryFilter implements Serializable {

    private static final long serialVersionUID = 5205273671714634194L;
    /**
     * 子节点
     */
    private List<QueryFilterParam> filter;

    private List<String> orderBy;

    private List<String> groupBy;

    /**
     * Lookup index over filter: each param whose id passes StringUtil.isNotNull is stored under
     * its lowercased id, so ids that repeat or differ only in case leave only the later param here
     * while both stay in filter.
     */
    private SimpleMap<String, QueryFilterParam> _idMap = new SimpleMap<>(4);

    /**
     * Ready-made QFilters kept apart from the params; null until first added or restored, and
     * placed after the param-derived filters by toQFilterList.
     */
    private List<QFilter> qFilters;

    private boolean refresh=false;

    public QueryFilter() {
        filter = new ArrayList<QueryFilterParam>();
    }

    /**
     * Appends one entry, creating the list on first use, and returns this for chaining.
     */
    public final QueryFilter addOrderBy(String orderBy) {
        if (this.orderBy == null) {
            this.orderBy = new ArrayList<String>();
        }
        this.orderBy.add(orderBy);
        return this;
    }

    /**
     * Null or empty input changes nothing, so the list can still be null afterwards.
     */
    public final QueryFilter addOrderBy(List<String> orderBy) {
        if (orderBy == null || orderBy.size() == 0) {
            return this;
        }
        if (this.orderBy == null) {
            this.orderBy = new ArrayList<String>();
        }
        this.orderBy.addAll(orderBy);
        return this;
    }

    public List<QueryFilterParam> getFilter() {
        return filter;
    }

    public List<String> getOrderBy() {
        return orderBy;
    }

    @JsonIgnore
    public List<QFilter> getQFilters() {
        return qFilters;
    }

    @JsonIgnore
    public void addQFilters(List<QFilter> qFilters) {
        getQFiltersPrivate().addAll(qFilters);
    }

    @SdkDeprecated
    @JsonIgnore
    public void addQFilter(QFilter qFilter) {
        getQFiltersPrivate().add(qFilter);
    }

    /**
     * Creates qFilters on demand so addQFilter and addQFilters can append; getQFilters does not do
     * this and may return null.
     */
    private List<QFilter> getQFiltersPrivate(){
        if (qFilters == null) {
            qFilters = new ArrayList<>(2);
        }
        return qFilters;
    }

    /**
     * Expects a JSON array of QFilter serialized strings as written by getQFilterString; a
     * non-empty array replaces any QFilters already held, while null or an empty array keeps them.
     */
    public void setQfilterString(String qFilterStr) {
        if(qFilterStr == null)
            return;
        List<String> _qfilters = SerializationUtils.fromJsonString(qFilterStr,List.class);
        if(_qfilters==null||_qfilters.size()<=0) {
            return;
        }
        qFilters = new ArrayList<>(16);
        for(String _qfilter:_qfilters) {
            qFilters.add(QFilter.fromSerializedString(_qfilter));
        }
    }

    /**
     * Each held QFilter goes through toSerializedString and the list is JSON-encoded; returns null
     * when none are held.
     */
    public String getQFilterString() {
        String qfilterStr = null;
        if(null != qFilters &&qFilters.size()>0) {
            List<String> qfilterStrs = new ArrayList<>(16);
            for(QFilter qfilter:qFilters) {
                qfilterStrs.add(qfilter.toSerializedString());
            }
            qfilterStr = SerializationUtils.toJsonString(qfilterStrs);
        }
        return qfilterStr;
    }

    @JsonIgnore
    public String getOrderByStr() {
        // Joins the entries with commas in insertion order, e.g. ["fname", "fdate desc"] gives
        // "fname,fdate desc"; returns null if no order-by was ever added.
        if (this.orderBy != null) {
            StringBuilder r = new StringBuilder();
            for (String s : getOrderBy()) {
                if (r.length() > 0) {
                    r.append(",");
                }
                r.append(s);
            }
            return r.toString();
        }
        return null;
    }




    /**
     * A null param is dropped; any other param is passed down the overload chain with equal and
     * AND.
     */
    public QueryFilter addFilter(QueryFilterParam queryFilterParam){
        if(queryFilterParam!=null){
            addFilter(Enums.SqlCompareOperator.equal,queryFilterParam);
        }
        return this;
    }


    /**
     * The new param uses key as both id and ormKey, so getQueryFilterParam(key) finds it
     * afterwards.
     */
    public QueryFilter addFilter(String key, Enums.SqlCompareOperator sqlCompareOperator, Object value){
        QueryFilterParam queryFilterParam = QueryFilterParam.create(
                key,
                sqlCompareOperator,
                value
        );
        return addFilter(queryFilterParam);
    }


    public QueryFilter addFilter(Enums.SqlCompareOperator sqlCompareOperator, QueryFilterParam queryFilterParam) {
        return addFilter(
                sqlCompareOperator,
                queryFilterParam,
                Enums.SqlLogicalOperator.AND
        );
    }

    /**
     * Appends the param and indexes it by id; the param must be non-null because add2IdMap reads
     * its id.
     */
    public QueryFilter addFilter(Enums.SqlCompareOperator sqlCompareOperator, QueryFilterParam queryFilterParam, Enums.SqlLogicalOperator sqlLogicalOperator) {
        if (filter == null) {
            filter = new ArrayList<>();
        }
        filter.add(queryFilterParam);
        add2IdMap(queryFilterParam);
        return this;
    }

    private final void add2IdMap(QueryFilterParam queryFilterParam) {
        if (StringUtil.isNotNull(queryFilterParam.getId())) {
            _idMap.put(
                    queryFilterParam.getId().toLowerCase()
                    , queryFilterParam
            );
        }
    }

    @SdkDeprecated
    @JsonIgnore
    public final QueryFilterParam getQueryFilterParam(String id) {
        // The argument is lowercased to match add2IdMap, so "FName" and "fname" find the same
        // param.
        return _idMap.get(id.toLowerCase());
    }

    public final QueryFilter addGroupBy(String groupBy) {
        if (this.groupBy == null) {
            this.groupBy = new ArrayList<String>();
        }
        this.groupBy.add(groupBy);
        return this;
    }

    public final QueryFilter addGroupBy(List<String> groupBy) {
        if (groupBy == null || groupBy.size() == 0) {
            return this;
        }
        if (this.groupBy == null) {
            this.groupBy = new ArrayList<String>();
        }
        this.groupBy.addAll(groupBy);
        return this;
    }

    public List<String> getGroupBy() {
        return groupBy;
    }

    /**
     * Concatenates each param's toUString with no separator, then adds the comma-prefixed
     * order-by, group-by and QFilter text; child conditions of a param do not appear, since its
     * toUString covers only that param.
     */
    public String toUString() {
        StringBuilder s = new StringBuilder();
        if (filter != null && filter.size() > 0) {
            for (QueryFilterParam filterParam : filter) {
                s.append(filterParam.toUString());
            }
        }
        s.append(",").append(Convert.toString(this.orderBy));
        s.append(",").append(Convert.toString(this.groupBy));
        s.append(",").append(qFilters!=null ? qFilters.toString() : "");
        return s.toString();
    }


    public QFilter[] toQFilter() { return toQFilter(getQFilters()); }

    /**
     * Wraps the single QFilter in a list, so that QFilter is appended after the param-derived
     * filters in place of the held qFilters.
     */
    public QFilter[] toQFilter(QFilter qfilter){
        List<QFilter> q = new ArrayList<>(1);
        q.add(qfilter);
        return toQFilter(q);
    }

    public List<QFilter> toQFilterList(){ return toQFilterList(getQFilters()); }

    /**
     * 转化为标准的QFilter
     */
    public List<QFilter> toQFilterList(List<QFilter> _qfilter) {
        // Returns null when there are neither params nor QFilters. Otherwise each param with an
        // ormKey yields one QFilter (none when all its conditions are blank betweens), followed by
        // the given QFilters.
        boolean hasFilter = getFilter() != null && getFilter().size() > 0;
        boolean hasQfilter = _qfilter != null && _qfilter.size() > 0;
        if (!hasFilter && !hasQfilter) {
            return null;
        }
        List<QFilter> qFilters = new ArrayList<>();
        if (hasFilter) {
            QFilter qFilter;
            //ormKey
            String[] ormKeys = null;
            //临时qFilter
            QFilter tempFilter;
            int i = 0;
            for (QueryFilterParam filterParam : getFilter()) {
                qFilter = null;
                if (filterParam.getOrmKey() == null || StringUtil.isNull(filterParam.getOrmKey())) {
                    continue;
                }
                //允许一个id对应多个ormKey
                ormKeys = filterParam.getOrmKey().split(",");
                i = 0;
                do {
                    //允许父条件可以存在多个子条件
                    List<QueryFilterParam> allFilterParams = filterParam.getAllQueryFilter();
                    for (QueryFilterParam childFilterParam : allFilterParams) {
                        //临时滤器
                        tempFilter = null;
                        if (childFilterParam.getValue() instanceof BetweenFilterValue) {
                            BetweenFilterValue bv = (BetweenFilterValue)
                                    childFilterParam.getValue();
                            // A between with neither bound adds nothing for this key.
                            if (StringUtil.isNull(bv.getStartValue()) &&
                                    StringUtil.isNull(bv.getEndValue())) {
                                continue;
                            }
                            // With one bound only, a single condition is built; with both, e.g.
                            // start 1 with >= and end 9 with <=, the result is key >= 1 and key <=
                            // 9.
                            if (StringUtil.isNotNull(bv.getStartValue())) {
                                tempFilter = new QFilter(
                                        ormKeys[i],
                                        bv.getStartCompare(),
                                        bv.getStartValue()
                                );

                            }
                            if (StringUtil.isNotNull(bv.getEndValue())) {
                                if (tempFilter == null) {
                                    tempFilter = new QFilter(
                                            ormKeys[i],
                                            bv.getEndCompare(),
                                            bv.getEndValue()
                                    );
                                } else {
                                    tempFilter = tempFilter.and(
                                            new QFilter(
                                                    ormKeys[i],
                                                    bv.getEndCompare(),
                                                    bv.getEndValue()
                                            )
                                    );
                                }
                            }
                        } else {
                            // A one-element value list is passed as a scalar, e.g. [5] becomes 5;
                            // a list of any other size is passed to QFilter as the list.
                            Object value = childFilterParam.getValue().getValue().size() == 1 ?
                                    childFilterParam.getValue().getValue().get(0) :
                                    childFilterParam.getValue().getValue();
                            tempFilter = new QFilter(
                                    ormKeys[i],
                                    childFilterParam.getSqlCompareOperator().getValue(),
                                    value
                            );
                        }
                        // The first condition seeds qFilter; the param itself can never take the
                        // and branch, even if its own logical operator is AND, because of the
                        // identity check.
                        if (qFilter == null) {
                            qFilter = tempFilter;
                        } else if (childFilterParam != filterParam
                                && childFilterParam.getSqlLogicalOperator() == Enums.SqlLogicalOperator.AND) {
                            // A child attached through and() is joined with and.
                            qFilter = qFilter.and(tempFilter);
                        } else {
                            // The param across all its ormKeys, and its or() children, are joined
                            // with or into a single QFilter.
                            qFilter = qFilter.or(tempFilter);
                        }
                    }
                    // The do-while makes at least one pass, and i picks the key that every
                    // condition in that pass uses.
                    i++;
                } while (i < ormKeys.length);
                // Stays null only when every condition was a between with no bounds, so such a
                // param contributes no QFilter.
                if (qFilter != null) {
                    qFilters.add(qFilter);
                }
            }
        }
        if (hasQfilter) {
            // Given QFilters are appended unchanged after all param-derived ones.
            qFilters.addAll(_qfilter);
        }
        return qFilters;
    }


    /**
     * Same content as toQFilterList as an array; null when there are neither params nor QFilters.
     */
    public QFilter[] toQFilter(List<QFilter> _qfilter) {
        List<QFilter> qFilterList = toQFilterList(_qfilter);
        if(qFilterList!=null){
            return qFilterList.toArray(new QFilter[qFilterList.size()]);
        }
        return null;
    }

    public boolean isRefresh() {
        return refresh;
    }

    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }
}

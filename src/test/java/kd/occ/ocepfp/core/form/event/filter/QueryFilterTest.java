/*
 * Tests how QueryFilter turns its conditions into QFilters, checked through their string forms
 * joined by " | ": one filter per condition, or-joined copies per ORM column, between ends, stored
 * QFilters, string round trips, the content string, ordering and lookups.
 */
package kd.occ.ocepfp.core.form.event.filter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.orm.query.QFilter;
import kd.occ.ocepfp.common.constant.Enums.SqlCompareOperator;

class QueryFilterTest {

    private static String text(List<QFilter> filters) {
        return filters.stream().map(String::valueOf).collect(Collectors.joining(" | "));
    }

    private static QueryFilterParam between(String start, String end) {
        // The null value is replaced by a BetweenFilterValue, so its two ends decide what the
        // filter holds.
        QueryFilterParam p = QueryFilterParam.create("d", SqlCompareOperator.equal, null);
        p.setValue(new BetweenFilterValue(start, end));
        return p;
    }

    @Test
    void conditionsBecomeOneQFilterEach() {
        QueryFilter q = new QueryFilter()
                .addFilter("price", SqlCompareOperator.equal, List.of(5))
                .addFilter(QueryFilterParam.create("name", SqlCompareOperator.like, "ab"))
                .addFilter("id", SqlCompareOperator.in, List.of("a", "b"));

        QFilter[] filters = q.toQFilter();

        // Filters keep the order of the addFilter calls, and like wraps the value in % on both
        // sides.
        assertEquals("price = 5 | name like '%ab%' | id in ('a', 'b')", text(List.of(filters)));
    }

    @Test
    void ormKeysAndOrChildrenAreJoinedWithOrAndChildrenWithAnd() {
        QueryFilterParam twoColumns = QueryFilterParam.create("code", SqlCompareOperator.equal, "x");
        twoColumns.setOrmKey("code,name");
        QueryFilterParam withChildren = QueryFilterParam.create("qty", SqlCompareOperator.greater, 1)
                .or(QueryFilterParam.create("qty", SqlCompareOperator.less, -1));
        QueryFilterParam range = QueryFilterParam.create("qty", SqlCompareOperator.greater, 1)
                .and(QueryFilterParam.create("qty", SqlCompareOperator.less, 9));
        range.setOrmKey("qty,baseqty");

        List<QFilter> filters = new QueryFilter().addFilter(twoColumns).addFilter(withChildren)
                .addFilter(range).toQFilterList();

        // Example: ormKey "code,name" repeats code = 'x' for each column joined by or, and for
        // range the whole and-group is repeated per column.
        assertEquals("code = 'x' or name = 'x' | qty > 1 or qty < -1"
                + " | qty > 1 and qty < 9 or baseqty > 1 and baseqty < 9", text(filters));
    }

    @Test
    void betweenUsesOnlyTheEndsThatAreSet() {
        List<QFilter> filters = new QueryFilter()
                .addFilter(between("1", null))
                .addFilter(between(" ", "9"))
                .addFilter(between("1", "9"))
                .addFilter(between("", " "))
                .toQFilterList();

        // Four params give three filters: blank ends such as " " are dropped, and between("", " ")
        // adds nothing at all.
        assertEquals("d >= '1' | d <= '9' | d >= '1' and d <= '9'", text(filters));
    }

    @Test
    void blankOrmKeyAddsNothingAndStoredQFiltersComeLast() {
        QueryFilterParam noColumn = QueryFilterParam.create("x", SqlCompareOperator.equal, 1);
        noColumn.setOrmKey(" ");
        QueryFilter q = new QueryFilter();
        q.addQFilter(new QFilter("z", "=", 0));
        q.addQFilters(List.of(new QFilter("y", "!=", 0)));
        q.addFilter(noColumn).addFilter("a", SqlCompareOperator.equal, 1);

        // The param with a blank ormKey yields no filter, and QFilters added directly come after
        // the params' filters although they were added first.
        assertEquals("a = 1 | z = 0 | y != 0", text(q.toQFilterList()));
    }

    @Test
    void nothingGivesNull() {
        // With nothing added, both forms give null rather than an empty array or list.
        assertNull(new QueryFilter().toQFilter());
        assertNull(new QueryFilter().toQFilterList());
    }

    @Test
    void qFiltersSurviveTheirStringForm() {
        QueryFilter source = new QueryFilter();
        source.addQFilter(new QFilter("price", ">=", "5").and(new QFilter("price", "<=", 9)));
        source.addQFilter(new QFilter("id", "in", List.of("a", "b")));

        QueryFilter copy = new QueryFilter();
        copy.setQfilterString(source.getQFilterString());

        // The string form keeps value types: '5' was a string and stays quoted, while 9 stays a
        // number.
        assertEquals("price >= '5' and price <= 9 | id in ('a', 'b')", text(copy.getQFilters()));
        assertEquals(text(source.getQFilters()), text(copy.getQFilters()));
    }

    private static QueryFilter sample(Object value) {
        QueryFilter q = new QueryFilter().addFilter("a", SqlCompareOperator.equal, value)
                .addFilter(between("1", "9")).addOrderBy("a");
        q.addQFilter(new QFilter("z", "=", 0));
        return q;
    }

    @Test
    void uStringFollowsTheContent() {
        // Equal content gives equal strings across separate instances, and changing only the value
        // from 1 to 2 changes the string.
        assertEquals(sample(1).toUString(), sample(1).toUString());
        assertNotEquals(sample(1).toUString(), sample(2).toUString());
    }

    @Test
    void orderByIsCommaJoinedAndParamsAreFoundIgnoringCase() {
        QueryFilterParam price = QueryFilterParam.create("Price", SqlCompareOperator.equal, 1);
        QueryFilter q = new QueryFilter().addFilter(price)
                .addOrderBy("a desc").addOrderBy(List.of("b", "c"));

        // Order fields join with a bare comma in the order added, a list adding its items in turn.
        assertEquals("a desc,b,c", q.getOrderByStr());
        // Lookup ignores case and returns the instance that was added.
        assertSame(price, q.getQueryFilterParam("PRICE"));
        assertSame(price, q.getQueryFilterParam("price"));
    }
}

/*
 * Tests ExtBillViewPlugin end to end through ViewActionDispatcher, with TestBillPlugin as the
 * plug-in of the test views. Each test opens a page, then rebuilds a context from the response's
 * view and page ids to send further events to the same page. bill reads back the bill cached for
 * that page, while ops and value read commands out of a response's operations. The plug-in's
 * static event log is cleared before each test.
 */
package kd.occ.ocepfp.core.form.plugin;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.BasedataEntityType;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.coderule.CodeRuleServiceHelper;
import kd.occ.ocepfp.common.entity.ExtWebContext;
import kd.occ.ocepfp.common.entity.LoadViewResponse;
import kd.occ.ocepfp.common.entity.Message;
import kd.occ.ocepfp.common.entity.OpenParam;
import kd.occ.ocepfp.common.entity.SimpleMap;
import kd.occ.ocepfp.core.form.dispatch.ViewActionDispatcher;
import kd.occ.ocepfp.core.form.event.ClientEvent;
import kd.occ.ocepfp.core.form.event.DataChangeEvent;
import kd.occ.ocepfp.core.form.event.LoadDataEvent;
import kd.occ.ocepfp.core.form.event.SelectionEvent;
import kd.occ.ocepfp.core.form.view.base.ViewFactory;
import kd.occ.ocepfp.core.form.view.parser.PageView;

@SuppressWarnings("unchecked")
class ExtBillViewPluginTest {

    private static int seq;

    @BeforeEach
    void clearEvents() {
        TestBillPlugin.EVENTS.clear();
    }

    private static DynamicObject newBill(String view, Object... kv) {
        DynamicObject bill = BusinessDataServiceHelper.newDynamicObject(view);
        // The pre-increment gives pk1, pk2 and so on, so bills saved by different tests never
        // share a key.
        bill.set("id", "pk" + ++seq);
        for (int i = 0; i < kv.length; i += 2) {
            bill.set((String) kv[i], kv[i + 1]);
        }
        return bill;
    }

    private static LoadViewResponse open(String view, Object pk) {
        OpenParam p = new OpenParam();
        p.setViewId(view);
        p.setPkValue(pk);
        return ViewActionDispatcher.dispatchLoadView(p);
    }

    private static LoadViewResponse openStored(DynamicObject bill) {
        BusinessDataServiceHelper.save(bill);
        // Always opens test_bill, whatever view the bill was created for.
        return open("test_bill", bill.get("id"));
    }

    /**
     * The page id is what lets a later event reach the state cached when the page opened.
     */
    private static ExtWebContext ctx(LoadViewResponse page) {
        OpenParam p = new OpenParam();
        p.setViewId((String) page.get("viewId"));
        p.setPageId((String) page.get("pageId"));
        return new ExtWebContext(p);
    }

    private static PageView pv(ExtWebContext c) {
        return ViewFactory.get(c, c.getForm().getViewId());
    }

    /**
     * Posted arguments alternate field and value and become the event's bill data.
     */
    private static LoadViewResponse send(ClientEvent e, Object... posted) {
        SimpleMap<String, Object> data = new SimpleMap<>();
        for (int i = 0; i < posted.length; i += 2) {
            data.put((String) posted[i], posted[i + 1]);
        }
        e.setBillData(data);
        return ViewActionDispatcher.dispatchEvent(e);
    }

    private static LoadViewResponse post(LoadViewResponse page, String event, Object... posted) {
        ExtWebContext c = ctx(page);
        ClientEvent e = new ClientEvent(c, pv(c));
        e.setEvent(event);
        return send(e, posted);
    }

    /**
     * A SelectionEvent on entry with no selections still fills the current row data, whose first
     * element is the page's bill, giving a read of the cached bill.
     */
    private static DynamicObject bill(LoadViewResponse page) {
        ExtWebContext c = ctx(page);
        SelectionEvent e = new SelectionEvent(c, pv(c));
        e.setId("entry");
        ViewActionDispatcher.dispatchEvent(e);
        return e.getCurrentRowData()[0];
    }

    private static List<Map<String, Object>> ops(LoadViewResponse r, String command) {
        List<Map<String, Object>> data = new ArrayList<>();
        for (Map<String, Object> op : (List<Map<String, Object>>) r.get("operations")) {
            if (command.equals(op.get("command"))) {
                data.add((Map<String, Object>) op.get("data"));
            }
        }
        return data;
    }

    /**
     * Scans every command of that kind and keeps the last one holding the key, so a later command
     * wins, with null when none has it. Example: disable {note:true} then disable {note:false}
     * gives false.
     */
    private static Object value(LoadViewResponse r, String command, String key) {
        Object found = null;
        for (Map<String, Object> data : ops(r, command)) {
            found = data.containsKey(key) ? data.get(key) : found;
        }
        return found;
    }

    private static Map<String, Object> bound(LoadViewResponse r) {
        return (Map<String, Object>) value(r, "bindData", "data");
    }

    /**
     * _pr is the parent row index: -1 for a top-level row, 1 to place a sub-row under entry row 1.
     */
    private static Map<String, Object> row(int row, int parentRow, String field, Object value) {
        return Map.of("row", row, "_pr", parentRow, field, value);
    }

    @Test
    void openLoadsStoredBillBindsRowsSetsFieldStateAndCaches() {
        DynamicObject stored = newBill("test_bill", "billno", "B-1", "status", "B");
        DynamicObject line = stored.getDynamicObjectCollection("entry").addNew();
        line.set("qty", 3);
        line.getDynamicObjectCollection("subentry").addNew().set("lot", "L1");
        LoadViewResponse page = openStored(stored);

        // Bound rows carry their row index, and sub-rows come through as maps of row and field.
        assertEquals("B-1", bound(page).get("billno"));
        Map<String, Object> row = ((List<Map<String, Object>>) bound(page).get("entry")).get(0);
        assertEquals(Map.of("row", 0, "lot", "L1"), ((List<?>) row.get("subentry")).get(0));
        assertEquals(0, row.get("row"));
        assertEquals(3, row.get("qty"));
        // For status B, billno is enabled while note is disabled but still shown, and the status
        // goes out again through updateValue.
        assertEquals(false, value(page, "disable", "billno"));
        assertEquals(true, value(page, "disable", "note"));
        assertEquals(false, value(page, "hidden", "note"));
        assertEquals("B", value(page, "updateValue", "status"));
        assertEquals("B-1", bill(page).getString("billno"));

        // last on purpose: the numbering rule is static and stays for later opens
        CodeRuleServiceHelper.addCodeRule("test_bill");
        // With a numbering rule, the open sends no disable state for billno, so value finds none.
        assertNull(value(open("test_bill", stored.get("id")), "disable", "billno"));
    }

    @Test
    void newBillWithoutPkForCustomDataTypeAndForNullFromOnDataLoad() {
        DynamicObject custom = newBill("test_custom", "title", "stored");
        BusinessDataServiceHelper.save(custom);
        // test_custom binds an empty map even though a record with this pk is saved.
        assertEquals(Map.of(), bound(open("test_custom", custom.get("id"))));
        // A null pk and pk "none", for which TestBillPlugin's onDataLoad returns null, both bind
        // an empty map yet still cache a new bill.
        for (Object pk : new Object[] {null, "none"}) {
            LoadViewResponse page = open("test_bill", pk);
            assertEquals(Map.of(), bound(page));
            assertNotNull(bill(page));
        }
    }

    @Test
    void postedValuesAndRowsGoIntoCachedBillAndConfirmSelectDataSkipsItsKey() {
        LoadViewResponse page = openStored(newBill("test_bill", "price", 1, "note", "old"));
        // note is applied, price "reject" is refused by the plug-in so it stays 1, entry rows are
        // matched by row index, and the subentry row with _pr 1 goes under entry row 1.
        post(page, "", "note", "n", "price", "reject",
                "entry", List.of(row(0, -1, "qty", 5), row(1, -1, "qty", 6)),
                "subentry", List.of(row(0, 1, "lot", "L1")));
        ExtWebContext c = ctx(page);
        ClientEvent confirm = new ClientEvent(c, pv(c));
        confirm.setEvent("confirmselectdata");
        confirm.setId("note");
        // For confirmselectdata the posted value under the event's own id, note, is left out while
        // billno still applies, so note stays "n".
        send(confirm, "note", "skipped", "billno", "B-2");

        DynamicObject bill = bill(page);
        assertEquals("n", bill.get("note"));
        assertEquals("B-2", bill.get("billno"));
        assertEquals(1, bill.get("price"));
        DynamicObjectCollection rows = bill.getDynamicObjectCollection("entry");
        assertEquals("L1", rows.get(1).getDynamicObjectCollection("subentry").get(0).get("lot"));
        assertEquals(6, rows.get(1).get("qty"));
        assertEquals(5, rows.get(0).get("qty"));
    }

    @Test
    void dataChangeSeesOldAndNewPreventWritesOldBackAndF7CarriesBaseData() {
        LoadViewResponse page = openStored(newBill("test_bill", "price", 1));
        ExtWebContext c = ctx(page);
        DataChangeEvent accepted = new DataChangeEvent(c, pv(c), "price", 2, -1);
        ViewActionDispatcher.dispatchEvent(accepted);
        assertEquals(List.of(accepted), TestBillPlugin.EVENTS);
        // The old value is read from the cached bill before the change: 1 here, then 2 after this
        // accepted change.
        assertEquals(1, accepted.getOldValue());

        DataChangeEvent rejected = new DataChangeEvent(c, pv(c), "price", "reject", -1);
        LoadViewResponse r = ViewActionDispatcher.dispatchEvent(rejected);
        assertEquals(2, rejected.getOldValue());
        // A prevented change sends the kept value back through updateValue and leaves the bill at
        // 2.
        assertEquals(2, value(r, "updateValue", "price"));
        assertEquals(2, bill(page).get("price"));

        DynamicObject customer = new DynamicObject(new BasedataEntityType("test_customer"));
        customer.set("id", "cu" + ++seq);
        customer.set("name", "Acme");
        BusinessDataServiceHelper.save(customer);
        // Cleared so that index 0 below is the customer change.
        TestBillPlugin.EVENTS.clear();
        // Posting the customer's id makes the plug-in see a change whose value is the loaded base
        // data object, not the id.
        post(page, "", "customer", customer.get("id"));
        DataChangeEvent f7 = (DataChangeEvent) TestBillPlugin.EVENTS.get(0);
        assertEquals("customer", f7.getId());
        assertEquals("Acme", ((DynamicObject) f7.getValue()).getString("name"));
    }

    @Test
    void searchRunsOnSearchAndBindsCachedBillAgainUnlessPrevented() {
        LoadViewResponse page = open("test_bill", null);
        // The posted note is stored on the page's cached bill.
        post(page, "", "note", "cached");
        TestBillPlugin.EVENTS.clear();
        ExtWebContext c = ctx(page);
        LoadDataEvent stopped = new LoadDataEvent(c, pv(c));
        stopped.setType("dosearch");
        stopped.setId("prevent");
        // The plug-in prevents the search with id prevent, and then no command at all is queued.
        assertEquals(List.of(), ViewActionDispatcher.dispatchEvent(stopped).get("operations"));

        LoadDataEvent search = new LoadDataEvent(c, pv(c));
        search.setType("dosearch");
        LoadViewResponse r = ViewActionDispatcher.dispatchEvent(search);
        assertEquals(List.of(stopped, search), TestBillPlugin.EVENTS);
        // The second search binds the cached bill again, and both searches reached onSearch in
        // order.
        assertEquals("cached", bound(r).get("note"));
    }

    @Test
    void statusChangeReworksFieldStateAndAutoSetFieldsAreResent() {
        LoadViewResponse page = openStored(newBill("test_bill", "status", "A"));
        LoadViewResponse r = post(page, "", "note", "x");
        // With status A an ordinary post sends no disable or hidden state for note, yet status is
        // sent again as an auto-set field.
        assertNull(value(r, "disable", "note"));
        assertNull(value(r, "hidden", "note"));
        assertEquals("A", value(r, "updateValue", "status"));

        ExtWebContext c = ctx(page);
        // Changing status to B through a data change reworks note's state to disabled and shown.
        r = ViewActionDispatcher.dispatchEvent(new DataChangeEvent(c, pv(c), "status", "B", -1));
        assertEquals(true, value(r, "disable", "note"));
        assertEquals(false, value(r, "hidden", "note"));
    }

    @Test
    void checkFormRequiredNamesEveryEmptyRequiredFieldInOneMessage() {
        LoadViewResponse page = open("test_bill", null);
        // All three empty required fields share one message, and checkFormRequired returns false.
        assertEquals(List.of("有内容未填写：Number,Note,Area"), messages(post(page, "save")));
        assertFalse(TestBillPlugin.requiredResult);
        // A blank " " and a zero 0L still count as empty, while billno B1 now passes.
        assertEquals(List.of("有内容未填写：Note,Area"),
                messages(post(page, "save", "billno", "B1", "note", " ", "area", 0L)));
        // billno B1 from the earlier post stays on the cached bill, so nothing is missing and the
        // check returns true.
        assertEquals(List.of(), messages(post(page, "save", "note", "n", "area", 5L)));
        assertTrue(TestBillPlugin.requiredResult);
    }

    /**
     * Collects message texts from every showMessage command in queue order.
     */
    private static List<String> messages(LoadViewResponse r) {
        List<String> texts = new ArrayList<>();
        for (Map<String, Object> data : ops(r, "showMessage")) {
            for (Message m : (List<Message>) data.get("messages")) {
                texts.add(m.getMessage());
            }
        }
        return texts;
    }

    @Test
    void selectionDropsRowsTheGridLacksAndCarriesTheBillToOnEvent() {
        DynamicObject stored = newBill("test_bill", "billno", "S-1");
        stored.getDynamicObjectCollection("entry").addNew();
        stored.getDynamicObjectCollection("entry").addNew();
        LoadViewResponse page = openStored(stored);
        ExtWebContext c = ctx(page);
        SelectionEvent e = new SelectionEvent(c, pv(c));
        e.setId("entry");
        // Of -1, 0, 1 and 2 only 0 and 1 exist in the two-row grid, so the others are dropped
        // before onEvent sees the event.
        e.getSelections().addAll(List.of(-1, 0, 1, 2));
        ViewActionDispatcher.dispatchEvent(e);
        assertEquals(List.of(0, 1), e.getSelections());
        assertEquals("S-1", e.getCurrentRowData()[0].getString("billno"));
        assertEquals(List.of(e), TestBillPlugin.EVENTS);
    }
}

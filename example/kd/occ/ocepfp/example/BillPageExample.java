/*
 * Drives the framework the way a host would: it saves a customer and a two-line sales order, opens
 * that order through the dispatcher, then sends a quantity edit for the page it opened. The second
 * request reads pageId from the first response, so it has to run after the load. Each response is
 * printed as JSON, which is what the client would receive.
 */
package kd.occ.ocepfp.example;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.BasedataEntityType;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.occ.ocepfp.common.entity.ExtWebContext;
import kd.occ.ocepfp.common.entity.LoadViewResponse;
import kd.occ.ocepfp.common.entity.OpenParam;
import kd.occ.ocepfp.common.entity.SimpleMap;
import kd.occ.ocepfp.core.form.dispatch.ViewActionDispatcher;
import kd.occ.ocepfp.core.form.event.DataChangeEvent;
import kd.occ.ocepfp.core.form.view.base.ViewFactory;

/**
 * The host's part: store a customer and a sales order, open the order's page, then change the
 * quantity of its first line on the same page.
 */
public class BillPageExample {

    public static void main(String[] args) {
        DynamicObject customer = new DynamicObject(new BasedataEntityType("demo_customer"));
        customer.set("id", 100L);
        customer.set("number", "C001");
        customer.set("name", "Acme Trading");
        BusinessDataServiceHelper.save(customer);

        DynamicObject order = BusinessDataServiceHelper.newDynamicObject("demo_salorder");
        order.set("id", 1L);
        order.set("billno", "SO-0001");
        order.set("billstatus", "A");
        order.set("customer", customer);
        DynamicObject line = order.getDynamicObjectCollection("entry").addNew();
        line.set("material", "Bolt M8");
        line.set("qty", 10);
        line = order.getDynamicObjectCollection("entry").addNew();
        line.set("material", "Nut M8");
        line.set("qty", 20);
        BusinessDataServiceHelper.save(order);

        OpenParam openParam = new OpenParam();
        openParam.setViewId("demo_salorder");
        // pkValue 1L matches the id given to the order saved above, so the load asks for that
        // record.
        openParam.setPkValue(1L);
        LoadViewResponse opened = ViewActionDispatcher.dispatchLoadView(openParam);
        System.out.println(SerializationUtils.toJsonString(opened));

        OpenParam samePage = new OpenParam();
        samePage.setViewId("demo_salorder");
        // The OpenParam constructor always puts a fresh random pageId; overwriting it with the
        // pageId from the first response points this request at the page that was opened.
        samePage.setPageId((String) opened.get("pageId"));
        ExtWebContext ctx = new ExtWebContext(samePage);
        // Field qty becomes 15 on row 0, which is the first entry line (Bolt M8, currently 10).
        DataChangeEvent change = new DataChangeEvent(ctx, ViewFactory.get(ctx, "demo_salorder"), "qty", 15, 0);
        SimpleMap<String, Object> posted = new SimpleMap<>();
        // Posted data follows the client format: the grid id maps to a list of rows, and _pr is -1
        // because entry is a top-level grid.
        posted.put("entry", List.of(Map.of("row", 0, "_pr", -1, "qty", 15)));
        change.setBillData(posted);
        System.out.println(SerializationUtils.toJsonString(ViewActionDispatcher.dispatchEvent(change)));
    }
}

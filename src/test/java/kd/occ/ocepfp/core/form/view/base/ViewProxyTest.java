/*
 * Drives an ExtDynamicView built over the test_bill metadata and checks the operation queue its
 * calls leave for the browser. Each test makes view calls, then reads the queue through
 * toViewObject and compares it with expected pageId, command and data maps built by m and expect.
 * Because m builds HashMaps, key order inside an op never matters, but op order does. setUp builds
 * a fresh view before each test, so every test starts from an empty queue.
 */
package kd.occ.ocepfp.core.form.view.base;

import static org.junit.jupiter.api.Assertions.*;

import java.util.*;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.BasedataEntityType;
import kd.occ.ocepfp.common.entity.*;
import kd.occ.ocepfp.core.form.event.CustomEvent;
import kd.occ.ocepfp.core.form.util.ParentViewCacheUtil;

class ViewProxyTest {

	private ExtDynamicView view;
	/**
	 * Page id of the opened form; every expected op and the parent link checked after showView
	 * carry it.
	 */
	private String pid;

	@BeforeEach
	void setUp() {
		OpenParam form = new OpenParam();
		form.setViewId("test_bill");
		// showView copies these three params onto the child view it opens, as
		// showViewLoadsTheTargetNowAndKeepsTheParentLink checks.
		form.putAll(m("p", "P1", "store", "S1", "device", "mobile"));
		ExtWebContext ctx = new ExtWebContext(form);
		// The tests expect this metadata to give the title Test bill and to place qty in the entry
		// grid, so qty ops carry datagrid entry while note and billno get an empty grid.
		view = new ExtDynamicView(ctx, ViewFactory.get(ctx, "test_bill"));
		pid = form.getPageId();
	}

	/**
	 * Pairs alternate as key, value, e.g. m("a", 1, "b", 2) gives {a=1, b=2}; keys must be
	 * Strings, and an odd count throws ArrayIndexOutOfBoundsException.
	 */
	private static Map<String, Object> m(Object... kv) {
		Map<String, Object> map = new HashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			map.put((String) kv[i], kv[i + 1]);
		}
		return map;
	}

	private static OpenParam param(String viewId) {
		OpenParam p = new OpenParam();
		p.setViewId(viewId);
		return p;
	}

	@SuppressWarnings("unchecked")
	private List<Map<String, Object>> ops() {
		return (List<Map<String, Object>>) view.toViewObject(false, null).get("operations");
	}

	/** ops from index from on: these command/data pairs on this page */
	private void expect(int from, Object... cmdData) {
		// from skips ops at the head that a test checks by hand, as the async-open test does for
		// its op on another page.
		List<Map<String, Object>> want = new ArrayList<>(), ops = ops();
		for (int i = 0; i < cmdData.length; i += 2) {
			want.add(m("pageId", pid, "command", cmdData[i], "data", cmdData[i + 1]));
		}
		assertEquals(want, ops.subList(from, ops.size()));
	}

	@Test
	void disableAndEditableMergePerPageGridAndRowAndInitDisabledGoesFirst() {
		view.refresh();
		view.disable("qty", true, 2);
		view.disableGridSelBox("entry", false, 2);
		view.disable("qty", true, 3);
		view.initDisabled("status", true);
		view.disable("billno", false);
		view.setEditable("billno", false);
		view.setEditable("note", true);
		view.setEditable("qty", true, 2);
		view.disableAll(pid);
		expect(0, "disable", m("row", -1, "status", true, "datagrid", "", "billno", false), "refresh", "",
				"disable", m("row", 2, "qty", true, "datagrid", "entry", "listselection", false),
				"disable", m("row", 3, "qty", true, "datagrid", "entry"),
				"editable", m("row", -1, "billno", false, "datagrid", "", "note", true),
				"editable", m("row", 2, "qty", true, "datagrid", "entry"), "disableAll", true);
	}

	@Test
	void hideAndRequiredLowerCaseTheIdAndSendTheControlsGrid() {
		// hide with true gives visibility false with the lowercased id true, while visibility(id,
		// false) gives visibility true with the id false; setRequired sends no row.
		view.hide("QTY", true, 4);
		view.visibility("Note", false);
		view.setRequired(pid, "QTY", true);
		expect(0, "hidden", m("row", 4, "visibility", false, "qty", true, "datagrid", "entry"),
				"hidden", m("row", -1, "visibility", true, "note", false, "datagrid", ""),
				"setrequired", m("qty", true, "datagrid", "entry"));
	}

	@Test
	void otherControlStateCommands() {
		List<RowSelectionStatus> rows = List.of(new RowSelectionStatus(1, true));
		ExtDynamicObject a = new ExtDynamicObject(), b = new ExtDynamicObject();
		a.putAll(m("name", "A", "value", "a"));
		b.putAll(m("name", "B", "value", "b"));
		view.setMultiple("customer", true);
		// The value keeps its case for both setActive calls without an extra map but is lowercased
		// when one is given, and that map's entries replace rd; f is id for lookups by id and
		// empty for lookups by value.
		view.setActiveById("Tabs", "Tab1");
		view.setActiveByValue("tabs", "V", false);
		view.setActiveById("TABS", "Tab2", m("x", 1));
		// A row adds r and the control's grid g; without a row neither key is sent.
		view.updateControlName("qty", "Quantity", 0);
		view.updateControlName("Note", "Memo");
		view.setRowSelection("ENTRY", rows, false);
		view.setSelectAll("Entry", true);
		// The first option is expected with checked true, the second without a checked key.
		view.updateRadioGroupOptions("kind", List.of(a, b));
		// Two calls on btn in different case leave a single op holding true.
		view.setPreventDefault("Btn", true);
		view.setPreventDefault("btn", false);
		// Flags become 1 or 0 and merge per group: g2 gathers price and note into one op, and only
		// g1's qty, in the entry grid, carries d.
		view.hideGroupFooter("g1", "QTY", true);
		view.hideGroupFooter("g2", "price", true);
		view.hideGroupFooter("g2", "note", false);
		expect(0, "setMultiple", m("customer", true),
				"setActive", m("tabs", m("v", "Tab1", "f", "id", "o", "a", "rd", true)),
				"setActive", m("tabs", m("v", "V", "f", "", "o", "a", "rd", false)),
				"setActive", m("tabs", m("v", "tab2", "f", "id", "o", "a", "x", 1)),
				"updateControlName", m("qty", "Quantity", "r", 0, "g", "entry"),
				"updateControlName", m("note", "Memo"),
				"setRowSelection", m("entry", rows, "icb", false), "setSelectAll", m("entry", 1),
				"updateoptions", m("controlId", "kind", "options",
						List.of(m("name", "A", "value", "a", "checked", true), m("name", "B", "value", "b"))),
				"setPreventDefault", m("id", "btn", "value", true),
				"hfv", m("qty", 1, "g", "g1", "d", "entry"), "hfv", m("price", 1, "g", "g2", "note", 0));
	}

	@Test
	void updateFrontValueSendsABaseDataRecordToAnF7ControlInF7Shape() {
		// On the F7 control customer the record goes out as id text, number as billNo, and name
		// also as _display; on note it goes out as its plain properties with id still a Long.
		DynamicObject c = new DynamicObject(new BasedataEntityType("test_customer"));
		m("id", 100L, "number", "C001", "name", "Acme").forEach(c::set);
		view.updateFrontValue("customer", c);
		view.updateFilterValue("CUSTOMER", c);
		view.updateFrontValue("Note", c);
		// With a row, the row appears both inside the F7 value and beside it; the extra map's
		// entries join the value.
		view.updateFrontF7("Customer", 3, "7", "C7", "N7", "D7");
		view.updateFrontF7("customer", "8", "C8", "N8", "D8", m("addr", "X"));
		Map<String, Object> f7 = m("id", "100", "billNo", "C001", "name", "Acme", "_display", "Acme");
		expect(0, "updateValue", m("customer", f7), "updateValue", m("customer", f7),
				"updateValue", m("note", m("id", 100L, "number", "C001", "name", "Acme")),
				"updateValue", m("customer", m("id", "7", "billNo", "C7", "name", "N7", "row", 3, "_display", "D7"), "row", 3),
				"updateValue", m("customer", m("id", "8", "billNo", "C8", "name", "N8", "addr", "X", "_display", "D8")));
	}

	@Test
	void valueCommandsCarryLowerCasedIdsRowsAndPlainMaps() {
		DynamicObject d = new DynamicObject(new BasedataEntityType("bill"));
		d.set("billno", "B1");
		Map<String, Object> plain = m("billno", "B1");
		view.updateFrontValue("PRICE", 3);
		// This form takes row then value: row 2, value 5 gives qty 5 with row 2.
		view.updateFrontValue("QTY", 2, 5);
		view.updateAdminDivision("AREA", List.of(1, 2));
		view.addEntryRow("entry");
		// A DynamicObject row is sent as a plain map of its properties; addEntryRow without data
		// sends null.
		view.addEntryRow("entry", d);
		view.insertEntryRow("entry", d, 1);
		view.delEntryRow("entry", 2);
		view.updateBubble("Cart", 3);
		view.startCountDown("Timer", 60L);
		// No duration gives -1, and stopCountDown is sent as startCountDown with 0L.
		view.startCountDown("timer");
		view.stopCountDown("TIMER");
		view.bindData(d);
		view.bindData(m("a", 1), true);
		expect(0, "updateValue", m("price", 3), "updateValue", m("qty", 5, "row", 2),
				"updateValue", m("area", List.of(1, 2)), "addEntryRow", m("entry", null),
				"addEntryRow", m("entry", plain), "insertEntryRow", m("entry", plain, "row", 1),
				"delEntryRow", m("entry", 2), "updateBubble", m("cart", 3),
				"startCountDown", m("timer", 60L), "startCountDown", m("timer", -1), "startCountDown", m("timer", 0L),
				"bindData", m("data", plain, "append", false), "bindData", m("data", m("a", 1), "append", true));
	}

	@Test
	void messagesCarryTheirBoxSettingsAndCallBack() {
		// Each message call adds one showMessage op whose data holds a MessageBoxContext, one
		// Message and the callBack; each want row lists box type, duration, message type,
		// callBack, number, text and status.
		CallBackArgu cb = new CallBackArgu("cb1");
		view.showMessage("hi");
		view.showToastMessage("saved");
		view.showMessage("E01", "bad", MessageStatus.Error, cb);
		MessageBoxType c = MessageBoxType.Confirm;
		Object[][] want = { { c, 0, null, null, null, "hi", null },
				{ MessageBoxType.Toast, 2000, null, null, null, "saved", null },
				{ c, 0, MessageType.Alert, cb, "E01", "bad", "error" } };
		assertEquals(3, ops().size());
		for (int i = 0; i < 3; i++) {
			Map<?, ?> d = (Map<?, ?>) ops().get(i).get("data");
			MessageBoxContext x = (MessageBoxContext) d.get("context");
			List<?> msgs = (List<?>) d.get("messages");
			Message g = (Message) msgs.get(0);
			assertEquals(List.of("showMessage", 1), List.of(ops().get(i).get("command"), msgs.size()));
			assertEquals(Arrays.asList(want[i]), Arrays.asList(x.getMessageBoxType(), x.getDuration(), x.getMessageType(),
					d.get("callBack"), g.getNumber(), g.getMessage(), g.getStatus()));
		}
	}

	@Test
	void showViewLoadsTheTargetNowAndKeepsTheParentLink() {
		// showView loads the target at once: op gains its title, this page id under parenPageId,
		// this page's p, store and device, and a LoadViewResponse under controls with the new page
		// id.
		OpenParam op = param("demo_salorder");
		view.showView(op);
		expect(0, "showView", op);
		assertEquals(List.of("Sales order", pid, "P1", "S1", "mobile"),
				Arrays.asList(op.getTitle(), op.get("parenPageId"), op.get("p"), op.get("store"), op.get("device")));
		LoadViewResponse r = (LoadViewResponse) op.get("controls");
		assertEquals(List.of(op.getPageId(), "demo_salorder", "Sales order"), List.of(r.get("pageId"), r.get("viewId"), r.get("title")));
		// The parent link is also kept in ParentViewCacheUtil under the child page id, with
		// billViewType bill.
		assertEquals(m("pageId", pid, "viewId", "test_bill", "billViewType", "bill"), ParentViewCacheUtil.getParentViewInfo(op.getPageId()));
	}

	@Test
	void asyncAndCloudOpensSkipTheLoadAndCloseCommandsQueue() {
		// An async open goes to the page id passed in, not this page; async and cloud opens get no
		// controls.
		OpenParam async = param("demo_salorder"), bill = param("demo_salorder"), list = param("demo_salorder"), f7 = param("test_bill");
		async.setAsync(true);
		view.showView("other", async);
		view.showCloudBillView(bill);
		view.showCloudListView(list);
		view.showF7(f7, true);
		view.showAuxptyView("aux", "demo_salorder", m("k", 1));
		view.closeView();
		view.closePopPanel("pp");
		view.sendRedirect("/a");
		view.sendRedirectPost("/b", m("x", 1));
		assertEquals(List.of("other", async), List.of(ops().get(0).get("pageId"), ops().get(0).get("data")));
		assertFalse(async.containsKey("controls") || bill.containsKey("controls") || list.containsKey("controls"));
		// Cloud opens set ty c; only the list open adds bt list, tp bos_list and the parent page
		// id.
		assertEquals(Arrays.asList("c", null, null, null), Arrays.asList(bill.get("ty"), bill.get("bt"), bill.get("tp"), bill.getTitle()));
		assertEquals(List.of("c", "list", "bos_list", pid), List.of(list.get("ty"), list.get("bt"), list.get("tp"), list.get("parenPageId")));
		// showF7 with true marks f7 and multiple, opens as Pop and loads the target's title and
		// controls.
		assertEquals(List.of(true, true, OpenParam.OpenTarget.Pop, "Test bill", "test_bill"), List.of(f7.get("f7"), f7.get("multiple"),
				f7.get("target"), f7.getTitle(), ((Map<?, ?>) f7.get("controls")).get("viewId")));
		OpenAuxptyParam aux = (OpenAuxptyParam) ops().get(4).get("data");
		assertEquals(List.of("aux", m("k", 1), "demo_salorder"),
				List.of(aux.get("parentControlId"), aux.get("customParam"), ((Map<?, ?>) aux.get("controls")).get("viewId")));
		expect(1, "showView", bill, "showView", list, "showView", f7, "showView", aux,
				"closeView", m("viewId", "test_bill"), "closepp", m("id", "pp"),
				"sendRedirect", m("url", "/a"), "sendRedirectPost", m("url", "/b", "param", m("x", 1)));
	}

	@Test
	void browserHelperCommands() {
		// setAuxptyListValue, the format updates and the pay calls each go to the queue head, so
		// the latest comes first: pay card, wx, ali are expected as ali, wx, card.
		UserSettingInfo theme = new UserSettingInfo();
		List<String> f = List.of("price");
		Map<String, String> pd = Map.of("o", "1");
		view.refresh();
		// The four-argument call gives ms 5, m "1", sd false; the two-argument one defaults to ms
		// 1, m "0", sd true.
		view.putLocalStorage("k1", m("a", 1), true, 5);
		view.putLocalStorage("k3", "s");
		// Only this call adds debug; wxPay and aliPay send py wx and ali.
		view.pay("card", pd, true);
		view.wxPay(pd);
		view.aliPay(pd);
		view.initGlobalShareUrl("u2", "t", "pic");
		view.updatePriceFormat("cny", 2, 3, "$", f);
		view.updateQtyFormat("pcs", 4, 5, "", f);
		view.updateTheme(theme);
		view.showProgress(pid, "pg", 10, 500);
		view.executePageJs(pid, "fn");
		view.invokeGlobalAction("Btn", "click");
		view.addCustomEvent(new CustomEvent("scroll"));
		view.setAuxptyListValue("aux", 9);
		view.loadAddressDataLevel("addr", "l3");
		expect(0, "setAuxptyListValue", m("aux", 9), "UpPFmt", m("id", "pcs", "pp", 4, "ap", 5, "sl", "", "f", f),
				"UpPFmt", m("id", "cny", "pp", 2, "ap", 3, "sl", "$", "f", f),
				"pay", m("py", "ali", "pd", pd), "pay", m("py", "wx", "pd", pd), "pay", m("debug", true, "py", "card", "pd", pd),
				"refresh", "", "putLStorage", m("sk", "k1", "v", m("a", 1), "ms", 5, "m", "1", "sd", false),
				"putLStorage", m("sk", "k3", "v", "s", "ms", 1, "m", "0", "sd", true),
				"ishareurl", m("m", "g", "u", "u2", "t", "t", "p", "pic"),
				"updateTheme", theme, "showProgress", m("id", "pg", "total", 10L, "pollTime", 500L),
				"executePageJs", m("method", "fn"),
				"invokeGlobalAction", m("action", "click", "id", "btn", "value", ""),
				"addCEvent", m("eventType", "scroll"),
				"addressDataLevel", "l3");
	}

	@Test
	void toViewObjectGivesThePageResponseAndResetViewEmptiesTheQueue() {
		// The response carries pageId, viewId, the given title, the modified flag, the page body's
		// form element as controls, and the queue in call order.
		view.disable("billno", true);
		view.refresh();
		LoadViewResponse r = view.toViewObject(true, "Custom");
		assertEquals(List.of(pid, "test_bill", "Custom", true), List.of(r.get("pageId"), r.get("viewId"), r.get("title"), r.get("modified")));
		assertEquals(view.getPageView().getPageBody().getFormElement(), r.get("controls"));
		assertEquals(List.of("disable", "refresh"), ((List<Map<?, ?>>) r.get("operations")).stream().map(o -> o.get("command")).toList());
		// A blank title falls back to the metadata title Test bill; after resetView later calls
		// start a new queue.
		assertEquals(List.of("Test bill", false), List.of(view.toViewObject(false, " ").get("title"), view.toViewObject(false, null).get("modified")));
		view.resetView();
		assertEquals(List.of(), ops());
		view.disable("note", true);
		expect(0, "disable", m("row", -1, "note", true, "datagrid", ""));
	}
}

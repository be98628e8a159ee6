/*
 * Queues commands for the client page as maps of pageId, command and data, in the order they are
 * issued, unless a ForFirst variant puts one at the front. The typed helpers each build a data map
 * and go through execCommand. Group commands instead reuse a queued command with the same group
 * key while it is still in the queue, merging one control's entry into its data. getOperation
 * hands out the live list, and the sendRedirect methods need setViewProxy first for the page id.
 */
package kd.occ.ocepfp.core.form.view.base;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.occ.ocepfp.common.entity.CallBackArgu;
import kd.occ.ocepfp.common.entity.Message;
import kd.occ.ocepfp.common.entity.MessageBoxContext;
import kd.occ.ocepfp.common.entity.OpenParam;
import kd.occ.ocepfp.common.entity.SimpleMap;
import kd.occ.ocepfp.common.util.DynamicObjectUtil;
import kd.occ.ocepfp.core.form.control.Control;

/**
 * 一个视图发往前台的命令队列，每条命令为 {pageId, command, data}
 */
public class OperationProxy {

	private final List<SimpleMap<String, Object>> operation = new ArrayList<>();

	/**
	 * 分组Key -> 已入队的命令，同组的后续命令合并到其中
	 */
	private final Map<String, SimpleMap<String, Object>> groupOperation = new HashMap<>();

	private ViewProxy viewProxy;

	public void setViewProxy(ViewProxy viewProxy) {
		this.viewProxy = viewProxy;
	}

	public List<SimpleMap<String, Object>> getOperation() {
		return operation;
	}

	public void execCommand(String pageId, String command, Object data) {
		add(pageId, command, data, false);
	}

	public void execCommandForFirst(String pageId, String command, Object data) {
		add(pageId, command, data, true);
	}

	public void execGroupCommand(String pageId, String command, String groupKey, String controlId, Map<String, Object> data) {
		execGroupCommand(pageId, command, groupKey, controlId, data, false);
	}

	public void execGroupCommandForFirst(String pageId, String command, String groupKey, String controlId, Map<String, Object> data) {
		execGroupCommand(pageId, command, groupKey, controlId, data, true);
	}

	@SuppressWarnings("unchecked")
	private void execGroupCommand(String pageId, String command, String groupKey, String controlId, Map<String, Object> data, boolean isFirst) {
		// The queue check is by identity, so a group whose command is no longer in the list starts
		// a new command. Only the entry under controlId is copied, into the map passed by the call
		// that queued the command, so that caller's map changes; the merging call's isFirst has no
		// effect. Example: group "g" with controlId "a" and data {a:1} queues a command; a second
		// call with controlId "b" and data {b:2, c:3} adds only b:2, leaving one command with
		// {a:1, b:2}.
		SimpleMap<String, Object> queued = groupOperation.get(groupKey);
		// 队列被清空（resetView）后，旧的分组不再合并
		if (queued != null && operation.stream().anyMatch(o -> o == queued)) {
			((Map<String, Object>) queued.get("data")).put(controlId, data.get(controlId));
			return;
		}
		// add returns the queued map, which is remembered as the group's target; a later new
		// command with the same key replaces it.
		groupOperation.put(groupKey, add(pageId, command, data, isFirst));
	}

	private SimpleMap<String, Object> add(String pageId, String command, Object data, boolean isFirst) {
		SimpleMap<String, Object> op = map("pageId", pageId, "command", command, "data", data);
		// Index 0 for first, so repeated ForFirst calls end up in reverse call order: issuing A
		// then B gives B, A, followed by the rest.
		operation.add(isFirst ? 0 : operation.size(), op);
		return op;
	}

	/**
	 * Arguments alternate key and value, and keys must be Strings or the cast fails.
	 */
	private static SimpleMap<String, Object> map(Object... keyValues) {
		SimpleMap<String, Object> map = new SimpleMap<>(keyValues.length / 2);
		for (int i = 0; i < keyValues.length; i += 2) {
			map.put((String) keyValues[i], keyValues[i + 1]);
		}
		return map;
	}

	public void bindData(String pageId, Object dataObject, boolean isAppend) {
		execCommand(pageId, "bindData", map("data", DynamicObjectUtil.convertToSimpleMap(dataObject), "append", isAppend));
	}

	public void addControl(String pageId, Control control) {
		execCommand(pageId, "addControl", control);
	}

	public void disableAll(String pageId, boolean isDisable) {
		execCommand(pageId, "disableAll", isDisable);
	}

	public void setControlRequired(String pageId, String controlId, boolean isRequired) {
		execCommand(pageId, "setrequired", map(controlId, isRequired));
	}

	public void setSelectDataFilter(String pageId, String controlId, String filter) {
		execCommand(pageId, "setSelectDataFilter", map(controlId, filter));
	}

	public void setSelectOptions(String pageId, String controlId, Map<String, String> options) {
		execCommand(pageId, "setSelectOptions", map(controlId, options));
	}

	public void updateValue(String pageId, String id, Object value) {
		updateValue(pageId, id, -1, value);
	}

	/**
	 * A negative row, as the three-argument form passes with -1, adds no row key; row 2 with id
	 * "qty" gives {qty: converted value, row: 2}.
	 */
	public void updateValue(String pageId, String id, int row, Object value) {
		SimpleMap<String, Object> data = map(id, DynamicObjectUtil.convertToSimpleMap(value));
		if (row >= 0) {
			data.put("row", row);
		}
		execCommand(pageId, "updateValue", data);
	}

	public void showMessage(List<Message> messages, MessageBoxContext context, String pageId, CallBackArgu callBack) {
		execCommand(pageId, "showMessage", map("messages", messages, "context", context, "callBack", callBack));
	}

	public void showView(String pageId, OpenParam openParam) {
		execCommand(pageId, "showView", openParam);
	}

	public void showProgress(String pageId, String progressId, long totalRecords, Long pollTime) {
		execCommand(pageId, "showProgress", map("id", progressId, "total", totalRecords, "pollTime", pollTime));
	}

	/**
	 * Takes the page id from the view set by setViewProxy, so that call must come first;
	 * sendRedirectPost works the same way.
	 */
	public void sendRedirect(String url) {
		execCommand(viewProxy.getPageId(), "sendRedirect", map("url", url));
	}

	public void sendRedirectPost(String url, Map<String, Object> jsonParam) {
		execCommand(viewProxy.getPageId(), "sendRedirectPost", map("url", url, "param", jsonParam));
	}

	public void closeView(String pageId, String viewId) {
		execCommand(pageId, "closeView", map("viewId", viewId));
	}

	public void executePageJs(String pageId, String method) {
		execCommand(pageId, "executePageJs", map("method", method));
	}
}

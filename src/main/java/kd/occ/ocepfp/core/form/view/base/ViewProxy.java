/*
 * Lets server-side form code drive its page in the browser. Nearly every public method turns a
 * call into a small map of short keys and passes it, with a command name and the current page id,
 * to the OperationProxy held in operationProxy. The constructor runs init(), which creates that
 * OperationProxy and links it back to this instance. Subclasses supply the page id, web context,
 * parsed PageView and custom control stack; controls are looked up in the PageView body to find
 * their source data grid. toViewObject passes the proxy's getOperation() result to
 * ViewObjectConverter, and resetView clears that same object.
 */
package kd.occ.ocepfp.core.form.view.base;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.BasedataEntityType;
import kd.occ.ocepfp.common.entity.CallBackArgu;
import kd.occ.ocepfp.common.entity.ExtDynamicObject;
import kd.occ.ocepfp.common.entity.ExtResponse;
import kd.occ.ocepfp.common.entity.ExtWebContext;
import kd.occ.ocepfp.common.entity.LoadViewResponse;
import kd.occ.ocepfp.common.entity.Message;
import kd.occ.ocepfp.common.entity.MessageBoxContext;
import kd.occ.ocepfp.common.entity.MessageBoxType;
import kd.occ.ocepfp.common.entity.MessageStatus;
import kd.occ.ocepfp.common.entity.MessageType;
import kd.occ.ocepfp.common.entity.OpenAuxptyParam;
import kd.occ.ocepfp.common.entity.OpenParam;
import kd.occ.ocepfp.common.entity.RowSelectionStatus;
import kd.occ.ocepfp.common.entity.SimpleMap;
import kd.occ.ocepfp.common.entity.UserSettingInfo;
import kd.occ.ocepfp.common.util.DynamicObjectUtil;
import kd.occ.ocepfp.common.util.StringUtil;
import kd.occ.ocepfp.core.form.control.Control;
import kd.occ.ocepfp.core.form.control.controls.Auxpty;
import kd.occ.ocepfp.core.form.control.controls.SelectData;
import kd.occ.ocepfp.core.form.dispatch.ViewActionDispatcher;
import kd.occ.ocepfp.core.form.event.CustomEvent;
import kd.occ.ocepfp.core.form.util.ParentViewCacheUtil;
import kd.occ.ocepfp.core.form.view.parser.PageView;
import kd.occ.ocepfp.core.form.view.parser.ViewObjectConverter;
import kd.sdk.annotation.SdkDeprecated;

public abstract class ViewProxy {

   /**
    * The single channel for every command, value update, message and navigation. init sets it and
    * setOperationProxy can replace it; methods here dereference it without a null check.
    */
   private OperationProxy operationProxy;

   /**
    * Calls init() during construction. Because init(OperationProxy) can be overridden, an override
    * runs before the subclass's own field initializers have executed.
    */
   public ViewProxy() {
	   init();
   }

   /**
    * Final, so the no-argument path always builds a fresh OperationProxy. Subclasses that need a
    * different proxy override the one-argument overload instead.
    */
   protected final void init() {
	   init(new OperationProxy());
   }
   
   /**
    * Stores the proxy and calls setViewProxy(this) so the proxy holds a reference back to this
    * view. An override that skips this call leaves the proxy without its view.
    */
   protected void init(OperationProxy operationProxy) {
	   this.operationProxy = operationProxy;
	   this.operationProxy.setViewProxy(this);
   }
   
	/**
	 * The bindData overloads fill in defaults: the page id from getPageId() and isAppend false.
	 * All of them end in operationProxy.bindData.
	 */
	public void bindData(final Object dataObject) {
		bindData(dataObject, false);
	}

	public void bindData(final Object dataObject, boolean isAppend) {
		bindData(getPageId(), dataObject, isAppend);
	}

	public void bindData(String pageId, final Object dataObject) {
		bindData(pageId, dataObject, false);
	}

	/**
	 * 绑定数据
	 *
	 * @param pageId
	 *            pageId绑定到哪个页面上
	 * @param dataObject
	 *            可以是Map，或者任意对象实体，或者动态对象
	 * @param isAppend
	 *            是否追加
	 */
	public void bindData(String pageId, final Object dataObject, boolean isAppend) {
		operationProxy.bindData(pageId, dataObject, isAppend);
	}
	
	public void addControl(String pageId,Control control) {
		operationProxy.addControl(pageId, control);
	}

	/**
	 * 禁用页面所有控件
	 */
	public void disableAll(String pageId) {
		operationProxy.disableAll(pageId, true);
	}
	/**
	 * 禁用/启用页面所有控件
	 */
	public void disableAll(String pageId, boolean isDisable) {
		operationProxy.disableAll(pageId, isDisable);
	}

	/**
	 * Lowercases the id before looking up the control, because the id also becomes the payload
	 * key. If the control is missing or has no source grid, "datagrid" is sent as an empty string;
	 * otherwise it is the grid id in lower case. setControlRequired, by contrast, hands everything
	 * to the proxy unchanged.
	 */
	public void setRequired(String pageId, String controlId, boolean isRequired) {
		controlId = controlId.toLowerCase();
		Control control = getPageView().getPageBody().getControl(controlId);
		String srcDataGrid = StringUtil.getEmptyString();
		if (control != null) {
			srcDataGrid = control.getSrcDataGrid();
		}
		Map<String, Object> data = new HashMap<String, Object>();
		data.put(controlId, isRequired);
		data.put("datagrid", StringUtil.isNull(srcDataGrid) ? "" : srcDataGrid.toLowerCase());
		getOperationProxy().execCommand(pageId, "setrequired", data);
	}
	/**
	 * 必填设置
	 *
	 * @param pageId
	 *            设置到哪个页面
	 * @param controlId
	 *            控件Id
	 * @param isRequired
	 *            是否必填
	 */
	public void setControlRequired(String pageId, String controlId, boolean isRequired) {
		operationProxy.setControlRequired(pageId, controlId, isRequired);
	}
	
	public void setSelectDataFilter(String pageId, String controlId, String filter) {
		operationProxy.setSelectDataFilter(pageId, controlId, filter);
	}
	
	public void setSelectOptions(String pageId, String controlId, Map<String, String> options) {
		operationProxy.setSelectOptions(pageId, controlId, options);
	}

	/**
	 * This method and updateValue(pageId, id, value) below do the same thing: each lowercases the
	 * id and calls the proxy's row-less updateValue on the given page.
	 */
	protected void updateFrontValue(String pageId, String id, Object value) {
		operationProxy.updateValue(pageId, id.toLowerCase(), value);
	}
	
	protected void updateValue(String pageId, String id, Object value) {
		operationProxy.updateValue(pageId, id.toLowerCase(), value);
	}

	/**
	 * Updates one control inside a grid group on the current page. The keys are d (grid), g (group
	 * value), c (control) and v (value). No id is lowercased here.
	 */
	public void updateValue(String dataGridId, String groupValue, String controlId, Object value){
		Map<String, Object> data = new HashMap<String, Object>(4);
		data.put("d", dataGridId);
		data.put("g", groupValue);
		data.put("c", controlId);
		data.put("v", value);
		operationProxy.execCommand(getPageId(), "ufv", data);
	}

	/**
	 * 更新控件值
	 *
	 * @param id
	 * @param value
	 */
	public void updateFrontValue(String id, Object value) {
		updateFrontValue(id, value, false);
	}

	/**
	 * 更新控件值，基础资料控件传入动态对象时按基础资料方式赋值
	 *
	 * @param id
	 * @param value
	 */
	public void updateFrontValue(String id, Object value, boolean doDataChange) {
		// The control is looked up with the id exactly as given. An F7 control receiving a
		// DynamicObject is converted to a base-data value. The object's entity type must be a
		// BasedataEntityType and the control a SelectData, otherwise the casts throw
		// ClassCastException.
		Control control = getPageView().getPageBody().getControl(id);
		if(control != null && control.isF7() && value instanceof DynamicObject){
			DynamicObject p = (DynamicObject)value;
			String numberProp = ((BasedataEntityType)p.getDataEntityType()).getNumberProperty();
			String nameProp = ((BasedataEntityType)p.getDataEntityType()).getNameProperty();
			// Reads the primary key from "id", the number and name from the properties the entity
			// type declares, and the display text from the control's display field. It then calls
			// the five-argument updateFrontF7, which uses row -1.
			updateFrontF7(id,p.getString("id"),p.getString(numberProp),p.getString(nameProp) ,p.getString(((SelectData) control).getDisplayField()));
		}else {
			// Any other control or value type is sent as is to the current page.
			updateFrontValue(getPageId(), id, value);
		}
	}

	/**
	 * Lowercases the id, then follows the same F7 check as updateFrontValue.
	 */
	public void updateFilterValue(String id, Object value){
		updateFrontValue(id.toLowerCase(), value);
	}

	@SdkDeprecated
	public void updateFrontValue(String id, int row, Object value) {
		updateFrontValue(id, row, value, false);
	}

	public void updateFrontValue(String id, int row, Object value, boolean doDataChange) {
		updateFrontValuePrivate(id,row,value, doDataChange);
	}

	/**
	 * Every row-based value update ends here. It lowercases the id and passes the row to the
	 * proxy's four-argument updateValue on the current page.
	 */
	private void updateFrontValuePrivate(String id, int row, Object value,boolean doDataChange) {
		operationProxy.updateValue(getPageId(), id.toLowerCase(), row, value);
	}

	/**
	 * Sends {id: timer} under "startCountDown". The no-timer overload sends -1 and stopCountDown
	 * sends 0 through the same command.
	 */
	public void startCountDown(String id, long timer){
		id = id.toLowerCase();
		Map<String, Object> data = new HashMap<String, Object>(4);
		data.put(id, timer);
		operationProxy.execCommand(getPageId(), "startCountDown", data);
	}

	public void startCountDown(String id){
		id = id.toLowerCase();
		Map<String, Object> data = new HashMap<String, Object>(4);
		data.put(id, -1);
		operationProxy.execCommand(getPageId(), "startCountDown", data);
	}

	public void stopCountDown(String id){
		startCountDown(id, 0);
	}


	/**
	 * Sends {lowercased id: value} as the bubble update for the current page.
	 */
	public void updateBubble(String id, Object value){
		Map<String, Object> data = new HashMap<String, Object>(4);
		data.put(id.toLowerCase(), value);
		operationProxy.execCommand(getPageId(), "updateBubble", data);
	}

	/**
	 * 基础资料控件赋值
	 * @param controlId
	 * @param row
	 * @param pkValue
	 * @param billNo
	 * @param name 需要在控件中显示的business值
	 * @param display 需要在控件中显示的display值
	 */
	public void updateFrontF7(String controlId,int row, String pkValue,String billNo,String name ,Object display){
		// Lowercases the id and passes no link data.
		updateFrontF7(controlId.toLowerCase(),row, pkValue, billNo, name,display, null);
	}

	public void updateFrontF7(String controlId,int row, String pkValue,String billNo,String name ,Object display,Map<String, Object> linkMapData){
		// Builds the value map in this order: id, billNo, name, then linkMapData, so link keys
		// with the same names overwrite the first three. Next comes row, then _display last, so
		// link data cannot replace the display value.
		SimpleMap v = new SimpleMap(4);
		v.put("id",pkValue);
		v.put("billNo",billNo);
		v.put("name",name);
		if(linkMapData != null) {
			v.putAll(linkMapData);
		}
		// Row is added only when it is positive. Example: row -1 (the row-less overloads) or 0
		// adds no "row" key, while row 2 adds row:2. The row is also passed to updateValue on its
		// own.
		if(row > 0) {
			v.put("row", row);
		}
		v.put("_display",display);
		updateFrontValuePrivate(controlId.toLowerCase(), row, v, false);
	}

	/**
	 * 基础资料控件赋值
	 *
	 * @param controlId
	 * @param pkValue
	 * @param billNo
	 * @param name       需要在控件中显示的business值
	 * @param display    需要在控件中显示的display值
	 * @param linkMapData 关联数据，会一并合入控件值，key需要和界面字段的key对应
	 */
	public void updateFrontF7(String controlId, String pkValue, String billNo, String name, Object display, Map<String, Object> linkMapData) {
		// Row -1 marks a header-level F7 value, so the map gets no "row" key.
		updateFrontF7(controlId.toLowerCase(), -1, pkValue, billNo, name, display, linkMapData);
	}
	/**
	 * 基础资料控件赋值
	 *
	 * @param controlId
	 * @param pkValue
	 * @param billNo
	 * @param name       需要在控件中显示的business值
	 * @param display    需要在控件中显示的display值
	 */
	public void updateFrontF7(String controlId, String pkValue, String billNo, String name, Object display) {
		updateFrontF7(controlId, -1, pkValue, billNo, name, display, null);
	}

	public void showMessage(String message) {
		showMessage(message, MessageBoxType.Confirm);
	}

	public void showMessage(String message, CallBackArgu callBackArgu) {
		showMessage(message, MessageBoxType.Confirm, callBackArgu);
	}
	
	/**
	 * The anonymous ArrayList subclass holds just this one message. The box type is forced to
	 * Toast with the given duration, and no callback is passed.
	 */
	public void showToastMessage(String message, int duration) {
		List<Message> messageList = new ArrayList<Message>() {
			{
				add(new Message(message));
			}
		};
		MessageBoxContext messageBoxContext = MessageBoxContext.newInstance();
		messageBoxContext.setMessageBoxType(MessageBoxType.Toast);
		messageBoxContext.setDuration(duration);
		operationProxy.showMessage(messageList, messageBoxContext, getPageId(), null);
	}
	
	public void showToastMessage(String message) {
		// Uses 2000 as the default duration.
		showToastMessage(message, 2000);
	}
	
	/**
	 * Wraps the text in a single Message. The box type is the one given, and the callback may be
	 * null.
	 */
	public void showMessage(String message, MessageBoxType messageBoxType,CallBackArgu callBackArgu) {

		List<Message> messageList = new ArrayList<Message>() {
			{
				add(new Message(message));
			}
		};
		MessageBoxContext messageBoxContext = MessageBoxContext.newInstance();
		messageBoxContext.setMessageBoxType(messageBoxType);

		operationProxy.showMessage(messageList, messageBoxContext, getPageId(),callBackArgu);
	}

	public void showMessage(String message, MessageBoxType messageBoxType) {
		showMessage(message,messageBoxType,null);
	}

	public void showMessage(String number, String message, MessageStatus status) {
		showMessage(number, message, status, null);
	}

	/**
	 * Builds a numbered message carrying status.getValue(). The box is always Confirm with message
	 * type Alert, whatever the status.
	 */
	public void showMessage(String number, String message, MessageStatus status,CallBackArgu callBackArgu) {

		List<Message> messageList = new ArrayList<Message>() {
			{
				add(new Message(number, message,status.getValue()));
			}
		};
		MessageBoxContext messageBoxContext = MessageBoxContext.newInstance();
		messageBoxContext.setMessageBoxType(MessageBoxType.Confirm);
		messageBoxContext.setMessageType(MessageType.Alert);

		operationProxy.showMessage(messageList, messageBoxContext, getPageId(),callBackArgu);
	}

	public void showF7(OpenParam openParam) {
		showF7(openParam, false);
	}

	/**
	 * Sets the f7 and multiple flags and forces the Pop target before delegating. Any target
	 * already set on openParam is overwritten.
	 */
	public void showF7(OpenParam openParam, boolean isMultiple) {
		openParam.put("f7", true);
		openParam.put("multiple", isMultiple);
		openParam.setTarget(OpenParam.OpenTarget.Pop);
		showView(openParam);
	}

	public void showView(OpenParam openParam) {
		showView(getPageId(), openParam);
	}

	/**
	 * 打开控件关联的视图
	 *
	 * @param updateControl 选择关联控件Id
	 * @param param         自定义传递参数
	 */
	public void showAuxptyView( String updateControl, Map<String, Object> param) {
		// The control is looked up with updateControl as given. It must exist and be an Auxpty;
		// otherwise the cast or getLinkedView fails. The view it opens is the control's linked
		// view.
		Auxpty auxpty = (Auxpty) getPageView().getPageBody().getControl(updateControl);
		showAuxptyView(updateControl,auxpty.getLinkedView(),param);
	}

	/**
	 * 打开控件关联的视图
	 *
	 * @param updateControl 关联控件ID，视图打开后回传值的控件ID
	 * @param showViewId    要打开的视图
	 * @param param         自定义传递参数
	 */
	public void showAuxptyView(String updateControl, String showViewId, Map<String, Object> param) {
		// The parent control id tells the opened view where to return its value. param is iterated
		// directly, so it must not be null; each entry is copied as a custom parameter.
		OpenAuxptyParam openParam = new OpenAuxptyParam();
		openParam.setViewId(showViewId);
		openParam.setParentControlId(updateControl);
		for (Map.Entry<String, Object> entry : param.entrySet()) {
			openParam.addCustomParam(entry.getKey(), entry.getValue());
		}
		showView(getPageId(), openParam);
	}

	/**
	 * Sends the whole UserSettingInfo as the payload of "updateTheme".
	 */
	public void updateTheme(UserSettingInfo userSetting) {
		operationProxy.execCommand(getPageId(), "updateTheme", userSetting);
	}

	/**
	 * 设置默认过滤器值
	 *
	 * @param id
	 * @param value
	 */
	public void setDefaultFilterValue(String id, String value) {
		// Sends {lowercased id: value} under "setdfv".
		id = id.toLowerCase();
		Map<String, Object> data = new HashMap<String, Object>(2);
		data.put(id, value);
		operationProxy.execCommand(getPageId(), "setdfv", data);
	}

	/**
	 * ty=c marks a cloud view. tp and bt are written only when billTypeId is non-null, and
	 * templateId is written then even if it is null. Example: showCloudListView gives bt "list"
	 * and tp "bos_list", while showCloudBillView adds only ty.
	 */
	public void showCloudView(OpenParam openParam, String billTypeId, String templateId) {
		openParam.put("ty", "c");
		if (billTypeId != null) {
			openParam.put("tp", templateId);
			openParam.put("bt", billTypeId);
		}
		showView(openParam);
	}

	public void showCloudBillView(OpenParam openParam) {
		showCloudView(openParam, null, null);
	}

	public void showCloudListView(OpenParam openParam) {
		showCloudView(openParam, "list", "bos_list");

	}

	/**
	 * 打开视图，但无返回
	 *
	 * @param openParam
	 */
	public void showView(String pageId, OpenParam openParam) {
		// Copies p, store and device from the current form into openParam, so the opened view
		// receives them.
		openParam.put("p", getExtCtx().getForm().get("p"));
		openParam.put("store", getExtCtx().getForm().get("store"));
		openParam.put("device", getExtCtx().getForm().getDevice());
		// Titles and synchronous loading apply only to a non-cloud open with a view id.
		if (StringUtil.isNotNull(openParam.getViewId()) && !openParam.isCloudBill()) {
			// An empty title is filled from the target PageView's name when titles are shown. A
			// view that ViewFactory cannot find leaves the title empty.
			if (openParam.isShowTitle() && StringUtil.isNull(openParam.getTitle())) {
				PageView pageView = ViewFactory.get(getExtCtx(), openParam.getViewId());
				if (pageView != null) {
					openParam.setTitle(pageView.getName());
				}
			}
			// For a non-async open, the target view is loaded now through ViewActionDispatcher.
			// Its response is embedded under "controls", so the open command carries the built
			// view.
			if (!openParam.isAsync()) {
				ExtResponse response = ViewActionDispatcher.dispatchLoadView(openParam);
				openParam.put("controls", response);
			}
		}
		// Records the parent link under openParam's page id, using this page's id, view id and
		// bill view type. The pageId argument is used only as the target of
		// operationProxy.showView below.
		ParentViewCacheUtil.setParentViewInfo(openParam.getPageId(), getPageId(), getPageView().getViewId(), getPageView().getBillViewType());
		openParam.setParenPageId(getPageId());
		operationProxy.showView(pageId, openParam);
	}

	public void refresh(String pageId) {
		// Sends an empty string as the payload.
		operationProxy.execCommand(pageId, "refresh", "");
	}

	public void refresh() {
		refresh(getPageId());
	}

	/**
	 * Entry-row commands share createControlData. Add sends no row, insert passes its row index,
	 * and delete passes the row object as converted data under the entry id.
	 */
	protected void addEntryRow(String entryId) {
		getOperationProxy().execCommand(getPageId(), "addEntryRow", createControlData(entryId, null));

	}

	protected void addEntryRow(String entryId, Object rowData) {
		getOperationProxy().execCommand(getPageId(), "addEntryRow", createControlData(entryId, rowData));

	}

	protected void insertEntryRow(String entryId, Object rowData, int row) {
		getOperationProxy().execCommand(getPageId(), "insertEntryRow", createControlData(entryId, rowData, row));

	}

	// 按控件Row
	protected void delEntryRow(String entryId, Object row) {
		getOperationProxy().execCommand(getPageId(), "delEntryRow", createControlData(entryId, row));
	}

	/**
	 * Here and in the address methods below, the payload is dataList alone, sent unchanged under
	 * the command name.
	 */
	public void dropSelectData(String controlId, Object dataList) {
		getOperationProxy().execCommand(getPageId(), "dropSelectData", dataList);
	}

	/**
	 * 加载省市区控件数据
	 *
	 * @param controlId 控件ID
	 * @param dataList  数据
	 */
	public void loadAddressControldata(String controlId, Object dataList) {
		getOperationProxy().execCommand(getPageId(), "addressControldata", dataList);
	}

	/**
	 * 更新省市区控件国家数据
	 *
	 * @param controlId
	 * @param dataList
	 */
	public void updateAddressCountry(String controlId, Object dataList) {
		getOperationProxy().execCommand(getPageId(), "updateAddressCountry", dataList);
	}

	/**
	 * 加载省市区控件数据
	 *
	 * @param controlId
	 * @param dataList
	 */
	public void loadAddressDataLevel(String controlId, Object dataList) {
		getOperationProxy().execCommand(getPageId(), "addressDataLevel", dataList);
	}

	/**
	 * Without a poll time, null is passed to the proxy; the other overload passes the given
	 * pollTime.
	 */
	public void showProgress(String pageId, String progressId, long totalRecords) {
		operationProxy.showProgress(pageId, progressId, totalRecords, null);
	}

	public void showProgress(String pageId, String progressId, long totalRecords, long pollTime) {
		operationProxy.showProgress(pageId, progressId, totalRecords, pollTime);
	}

	/**
	 * 更新进度条总记录数
	 *
	 * @param recordCount
	 */
	public void updateRecordCount(int recordCount) {
		// Sends the bare int as the payload.
		operationProxy.execCommand(getPageId(), "updateRecordCount", recordCount);
	}

	public void sendRedirect(String url) {
		operationProxy.sendRedirect(url);
	}

	public void sendRedirectPost(String url, Map<String, Object> jsonParam) {
		operationProxy.sendRedirectPost(url, jsonParam);
	}

	public void closeView() {
		// Closes the current page using this view's own view id.
		closeView(getPageId(), getPageView().getViewId());
	}

	/**
	 * 关闭视图,该方法是根据页面Id去关闭视图
	 *
	 * @param pageId
	 * @param viewId
	 */
	public void closeView(String pageId, String viewId) {
		operationProxy.closeView(pageId, viewId);
	}

	/**
	 * 关闭视图,该方法是根据页面Id去查找页面去实现关闭
	 *
	 * @param pageId
	 */
	public void closeView(String pageId) {
		// Pairs the given page id with this view's view id, not the view id of that page.
		operationProxy.closeView(pageId, getPageView().getViewId());
	}

	public void closePopPanel(String popPanelId) {
		// Sends {id: popPanelId} under "closepp".
		SimpleMap data = new SimpleMap(2);
		data.put("id", popPanelId);
		getOperationProxy().execCommand(getPageId(), "closepp", data);
	}

	public OperationProxy getOperationProxy() {
		return operationProxy;
	}

	/**
	 * Returns the new proxy. Unlike init, it does not call setViewProxy, so the replacement is not
	 * linked back to this view here.
	 */
	public OperationProxy setOperationProxy(OperationProxy operationProxy) {
		return this.operationProxy = operationProxy;
	}

	public void executePageJs(String pageId,String method){
		operationProxy.executePageJs(pageId, method);
	}

	/**
	 * 重置视图
	 */
	public void resetView(){
		// Clears the object returned by getOperation(), the same object toViewObject later passes
		// to ViewObjectConverter.
		operationProxy.getOperation().clear();
	}

	/**
	 * 设置行选中状态，浏览和编辑状态都生效
	 *
	 * @param dataGridId
	 * @param row
	 * @param isSelected
	 */
	public void setRowSelection(String dataGridId, int row, boolean isSelected) {
		setRowSelection(dataGridId, row, isSelected, true);
	}

	/**
	 * Wraps the single row status in a one-element list. The callback flag defaults to true in the
	 * three-argument overload.
	 */
	public void setRowSelection(String dataGridId, int row, boolean isSelected, boolean isCallBack) {
		RowSelectionStatus rowSelectionStatus = new RowSelectionStatus(row, isSelected);
		setRowSelection(dataGridId.toLowerCase(), new ArrayList<RowSelectionStatus>() {
			{
				add(rowSelectionStatus);
			}

		}, isCallBack);
	}

	/**
	 * 设置行选中状态，浏览和编辑状态都生效
	 *
	 * @param dataGridId
	 * @param rowSelectionStatusList
	 */
	public void setRowSelection(String dataGridId, List<RowSelectionStatus> rowSelectionStatusList, boolean isCallBack) {
		// The list is keyed by the lowercased grid id, and "icb" carries the callback flag.
		SimpleMap v = new SimpleMap(2);
		v.put(dataGridId.toLowerCase(), rowSelectionStatusList);
		v.put("icb", isCallBack);
		operationProxy.execCommand(getPageId(), "setRowSelection", v);
	}

	/**
	 * 设置行选中状态，浏览和编辑状态都生效
	 *
	 * @param dataGridId
	 * @param rowSelectionStatusList
	 */
	public void setRowSelection(String dataGridId, List<RowSelectionStatus> rowSelectionStatusList) {
		setRowSelection(dataGridId, rowSelectionStatusList, true);
	}

	/**
	 * 设置全选状态，浏览和编辑状态都生效
	 *
	 * @param dataGridId
	 * @param isSelectedAll
	 */
	public void setSelectAll(String dataGridId, boolean isSelectedAll) {
		SimpleMap v = new SimpleMap(2);
		// Select-all is encoded as 1 or 0 under the lowercased grid id.
		v.put(dataGridId.toLowerCase(), isSelectedAll ? 1 : 0);
		operationProxy.execCommand(getPageId(), "setSelectAll", v);
	}

	public void updateRadioGroupOptions(String controlId, List<ExtDynamicObject> datas) {
		SimpleMap v = new SimpleMap(2);
		List<SimpleMap> values = new ArrayList<>(datas.size());
		SimpleMap value;
		// Copies only name and value from each datum. The list's size is used up front, so datas
		// must not be null.
		for (ExtDynamicObject data : datas) {
			value = new SimpleMap(2);
			value.put("name", data.get("name"));
			value.put("value", data.get("value"));
			values.add(value);
		}

		// The first option is marked checked as the default. An empty list sends empty options
		// with nothing checked.
		if (values != null && values.size() > 0) {
			SimpleMap defaultValue = values.get(0);
			defaultValue.put("checked", true);
		}

		v.put("controlId", controlId);
		v.put("options", values);
		operationProxy.execCommand(getPageId(), "updateoptions", v);

	}

	public void updateControlName(String controlId, String name) {
		updateControlName(controlId,name,-1);
	}

	/**
	 * The key is lowercased, but the control lookup uses controlId as given. "r" is added only for
	 * row > -1, so the default -1 sends no row. "g" is added only when the control has a source
	 * grid.
	 */
	public void updateControlName(String controlId, String name, int row) {
		SimpleMap data = new SimpleMap(2);
		data.put(controlId.toLowerCase(), name);

		if(row > -1){
			data.put("r", row);
		}

		Control control = getPageView().getPageBody().getControl(controlId);
		if(control != null && StringUtil.isNotNull(control.getSrcDataGrid())){
			data.put("g", control.getSrcDataGrid());
		}

		operationProxy.execCommand(getPageId(), "updateControlName", data);
	}

	/**
	 * 根据控件Id设置激活状态
	 *
	 * @param controlId
	 * @param activeId
	 */
	public void setActiveById(String controlId, String activeId) {
		setActiveById(controlId, activeId, true);
	}

	/**
	 * 根据控件key值设置激活状态
	 *
	 * @param controlId
	 * @param activeValue
	 */
	public void setActiveByValue(String controlId, String activeValue) {
		setActiveByValue(controlId, activeValue, true);
	}

	/**
	 * 根据控件Id设置激活状态
	 *
	 * @param controlId
	 * @param activeId
	 * @param reloadData 发送到客户端时，是否重新加载数据到页面
	 */
	public void setActiveById(String controlId, String activeId, boolean reloadData) {
		// "rd" tells the client whether to reload data; find mode "id" matches by id.
		// setActiveByValue uses an empty find mode instead.
		Map<String, Object> customParam = new HashMap<String, Object>(2);
		customParam.put("rd", reloadData);
		setActive(controlId, activeId, "id", customParam);
	}

	/**
	 * 根据控件Id设置激活状态
	 *
	 * @param controlId
	 * @param activeId
	 * @param customParam 需要传递到客户端的自定义参数键值对
	 */
	public void setActiveById(String controlId, String activeId, Map<String, Object> customParam) {
		// This overload also lowercases activeId; the boolean overloads pass activeId unchanged.
		setActive(controlId.toLowerCase(), activeId.toLowerCase(), "id", customParam);
	}

	/**
	 * 根据控件key值设置激活状态
	 *
	 * @param controlId
	 * @param activeId
	 * @param reloadData 发送到客户端时，是否重新加载数据到页面
	 */
	public void setActiveByValue(String controlId, String activeId, boolean reloadData) {
		Map<String, Object> customParam = new HashMap<String, Object>(2);
		customParam.put("rd", reloadData);
		setActive(controlId, activeId, "", customParam);
	}

	/**
	 * Builds v (value), f (find mode) and o = "a", then merges customParam, so custom keys named
	 * v, f or o override them. Example: setActiveById("Tabs", "t1", true) sends {"tabs": {v:"t1",
	 * f:"id", o:"a", rd:true}}.
	 */
	private void setActive(String controlId, String activeValue, String findMode, Map<String, Object> customParam) {
		SimpleMap value = new SimpleMap(2);
		value.put("v", activeValue);
		value.put("f", findMode);
		value.put("o", "a");
		if (customParam != null) {
			value.putAll(customParam);
		}

		SimpleMap data = new SimpleMap(2);
		data.put(controlId.toLowerCase(), value);
		operationProxy.execCommand(getPageId(), "setActive", data);

	}

	/**
	 * Sends action, value and lowercased id under "invokeGlobalAction". The two-argument overload
	 * sends an empty string as value.
	 */
	public void invokeGlobalAction(String controlId, String action, Object value) {
		Map<String, Object> data = new HashMap<String, Object>(2);
		data.put("action", action);
		data.put("value", value);
		data.put("id", controlId.toLowerCase());
		operationProxy.execCommand(getPageId(), "invokeGlobalAction", data);
	}

	public void invokeGlobalAction(String controlId, String action) {
		Map<String, Object> data = new HashMap<String, Object>(2);
		data.put("action", action);
		data.put("id", controlId.toLowerCase());
		data.put("value", "");
		operationProxy.execCommand(getPageId(), "invokeGlobalAction", data);
	}

	/**
	 * 阻止控件默认点击事件
	 *
	 * @param controlId
	 * @param isPreventDefault
	 */
	public void setPreventDefault(String controlId, boolean isPreventDefault) {
		// A command is sent only for true. Passing false sends nothing, so it does not undo an
		// earlier true call.
		if (isPreventDefault) {
			Map<String, Object> data = new HashMap<String, Object>(2);
			data.put("id", StringUtil.toLowerCase(controlId));
			data.put("value", isPreventDefault);
			operationProxy.execCommand(getPageId(), "setPreventDefault", data);
		}
	}

	private final Map<String, Object> createControlData(String controlId, Object data) {
		return createControlData(controlId, data, -1);
	}

	/**
	 * The data is converted with DynamicObjectUtil.convertToSimpleMap and stored under controlId
	 * as given. "row" is added only when row >= 0, so the two-argument form, which uses -1, never
	 * sends one.
	 */
	private final Map<String, Object> createControlData(String controlId, Object data, int row) {
		Map<String, Object> param = new HashMap<String, Object>(2);
		param.put(controlId, DynamicObjectUtil.convertToSimpleMap(data));
		if (row >= 0) {
			param.put("row", row);
		}
		return param;
	}

	/**
	 * Gathers the context, page view, custom control stack and the proxy's operations into the
	 * initial view data. Calls made after this are not part of the returned response.
	 */
	public final LoadViewResponse toViewObject(boolean isModifiedInInitView, String customPageTitle) {
		return ViewObjectConverter.getInitViewData(getExtCtx(), getPageView(), getCustomControlStack(),
		operationProxy.getOperation(),isModifiedInInitView, customPageTitle);
	}

	/**
	 * Current page id; nearly every command here is sent to this page.
	 */
	public abstract String getPageId();

	public abstract ExtWebContext getExtCtx();

	public abstract PageView getPageView();

	/**
	 * Supplies the custom controls passed to ViewObjectConverter in toViewObject.
	 */
	protected abstract Map<String, Control> getCustomControlStack();

	public void updateAdminDivision(String propertyName, Object divisionValues) {
		// Sends the division values as a row -1 update under the lowercased property name.
		operationProxy.updateValue(getPageId(), propertyName.toLowerCase(), -1, divisionValues);
	}

	/**
	 * 更新规格属性值控件
	 *
	 * @param controlId
	 * @param value
	 */
	public void updateFlexMetaData(String controlId, Object value) {
		// Only value is sent; controlId does not appear in the payload. updateEnableSpecValue
		// below works the same way.
		getOperationProxy().execCommand(getPageId(), "updateSkuValue", value);
	}

	/**
	 * 向前台本地存储写入内容
	 *
	 * @param storageKey
	 * @param value
	 * @param moveFirstIfExist 已存在时是否移到最前
	 * @param maxSize     最大条数
	 */
	public void putLocalStorage(String storageKey, Map<String, Object> value, boolean moveFirstIfExist, int maxSize) {
		putLocalStoragePrivate(storageKey,value,moveFirstIfExist,maxSize,false);
	}

	public void putLocalStorage(String storageKey, Map<String, Object> value, int maxSize) {
		putLocalStoragePrivate(storageKey,value,false,maxSize,false);
	}

	public void putLocalStorage(String storageKey, List<Object> value, int maxSize) {
		putLocalStoragePrivate(storageKey,value,false,maxSize,false);
	}

	public void putLocalStorage(String storageKey, List<Object> value,boolean moveFirstIfExist, int maxSize) {
		putLocalStoragePrivate(storageKey,value,moveFirstIfExist,maxSize,false);
	}

	public void putLocalStorage(String storageKey, String value) {
		putLocalStoragePrivate(storageKey,value,false,1,true);
	}

	/**
	 * Payload keys: sk (key), v (value), ms (max size), m ("1" or "0" for move-first) and sd (send
	 * back by request). Only the String overload sets sd true, with max size 1; the others send
	 * false.
	 */
	public void putLocalStoragePrivate(String storageKey, Object value, boolean moveFirstIfExist, int maxSize,boolean sendBackByRequest) {
		Map<String,Object> param = new HashMap(2);
		param.put("sk",storageKey);
		param.put("v",value);
		param.put("ms",maxSize);
		param.put("m",moveFirstIfExist ?  "1" : "0");
		param.put("sd",sendBackByRequest);
		getOperationProxy().execCommand(getPageId(), "putLStorage", param);
	}

	/**
	 * 设置辅助属性列表值
	 * @param propertyName 属性名
	 * @param value 值
	 */
	public void setAuxptyListValue(String propertyName, Object value) {
		Map<String, Object> data = new HashMap<>(2);
		data.put(propertyName, value);
		// Uses execCommandForFirst rather than execCommand. The property name is used as the key
		// without lowercasing.
		getOperationProxy().execCommandForFirst(getPageId(), "setAuxptyListValue", data);
	}

	/**
	 * 更新价格格式化字段的控件用户设置
	 * @param currencyId
	 * @param pricePrecision
	 * @param amountPrecision
	 * @param symbol
	 * @param fieldList
	 */
	public void updatePriceFormat(String currencyId, int pricePrecision, int amountPrecision, String symbol, List<String> fieldList) {
		// Keys: id (currency), pp (price precision), ap (amount precision), sl (symbol) and f
		// (field list).
		Map<String, Object> data = new HashMap<>(2);
		data.put("id", currencyId);
		data.put("pp", pricePrecision);
		data.put("ap", amountPrecision);
		data.put("sl", symbol);
		data.put("f", fieldList);
		getOperationProxy().execCommandForFirst(getPageId(), "UpPFmt", data);
	}

	/**
	 * 更新数量格式化字段的控件用户设置
	 * @param currencyId
	 * @param precision
	 * @param amountPrecision
	 * @param symbol
	 * @param fieldList
	 */
	public void updateQtyFormat(String currencyId, int precision, int amountPrecision, String symbol, List<String> fieldList) {
		// Uses the same "UpPFmt" command and keys as updatePriceFormat, with precision placed
		// under pp.
		Map<String, Object> data = new HashMap<>(2);
		data.put("id", currencyId);
		data.put("pp", precision);
		data.put("ap", amountPrecision);
		data.put("sl", symbol);
		data.put("f", fieldList);
		getOperationProxy().execCommandForFirst(getPageId(), "UpPFmt", data);
	}

	/**
	 *
	 * @param payType
	 * @param payData 支付数据
	 */
	public void pay(String payType,Map<String,String> payData){
		pay(payType,payData,false);
	}

	/**
	 * "debug" is added only when true. py carries the pay type, set to "wx" or "ali" by the
	 * wrappers below, and pd carries the pay data.
	 */
	public void pay(String payType,Map<String,String> payData,boolean isdebug){
		Map<String, Object> data = new HashMap<>(2);
		if(isdebug){
			data.put("debug",isdebug);
		}
		data.put("py", payType);
		data.put("pd", payData);
		getOperationProxy().execCommandForFirst(getPageId(), "pay", data);
	}

	public void wxPay(Map<String,String> payData){
		wxPay(payData,false);
	}

	public void wxPay(Map<String,String> payData,boolean isdebug){
		pay("wx",payData,isdebug);
	}

	public void aliPay(Map<String,String> payData){
		aliPay(payData,false);
	}

	public void aliPay(Map<String,String> payData,boolean isdebug){
		pay("ali",payData,isdebug);
	}

	/**
	 * 更新多规格多值分组启用状态
	 *
	 * @param controlId
	 * @param value
	 */
	public void updateEnableSpecValue(String controlId, Object value) {
		getOperationProxy().execCommand(getPageId(), "updateEnableGroup", value);
	}

	public void initShareUrl(String controlId, String url){
		initShareUrl(controlId, url,null,null);
	}
	/**
	 * Sends the control id under c and the url under u. Title and picture are added only when not
	 * empty.
	 */
	public void initShareUrl(String controlId, String url,String title,String pic){
		Map<String,Object> data = new HashMap<String,Object>(2);
		data.put("c", controlId);
		data.put("u", url);
		if(StringUtil.isNotNull(title)){
			data.put("t",title);
		}
		if(StringUtil.isNotNull(pic)){
			data.put("p",pic);
		}
		getOperationProxy().execCommand(getPageId(), "ishareurl", data);
	}

	/**
	 * Uses m = "g" in place of a control id to set the page-wide share data, with the same
	 * optional t and p.
	 */
	public void initGlobalShareUrl(String url,String title,String pic){
		Map<String,Object> data = new HashMap<String,Object>(2);
		data.put("m", "g");
		data.put("u", url);
		if(StringUtil.isNotNull(title)){
			data.put("t",title);
		}
		if(StringUtil.isNotNull(pic)){
			data.put("p",pic);
		}
		getOperationProxy().execCommand(getPageId(), "ishareurl", data);
	}
	/**
	 * 设置控件禁用状态
	 *
	 * @param controlId
	 * @param isDisable
	 */
	public void disable(String controlId, boolean isDisable) {
		// Defaults row to -1 and isInit false. initDisabled differs only in passing isInit true.
		disable(controlId, isDisable, -1);
	}

	public void initDisabled(String controlId, boolean isDisable){
		disable(controlId, isDisable, -1, true);
	}

	/**
	 * 设置控件禁用状态
	 *
	 * @param controlId
	 * @param isDisable
	 * @param row       ，如果-1则更新主页面，如果是子页面，则更新为子表对应行
	 */
	public void disable(String controlId, boolean isDisable, int row) {
		disable(controlId, isDisable, row, false);
	}

	private void disable(String controlId, boolean isDisable, int row, boolean isInit) {
		// Looks up the control with the id as given, only to learn its source grid. A missing
		// control leaves the grid empty.
		Control control = getPageView().getPageBody().getControl(controlId);
		String srcDataGrid = StringUtil.getEmptyString();
		if (control != null) {
			srcDataGrid = control.getSrcDataGrid();
		}

		disable(controlId, srcDataGrid, isDisable, row, isInit);
	}

	public void disableGridSelBox(String dataGridId, boolean isDisable, int row){
		// Disables the grid's row-selection box through the fixed control key "listselection",
		// using the grid id directly instead of a lookup.
		disable("listselection",dataGridId,isDisable,row,false);
	}

	private void disable(String controlId, String srcDataGrid, boolean isDisable, int row, boolean isInit) {
		SimpleMap data = new SimpleMap();
		data.put("row", row);
		data.put(controlId, isDisable);
		data.put("datagrid", StringUtil.isNull(srcDataGrid) ? "" : srcDataGrid);
		// Builds the group key from the page id, "disable", grid and row. Example: page "p1", grid
		// "entry", row 3 gives "p1disable_entry.3"; with no grid and row -1 it gives
		// "p1disable_.-1".
		String key = new StringBuffer(30).append(getPageId()).append("disable").append("_").append(StringUtil.isNull(srcDataGrid) ? "" : srcDataGrid).append(".").append(row).toString();
		// isInit chooses execGroupCommandForFirst; otherwise execGroupCommand is used with the
		// same key and payload.
		if (isInit) {
			getOperationProxy().execGroupCommandForFirst(getPageId(), "disable", key, controlId, data);
		} else {
			getOperationProxy().execGroupCommand(getPageId(), "disable", key, controlId, data);
		}
	}

	/**
	 * 设置控件可见状态
	 *
	 * @param controlId
	 * @param isHidden  是否隐藏
	 */
	public void hide(String controlId, boolean isHidden) {
		// Visibility overloads: hide(id, flag) uses row -1 with visibility false; visibility(id,
		// flag) uses row -1 with visibility true. All of them end in the four-argument hide.
		hide(controlId, isHidden, -1);
	}

	/**
	 * 设置控件可见状态，保留占位
	 *
	 * @param controlId
	 * @param isHidden 是否隐藏
	 */
	public void visibility(String controlId, boolean isHidden) {
		hide(controlId, isHidden, true);
	}

	/**
	 * 设置控件可见状态
	 *
	 * @param controlId
	 * @param isHidden
	 * @param visibility true显示占位，false不显示占位
	 */
	public void hide(String controlId, boolean isHidden, boolean visibility) {
		hide(controlId, isHidden, visibility, -1);
	}

	/**
	 * 设置控件可见状态
	 *
	 * @param controlId
	 * @param isHidden  是否隐藏
	 * @param row       ，如果-1则更新主页面，如果是子页面，则更新为子表对应行
	 */
	public void hide(String controlId, boolean isHidden, int row) {
		hide(controlId, isHidden, false, row);
	}

	/**
	 * 设置控件可见状态
	 *
	 * @param controlId
	 * @param isHidden
	 * @param visibility true显示占位，false不显示占位
	 * @param row
	 */
	public void hide(String controlId, boolean isHidden, boolean visibility, int row) {
		// Lowercases the id for both the lookup and the payload key. The grid id is lowercased as
		// well, or sent as an empty string when there is no grid.
		controlId = controlId.toLowerCase();
		Control control = getPageView().getPageBody().getControl(controlId);
		String srcDataGrid = StringUtil.getEmptyString();
		if (control != null) {
			srcDataGrid = control.getSrcDataGrid();
		}
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("row", row);
		data.put("visibility", visibility);
		data.put(controlId, isHidden);
		data.put("datagrid", StringUtil.isNull(srcDataGrid) ? "" : srcDataGrid.toLowerCase());
		getOperationProxy().execCommand(getPageId(), "hidden", data);
	}

	/**
	 * 隐藏组行合计字段
	 * @param groupKey
	 * @param controlId
	 * @param isHidden
	 */
	public void hideGroupFooter(String groupKey,String controlId,boolean isHidden){
		// Sends 1 or 0 for the control under the lowercased id, and the group key under g. d is
		// added only when the control has a source grid.
		controlId = controlId.toLowerCase();
		Control control = getPageView().getPageBody().getControl(controlId);
		String srcDataGrid = StringUtil.getEmptyString();
		if(control != null){
			srcDataGrid = control.getSrcDataGrid();
		}
		SimpleMap data = new SimpleMap();
		data.put(controlId, isHidden ? 1 : 0);
		data.put("g",groupKey);
		if(StringUtil.isNotNull(srcDataGrid)) {
			data.put("d", srcDataGrid);
		}
		// The group key combines the page id, "hfv", grid and group key. Example: page "p1", grid
		// "entry", group "A" gives "p1hfv_entry.A".
		String key = new StringBuffer(30).append(getPageId()).append("hfv").append("_").append(StringUtil.isNull(srcDataGrid) ? "" : srcDataGrid).append(".").append(groupKey).toString();
		getOperationProxy().execGroupCommand(getPageId(), "hfv", key, controlId, data);
	}

	/**
	 * 设置控件多选
	 *
	 * @param controlId
	 * @param isMultiple
	 */
	public void setMultiple(String controlId, boolean isMultiple) {
		Map<String, Object> data = new HashMap<String, Object>();
		// The control id is used as given, without lowercasing.
		data.put(controlId, isMultiple);
		getOperationProxy().execCommand(getPageId(), "setMultiple", data);
	}

	/**
	 * 设置控件可编辑
	 *
	 * @param controlId
	 * @param isEditable
	 */
	public void setEditable(String controlId, boolean isEditable) {
		setEditable(controlId,isEditable,-1);
	}

	/**
	 * 设置控件可编辑
	 *
	 * @param controlId
	 * @param isEditable
	 * @param row
	 */
	public void setEditable(String controlId, boolean isEditable, int row) {
		setEditable(controlId,isEditable,row,false);
	}

	/**
	 * Follows the same pattern as disable: the grid comes from a lookup and the key is page id +
	 * "editable_" + grid + "." + row. isInit selects the ForFirst variant, and only the private
	 * path ever passes true.
	 */
	private void setEditable(String controlId, boolean isEditable, int row,boolean isInit) {
		Control control = getPageView().getPageBody().getControl(controlId);
		String srcDataGrid = StringUtil.getEmptyString();
		if (control != null) {
			srcDataGrid = control.getSrcDataGrid();
		}
		SimpleMap data = new SimpleMap();
		data.put("row", row);
		data.put(controlId, isEditable);
		data.put("datagrid", StringUtil.isNull(srcDataGrid) ? "" : srcDataGrid);
		String key = new StringBuffer(30).append(getPageId()).append("editable").append("_").append(StringUtil.isNull(srcDataGrid) ? "" : srcDataGrid).append(".").append(row).toString();
		if(isInit){
			getOperationProxy().execGroupCommandForFirst(getPageId(), "editable", key, controlId, data);
		}else {
			getOperationProxy().execGroupCommand(getPageId(), "editable", key, controlId, data);
		}
	}

	/**
	 * 新增自定义事件
	 *
	 * @param customEvent
	 */
	public void addCustomEvent(CustomEvent customEvent) {
		Map<String, Object> data = new HashMap<String, Object>();
		// Only the event type from customEvent is sent to the page.
		data.put("eventType", customEvent.getCustomEventType());
		getOperationProxy().execCommand(getPageId(), "addCEvent", data);
	}

	/**
	 * 标记控件框选行
	 *
	 * @param controlId
	 * @param datas
	 */
	public void mark(String controlId, List<Object> datas) {
		Map<String, Object> data = new HashMap<String, Object>();
		// Sends the rows unchanged under controlId as given.
		data.put(controlId, datas);
		getOperationProxy().execCommand(getPageId(), "mark", data);
	}

}

/*
 * Holds the bill being edited on one page and applies field writes to it. Each write is routed by
 * its field's control: header fields go to the data object, grid fields to a row of their grid,
 * and child grids are resolved through the parent grid's current row in currentSelection. Outside
 * beginInit and endInit, each write is also recorded as modified and pushed to the view for the
 * client. The data object can be parked in a static map keyed by page id, so a later request for
 * the same page can fetch it again.
 */
package kd.occ.ocepfp.core.form.view.base;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.occ.ocepfp.common.entity.SimpleMap;
import kd.occ.ocepfp.common.util.Convert;
import kd.occ.ocepfp.common.util.StringUtil;
import kd.occ.ocepfp.core.form.control.Control;
import kd.occ.ocepfp.core.form.control.controls.DataGrid;
import kd.occ.ocepfp.core.form.plugin.AbstractExtBillViewPlugin;
import kd.occ.ocepfp.core.servicehelper.ExtFormServiceHelper;

/**
 * 正在编辑的单据数据，请求之间按页面Id缓存
 */
public class BillFormData {

	/**
	 * Shared by every instance and thread and keyed by page id; this class only adds or replaces
	 * entries.
	 */
	private static final Map<String, DynamicObject> CACHE = new ConcurrentHashMap<>();

	private final String viewId;

	private final ExtDynamicView view;

	private final FormModifiedManager formModifiedManager = new FormModifiedManager();

	private DynamicObject dataObject;

	/**
	 * True between beginInit and endInit; while it is set, updateValue skips modified tracking and
	 * client updates.
	 */
	private boolean isInit;

	/**
	 * 父表格Id -> 当前行，子表格的行挂在该行下
	 */
	private Map<String, Integer> currentSelection = new SimpleMap<>(2);

	public BillFormData(String viewId, ExtDynamicView view, AbstractExtBillViewPlugin plugin) {
		this.viewId = viewId;
		this.view = view;
	}

	public DynamicObject getDataObject() {
		return dataObject;
	}

	public void setDataObject(DynamicObject dataObject) {
		this.dataObject = dataObject;
	}

	public DynamicObject createNewBillData() {
		return BusinessDataServiceHelper.newDynamicObject(viewId);
	}

	public DynamicObject getCacheAll() {
		// Null when nothing has been saved for this page id.
		return CACHE.get(view.getPageId());
	}

	public void saveAll2Cache() {
		// A null data object is skipped, so any object cached earlier for the page stays.
		if (dataObject != null) {
			CACHE.put(view.getPageId(), dataObject);
		}
	}

	public void beginInit() {
		isInit = true;
	}

	public void endInit() {
		isInit = false;
	}

	public FormModifiedManager getFormModifiedManager() {
		return formModifiedManager;
	}

	public void preSetCurrentSelection(String dataGridId, int row) {
		currentSelection.put(dataGridId, row);
	}

	public void setCurrentSelection(Map<String, Integer> currentSelection) {
		// Null resets to an empty map instead of keeping null.
		this.currentSelection = currentSelection == null ? new SimpleMap<>(2) : currentSelection;
	}

	public void updateValue(String key, Object value) {
		updateValue(key, -1, value);
	}

	/**
	 * 表头字段写入单据，表格字段写入其表格的第row行；初始化之外同时标记修改并发往前台
	 */
	public void updateValue(String key, int row, Object value) {
		String dataGrid = getSrcDataGrid(key);
		// A negative row, or a field with no source grid, writes to the header. updateValue("qty",
		// 0, 15) with qty in grid entry sets row 0 of entry, while a field with no grid goes to
		// the header even when row is 5.
		if (row < 0 || StringUtil.isNull(dataGrid)) {
			dataObject.set(key, value);
		} else {
			getEntryRow(dataGrid, row).set(key, value);
		}
		if (!isInit) {
			formModifiedManager.addModified(key);
			view.updateFrontValue(key, row, value);
		}
	}

	public Object getEntryRowData(String dataGridId, int row, String fieldId) {
		return getEntryRow(dataGridId, row).get(fieldId);
	}

	private String getSrcDataGrid(String key) {
		Control control = view.getPageView().getPageBody().getControl(key);
		return control == null ? null : control.getSrcDataGrid();
	}

	private DynamicObject getEntryRow(String dataGridId, int row) {
		DynamicObject parent = dataObject;
		Control dataGrid = view.getPageView().getPageBody().getControl(dataGridId);
		if (dataGrid instanceof DataGrid && StringUtil.isNotNull(((DataGrid) dataGrid).getParentDataGrid())) {
			String parentDataGrid = ((DataGrid) dataGrid).getParentDataGrid();
			// A parent grid with no current selection converts to row 0 through
			// Convert.toInt(null), and the lookup recurses through any depth of nested grids.
			parent = getEntryRow(parentDataGrid, Convert.toInt(currentSelection.get(parentDataGrid)));
		}
		DynamicObjectCollection rows = parent.getDynamicObjectCollection(dataGridId);
		// Rows up to the requested index are created on demand, so writing row 3 of a two-row grid
		// first adds rows 2 and 3; reading through getEntryRowData grows the grid in the same way.
		while (rows.size() <= row) {
			rows.addNew();
		}
		return rows.get(row);
	}

	public Object get(String key) {
		return dataObject.get(key);
	}

	public String getString(String key) {
		return dataObject.getString(key);
	}

	public long getLong(String key) {
		return dataObject.getLong(key);
	}

	/**
	 * F7字段的值（主键，或其中的 id）对应的基础资料
	 */
	public DynamicObject loadF7Data(String fieldId, Object value) {
		// A map value gives its id entry; any other value is taken as the primary key itself.
		Object pk = value instanceof Map ? ((Map<?, ?>) value).get("id") : value;
		// Throws NullPointerException if fieldId is not a control on the page.
		String baseViewId = view.getPageView().getPageBody().getControl(fieldId).getBaseViewId();
		return ExtFormServiceHelper.loadSingle(view.getExtCtx(), baseViewId, pk);
	}
}

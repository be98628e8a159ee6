/*
 * Rebuilds the bill's data model on each client request, applies the values the browser posted,
 * loads and binds a record on load events, and routes field changes through a data-change hook
 * that can veto them. initialize builds a BillFormData, restores the cached data object for
 * non-load events and replays the posted values. doEvent handles search, delegates to the parent
 * and refreshes disabled and hidden fields when the bill status value changed; afterDoEvent writes
 * the model back to cache. Posted values go in two passes: controls without data-change handling
 * are written directly, the others are queued and then replayed through tryOnDataChange, which
 * writes the new value first and restores the old one if the handler prevents default.
 */
package kd.occ.ocepfp.core.form.plugin;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.occ.ocepfp.common.constant.BillDataType;
import kd.occ.ocepfp.common.entity.ExtDynamicObject;
import kd.occ.ocepfp.common.entity.FormValue;
import kd.occ.ocepfp.common.entity.SimpleMap;
import kd.occ.ocepfp.common.util.CodeRuleUtil;
import kd.occ.ocepfp.common.util.Convert;
import kd.occ.ocepfp.common.util.StringUtil;
import kd.occ.ocepfp.core.form.control.Control;
import kd.occ.ocepfp.core.form.control.controls.DataGrid;
import kd.occ.ocepfp.core.form.event.ClientEvent;
import kd.occ.ocepfp.core.form.event.DataChangeEvent;
import kd.occ.ocepfp.core.form.event.InitViewEvent;
import kd.occ.ocepfp.core.form.event.LoadDataEvent;
import kd.occ.ocepfp.core.form.event.SelectionEvent;
import kd.occ.ocepfp.core.form.plugin.formatter.ExtBillFormDataFormatter;
import kd.occ.ocepfp.core.form.util.BillSelectionEventUtil;
import kd.occ.ocepfp.core.form.view.base.BillFormData;
import kd.occ.ocepfp.core.metadata.MainMetadata;
import kd.occ.ocepfp.core.metadata.MetadataFactory;
import kd.occ.ocepfp.core.servicehelper.ExtFormServiceHelper;
import kd.sdk.annotation.SdkDeprecated;

/**
 * Its final methods fix the load, bind, cache and posted-value flow; subclasses hook in through
 * onDataLoad, afterBindData and onSearch, plus the onDataChange and afterDataLoad calls made here.
 */
@SdkDeprecated
public class ExtBillViewPlugin extends AbstractExtBillViewPlugin {

    @Override
    public final void initialize(ClientEvent clientEvent) {
        BillFormData billData = new BillFormData(getView().getViewId(), getView(), this);
        DynamicObject cacheDataObject = null;
        // Load-data events skip the cache so the data object stays null, which is what makes
        // doLoadData perform a fresh load instead of reusing cached data.
        if (!clientEvent.isLoadDataEvent()) {
            cacheDataObject = billData.getCacheAll();
        }
        if (cacheDataObject != null) {
            billData.setDataObject(cacheDataObject);
        }
        setBillData(billData);
        // Must follow setBillData, because applying posted values writes through getBillData().
        updateUnSubmitValue(clientEvent.getBillData(), clientEvent);
    }

    @Override
    public boolean initView(InitViewEvent initViewEvent) {
        // No view setup is done here; returning true lets initialization continue.
        return true;
    }

    @Override
    protected void doEvent(ClientEvent clientEvent) {
        String billStatusField = getView().getPageView().getPageBody().getBillStatusField();
        // "-" marks that no status field is configured and disables the comparison after the
        // event; "" marks a configured field with no data object yet.
        String oldBillStatusValue = "-";
        if (StringUtil.isNotNull(billStatusField)) {
            oldBillStatusValue = "";
            if (getBillData().getDataObject() != null) {
                oldBillStatusValue = getBillData().getDataObject().getString(billStatusField);
            }
        }

        // Only "dosearch" is handled here; if onSearch prevents default, the parent handling, the
        // status check and the default-field update are all skipped.
        switch (clientEvent.getType().toLowerCase(Locale.ENGLISH)) {
            case "dosearch":
                onSearch(((LoadDataEvent) clientEvent));
                if (clientEvent.isPreventDefault()){
                    return;
                }
        }

        super.doEvent(clientEvent);
        if (!oldBillStatusValue.equalsIgnoreCase("-")) {
            String newBillStatusValue = "";
            if (getBillData().getDataObject() != null) {
                newBillStatusValue = getBillData().getDataObject().getString(billStatusField);
            }
            // For example a status going from "A" to "B" during the event re-runs the disable and
            // hide rules, since they depend on status.
            if (!oldBillStatusValue.equalsIgnoreCase(newBillStatusValue)) {
                // 单据状态改变后刷新字段状态
                super.doDisableField();
                super.doHideField();
            }
        }
        // Runs after every event that search did not stop.
        updateDefaultFieldValue();
    }

    /**
     * Re-writes each auto-set field with its current value from the data object; nothing happens
     * when no data object exists.
     */
    private void updateDefaultFieldValue() {
        List<String> autoSetValueFields = getView().getPageView().getPageBody().getAutoSetValueFields();
        DynamicObject dataObject = getBillData().getDataObject();
        for (String fieldId : autoSetValueFields) {
            if (dataObject != null) {
                getBillData().updateValue(fieldId, dataObject.get(fieldId));
            }
        }
    }

    @Override
    public DynamicObject onDataLoad(LoadDataEvent event) {
        DynamicObject dataObject = null;
        Object pkValue = getView().getExtCtx().getForm().getPkValue();
        // A Custom bill data type always gets a new record, even when a primary key is present.
        if (pkValue != null
                && !view.getPageView().getBillDataType().equalsIgnoreCase(BillDataType.Custom.getValue())) {
            dataObject = ExtFormServiceHelper
                    .loadSingle(getView().getExtCtx(), getView().getViewId(), pkValue);
        } else {
            dataObject = getBillData().createNewBillData();
        }
        getBillData().setDataObject(dataObject);
        return dataObject;
    }

    /**
     * Loads only when nothing is loaded yet in this request; a null from an overridden onDataLoad
     * is replaced by a new bill record.
     */
    private final void doLoadData(LoadDataEvent event) {
        if (getBillData().getDataObject() == null) {
            // 本次调用未加载过数据，需通过接口加载待显示的数据
            DynamicObject dataObject = onDataLoad(event);
            if (dataObject == null) {
                dataObject = this.getBillData().createNewBillData();
            }

            this.getBillData().setDataObject(dataObject);
            // 执行后续操作
            afterDataLoad(event);

            setBillNoStatus();

            // 设置所有字段为已改变（用于保存数据）
            this.getBillData().getFormModifiedManager().setAllModified();
        }
    }

    private final void setBillNoStatus() {
        MainMetadata metadata = MetadataFactory.getMetadata(getView().getExtCtx());
        // Applies only when the bill-number field has a base view id and that view has no code
        // rule; then the number control gets disable with false.
        if (metadata.getBillNoField() != null && StringUtil.isNotNull(metadata.getBillNoField().getBaseViewId())) {
            if (!CodeRuleUtil.isHaveCodeRule(metadata.getBillNoField().getBaseViewId())) {
                view.disable(metadata.getBillNoField().getId(), false);
            }
        }
    }

    @Override
    protected final void loadData(LoadDataEvent event) {
        // beginInit and endInit bracket the load so the model is in its init state while data is
        // set.
        this.getBillData().beginInit();

        doLoadData(event);

        this.getBillData().endInit();

        // Binding is skipped when a handler prevented default, but afterBindData still runs either
        // way.
        if (!event.isPreventDefault()) {
            ExtDynamicObject dataObject = ExtBillFormDataFormatter.newInstance(getView(), getBillData().getDataObject())
                    .convert();
            getView().bindData(dataObject);
        }
        afterBindData(event);
    }

    public void afterBindData(LoadDataEvent event) {
    }

    @Override
    protected final void afterDoEvent(ClientEvent clientEvent) {
        super.afterDoEvent(clientEvent);
        // Saving after each event is what lets the next request's initialize restore this state
        // from cache.
        getBillData().saveAll2Cache();
    }

    /**
     * 根据前台数据修改后台数据
     */
    private final void updateUnSubmitValue(SimpleMap<String, Object> postBillData, ClientEvent clientEvent) {
        // Keys of the posted map are control ids; the key equal to the event's id is skipped only
        // for a "confirmselectdata" event.
        if (postBillData != null && postBillData.size() > 0) {
            Control control = null;
            SimpleMap<String, FormValue> needDataChangeMap = new SimpleMap<String, FormValue>(4);
            for (Map.Entry<String, Object> postData : postBillData.entrySet()) {
                if  (!postData.getKey().equalsIgnoreCase(clientEvent.getId()) || !clientEvent.getEvent().equalsIgnoreCase("confirmselectdata")) {
                    control = view.getPageView().getPageBody().getControl(postData.getKey());
                    if (control != null) {
                        // A grid value is a list of row maps carrying "row", "_pr" (parent row)
                        // and "<gridId>_uqrow" besides cell values; those three keys are not
                        // written.
                        if (control.getType().equalsIgnoreCase("DataGrid")) {
                            List<Map> entryDataList = (List<Map>) postData.getValue();
                            if (entryDataList == null) {
                                continue;
                            }

                            for (Map<String, Object> entryDataMap : entryDataList) {
                                int row = Convert.toInt(entryDataMap.get("row"));
                                int parentRow = Convert.toInt(entryDataMap.get("_pr"));
                                // A non-negative parent row means a sub-grid row, so the parent
                                // grid's current selection is preset first. Example:
                                // {row:2,_pr:0,qty:5} presets parent row 0, then handles qty at
                                // row 2 with parent row 0.
                                if (parentRow >= 0) {
                                    String srcDataGrid = ((DataGrid) control).getParentDataGrid();
                                    setParentCurrentSelectRow(srcDataGrid, parentRow);
                                }

                                for (Map.Entry<String, Object> entryData : entryDataMap.entrySet()) {
                                    if ((entryData.getKey().equalsIgnoreCase(clientEvent.getId())
                                            && clientEvent.getEvent().equalsIgnoreCase("confirmselectdata"))
                                            || entryData.getKey().equalsIgnoreCase("row")
                                            || entryData.getKey().equalsIgnoreCase(control.getId() + "_uqrow")
                                            || entryData.getKey().equalsIgnoreCase("_pr")) {
                                        continue;
                                    }

                                    // The cell key is resolved to its own control, which
                                    // updateNoDataChangeValue dereferences, so every posted cell
                                    // key must map to a control.
                                    updateNoDataChangeValue(view.getPageView().getPageBody()
                                            .getControl(entryData.getKey()), entryData.getKey(), row, parentRow, entryData.getValue(), false, needDataChangeMap, clientEvent);
                                }
                            }
                        } else {
                            updateNoDataChangeValue(control, postData.getKey(), -1, -1, postData.getValue(), false, needDataChangeMap, clientEvent);
                        }
                    }
                }
            }

            // Second pass: queued values go through updateValue with doDataChange true, so each
            // fires a data-change event, except the one whose id matches the client event.
            if (needDataChangeMap.size() > 0) {
                for (Map.Entry<String, FormValue> postData : needDataChangeMap.entrySet()) {
                    FormValue formValue = postData.getValue();
                    if (!formValue.getId().equalsIgnoreCase(clientEvent.getId())) {
                        control = view.getPageView().getPageBody().getControl(formValue.getId());
                        if (control != null) {
                            if (formValue.getParentRow() >= 0) {
                                // For sub-grid cells the parent selection is preset via the
                                // control's source grid and that grid's parent grid.
                                DataGrid subDataGrid = (DataGrid) view.getPageView().getPageBody().getControl(control.getSrcDataGrid());
                                setParentCurrentSelectRow(subDataGrid.getParentDataGrid(), formValue.getParentRow());
                            }
                            updateValue(control, formValue.getId(), formValue.getRow(), formValue.getParentRow(), formValue.getValue(), true, clientEvent);
                        }
                    }
                }
            }
            // Drops any parent-row selection presets made while applying the posted values.
            getBillData().setCurrentSelection(null);
        }
    }

    private final void setParentCurrentSelectRow(String parentDataGridId, int row) {
        if (row >= 0) {
            getBillData().preSetCurrentSelection(parentDataGridId, row);
        }
    }

    private final void updateNoDataChangeValue(Control control, String key, int row, int pRow, Object value, boolean doDataChange, SimpleMap<String, FormValue> needDataChangeMap, ClientEvent clientEvent) {
        // Controls without enabled data-change handling are written at once with no event. Others
        // are queued under their key, parent row and row for the second pass.
        if (!control.isEnableDatachanged()) {
            updateValue(control, key, row, pRow, value, false, clientEvent);
        } else {
            // Key example "qty.0.2" is field qty, parent row 0, row 2; a repeated key overwrites
            // the earlier queued value.
            needDataChangeMap.put(key + "." + pRow + "." + row, new FormValue(key, row, pRow, value));
        }

    }

    /**
     * A DataGrid value is a list of row maps written row by row; null or empty lists write
     * nothing.
     */
    private final void updateValue(Control control, String key, int row, int pRow, Object value, boolean doDataChange, ClientEvent clientEvent) {
        if (!control.getType().equalsIgnoreCase("DataGrid")) {
            updateValue(key, row, value, doDataChange, clientEvent);
        } else {
            List<Map> entryList = (List<Map>) value;
            if (entryList != null && entryList.size() > 0) {
                updateEntryValue(key, entryList, doDataChange, clientEvent);
            }
        }
    }

    /**
     * Without doDataChange the value is written straight to the model. With it, an event is built,
     * selection events copy their selections in, F7 controls get the event value replaced by
     * loaded F7 data, and tryOnDataChange runs; false is returned when a handler prevents default.
     * The final write uses the posted value passed in.
     */
    private final boolean updateValue(String key, int row, Object value, boolean doDataChange, ClientEvent clientEvent) {
        boolean isUpdated = true;
        if (doDataChange) {
            DataChangeEvent dataChangeEvent = new DataChangeEvent(view.getExtCtx(), view.getPageView(), key, value, row);
            if (clientEvent instanceof SelectionEvent) {
                dataChangeEvent.copySelections(((SelectionEvent) clientEvent));
            }

            Control control = view.getPageView().getPageBody().getControl(dataChangeEvent.getId());
            if (control.isF7()) {
                dataChangeEvent.setValue(billData.loadF7Data(dataChangeEvent.getId(), value));
            }

            tryOnDataChange(dataChangeEvent);
            isUpdated = !dataChangeEvent.isPreventDefault();
        }

        if (isUpdated) {
            getBillData().updateValue(key, row, value);
        }
        return isUpdated;
    }

    /**
     * Writes every key except "row" and "<entityId>_uqrow" at that row; the row value is cast
     * directly to int, so it must be an Integer here.
     */
    private final void updateEntryValue(String entityId, List<Map> entryList, boolean doDataChange, ClientEvent clientEvent) {
        Map<String, Object> entry = null;
        int row = -1;
        for (int j = 0; j < entryList.size(); j++) {
            entry = entryList.get(j);
            row = (int) entry.get("row");
            for (Map.Entry<String, Object> entryData : entry.entrySet()) {
                if (!entryData.getKey().equalsIgnoreCase("row") && !entryData.getKey().equalsIgnoreCase(entityId + "_uqrow")) {
                    updateValue(entryData.getKey(), row, entryData.getValue(), doDataChange, clientEvent);
                }
            }
        }
    }

    @Override
    protected final void validateSelectionRow(SelectionEvent selectionClientEvent) {
        // Delegates selection-row checks against the current bill data.
        BillSelectionEventUtil.validateSelectionRow(selectionClientEvent, getBillData());
    }

    /**
     * The old value for a grid cell is read from its source grid row, except for F7 cells, which
     * keep the event's old value; header fields read it from the bill data.
     */
    @Override
    public final void tryOnDataChange(DataChangeEvent event) {
        Control control = view.getPageView().getPageBody().getControl(event.getId());
        Object oldValue = event.getOldValue();
        if(control!= null &&  StringUtil.isNotNull(control.getSrcDataGrid())){
            if(!control.isF7()){
                oldValue = this.getBillData().getEntryRowData(control.getSrcDataGrid(), event.getRow(), event.getId());
                event.setOldValue(oldValue);
            }
        } else {
            oldValue = this.getBillData().get(event.getId());
            event.setOldValue(oldValue);
        }
        // The new value is written before onDataChange so the handler sees the updated model; if
        // it prevents default, the old value is written back.
        billData.updateValue(event.getId(), event.getRow(), event.getValue()); // 更新数据模型为修改后的值
        onDataChange(event);
        if (event.isPreventDefault()) {
            // 恢复旧值
            billData.updateValue(event.getId(), event.getRow(), event.getOldValue());
            return;
        }
    }

    /**
     * Hook for subclasses; it may prevent default to stop the rest of doEvent.
     */
    public void onSearch(LoadDataEvent event) {
    }

    /**
     * A bill is a single record, so the "current rows" are always a one-element array holding the
     * whole data object.
     */
    @Override
    protected final DynamicObject[] getCurrentRowData(SelectionEvent selectionEvent) {
        DynamicObject[] data = new DynamicObject[1];
        data[0] = getBillData().getDataObject();
        return data;
    }

    /**
     * Only required Input controls (empty string) and AdminDivision controls (id 0) are checked;
     * other required types pass. Missing names are shown in one comma-joined message and false is
     * returned.
     */
    protected final boolean checkFormRequired() {
        Map<String, Map> formElement = this.view.getPageView().getPageBody().getFormElement();
        Iterator<String> keyIterator = formElement.keySet().iterator();
        List<String> requiredNames = new ArrayList<>();
        while (keyIterator.hasNext()) {
            String key = keyIterator.next();
            Control control = this.view.getPageView().getPageBody().getControl(key);
            if ("true".equalsIgnoreCase(control.getRequired())) {
                switch (control.getType()) {
                    case "Input":
                        String value = this.billData.getString(key);
                        if (StringUtil.isNull(value)) {
                            requiredNames.add(control.getName());
                        }
                        break;
                    case "AdminDivision":
                        long firstCountryId = this.billData.getLong(key);
                        if (firstCountryId == 0L) {
                            requiredNames.add(control.getName());
                        }
                        break;
                }
            }
        }
        if (requiredNames.size() > 0) {
            view.showMessage("有内容未填写：" + StringUtil.join(requiredNames.toArray(new String[requiredNames.size()]), ","));
            return false;
        }
        return true;
    }


}

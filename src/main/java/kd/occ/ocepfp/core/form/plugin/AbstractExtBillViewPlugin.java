/*
 * Base class for bill page plugins. The dispatcher sets the view, calls initialize, then calls
 * invokeEvent. That routes a LoadDataEvent to loadData, a DataChangeEvent to tryOnDataChange and
 * any other event to onEvent; for a selection event it first prunes and fills row data.
 * afterDoEvent then runs after every event. Subclasses supply the loading, change handling and
 * selection-row logic, and they own billData, which doDisableField and doHideField read together
 * with the page definition.
 */
package kd.occ.ocepfp.core.form.plugin;

import java.util.Arrays;
import java.util.function.BiConsumer;
import java.util.function.Function;

import kd.bos.dataentity.entity.DynamicObject;
import kd.occ.ocepfp.common.util.StringUtil;
import kd.occ.ocepfp.core.form.control.Control;
import kd.occ.ocepfp.core.form.event.ClientEvent;
import kd.occ.ocepfp.core.form.event.DataChangeEvent;
import kd.occ.ocepfp.core.form.event.InitViewEvent;
import kd.occ.ocepfp.core.form.event.LoadDataEvent;
import kd.occ.ocepfp.core.form.event.SelectionEvent;
import kd.occ.ocepfp.core.form.view.base.BillFormData;
import kd.occ.ocepfp.core.form.view.base.ExtDynamicView;

/**
 * 单据页面插件基类：按事件类型分派到加载数据、字段改变和 onEvent
 */
public abstract class AbstractExtBillViewPlugin {

    /**
     * The dispatcher sets this before initialize, so subclasses can use it from initialize
     * onwards.
     */
    protected ExtDynamicView view;

    /**
     * Not assigned in this class; subclasses must set it before doDisableField or doHideField,
     * which read it.
     */
    protected BillFormData billData;

    public ExtDynamicView getView() {
        return view;
    }

    public void setView(ExtDynamicView view) {
        this.view = view;
    }

    public BillFormData getBillData() {
        return billData;
    }

    public void setBillData(BillFormData billData) {
        this.billData = billData;
    }

    public abstract void initialize(ClientEvent clientEvent);

    public boolean initView(InitViewEvent initViewEvent) {
        // Returns false by default, so a load response is not marked modified unless a subclass
        // overrides this.
        return false;
    }

    /**
     * 执行事件及其后续处理（供分发器调用）
     */
    public final void invokeEvent(ClientEvent clientEvent) {
        // afterDoEvent runs even when doEvent handled nothing, but not if doEvent throws.
        doEvent(clientEvent);
        afterDoEvent(clientEvent);
    }

    protected void doEvent(ClientEvent clientEvent) {
        // Order matters: DataChangeEvent extends SelectionEvent, so testing for it first keeps
        // change events out of row validation.
        if (clientEvent instanceof LoadDataEvent) {
            loadData((LoadDataEvent) clientEvent);
        } else if (clientEvent instanceof DataChangeEvent) {
            tryOnDataChange((DataChangeEvent) clientEvent);
        } else {
            if (clientEvent instanceof SelectionEvent) {
                SelectionEvent selectionEvent = (SelectionEvent) clientEvent;
                // Validation runs first, so getCurrentRowData sees only rows that exist.
                validateSelectionRow(selectionEvent);
                selectionEvent.setCurrentRowData(getCurrentRowData(selectionEvent));
            }
            onEvent(clientEvent);
        }
    }

    protected void afterDoEvent(ClientEvent clientEvent) {
    }

    protected abstract void loadData(LoadDataEvent event);

    public DynamicObject onDataLoad(LoadDataEvent event) {
        return null;
    }

    public void afterDataLoad(LoadDataEvent event) {
    }

    public abstract void tryOnDataChange(DataChangeEvent event);

    public void onDataChange(DataChangeEvent event) {
    }

    protected abstract void validateSelectionRow(SelectionEvent selectionEvent);

    protected abstract DynamicObject[] getCurrentRowData(SelectionEvent selectionEvent);

    public void onEvent(ClientEvent clientEvent) {
    }

    /**
     * 按单据状态设置字段禁用：disableStatus 含当前状态时禁用
     */
    protected void doDisableField() {
        applyBillStatus(Control::getDisableStatus, view::disable);
    }

    /**
     * 按单据状态设置字段隐藏：hideStatus 含当前状态时隐藏
     */
    protected void doHideField() {
        applyBillStatus(Control::getHideStatus, view::hide);
    }

    private void applyBillStatus(Function<Control, String> statusList, BiConsumer<String, Boolean> apply) {
        String statusField = view.getPageView().getPageBody().getBillStatusField();
        // With no data object the status is the empty string, which matches only a list with a
        // leading or inner empty entry such as ",B"; split drops trailing empty entries.
        String billStatus = billData.getDataObject() == null ? "" : billData.getString(statusField);
        // Walks every id in the page body's form elements and looks each one up as a control.
        for (String id : view.getPageView().getPageBody().getFormElement().keySet()) {
            String list = statusList.apply(view.getPageView().getPageBody().getControl(id));
            if (StringUtil.isNotNull(list)) {
                // Exact, case-sensitive match after splitting on commas with no trimming. With
                // disableStatus "B,C", status C disables the field and status A enables it, but
                // "B, C" would not match C because of the space. Controls whose list is blank are
                // left as they are.
                apply.accept(id, Arrays.asList(list.split(",")).contains(billStatus));
            }
        }
    }
}

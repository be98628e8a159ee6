/*
 * Grid selection event whose selections list starts empty and can be changed. Before onEvent runs,
 * the plugin base removes out-of-range rows from it and stores the plugin's current row data here.
 */
package kd.occ.ocepfp.core.form.event;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.occ.ocepfp.common.entity.ExtWebContext;
import kd.occ.ocepfp.core.form.view.parser.PageView;

/**
 * 表格选择事件：事件Id为表格Id，带选中行号和插件给出的当前行数据
 */
public class SelectionEvent extends ClientEvent {

    private List<Integer> selections = new ArrayList<>();

    /**
     * Null until the plugin base fills it from getCurrentRowData.
     */
    private DynamicObject[] currentRowData;

    public SelectionEvent(ExtWebContext extCtx, PageView pageView) {
        super(extCtx, pageView);
    }

    public List<Integer> getSelections() {
        return selections;
    }

    public void setSelections(List<Integer> selections) {
        this.selections = selections;
    }

    public DynamicObject[] getCurrentRowData() {
        return currentRowData;
    }

    public void setCurrentRowData(DynamicObject[] currentRowData) {
        this.currentRowData = currentRowData;
    }
}

/*
 * Grid control chosen for type DataGrid; when parentDataGrid is non-blank, BillFormData finds its
 * rows under the parent grid's current row.
 */
package kd.occ.ocepfp.core.form.control.controls;

import kd.occ.ocepfp.core.form.control.Control;

/**
 * 表格；子表格的行挂在父表格的行下
 */
public class DataGrid extends Control {

    private String parentDataGrid;

    public String getParentDataGrid() {
        return parentDataGrid;
    }
}

/*
 * Drops selected row indexes that fall outside the bill's grid, using the event id as the grid id.
 */
package kd.occ.ocepfp.core.form.util;

import kd.bos.dataentity.entity.DynamicObject;
import kd.occ.ocepfp.core.form.event.SelectionEvent;
import kd.occ.ocepfp.core.form.view.base.BillFormData;

public class BillSelectionEventUtil {

    /**
     * 去掉单据表格中不存在的选中行
     */
    public static void validateSelectionRow(SelectionEvent selectionEvent, BillFormData billData) {
        DynamicObject dataObject = billData.getDataObject();
        int rowCount = dataObject == null ? 0 : dataObject.getDynamicObjectCollection(selectionEvent.getId()).size();
        // With 3 rows, selections [-1, 0, 2, 3] become [0, 2]; with no data object every selection
        // is removed.
        selectionEvent.getSelections().removeIf(row -> row < 0 || row >= rowCount);
    }
}

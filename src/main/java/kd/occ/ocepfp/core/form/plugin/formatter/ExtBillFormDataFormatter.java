/*
 * Turns a bill data object into a client map. DynamicObjectUtil first converts it into nested
 * SimpleMaps and lists, then each row at every grid level is stamped with its zero-based position
 * under the key row.
 */
package kd.occ.ocepfp.core.form.plugin.formatter;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.occ.ocepfp.common.entity.ExtDynamicObject;
import kd.occ.ocepfp.common.util.DynamicObjectUtil;
import kd.occ.ocepfp.core.form.view.base.ExtDynamicView;

/**
 * 单据数据转为前台格式，表格每行带其行号 row
 */
public class ExtBillFormDataFormatter {

    private final DynamicObject dataObject;

    private ExtBillFormDataFormatter(DynamicObject dataObject) {
        this.dataObject = dataObject;
    }

    public static ExtBillFormDataFormatter newInstance(ExtDynamicView view, DynamicObject dataObject) {
        return new ExtBillFormDataFormatter(dataObject);
    }

    public ExtDynamicObject convert() {
        ExtDynamicObject result = new ExtDynamicObject();
        // A null dataObject converts to null, and putAll then throws NullPointerException.
        result.putAll((Map<String, Object>) DynamicObjectUtil.convertToSimpleMap(dataObject));
        addRowIndex(result);
        return result;
    }

    private static void addRowIndex(Map<String, Object> data) {
        for (Object value : data.values()) {
            if (value instanceof List) {
                List<Map<String, Object>> rows = (List<Map<String, Object>>) value;
                for (int row = 0; row < rows.size(); row++) {
                    // Positions restart at 0 in each list, so a sub-entry's row is relative to its
                    // parent row; an existing row key is overwritten.
                    rows.get(row).put("row", row);
                    addRowIndex(rows.get(row));
                }
            }
        }
    }
}

/*
 * Reads one record of a view's entity by primary key through BusinessDataServiceHelper.
 */
package kd.occ.ocepfp.core.servicehelper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.occ.ocepfp.common.entity.ExtWebContext;

public class ExtFormServiceHelper {

    /**
     * 按主键读取视图（实体）的一条数据，不存在时为null
     */
    public static DynamicObject loadSingle(ExtWebContext ctx, String viewId, Object pk) {
        // The view id is passed as the entity name, after the key.
        return BusinessDataServiceHelper.loadSingle(pk, viewId);
    }
}

package kd.occ.ocepfp.core.form.plugin;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.occ.ocepfp.core.form.event.ClientEvent;
import kd.occ.ocepfp.core.form.event.DataChangeEvent;
import kd.occ.ocepfp.core.form.event.LoadDataEvent;

/**
 * The plug-in of the test views: records what reaches its hooks. A change to "reject", a search
 * with id "prevent" and a load of pk "none" take the hooks' other branches; event "save" runs
 * checkFormRequired.
 */
public class TestBillPlugin extends ExtBillViewPlugin {

    static final List<ClientEvent> EVENTS = new ArrayList<>();

    static boolean requiredResult;

    @Override
    public DynamicObject onDataLoad(LoadDataEvent event) {
        return "none".equals(getView().getExtCtx().getForm().getPkValue()) ? null : super.onDataLoad(event);
    }

    @Override
    public void onDataChange(DataChangeEvent event) {
        EVENTS.add(event);
        event.setPreventDefault("reject".equals(event.getValue()));
    }

    @Override
    public void onSearch(LoadDataEvent event) {
        EVENTS.add(event);
        event.setPreventDefault("prevent".equals(event.getId()));
    }

    @Override
    public void onEvent(ClientEvent event) {
        EVENTS.add(event);
        if ("save".equals(event.getEvent())) {
            requiredResult = checkFormRequired();
        }
    }
}

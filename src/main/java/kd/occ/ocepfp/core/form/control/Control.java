/*
 * Page control definition read by Jackson. The type property picks DataGrid, Auxpty or SelectData,
 * and a missing or unmapped type gives a plain Control. Fields are bound directly whatever their
 * visibility, and most of them have only getters, so their values come from deserialization.
 * BillFormData and the plugin base read srcDataGrid, baseViewId and the status lists from these
 * objects.
 */
package kd.occ.ocepfp.core.form.control;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import kd.occ.ocepfp.core.form.control.controls.Auxpty;
import kd.occ.ocepfp.core.form.control.controls.DataGrid;
import kd.occ.ocepfp.core.form.control.controls.SelectData;

/**
 * 页面控件定义，按 type 选择子类
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, property = "type", visible = true, defaultImpl = Control.class)
@JsonSubTypes({@JsonSubTypes.Type(value = DataGrid.class, name = "DataGrid"),
        @JsonSubTypes.Type(value = Auxpty.class, name = "Auxpty"),
        @JsonSubTypes.Type(value = SelectData.class, name = "SelectData")})
public class Control {

    private String id;

    private String name;

    // Filled in as well as used to choose the subtype, because visible is true.
    private String type;

    // Id of the grid that holds this field; when it is set, BillFormData writes the field into a
    // row of that grid, otherwise into the header.
    private String srcDataGrid;

    // Kept as a string, not a boolean.
    private String required;

    private boolean enableDatachanged;

    private boolean f7;

    /**
     * F7加载数据的视图；单据编号字段为其编码规则所属的视图
     */
    private String baseViewId;

    /**
     * 禁用该字段的单据状态，逗号分隔
     */
    private String disableStatus;

    /**
     * 隐藏该字段的单据状态，逗号分隔
     */
    private String hideStatus;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getSrcDataGrid() {
        return srcDataGrid;
    }

    public String getRequired() {
        return required;
    }

    public boolean isEnableDatachanged() {
        return enableDatachanged;
    }

    public boolean isF7() {
        return f7;
    }

    public String getBaseViewId() {
        return baseViewId;
    }

    public String getDisableStatus() {
        return disableStatus;
    }

    public String getHideStatus() {
        return hideStatus;
    }
}

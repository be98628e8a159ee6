/*
 * Immutable pair of a grid row index and whether that row is selected, both set in the
 * constructor.
 */
package kd.occ.ocepfp.common.entity;

/**
 * 表格一行的选中状态
 */
public class RowSelectionStatus {

    private final int row;

    private final boolean isSelected;

    public RowSelectionStatus(int row, boolean isSelected) {
        this.row = row;
        this.isSelected = isSelected;
    }

    public int getRow() {
        return row;
    }

    public boolean isSelected() {
        return isSelected;
    }
}

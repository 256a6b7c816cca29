/*
 * Operations for editing cells through a RenderContext: setting colors, value and position, adding
 * or removing at an index, passing events on, and reporting isActive2.
 */
package unnamed;

public interface CellEditor {
    void setCellColors(RenderContext cell, byte fg, byte bg);

    void setCellValue(RenderContext cell, int value);

    void setCellPosition(RenderContext cell, int row, int col);

    boolean handleCellEvent(RenderContext cell, int eventType, DataStream payload);

    boolean isActive2();

    void removeCell(RenderContext cell, int index);

    void addCell(RenderContext cell, int index);
}

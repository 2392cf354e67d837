package common;

import javax.swing.table.TableCellEditor;

/** A cell editor a property editor factory makes: a Swing table cell editor. */
public interface CellEditor extends TableCellEditor {
}

/*
 * Supplies a new ExtendedTable each time a grid needs a JTable to be bound to.
 */
package common;

import javax.swing.JTable;

import app.ExtendedTable;

/** Makes the JTable that TableBinder.build binds a grid to. */
public class GridTableCustomizer {

    public JTable createTable() {
        return new ExtendedTable();
    }
}

/*
 * Stand-in for the host's drawing canvas (golf widget): the component a diagram view draws its
 * diagram on; it holds the selected figures (diagram elements) and repaints on demand.
 */
package net.dalvavo.golf.widget;

import javax.swing.JComponent;

/** A canvas with a selection of figures. */
public class DiagramCanvas extends JComponent {

    private static final long serialVersionUID = 1L;

    private final transient SelectionModel selectionModel = new SelectionModel();

    /** The model of the selected figures; listeners hear of every change. */
    public SelectionModel getSelectionModel() {
        return selectionModel;
    }

    /** Adds a figure to the selection. */
    public void addSelection(Object figure) {
        selectionModel.addSelection(figure);
    }

    /** Empties the selection. */
    public void clearSelection() {
        selectionModel.clearSelection();
    }
}

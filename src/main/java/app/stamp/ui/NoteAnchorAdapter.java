package app.stamp.ui;

import net.dalvavo.stpa.stamp.notation.STAMPEdge;

/**
 * The view of an edge showing a note anchor.
 */
public class NoteAnchorAdapter extends ViewContext {

    public NoteAnchorAdapter(STAMPEdge edge) {
        super(edge);
    }
}

package net.dalvavo.stpa.stamp.notation;

import net.dalvavo.notation.Edge;

/** An edge of a STAMP diagram: a control or feedback link, or a note anchor; it owns its labels. */
public interface STAMPEdge extends STAMPDiagramElement, Edge {
}

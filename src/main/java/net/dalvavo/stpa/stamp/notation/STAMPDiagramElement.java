package net.dalvavo.stpa.stamp.notation;

import net.dalvavo.notation.DiagramElement;

/** The root of every element of a STAMP diagram (shapes, edges and the diagrams themselves). */
public interface STAMPDiagramElement extends DiagramElement {
}

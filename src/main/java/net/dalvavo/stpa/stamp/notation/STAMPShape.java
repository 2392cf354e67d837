package net.dalvavo.stpa.stamp.notation;

import net.dalvavo.notation.Shape;

/** A shape of a STAMP diagram; what it shows (a link end, a note, ...) is its model element. */
public interface STAMPShape extends STAMPDiagramElement, Shape {
}

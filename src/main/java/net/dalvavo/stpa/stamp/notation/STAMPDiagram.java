package net.dalvavo.stpa.stamp.notation;

import net.dalvavo.notation.Diagram;

/** A STAMP diagram; its owner is the object that holds it. */
public interface STAMPDiagram extends STAMPDiagramElement, Diagram {
}

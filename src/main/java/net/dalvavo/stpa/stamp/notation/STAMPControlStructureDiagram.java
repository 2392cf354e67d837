package net.dalvavo.stpa.stamp.notation;

/** A diagram of a control structure (its model element). */
public interface STAMPControlStructureDiagram extends STAMPDiagram {
}

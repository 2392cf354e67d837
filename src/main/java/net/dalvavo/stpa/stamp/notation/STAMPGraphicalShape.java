package net.dalvavo.stpa.stamp.notation;

import net.dalvavo.notation.GraphicalShape;

/** A STAMP shape drawn as a graphic. */
public interface STAMPGraphicalShape extends STAMPShape, GraphicalShape {
}

package net.dalvavo.stpa.stamp.notation;

/** The table of an analysis's accidents, their hazards and the hazards' safety constraints. */
public interface AccidentHazardSafetyConstraintTable extends STAMPTable {
}

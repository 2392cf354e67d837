package net.dalvavo.stpa.stamp.notation;

/** The table of an analysis's preconditions. */
public interface PreconditionTable extends STAMPTable {
}

package net.dalvavo.stpa.stamp.notation;

/** The table of an analysis's hazard causal factors and their countermeasures. */
public interface CountermeasureTable extends STAMPTable {
}

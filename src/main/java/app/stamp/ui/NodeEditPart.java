package app.stamp.ui;

/**
 * The node edit part factory of a component shape with a compartment.
 */
public class NodeEditPart implements NodeEditPartFactory {
}

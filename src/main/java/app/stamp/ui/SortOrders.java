/*
 * Holds a comparator that sorts diagrams by name in natural string order, placing diagrams whose
 * name is null ahead of all others.
 */
package app.stamp.ui;

import java.util.Comparator;

import net.dalvavo.dd.di.Diagram;

/**
 * Orders of diagrams and tables in lists.
 */
public final class SortOrders {

    /** By name (unnamed ones first). */
    public static final Comparator<Diagram> BY_NAME =
            Comparator.comparing(Diagram::getName, Comparator.nullsFirst(Comparator.naturalOrder()));

    private SortOrders() {
    }
}

/*
 * Stand-in for the host's item provider of bound tables (emf.edit.provider.swing): the rows and,
 * for each row, its properties.
 */
package net.dalvavo.emf.edit.provider.swing;

import common.PropertySource;

/** The rows of a bound table and the properties each row's columns show. */
public interface ItemProvider extends TableContentProvider {

    /** The properties of a row's element, or null when it has none. */
    PropertySource getPropertySource(Object object);
}

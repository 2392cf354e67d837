/*
 * Stand-in for the host's diagram interchange (DI) model factory. Every DI class is abstract; the
 * concrete diagram elements come from the notation and plug-in packages.
 */
package net.dalvavo.dd.di;

import org.eclipse.emf.ecore.EFactory;

/** The factory of the diagram interchange package (it has no concrete class of its own). */
public interface DIFactory extends EFactory {
}

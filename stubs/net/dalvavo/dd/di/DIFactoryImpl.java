/*
 * Stand-in for the host's diagram interchange (DI) model factory (no concrete class of its own).
 */
package net.dalvavo.dd.di;

import net.dalvavo.emf.common.ecore.ModelFactoryBase;

public class DIFactoryImpl extends ModelFactoryBase implements DIFactory {
}

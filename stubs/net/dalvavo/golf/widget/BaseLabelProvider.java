/*
 * Stand-in for the host's label provider base (golf.widget): the base class of the host's label
 * providers and decorators. Nothing of it is called here, so it adds nothing of its own.
 */
package net.dalvavo.golf.widget;

/** The base of label providers and label decorators. */
public class BaseLabelProvider {
}

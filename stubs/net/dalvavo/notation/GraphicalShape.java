/*
 * Stand-in for the host's notation model: a shape drawn as a graphic.
 */
package net.dalvavo.notation;

/** A shape drawn as a graphic (a picture or figure rather than a box for a model element). */
public interface GraphicalShape extends Shape {
}

/*
 * Stand-in for the host's model exception (golf model): a model session refused an operation.
 */
package net.dalvavo.golf.model;

/** Thrown when a model session cannot do what was asked (e.g. commit with no open transaction). */
public class ModelException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public ModelException(String message) {
        super(message);
    }
}

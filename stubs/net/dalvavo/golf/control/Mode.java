/*
 * Stand-in for the host's interaction mode (golf control): what an editor's view hands its mouse
 * and key events to. Editors list their modes (createModes); the view runs the current one.
 */
package net.dalvavo.golf.control;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * A mode of an editor's view: it receives the view's mouse and key events while it is current.
 * Every handler does nothing unless a mode overrides it.
 */
public interface Mode extends MouseListener, MouseMotionListener, KeyListener {

    /** The mode's id: the toolbar and the editor name it by this (the class name by default). */
    default String getId() {
        return getClass().getName();
    }

    /** Called when the mode is installed on a view (its editor's view component). */
    default void install(Object view) {
    }

    @Override
    default void mouseClicked(MouseEvent e) {
    }

    @Override
    default void mousePressed(MouseEvent e) {
    }

    @Override
    default void mouseReleased(MouseEvent e) {
    }

    @Override
    default void mouseEntered(MouseEvent e) {
    }

    @Override
    default void mouseExited(MouseEvent e) {
    }

    @Override
    default void mouseDragged(MouseEvent e) {
    }

    @Override
    default void mouseMoved(MouseEvent e) {
    }

    @Override
    default void keyTyped(KeyEvent e) {
    }

    @Override
    default void keyPressed(KeyEvent e) {
    }

    @Override
    default void keyReleased(KeyEvent e) {
    }
}

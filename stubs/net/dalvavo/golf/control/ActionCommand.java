/*
 * Stand-in for the host's action command base class (golf control): a command started by a user
 * action on a view (a menu item, a toolbar or mode button).
 */
package net.dalvavo.golf.control;

/** A command started by a user action; it may be told that a user is there to interact with. */
public abstract class ActionCommand extends BaseCommand {

    /** Whether a user started the command and may be asked or shown its result: the commands here never differ. */
    public void setInteractive(boolean interactive) {
    }
}

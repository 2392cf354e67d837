/*
 * Stand-in for the host's environment switches (jutil).
 */
package net.dalvavo.jomt.jutil;

/** Switches of the running host, read from system properties. */
public final class Environment {

    private Environment() {
    }

    /**
     * Whether the property tab groups add their extra tab (the element's raw attributes): on when
     * the system property "stamp.extraTab" (or "jomt.developer") is "true".
     */
    public static boolean isExtraTabAvailable() {
        return Boolean.getBoolean("stamp.extraTab") || Boolean.getBoolean("jomt.developer");
    }
}

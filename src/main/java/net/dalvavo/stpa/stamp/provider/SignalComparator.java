/*
 * Compares two signals key by key and moves to the next key only on a tie. endName supplies null
 * for a missing link, a missing end or an unnamed end, and NAMES sorts null first.
 */
package net.dalvavo.stpa.stamp.provider;

import java.util.Comparator;

import net.dalvavo.stpa.stamp.Link;
import net.dalvavo.stpa.stamp.LinkableElement;
import net.dalvavo.stpa.stamp.Signal;

/**
 * Orders signals by the name of their link's source, then of its target, then by their own name;
 * missing names come first.
 */
public class SignalComparator implements Comparator<Signal> {

    private static final Comparator<String> NAMES = Comparator.nullsFirst(Comparator.<String>naturalOrder());

    @Override
    public int compare(Signal s1, Signal s2) {
        int result = NAMES.compare(endName(s1, true), endName(s2, true));
        // E.g. links A to B and A to C: the sources tie on A, then B before C decides; equal ends
        // fall through to the signal names.
        if (result == 0) {
            result = NAMES.compare(endName(s1, false), endName(s2, false));
        }
        if (result == 0) {
            result = NAMES.compare(s1.getName(), s2.getName());
        }
        return result;
    }

    private static String endName(Signal signal, boolean source) {
        Link link = signal.getLink();
        if (link == null) {
            return null;
        }
        LinkableElement end = source ? link.getSource() : link.getTarget();
        return end == null ? null : end.getName();
    }
}

/*
 * Stand-in for the host's repaint guard (jcontrol mode): groups a mode's changes of the canvas so
 * it repaints once, when the outermost group ends.
 */
package net.dalvavo.jomt.jcontrol.mode;

import java.util.Map;
import java.util.WeakHashMap;

import net.dalvavo.jomt.jview.DiagramView;

/** begin/end pairs around canvas changes; the canvas repaints at the outermost end. */
public final class RepaintGuard {

    private static final Map<DiagramView, Integer> DEPTH = new WeakHashMap<>();

    private RepaintGuard() {
    }

    public static synchronized void begin(DiagramView canvas) {
        DEPTH.merge(canvas, 1, Integer::sum);
    }

    public static synchronized void end(DiagramView canvas) {
        int depth = DEPTH.getOrDefault(canvas, 1) - 1;
        if (depth <= 0) {
            DEPTH.remove(canvas);
            canvas.repaint();
        } else {
            DEPTH.put(canvas, depth);
        }
    }
}

/*
 * Reads and writes one result's control action and guide word by feature name, and exposes its
 * ordered rows as the model's own list.
 */
package net.dalvavo.stpa.stamp;

import org.eclipse.emf.common.util.EList;

/** The result for one control action and one guide word: its rows (unsafe control actions and notes). */
public interface UCAAnalysisResult extends Element {

    default void setControlAction(ControlAction controlAction) {
        eSet(eClass().getEStructuralFeature("controlAction"), controlAction);
    }

    default UCAGuideWord getGuideWord() {
        return (UCAGuideWord) eGet(eClass().getEStructuralFeature("guideWord"));
    }

    default void setGuideWord(UCAGuideWord guideWord) {
        eSet(eClass().getEStructuralFeature("guideWord"), guideWord);
    }

    /** The rows in display order: the referenced unsafe control actions and the contained notes. */
    @SuppressWarnings("unchecked")
    default EList<Element> getItems() {
        // items only refers to the rows, and the notes are held in the separate notes feature, so
        // removing a note from items does not remove it from the result.
        return (EList<Element>) eGet(eClass().getEStructuralFeature("items"));
    }
}

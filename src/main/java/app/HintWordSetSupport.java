/*
 * Gathers and matches the hint word sets of an analysis. getAvailableSets merges the analysis's
 * own sets with the top-level sets of every loaded resource, and isContainedIn tests membership.
 * findInAnalysis maps a set to the analysis's counterpart, first by identity and then by name.
 */
package app;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;

import net.dalvavo.stpa.stamp.HCFHintWordSet;
import net.dalvavo.stpa.stamp.STPAAnalysis;

/**
 * The hint word sets an analysis can use: its own sets (the project's) and the built-in sets, which
 * are the sets loaded at the top of a resource of the resource set, outside any analysis.
 */
public final class HintWordSetSupport {

    private HintWordSetSupport() {
    }

    /**
     * The analysis's sets in their order (the first one is the default), then the built-in sets of
     * the resource set. A null analysis gives the built-in sets only.
     */
    public static EList<HCFHintWordSet> getAvailableSets(STPAAnalysis analysis, ResourceSet resourceSet) {
        // The analysis's sets are added first, so their order, with the default first, is kept in
        // the result.
        EList<HCFHintWordSet> sets = new BasicEList<>();
        if (analysis != null) {
            sets.addAll(analysis.getHintWordSets());
        }
        if (resourceSet != null) {
            for (Resource resource : resourceSet.getResources()) {
                for (EObject root : resource.getContents()) {
                    // Only root objects are scanned, not nested contents, and a set already added
                    // from the analysis is not added twice.
                    if (root instanceof HCFHintWordSet && !sets.contains(root)) {
                        sets.add((HCFHintWordSet) root);
                    }
                }
            }
        }
        return sets;
    }

    /** Whether the set is one of the analysis's own sets. */
    public static boolean isContainedIn(HCFHintWordSet set, STPAAnalysis analysis) {
        return analysis != null && analysis.getHintWordSets().contains(set);
    }

    /**
     * The analysis's own set for the set: the set itself when the analysis holds it, else the
     * analysis's copy of it (the first of its sets with the same name), or null when it has none.
     */
    public static HCFHintWordSet findInAnalysis(HCFHintWordSet set, STPAAnalysis analysis) {
        if (analysis == null) {
            return null;
        }
        if (analysis.getHintWordSets().contains(set)) {
            return set;
        }
        for (HCFHintWordSet own : analysis.getHintWordSets()) {
            // A set with a null name never matches by name; when several sets share the name, the
            // first in the analysis's order wins.
            if (own.getName() != null && own.getName().equals(set.getName())) {
                return own;
            }
        }
        return null;
    }
}

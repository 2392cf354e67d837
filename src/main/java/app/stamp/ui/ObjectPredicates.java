package app.stamp.ui;

import java.util.function.Function;
import java.util.function.Predicate;

/**
 * Selection filters written as functions: a filter returns its input when it passes and null
 * otherwise, so it chains after ChildrenCollector.ofType with Function.andThen and
 * DiagramSelections.collect drops what fails.
 */
public final class ObjectPredicates {

    private ObjectPredicates() {
    }

    /** Keeps a (non-null) object that the predicate accepts. */
    public static <T> Function<T, T> filter(Predicate<? super T> predicate) {
        return object -> object != null && predicate.test(object) ? object : null;
    }
}

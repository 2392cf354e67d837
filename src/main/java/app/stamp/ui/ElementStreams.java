/*
 * Turns any Iterable into a sequential stream of its elements of one type.
 */
package app.stamp.ui;

import java.util.stream.Stream;
import java.util.stream.StreamSupport;

/** Streams over the elements of a given type in a collection. */
public final class ElementStreams {

    private ElementStreams() {
    }

    /** The elements of source that are instances of type, in source order (none for null). */
    public static <T> Stream<T> ofType(Iterable<?> source, Class<T> type) {
        // Filtering before the cast means the cast never fails, and nulls are dropped because
        // isInstance is false for null.
        return source == null ? Stream.empty()
                : StreamSupport.stream(source.spliterator(), false).filter(type::isInstance).map(type::cast);
    }
}

package app.stamp.ui;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.Spliterators;
import java.util.Spliterator;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

/**
 * Streams over the elements of a given type in a collection, an iterable, an iterator, an array or
 * a single object.
 */
public final class ElementStreams {

    private ElementStreams() {
    }

    /** The elements of source that are instances of type, in source order. */
    public static <T> Stream<T> ofType(Object source, Class<T> type) {
        return streamAll(source).filter(type::isInstance).map(type::cast);
    }

    private static Stream<?> streamAll(Object source) {
        if (source == null) {
            return Stream.empty();
        }
        if (source instanceof Stream) {
            return (Stream<?>) source;
        }
        if (source instanceof Iterable) {
            return StreamSupport.stream(((Iterable<?>) source).spliterator(), false);
        }
        if (source instanceof Iterator) {
            return StreamSupport.stream(Spliterators.spliteratorUnknownSize((Iterator<?>) source, Spliterator.ORDERED), false);
        }
        if (source instanceof Object[]) {
            return Arrays.stream((Object[]) source);
        }
        return Collections.singletonList(source).stream();
    }
}

/*
 * Stand-in for the host widget toolkit's ObjectGridSelection: a grid selection that stands for
 * model objects (e.g. the objects shown in the selected cells) instead of the rows' own objects.
 */
package net.dalvavo.golf.widget;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/** A grid selection of the given rows and columns whose selected objects are the given ones. */
public class ObjectGridSelection extends GridSelection {

    private final List<Object> objects;

    public ObjectGridSelection(List<?> objects, RowSelection rowSelection, ColumnSelection columnSelection) {
        super(rowSelection, columnSelection);
        this.objects = Collections.unmodifiableList(new ArrayList<>(objects));
    }

    @Override
    public int size() {
        return objects.size();
    }

    @Override
    public Iterator<Object> iterator() {
        return objects.iterator();
    }
}

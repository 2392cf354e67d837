/*
 * Resolves a NamedElement from a selection, a project or a facet, taking the first match in each
 * case and returning null when there is none.
 */
package app.stamp.ui;

import com.google.common.collect.Iterables;

import java.util.function.Function;

import net.dalvavo.golf.widget.Selection;
import net.dalvavo.project.Facet;
import net.dalvavo.project.Project;
import net.dalvavo.project.ProjectElements;
import net.dalvavo.stpa.stamp.NamedElement;

public class NamedElements {
  /**
   * Maps each collected object: a NamedElement is returned as is, a Project or Facet is searched
   * for its first NamedElement, and anything else maps to null.
   */
  private static final Function<Object, NamedElement> elementResolver = o -> {
    if (o instanceof NamedElement) {
      return (NamedElement) o;
    } else if (o instanceof Project) {
      return findNamedElement((Project) o);
    } else if (o instanceof Facet) {
      return findNamedElement((Facet) o);
    } else {
      return null;
    }
  };

  public static NamedElement findSelectedElement(Selection selection) {
    return Iterables.getFirst(
        DiagramSelections.collect(selection, 1, 1, elementResolver),
        null
    );
  }

  public static NamedElement findNamedElement(Project project) {
    return Iterables.getFirst(
        ProjectElements.findAll(project, NamedElement.class),
        null
    );
  }

  public static NamedElement findNamedElement(Facet facet) {
     return Iterables.getFirst(
       Iterables.filter(facet.getElements(), NamedElement.class),
       null
     );
  }
}

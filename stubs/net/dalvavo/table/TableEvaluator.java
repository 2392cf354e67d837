/*
 * Stand-in for the host's table framework: the evaluation of datasets and queries into tuples,
 * shared by the model interfaces of this package.
 */
package net.dalvavo.table;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.common.util.BasicEMap;
import org.eclipse.emf.common.util.ECollections;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.EMap;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EcoreUtil;

final class TableEvaluator {

    private TableEvaluator() {
    }

    static EObject create(String className) {
        return TableFactory.eINSTANCE.create((EClass) TablePackage.eINSTANCE.getEClassifier(className));
    }

    /** The position of an object in the many-valued feature that contains it; -1 if none. */
    static int indexInContainer(EObject object) {
        EObject container = object.eContainer();
        EStructuralFeature feature = object.eContainingFeature();
        if (container == null || feature == null || !feature.isMany()) {
            return -1;
        }
        return ((List<?>) container.eGet(feature)).indexOf(object);
    }

    /** A new instance of a class named by a native query or cell, checked against its interface. */
    static Object instantiate(Class<?> implementationClass, Class<?> expected) {
        if (implementationClass == null || !expected.isAssignableFrom(implementationClass)) {
            throw new IllegalStateException(implementationClass + " is not a " + expected.getName());
        }
        try {
            return implementationClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot instantiate " + implementationClass.getName(), e);
        }
    }

    static Dataset datasetOf(Tuple tuple) {
        return (Dataset) tuple.eGet(tuple.eClass().getEStructuralFeature("dataset"));
    }

    /**
     * Sets {@code tuples} to the tuples of the datasets, in order, keeping each existing tuple
     * that holds the same objects and came from the same dataset (or was made by hand, as a row
     * inserted into the grid).
     */
    static void update(EList<Tuple> tuples, List<Dataset> datasets) {
        List<Tuple> unused = new ArrayList<>(tuples);
        List<Tuple> result = new ArrayList<>();
        if (datasets != null) {
            for (Dataset dataset : datasets) {
                for (EObject[] values : evaluate(dataset)) {
                    Tuple tuple = takeMatching(unused, dataset, values);
                    result.add(tuple != null ? tuple : newTuple(dataset, values));
                }
            }
        }
        ECollections.setEList(tuples, result);
    }

    private static Tuple takeMatching(List<Tuple> tuples, Dataset dataset, EObject[] values) {
        for (Iterator<Tuple> it = tuples.iterator(); it.hasNext();) {
            Tuple tuple = it.next();
            Dataset source = datasetOf(tuple);
            if ((source == null || source == dataset) && holds(tuple, values)) {
                it.remove();
                tuple.eSet(tuple.eClass().getEStructuralFeature("dataset"), dataset);
                return tuple;
            }
        }
        return null;
    }

    private static boolean holds(Tuple tuple, EObject[] values) {
        EList<Element> elements = tuple.getElements();
        if (elements.size() != values.length) {
            return false;
        }
        for (int i = 0; i < values.length; i++) {
            if (elements.get(i).getValue() != values[i]) {
                return false;
            }
        }
        return true;
    }

    private static Tuple newTuple(Dataset dataset, EObject[] values) {
        Tuple tuple = (Tuple) create("Tuple");
        tuple.eSet(tuple.eClass().getEStructuralFeature("dataset"), dataset);
        for (EObject value : values) {
            Element element = (Element) create("Element");
            element.setValue(value);
            tuple.getElements().add(element);
        }
        return tuple;
    }

    /** The tuples of a dataset, each as the objects of its elements. */
    static List<EObject[]> evaluate(Dataset dataset) {
        List<EObject[]> rows = new ArrayList<>();
        if (dataset instanceof FixedDataset) {
            for (ElementSet set : ((FixedDataset) dataset).getElementSets()) {
                for (Element element : set.getElements()) {
                    rows.add(new EObject[] { element });
                }
            }
        } else if (dataset instanceof DynamicDataset) {
            List<DataQuery> queries = ((DynamicDataset) dataset).getQueries();
            if (!queries.isEmpty()) {
                rows.add(new EObject[queries.size()]);
                Map<EReference, Map<EObject, List<EObject>>> inverse = new HashMap<>();
                for (int i = 0; i < queries.size(); i++) {
                    rows = extend(rows, queries, i, inverse);
                }
            }
        }
        return rows;
    }

    /** The rows after query {@code i} has filled element {@code i}: one row per object it gives. */
    private static List<EObject[]> extend(List<EObject[]> rows, List<DataQuery> queries, int i,
            Map<EReference, Map<EObject, List<EObject>>> inverse) {
        DataQuery query = queries.get(i);
        List<EObject[]> next = new ArrayList<>();
        List<EObject> fixedResults = query instanceof ObjectDataQuery ? results((ObjectDataQuery) query) : null;
        QueryExecutor executor = query instanceof NativeDataQuery ? executor((NativeDataQuery) query) : null;
        for (EObject[] row : rows) {
            List<EObject> results;
            if (query instanceof JoinReference) {
                JoinReference join = (JoinReference) query;
                int base = queries.indexOf(join.getBaseQuery());
                EObject baseObject = base >= 0 && base < i ? row[base] : null;
                results = baseObject == null ? Collections.emptyList()
                        : ofType(follow(join, baseObject, inverse), query.getElementType());
                if (results.isEmpty() && join.getJoinType() == JoinType.LEFT_OUTER) {
                    next.add(row);
                }
            } else if (executor != null) {
                EMap<DataQuery, EObject> bindings = new BasicEMap<>();
                for (int j = 0; j < i; j++) {
                    if (row[j] != null) {
                        bindings.put(queries.get(j), row[j]);
                    }
                }
                List<EObject> executed = new ArrayList<>();
                executor.executeQuery(bindings).forEachRemaining(executed::add);
                results = ofType(executed, query.getElementType());
            } else {
                results = fixedResults != null ? fixedResults : Collections.emptyList();
            }
            for (EObject result : results) {
                EObject[] copy = row.clone();
                copy[i] = result;
                next.add(copy);
            }
        }
        return next;
    }

    private static QueryExecutor executor(NativeDataQuery query) {
        Object provider = instantiate(query.getImplementationClass(), QueryExecutor.Provider.class);
        return ((QueryExecutor.Provider) provider).createExecutor(query);
    }

    private static List<EObject> results(ObjectDataQuery query) {
        List<EObject> results = new ArrayList<>();
        EReference feature = query.getFeature();
        if (feature != null) {
            Set<EObject> reached = new HashSet<>();
            List<EObject> current = query.getSources();
            while (!current.isEmpty()) {
                List<EObject> next = new ArrayList<>();
                for (EObject object : current) {
                    for (EObject value : valuesOf(object, feature)) {
                        if (!query.isRecursive() || reached.add(value)) {
                            results.add(value);
                            next.add(value);
                        }
                    }
                }
                current = query.isRecursive() ? next : Collections.emptyList();
            }
        } else {
            for (EObject source : query.getSources()) {
                results.add(source);
                if (query.isRecursive()) {
                    source.eAllContents().forEachRemaining(results::add);
                } else if (query.isIncludeContents()) {
                    results.addAll(source.eContents());
                }
            }
        }
        results = ofType(results, query.getElementType());
        return query.isUnique() ? new ArrayList<>(new LinkedHashSet<>(results)) : results;
    }

    private static List<EObject> ofType(List<EObject> objects, EClass type) {
        if (type == null) {
            return objects;
        }
        List<EObject> kept = new ArrayList<>();
        for (EObject object : objects) {
            if (type.isInstance(object)) {
                kept.add(object);
            }
        }
        return kept;
    }

    /** The objects a join reaches from one base object along its reference path. */
    private static List<EObject> follow(JoinReference join, EObject base,
            Map<EReference, Map<EObject, List<EObject>>> inverse) {
        List<EObject> current = Collections.singletonList(base);
        for (EReference reference : join.getReferences()) {
            List<EObject> next = new ArrayList<>();
            for (EObject object : current) {
                if (object.eClass().getEAllStructuralFeatures().contains(reference)) {
                    next.addAll(valuesOf(object, reference));
                } else if (reference.getEReferenceType().isInstance(object)) {
                    next.addAll(inverse.computeIfAbsent(reference, r -> referrers(object, r))
                            .getOrDefault(object, Collections.emptyList()));
                }
            }
            current = next;
        }
        return current;
    }

    @SuppressWarnings("unchecked")
    private static List<EObject> valuesOf(EObject object, EReference reference) {
        if (!object.eClass().getEAllStructuralFeatures().contains(reference)) {
            return Collections.emptyList();
        }
        Object value = object.eGet(reference);
        if (reference.isMany()) {
            return (List<EObject>) value;
        }
        return value == null ? Collections.emptyList() : Collections.singletonList((EObject) value);
    }

    /**
     * For every object in the scope of {@code member} (its resource set, else its resource, else
     * its containment tree), the objects whose {@code reference} holds it.
     */
    private static Map<EObject, List<EObject>> referrers(EObject member, EReference reference) {
        Resource resource = member.eResource();
        Iterator<?> scope;
        if (resource != null && resource.getResourceSet() != null) {
            scope = resource.getResourceSet().getAllContents();
        } else if (resource != null) {
            scope = resource.getAllContents();
        } else {
            scope = EcoreUtil.getAllContents(Collections.singleton(EcoreUtil.getRootContainer(member)), true);
        }
        Map<EObject, List<EObject>> referrers = new HashMap<>();
        while (scope.hasNext()) {
            Object next = scope.next();
            if (next instanceof EObject) {
                EObject referrer = (EObject) next;
                for (EObject value : valuesOf(referrer, reference)) {
                    referrers.computeIfAbsent(value, v -> new ArrayList<>()).add(referrer);
                }
            }
        }
        return referrers;
    }
}

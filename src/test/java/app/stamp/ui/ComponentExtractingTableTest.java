package app.stamp.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JCheckBox;

import net.dalvavo.stpa.stamp.Component;
import net.dalvavo.stpa.stamp.STAMPPackage;
import net.dalvavo.stpa.stamp.notation.ComponentExtractingTable;
import net.dalvavo.stpa.stamp.notation.STAMPNotationFactory;
import net.dalvavo.stpa.stamp.notation.STAMPNotationPackage;

import org.eclipse.emf.ecore.EClass;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Issue 7, job 1 and 2: the component extracting table. */
class ComponentExtractingTableTest {

    private TableTestSupport t;

    @BeforeEach
    void open() throws Exception {
        t = new TableTestSupport();
        ComponentExtractingTable table = (ComponentExtractingTable) STAMPNotationFactory.eINSTANCE
                .create((EClass) STAMPNotationPackage.eINSTANCE.getEClassifier("ComponentExtractingTable"));
        t.open(table, new ComponentExtractingTableEditor());
    }

    private List<Component> components() {
        return t.analysis.getControlStructures().get(0).getComponents();
    }

    @Test
    void addComponentMakesTheControlStructureAndATargetComponent() throws Exception {
        assertEquals(0, t.analysis.getControlStructures().size());
        assertTrue(t.run(AddComponentHandler.class));
        assertEquals(1, t.analysis.getControlStructures().size());
        assertEquals(1, components().size());
        assertEquals(Boolean.TRUE, components().get(0).eGet(STAMPPackage.Literals.COMPONENT__IS_TARGET));
        assertEquals(Boolean.TRUE, t.cell(0, 0));
    }

    @Test
    void editNameResponsibilityAndRemarks() throws Exception {
        t.run(AddComponentHandler.class);
        t.type(0, 1, "Controller");
        t.type(0, 2, "keeps the speed");
        t.type(0, 6, "see spec");
        Component component = components().get(0);
        assertEquals("Controller", component.getName());
        assertEquals("keeps the speed", component.eGet(STAMPPackage.Literals.COMPONENT__RESPONSIBILITY));
        assertEquals("see spec", component.eGet(STAMPPackage.Literals.COMPONENT__REMARKS));
    }

    @Test
    void untickingTheTargetBoxClearsIsTarget() throws Exception {
        t.run(AddComponentHandler.class);
        TableTestSupport.onEdt(() -> {
            t.table.editCellAt(0, 0);
            ((JCheckBox) t.table.getEditorComponent()).doClick();
        });
        TableTestSupport.flush();
        assertEquals(Boolean.FALSE, components().get(0).eGet(STAMPPackage.Literals.COMPONENT__IS_TARGET));
        assertEquals(Boolean.FALSE, t.cell(0, 0));
    }

    @Test
    void moveAndDeleteRows() throws Exception {
        t.run(AddComponentHandler.class);
        t.type(0, 1, "A");
        t.selectNothing();
        t.run(AddComponentHandler.class);
        t.type(1, 1, "B");
        boolean[] moved = new boolean[1];
        TableTestSupport.onEdt(() -> moved[0] = t.view.moveRow(1, 0));
        TableTestSupport.flush();
        assertTrue(moved[0]);
        assertEquals(List.of("B", "A"), components().stream().map(Component::getName).collect(Collectors.toList()));

        t.selectNothing();
        assertFalse(t.isEnabled(DeleteComponentHandler.class));
        t.select(1, 1);
        assertTrue(t.run(DeleteComponentHandler.class));
        assertEquals(List.of("B"), components().stream().map(Component::getName).collect(Collectors.toList()));
        assertEquals(1, t.table.getRowCount());
    }
}

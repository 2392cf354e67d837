package app.stamp.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.dalvavo.stpa.stamp.Component;
import net.dalvavo.stpa.stamp.ControlStructure;
import net.dalvavo.stpa.stamp.Countermeasure;
import net.dalvavo.stpa.stamp.HazardCausalFactor;
import net.dalvavo.stpa.stamp.STAMPFactory;
import net.dalvavo.stpa.stamp.STAMPPackage;
import net.dalvavo.stpa.stamp.notation.STAMPNotationFactory;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Issue 14: the countermeasure table, on a hazard causal factor of the analysis. */
class CountermeasureTableTest {

    private TableTestSupport t;
    private HazardCausalFactor factor;

    @BeforeEach
    void open() throws Exception {
        t = new TableTestSupport();
        TableTestSupport.onEdt(() -> {
            factor = STAMPFactory.eINSTANCE.createHazardCausalFactor();
            t.analysis.getHazardCausalFactors().add(factor);
            ControlStructure structure = STAMPFactory.eINSTANCE.createControlStructure();
            Component controller = STAMPFactory.eINSTANCE.createComponent();
            controller.setName("Controller");
            structure.getComponents().add(controller);
            t.analysis.getControlStructures().add(structure);
        });
        t.open(STAMPNotationFactory.eINSTANCE.createCountermeasureTable(), new CountermeasureTableEditor());
    }

    @Test
    void aRowPerHazardCausalFactor() {
        assertEquals(1, t.table.getRowCount());
        assertEquals(7, t.table.getColumnCount());
    }

    @Test
    void addCountermeasureFillsTheEmptyCellThenAddsARow() throws Exception {
        t.select(0, 0);
        assertFalse(t.isEnabled(AddCountermeasureHandler.class));
        t.select(0, 2);
        assertTrue(t.run(AddCountermeasureHandler.class));
        assertEquals(1, t.table.getRowCount());
        assertEquals(1, factor.getCountermeasures().size());
        t.select(0, 2);
        assertTrue(t.run(AddCountermeasureHandler.class));
        assertEquals(2, t.table.getRowCount());
        assertEquals(2, factor.getCountermeasures().size());
        assertEquals(2, t.analysis.getCountermeasures().size());
    }

    @Test
    void editCellsAndDeleteARow() throws Exception {
        t.select(0, 2);
        t.run(AddCountermeasureHandler.class);
        t.type(0, 2, "CM1");
        t.type(0, 3, "slow down");
        t.type(0, 5, "Controller");
        t.type(0, 6, "checked");
        Countermeasure countermeasure = factor.getCountermeasures().get(0);
        assertEquals("CM1", countermeasure.getId());
        assertEquals("slow down", countermeasure.eGet(STAMPPackage.Literals.ELEMENT__DESCRIPTION));
        List<?> components = (List<?>) countermeasure.eGet(STAMPPackage.Literals.COUNTERMEASURE__COMPONENTS);
        assertEquals(1, components.size());
        assertEquals("Controller", ((Component) components.get(0)).getName());
        assertEquals("checked", countermeasure.eGet(STAMPPackage.Literals.COUNTERMEASURE__REMARK));
        assertTrue(t.cell(0, 5).toString().contains("Controller"));

        t.select(0, 2);
        assertTrue(t.run(DeleteCountermeasureHandler.class));
        assertEquals(0, factor.getCountermeasures().size());
        assertEquals(1, t.table.getRowCount());
    }
}

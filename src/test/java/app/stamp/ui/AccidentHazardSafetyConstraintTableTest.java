package app.stamp.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.dalvavo.stpa.stamp.Accident;
import net.dalvavo.stpa.stamp.Hazard;
import net.dalvavo.stpa.stamp.notation.STAMPNotationFactory;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Issue 6: the accident / hazard / safety-constraint table. */
class AccidentHazardSafetyConstraintTableTest {

    private TableTestSupport t;

    @BeforeEach
    void open() throws Exception {
        t = new TableTestSupport();
        t.open(STAMPNotationFactory.eINSTANCE.createAccidentHazardSafetyConstraintTable(),
                new AccidentHazardSafetyConstraintTableEditor());
        t.run(AddAccidentHandler.class);
        t.type(0, 0, "A1");
        t.type(0, 1, "collision");
    }

    @Test
    void addAccidentAddsARowAndEditsSetIdAndName() {
        assertEquals(1, t.analysis.getAccidents().size());
        Accident accident = t.analysis.getAccidents().get(0);
        assertEquals("A1", accident.getId());
        assertEquals("collision", accident.getName());
        assertEquals(6, t.table.getColumnCount());
    }

    @Test
    void addHazardFillsTheEmptyCellThenAddsARow() throws Exception {
        t.select(0, 2);
        assertTrue(t.run(AddHazardHandler.class));
        assertEquals(1, t.table.getRowCount());
        t.type(0, 2, "H1");
        Accident accident = t.analysis.getAccidents().get(0);
        assertEquals(1, accident.getHazards().size());
        assertEquals("H1", accident.getHazards().get(0).getId());

        t.select(0, 3);
        assertTrue(t.run(AddHazardHandler.class));
        assertEquals(2, t.table.getRowCount());
        assertEquals(2, accident.getHazards().size());
        assertEquals("A1", t.cell(1, 0));
        assertEquals(1, t.table.getSelectedRow());
    }

    @Test
    void hazardAndConstraintHandlersFollowTheirColumns() throws Exception {
        t.select(0, 0);
        assertFalse(t.isEnabled(AddHazardHandler.class));
        assertFalse(t.isEnabled(SelectHazardHandler.class));
        t.select(0, 2);
        assertTrue(t.isEnabled(AddHazardHandler.class));
        assertFalse(t.isEnabled(SelectHazardHandler.class), "no hazard in the analysis yet");
        t.run(AddHazardHandler.class);
        t.select(0, 2);
        assertTrue(t.isEnabled(SelectHazardHandler.class));
        t.select(0, 3);
        assertFalse(t.isEnabled(AddSafetyConstraintHandler.class));
        assertFalse(t.isEnabled(DeleteSafetyConstraintHandler.class));
        t.select(0, 4);
        assertTrue(t.isEnabled(AddSafetyConstraintHandler.class));
    }

    @Test
    void addAndDeleteSafetyConstraint() throws Exception {
        t.select(0, 2);
        t.run(AddHazardHandler.class);
        t.select(0, 4);
        assertTrue(t.run(AddSafetyConstraintHandler.class));
        t.type(0, 4, "SC1");
        t.type(0, 5, "keep distance");
        Hazard hazard = t.analysis.getAccidents().get(0).getHazards().get(0);
        assertEquals(1, hazard.getSafetyConstraints().size());
        assertEquals("keep distance", hazard.getSafetyConstraints().get(0).getName());

        t.select(0, 4);
        assertTrue(t.run(DeleteSafetyConstraintHandler.class));
        assertEquals(0, hazard.getSafetyConstraints().size());
        assertEquals("", t.cell(0, 4));
    }

    @Test
    void deleteHazardAndAccidentRows() throws Exception {
        t.select(0, 2);
        t.run(AddHazardHandler.class);
        t.type(0, 2, "H1");
        t.select(0, 2);
        t.run(AddHazardHandler.class);
        t.type(1, 2, "H2");
        assertEquals(2, t.table.getRowCount());

        t.select(1, 2);
        assertTrue(t.run(DeleteHazardHandler.class));
        assertEquals(1, t.table.getRowCount());
        assertEquals(1, t.analysis.getHazards().size());
        assertEquals("H1", t.cell(0, 2));

        t.select(0, 0);
        assertTrue(t.run(DeleteAccidentHandler.class));
        assertEquals(0, t.analysis.getAccidents().size());
        assertEquals(0, t.table.getRowCount());
    }
}

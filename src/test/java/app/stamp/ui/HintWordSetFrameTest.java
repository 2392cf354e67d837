package app.stamp.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Point;
import java.nio.file.Files;
import java.util.Base64;

import javax.swing.JComboBox;

import net.dalvavo.golf.control.GolfController;
import net.dalvavo.jmodel.DiagramEditorInput;
import net.dalvavo.jomt.jcontrol.OpenDiagramEditorCommand;
import net.dalvavo.jomt.jview.DiagramEditor;
import net.dalvavo.stpa.stamp.ControlLoop;
import net.dalvavo.stpa.stamp.HCFAnalysis;
import net.dalvavo.stpa.stamp.HCFHintWordSet;
import net.dalvavo.stpa.stamp.STAMPPackage;
import net.dalvavo.stpa.stamp.notation.STAMPControlLoopDiagram;
import net.dalvavo.stpa.stamp.notation.STAMPNotationFactory;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.edit.command.AddCommand;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;
import org.icepdf.ri.common.views.AbstractPageViewComponent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Issue 13, jobs 2 and 3: the hint word frame of the current control loop, from the Tools menu. */
class HintWordSetFrameTest {

    private AppTestSupport app;
    private TransactionalEditingDomain domain;

    /** Gives the project's hint word set a PDF, as the customize dialog does. */
    @BeforeEach
    void start() throws Exception {
        app = new AppTestSupport();
        domain = TransactionUtil.getEditingDomain(app.analysis);
        String pdf = "data:application/pdf;base64,"
                + Base64.getEncoder().encodeToString(Files.readAllBytes(AppTestSupport.pdf().toPath()));
        execute(SetCommand.create(domain, app.analysis.getHintWordSets().get(0),
                STAMPPackage.Literals.HCF_HINT_WORD_SET__DOCUMENT_PATH, pdf));
    }

    @AfterEach
    void stop() throws Exception {
        AppTestSupport.onEdt(() -> {
            if (DiagramEditor.getRegisteredFrame() != null) {
                DiagramEditor.getRegisteredFrame().dispose();
                DiagramEditor.registerFrame(null);
            }
        });
    }

    private void execute(org.eclipse.emf.common.command.Command command) throws Exception {
        AppTestSupport.onEdt(() -> domain.getCommandStack().execute(command));
    }

    /**
     * A control loop of the project on the set with its control loop diagram (as the control loop
     * diagram command makes them), opened as the procedure view opens a diagram.
     */
    private DiagramEditor loopDiagram(HCFHintWordSet set) throws Exception {
        ControlLoop loop = (ControlLoop) EcoreUtil.create((EClass) STAMPPackage.eINSTANCE.getEClassifier("ControlLoop"));
        STAMPControlLoopDiagram diagram = STAMPNotationFactory.eINSTANCE.createSTAMPControlLoopDiagram();
        diagram.eSet(diagram.eClass().getEStructuralFeature("controlLoop"), loop);
        AppTestSupport.onEdt(() -> {
            HCFAnalysis hcf = app.analysis.getHcfAnalysis() != null ? app.analysis.getHcfAnalysis() : app.analysis.createHcfAnalysis();
            domain.getCommandStack().execute(AddCommand.create(domain, hcf, hcf.eClass().getEStructuralFeature("controlLoops"), loop));
            domain.getCommandStack().execute(SetCommand.create(domain, loop, STAMPPackage.Literals.CONTROL_LOOP__HINT_WORD_SET, set));
            app.analysis.eResource().getContents().add(diagram);
            OpenDiagramEditorCommand open = new OpenDiagramEditorCommand();
            open.setEditorInput(new DiagramEditorInput(diagram, new DefaultContext()));
            GolfController.getInstance().execute(open);
        });
        AppTestSupport.flush();
        DiagramEditor editor = assertInstanceOf(DiagramEditor.class, app.editor());
        assertSame(diagram, editor.getDiagram());
        return editor;
    }

    private static ControlLoop loopOf(DiagramEditor editor) {
        return ((STAMPControlLoopDiagram) editor.getDiagram()).getControlLoop();
    }

    private void toggleFrame() throws Exception {
        app.clickMenuLater("Tools", "Hint word image");
        AppTestSupport.flush();
    }

    private static JComboBox<?> combo(HintWordSetFrame frame) throws Exception {
        return AppTestSupport.await(JComboBox.class, c -> c.getItemCount() > 0 && c.getItemAt(0) instanceof HCFHintWordSet
                && javax.swing.SwingUtilities.isDescendingFrom(c, frame));
    }

    @Test
    void showsTheLoopsSetAndItsPdfOnTheDesktopThenHidesAndShowsTheSameFrame() throws Exception {
        ControlLoop loop = loopOf(loopDiagram(app.analysis.getHintWordSets().get(0)));
        toggleFrame();
        HintWordSetFrame frame = assertInstanceOf(HintWordSetFrame.class, DiagramEditor.getRegisteredFrame());
        assertTrue(frame.isShowing());
        assertSame(AppContext.instance.getMainWindow().getDesktopView().getComponent(), frame.getDesktopPane());
        assertSame(loop.getHintWordSet(), combo(frame).getSelectedItem());
        AppTestSupport.await(AbstractPageViewComponent.class, c -> javax.swing.SwingUtilities.isDescendingFrom(c, frame));

        toggleFrame();
        assertFalse(frame.isVisible());
        toggleFrame();
        assertSame(frame, DiagramEditor.getRegisteredFrame());
        assertTrue(frame.isShowing());
    }

    @Test
    void staysInsideTheDesktop() throws Exception {
        loopDiagram(app.analysis.getHintWordSets().get(0));
        toggleFrame();
        HintWordSetFrame frame = (HintWordSetFrame) DiagramEditor.getRegisteredFrame();
        AppTestSupport.onEdt(() -> frame.setLocation(-20, 40));
        AppTestSupport.flush();
        assertEquals(new Point(0, 40), frame.getLocation());
    }

    @Test
    void selectingAnotherLoopDiagramShowsItsSet() throws Exception {
        HCFHintWordSet mine = (HCFHintWordSet) EcoreUtil.copy(app.analysis.getHintWordSets().get(0));
        mine.setName("Mine");
        execute(AddCommand.create(domain, app.analysis, STAMPPackage.Literals.STPA_ANALYSIS__HINT_WORD_SETS, mine));
        DiagramEditor first = loopDiagram(mine);
        DiagramEditor second = loopDiagram(app.analysis.getHintWordSets().get(0));
        toggleFrame();
        HintWordSetFrame frame = (HintWordSetFrame) DiagramEditor.getRegisteredFrame();
        assertSame(loopOf(second).getHintWordSet(), combo(frame).getSelectedItem());

        AppTestSupport.onEdt(() -> {
            try {
                first.setSelected(true);
            } catch (java.beans.PropertyVetoException e) {
                throw new IllegalStateException(e);
            }
        });
        AppTestSupport.flush();
        assertSame(mine, combo(frame).getSelectedItem());
    }
}

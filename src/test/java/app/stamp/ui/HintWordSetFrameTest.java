/*
 * Tests the frame shown and hidden by Tools > Hint word image for the control loop diagram being
 * edited. Setup first gives the project's hint word set a PDF in the customize dialog, so the
 * frame has a page to render. Each test draws a control loop on the control structure diagram and
 * creates its loop diagram, then toggles the frame. The frame is reached through DiagramEditor's
 * registered frame, which stays the same object across hide and show, and its combo both shows and
 * sets the hint word set of the loop whose diagram is active.
 */
package app.stamp.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Point;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import net.dalvavo.jomt.jview.DiagramEditor;
import net.dalvavo.stpa.stamp.ControlLoop;
import net.dalvavo.stpa.stamp.HCFHintWordSet;
import net.dalvavo.stpa.stamp.notation.STAMPControlLoopDiagram;

import org.icepdf.ri.common.views.AbstractPageViewComponent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Issue 13, jobs 2 and 3: the hint word frame of the current control loop, from the Tools menu. */
class HintWordSetFrameTest {

    private AppTestSupport app;

    /** Gives the project's hint word set a PDF in the customize dialog. */
    @BeforeEach
    void start() throws Exception {
        app = new AppTestSupport();
        app.clickMenuLater("Tools", "Customize hint words...");
        // The first test awaits a rendered PDF page in the frame, which needs this PDF to be
        // chosen.
        AppTestSupport.press(UiMessages.hintword_dialog_select_pdf_select_label);
        AppTestSupport.choose(AppTestSupport.pdf());
        AppTestSupport.press(UiMessages.hintword_dialog_button_close_label);
        AppTestSupport.flush();
    }

    @AfterEach
    void stop() throws Exception {
        // Closes the frame the tests open, so no test sees the one left by another.
        AppTestSupport.closeHintWordFrame();
    }

    /**
     * Draws a control loop at x on the control structure diagram and creates its control loop
     * diagram from the Edit menu (on the selected link); returns its editor.
     */
    private DiagramEditor loopDiagram(int x) throws Exception {
        app.openStep(UiMessages.AnalysisProcedureView_control_structure_title);
        app.drawLoop(x, 1);
        // The menu item acts on the link that drawLoop leaves selected and must run; the new loop
        // diagram becomes the current editor.
        assertTrue(app.run("Create control loop diagram"));
        return assertInstanceOf(DiagramEditor.class, app.editor());
    }

    private static ControlLoop loopOf(DiagramEditor editor) {
        // The cast throws ClassCastException if the editor's diagram is not a control loop
        // diagram.
        return ((STAMPControlLoopDiagram) editor.getDiagram()).getControlLoop();
    }

    /**
     * The same menu item shows the frame when hidden and hides it when shown; the flush lets the
     * change take effect.
     */
    private void toggleFrame() throws Exception {
        app.clickMenuLater("Tools", "Hint word image");
        AppTestSupport.flush();
    }

    /**
     * Other combos of hint word sets can be shown, such as the customize dialog's, so the search
     * is limited to this frame's components.
     */
    private static JComboBox<?> combo(HintWordSetFrame frame) throws Exception {
        return AppTestSupport.await(JComboBox.class, c -> c.getItemCount() > 0 && c.getItemAt(0) instanceof HCFHintWordSet
                && SwingUtilities.isDescendingFrom(c, frame));
    }

    @Test
    void showsTheLoopsSetAndItsPdfOnTheDesktopThenHidesAndShowsTheSameFrame() throws Exception {
        ControlLoop loop = loopOf(loopDiagram(100));
        toggleFrame();
        HintWordSetFrame frame = assertInstanceOf(HintWordSetFrame.class, DiagramEditor.getRegisteredFrame());
        assertTrue(frame.isShowing());
        // The frame lives in the main window's desktop pane, not in a window of its own.
        assertSame(AppContext.instance.getMainWindow().getDesktopView().getComponent(), frame.getDesktopPane());
        assertSame(loop.getHintWordSet(), combo(frame).getSelectedItem());
        // A PDF page view inside the frame shows that the set's PDF was rendered.
        AppTestSupport.await(AbstractPageViewComponent.class, c -> SwingUtilities.isDescendingFrom(c, frame));

        toggleFrame();
        // The second toggle only hides the frame; the third shows the very same registered
        // instance.
        assertFalse(frame.isVisible());
        toggleFrame();
        assertSame(frame, DiagramEditor.getRegisteredFrame());
        assertTrue(frame.isShowing());
    }

    @Test
    void staysInsideTheDesktop() throws Exception {
        loopDiagram(100);
        toggleFrame();
        HintWordSetFrame frame = (HintWordSetFrame) DiagramEditor.getRegisteredFrame();
        // Moving to x -20 puts the frame back at x 0 while y 40 is kept, so the frame is held at
        // the desktop's left edge.
        AppTestSupport.onEdt(() -> frame.setLocation(-20, 40));
        AppTestSupport.flush();
        assertEquals(new Point(0, 40), frame.getLocation());
    }

    @Test
    void selectingAnotherLoopDiagramShowsItsSet() throws Exception {
        // Mine is an extra set; new loops take another set, as the check on the second loop shows.
        HCFHintWordSet mine = app.newHintWordSet("Mine");
        DiagramEditor first = loopDiagram(100);
        toggleFrame();
        HintWordSetFrame frame = (HintWordSetFrame) DiagramEditor.getRegisteredFrame();
        // the first loop takes the project's other set
        JComboBox<?> sets = combo(frame);
        AppTestSupport.onEdt(() -> sets.setSelectedItem(mine));
        AppTestSupport.flush();
        // Choosing in the combo writes the set into the loop of the active diagram.
        assertSame(mine, loopOf(first).getHintWordSet());
        DiagramEditor second = loopDiagram(400);
        assertNotSame(mine, loopOf(second).getHintWordSet());
        // Creating the second diagram switches the combo to that loop's set, and activating the
        // first brings Mine back.
        assertSame(loopOf(second).getHintWordSet(), combo(frame).getSelectedItem());

        AppTestSupport.activate(first);
        assertSame(mine, combo(frame).getSelectedItem());
    }
}

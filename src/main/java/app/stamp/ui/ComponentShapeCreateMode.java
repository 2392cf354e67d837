/*
 * A diagram mode that takes the place of the mode registered under the CreateShape ID and creates
 * a STAMP component shape at a clicked point. createShapeAt builds a new component shape whose
 * model element is a new Component. It wraps the insertion in a command on the diagram's
 * transactional editing domain and schedules that command as a job. The view selects the shape
 * only once the job is done, and it selects the same instance the command inserted.
 */
package app.stamp.ui;

import java.util.Collections;

import javax.swing.ImageIcon;

import net.dalvavo.dd.dc.DCFactory;
import net.dalvavo.dd.dc.Point;
import net.dalvavo.dd.di.Diagram;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.geom2D.GeomPoint;
import net.dalvavo.jomt.jview.DiagramIcons;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.jomt.jview.ReplacementMode;
import net.dalvavo.stpa.stamp.STAMPFactory;
import net.dalvavo.stpa.stamp.notation.STAMPComponentShape;
import net.dalvavo.stpa.stamp.notation.STAMPNotationFactory;
import net.dalvavo.stpa.stamp.notation.STAMPShape;

import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;

/**
 * {@link net.dalvavo.jomt.jcontrol.CreateShape}の置き換え用クラス
 *
 *
 */
public class ComponentShapeCreateMode extends ReplacementMode {

    /**
     *
     * コンストラクタ
     *
     * @param context コントローラのContext
     */
    public ComponentShapeCreateMode(DiagramContext context) {
        super(context);
        // Takes over the mode registered under the CreateShape ID and keeps the standard
        // create-shape icon.
        redefineID("net.dalvavo.jomt.jcontrol.CreateShape", 2,
                new ModeIcon((ImageIcon) DiagramIcons.getCreateShapeIcon()));
    }

    /**
     * Returns true right after scheduling the job, without waiting for it, so the return value
     * says nothing about whether the shape was actually created.
     */
    public boolean createShapeAt(final DiagramView view, final GeomPoint point, int nTimes) {
        DiagramElement diagram = getModeContext().getDiagram();
        // The editing domain is looked up from the diagram itself; the command runs inside that
        // domain.
        TransactionalEditingDomain transactionalEditingDomain = TransactionUtil.getEditingDomain(diagram);
        Point location = DCFactory.eINSTANCE.createPoint(point.getX(), point.getY());
        // The shape is built here, before the command exists, so the completion callback below can
        // select this exact object.
        STAMPShape shape = createComponentShape();
        CreateShapeCommandWrapper cmd = CreateShapeCommandWrapper.create(transactionalEditingDomain,
                new ShapeCreationRequest((Diagram) diagram, Collections.emptyList(), point),
                diagram, shape, location);
        CommandJob cmdJob = new CommandJob(transactionalEditingDomain, cmd);
        // Selection is deferred until the job is done, because the shape only becomes part of the
        // diagram when the command runs.
        JobRunner.whenDone(cmdJob, true).thenRun(() -> {
            view.selectShape(shape);
        });
        cmdJob.schedule();
        return true;
    }

    /**
     * Builds a shape that is not attached to any diagram and pairs it with a fresh Component as
     * its model element; the command adds it to the diagram later.
     */
    private STAMPShape createComponentShape() {
        STAMPComponentShape shape = STAMPNotationFactory.eINSTANCE.createSTAMPComponentShape();
        DiagramElementUtil.setModelElement(shape, STAMPFactory.eINSTANCE.createComponent());
        return shape;
    }
}

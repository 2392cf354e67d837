/*
 * A tab group that shows a component's properties in a fixed tab order: base, process model,
 * control actions, feedback, an optional extra tab, and a last tab. resolveTarget maps a process
 * model, process variable or process value up to the component that owns it. It returns null when
 * any link in that chain is missing. selectTabFor opens the process model tab for those same three
 * kinds and otherwise uses the default choice.
 */
package app.stamp.ui;

import java.util.EventObject;

import net.dalvavo.jomt.jutil.Environment;
import net.dalvavo.stpa.stamp.ProcessModel;
import net.dalvavo.stpa.stamp.ProcessValue;
import net.dalvavo.stpa.stamp.ProcessVariable;

import org.eclipse.emf.ecore.EObject;

/**
 * タブバー
 */
public class StampProjectView extends AbstractTabGroup {
    private static final long serialVersionUID = 261452100203772629L;
    private ComponentBaseTab baseTab = null;
    private ProcessModelTab processModelTab = null;
    private ComponentControlActionTab controlActionTab = null;
    private ComponentFeedbackTab feedbackTab = null;
    private ExtraTab extraTab = null;
    private LastTab lastTab = null;

    /**
     * StampProjectViewコンストラクタ
     * 
     */
    public StampProjectView() {
        baseTab = new ComponentBaseTab();
        addTab(baseTab);

        processModelTab = new ProcessModelTab();
        addTab(processModelTab);

        controlActionTab = new ComponentControlActionTab();
        addTab(controlActionTab);

        feedbackTab = new ComponentFeedbackTab();
        addTab(feedbackTab);

        // The extra tab exists only when Environment allows it, so the last tab's index depends on
        // that setting; tabs are looked up by object, not by a fixed index.
        if (Environment.isExtraTabAvailable()) {
            extraTab = new ExtraTab();
            addTab(extraTab);
        }

        lastTab = new LastTab();
        addTab(lastTab);
    }

    @Override
    protected EObject resolveTarget(EObject target, EventObject event) {
        if (target instanceof ProcessModel) {
            return ((ProcessModel) target).getOwner();
        } else if (target instanceof ProcessVariable) {
            ProcessModel processModel = ((ProcessVariable) target).getProcessModel();
            if (processModel != null) {
                return processModel.getOwner();
            } else {
                return null;
            }
        } else if (target instanceof ProcessValue) {
            ProcessVariable variable = ((ProcessValue) target).getProcessVariable();
            if (variable != null) {
                ProcessModel processModel = variable.getProcessModel();
                if (processModel != null) {
                    return processModel.getOwner();
                }
            }
            return null;
        }
        return super.resolveTarget(target, event);
    }

    /**
     * Process model parts open the process model tab when it is present. Otherwise the default tab
     * choice applies.
     */
    @Override
    public void selectTabFor(EObject target) {
        if (target instanceof ProcessModel || target instanceof ProcessVariable
                || target instanceof ProcessValue) {
            // The process model tab is looked up in the tab list, and the default choice is used
            // when it is not there.
            int index = tabs.indexOf(processModelTab);
            if (index >= 0) {
                setSelectedIndex(index);
                return;
            }
        }
        super.selectTabFor(target);
    }
}

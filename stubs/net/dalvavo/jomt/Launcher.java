/*
 * Stand-in for the host modelling tool's main class: it does only the host's part of starting the
 * STAMP/STPA plug-in (the model packages, an editing domain, a new project with its STAMP facet,
 * and a main window on it).
 */
package net.dalvavo.jomt;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

import net.dalvavo.project.Facet;
import net.dalvavo.project.Project;
import net.dalvavo.project.ProjectFactory;
import net.dalvavo.stpa.stamp.HCFHintWordSet;
import net.dalvavo.stpa.stamp.STAMPFactory;
import net.dalvavo.stpa.stamp.STAMPPackage;
import net.dalvavo.stpa.stamp.STPAAnalysis;
import net.dalvavo.stpa.stamp.StampModels;
import net.dalvavo.stpa.stamp.UCAGuideWordSet;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;
import org.eclipse.emf.edit.provider.ComposedAdapterFactory;
import org.eclipse.emf.edit.provider.ReflectiveItemProviderAdapterFactory;
import org.eclipse.emf.edit.provider.resource.ResourceItemProviderAdapterFactory;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

public final class Launcher {

    private final JFrame frame = new JFrame("STAMP/STPA");
    private final JPanel projectPane = new JPanel(new BorderLayout());
    private final JDesktopPane desktop = new JDesktopPane();
    private final TransactionalEditingDomain domain;
    private final Project project;

    public static void main(String[] args) throws Exception {
        SwingUtilities.invokeAndWait(() -> new Launcher().open());
    }

    /** The model packages, an editing domain and a new project in its resource set. */
    public Launcher() {
        STAMPPackage.eINSTANCE.eClass();
        Resource.Factory.Registry.INSTANCE.getExtensionToFactoryMap()
                .put(Resource.Factory.Registry.DEFAULT_EXTENSION, new XMIResourceFactoryImpl());
        ComposedAdapterFactory adapterFactory = new ComposedAdapterFactory();
        adapterFactory.addAdapterFactory(new ResourceItemProviderAdapterFactory());
        adapterFactory.addAdapterFactory(new ReflectiveItemProviderAdapterFactory());
        domain = new TransactionalEditingDomain(adapterFactory);
        project = newProject(domain.getResourceSet());
    }

    /**
     * A new project resource whose STAMP facet holds a new analysis with copies of the built-in UCA
     * guide word set and hint word set; the built-in sets stay loaded in the resource set.
     */
    static Project newProject(ResourceSet resourceSet) {
        STPAAnalysis analysis = STAMPFactory.eINSTANCE.createSTPAAnalysis();
        analysis.setName("STPA analysis");
        analysis.getUCAGuideWordSets().add((UCAGuideWordSet) copyBuiltIn(resourceSet, "uca-guide-words.xmi"));
        analysis.getHintWordSets().add((HCFHintWordSet) copyBuiltIn(resourceSet, "hint-words.xmi"));
        Facet facet = ProjectFactory.eINSTANCE.createFacet(StampModels.STAMP_MODEL);
        facet.getElements().add(analysis);
        Project project = ProjectFactory.eINSTANCE.createProject();
        project.getFacets().add(facet);
        resourceSet.createResource(URI.createURI("untitled.xmi")).getContents().add(project);
        return project;
    }

    private static EObject copyBuiltIn(ResourceSet resourceSet, String name) {
        URI uri = URI.createURI(STAMPPackage.class.getResource(name).toString());
        return EcoreUtil.copy(resourceSet.getResource(uri, true).getContents().get(0));
    }

    /** Builds and shows the main window: menu bar, project views on the left, editors on the right. */
    public void open() {
        JMenuBar menuBar = new JMenuBar();
        menuBar.add(new JMenu("File"));
        frame.setJMenuBar(menuBar);
        projectPane.setPreferredSize(new Dimension(260, 600));
        frame.add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, projectPane, desktop), BorderLayout.CENTER);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setSize(1200, 800);
        frame.setVisible(true);
    }

    public JFrame getFrame() {
        return frame;
    }

    public TransactionalEditingDomain getDomain() {
        return domain;
    }

    public Project getProject() {
        return project;
    }
}

/*
 * Shows a palette-style internal frame in which the user picks the hint word set for the control
 * loop in the current editor and reads that set's PDF. openFrame fills a combo box, builds an
 * embedded PDF viewer and adds the frame to the desktop. Picking an entry fires actionPerformed,
 * which defers applySelection; after an optional confirmation, that calls applyHintWordSet, which
 * runs one compound command as a job and afterwards refreshes the registered frame and any open
 * HCF table view. The frame's combo listener is detached while code changes the combo, so those
 * changes never re-enter this path.
 */
package app.stamp.ui;

import app.HintWordSetSupport;

import com.google.common.collect.Iterables;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.beans.PropertyVetoException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.WindowConstants;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

import net.dalvavo.emf.common.ecore.ModelCopier;
import net.dalvavo.emf.edit.provider.swing.DefaultRenderContext;
import net.dalvavo.jomt.jutil.ViewUtil;
import net.dalvavo.jomt.jview.DiagramEditor;
import net.dalvavo.jomt.jview.EditorPane;
import net.dalvavo.jomt.jview.MessageDialogs;
import net.dalvavo.jomt.jview.TableEditor;
import net.dalvavo.project.ProjectElements;
import net.dalvavo.project.Projects;
import net.dalvavo.stpa.stamp.ControlLoop;
import net.dalvavo.stpa.stamp.HCFAnalysis;
import net.dalvavo.stpa.stamp.HCFAnalysisResult;
import net.dalvavo.stpa.stamp.HCFHintWordSet;
import net.dalvavo.stpa.stamp.STAMPPackage;
import net.dalvavo.stpa.stamp.STPAAnalysis;
import net.dalvavo.stpa.stamp.StampModels;
import net.dalvavo.stpa.stamp.notation.HCFTable;
import net.dalvavo.stpa.stamp.notation.STAMPControlLoopDiagram;
import net.dalvavo.stpa.stamp.ui.view.swing.HCFTableView;

import org.eclipse.emf.common.command.CompoundCommand;
import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.edit.command.AddCommand;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.edit.provider.IDisposable;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;
import org.icepdf.ri.common.MyAnnotationCallback;
import org.icepdf.ri.common.SwingController;
import org.icepdf.ri.common.SwingViewBuilder;
import org.icepdf.ri.common.tools.MouseWheelZoom;
import org.icepdf.ri.common.views.DocumentViewController;
import org.icepdf.ri.util.FontPropertiesManager;
import org.icepdf.ri.util.ViewerPropertiesManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HintWordSetFrame extends JInternalFrame implements ActionListener {

	private static final long	serialVersionUID	= 1153537152200366219L;
	private static final Logger log					= LoggerFactory.getLogger(HintWordSetFrame.class);

	/**
	 * Created on the first buildPanel call; update, refreshItems, applySelection and dispose all
	 * read it, so they expect the frame to have been opened.
	 */
	private JComboBox<HCFHintWordSet>	hintWordSetCombo;
	/**
	 * PDF viewer controller created in createViewerPanel; while it is null, update does nothing.
	 */
	private SwingController				viewerController;

	/**
	 * Resource set of the editing domain given to the constructor; its URI converter opens the
	 * hint word set documents.
	 */
	private final ResourceSet			resourceSet;

	/**
	 * コンストラクタ
	 * Constructor
	 *
	 * @param editingDomain 操作対象のモデルのEditingDomain
	 * @param title このフレームのタイトル
	 * @param resizable このフレームをユーザがリサイズできるようにするならtrue。Set <b>true</b> if user can resize this frame.
	 * @param closable このフレームをユーザが閉じることができるようにするならtrue。Set <b>true</b> if user can close this frame.
	 * @param maximizable このフレームをユーザが最大化できるようにするならtrue。Set <b>true</b> if user can maximize this frame.
	 * @param iconifiable このフレームをユーザがアイコン化できるようにするならtrue。Set <b>true</b> if user can iconify this frame.
	 */
	public HintWordSetFrame(EditingDomain editingDomain, String title, boolean resizable, boolean closable, boolean maximizable, boolean iconifiable) {
		super(title, resizable, closable, maximizable, iconifiable);
		this.resourceSet = editingDomain.getResourceSet();
		// The resource set's URI converter is passed to DataUris.register before openStream ever
		// opens a document through it.
		DataUris.register(resourceSet.getURIConverter());

	}

	/**
	 * フレームを開く
	 * Open this frame.
	 *
	 * @param hintWordSets モデルに登録されているキーワードの一覧
	 * @param loop 新しく生成する予測分析表と結びつける制御ループ
	 */
	public void openFrame(EList<HCFHintWordSet> hintWordSets, ControlLoop loop) {
		// PDFを表示するためにフォントキャッシュを構築
		// Cache fonts for rendering PDF.
		FontPropertiesManager.getInstance().loadOrReadSystemFonts();

		// The desktop pane is looked up from the application's main window, not from this frame's
		// parent, so it is available before the frame has been added anywhere.
		JDesktopPane desktopPane = getDesktopPane();

		try {
			// このフレームに選択用コンポーネントとPDFビューアを追加
			// Add the selector component and the PDF viewer.
			add(buildPanel(loop, hintWordSets), BorderLayout.NORTH);
			// The selector panel must be built first, because createViewerPanel calls update,
			// which reads the combo box's selected item.
			add(createViewerPanel());
			pack();

			// デスクトップエディタにフレームを追加してユーザに見えるようにする
			// Add this frame to desktop editor and show it to user.
			desktopPane.add(this, JLayeredPane.PALETTE_LAYER);
			// Registering the frame lets applyHintWordSet find it through
			// DiagramEditor.getRegisteredFrame after a change has been applied.
			DiagramEditor.registerFrame(this);

			setVisible(true);
		} catch (IOException e) {
			// A failure while opening the selected set's document is only logged, and the frame is
			// then neither added to the desktop nor shown.
			log.error("Creation of HCFHintWordSet InputStream failed.", e);
		}
	}

	/**
	 * フレームのLook&Feelとイベントを設定する。
	 * Set Look&Feel and events.
	 * @throws PropertyVetoException
	 */
	public void setupFrame() throws PropertyVetoException {

		// パレットのように振る舞うように設定
		// Set to be palette frame.
		setFrameIcon(null);
		setMaximum(false);
		// Places the frame at x 300 and y 50, with a width of 550 and a height of 475.
		setBounds(300, 50, 550, 475);
		// タイトルバーをパレット用のものに変更する。
		putClientProperty("JInternalFrame.isPalette", Boolean.TRUE);
		putClientProperty("JInternalFrame.frameType", "optionDialog");

		// Closing is handled by FrameClosingListener, which only hides the frame, so the same
		// instance and its viewer survive a close.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addInternalFrameListener(new FrameClosingListener());

		// フレームが負の座標に出ないように位置を制限する
		addComponentListener(new LocationClampListener());
	}

	public void update() throws IOException {
		if (viewerController == null) {
			return;
		}

		// The previous document is closed before the selection is checked, so a set without a
		// document leaves the viewer empty.
		viewerController.closeDocument();
		// A set without a document (or no set at all) shows no PDF.
		HCFHintWordSet selected = (HCFHintWordSet) hintWordSetCombo.getSelectedItem();
		if (selected == null || selected.getDocumentPath() == null) {
			return;
		}
		// The stream is opened through the resource set's URI converter, so the document path is
		// read as an EMF URI.
		InputStream resultStream = openStream(((HCFHintWordSet) hintWordSetCombo.getSelectedItem()).getDocumentPath());
		DocumentViewController dvc = viewerController.getDocumentViewController();
		dvc.setAnnotationCallback(new MyAnnotationCallback(dvc));
		viewerController.openDocument(resultStream, null, null);
		// The utility pane and tool bar are hidden again after every openDocument call.
		viewerController.setUtilityPaneVisible(false);
		viewerController.setToolBarVisible(false);

		// ホイールによるズーム処理をフィルタ付きのリスナーに置き換える
		JScrollPane scrollPane = dvc.getDocumentViewModel().getDocumentViewScrollPane();
		if (scrollPane != null) {
			// ズーム処理を行うリスナーを見つけ出す
			Iterable<MouseWheelZoom> listeners = Iterables.filter(
					Arrays.asList(scrollPane.getMouseWheelListeners()),
					MouseWheelZoom.class);
			// Each zoom listener found is removed, and a ZoomWheelListener is added only while
			// none is attached, so at most one wrapper sits on the scroll pane however often
			// update runs.
			for (MouseWheelZoom listener : listeners) {
				// スクロール処理が2回行われないようにリスナーを削除し
				scrollPane.removeMouseWheelListener(listener);

				// 回転量が0のイベントを渡さないフィルタを追加する
				if (Arrays.stream(scrollPane.getMouseWheelListeners()).noneMatch(ZoomWheelListener.class::isInstance)) {
					scrollPane.addMouseWheelListener(new ZoomWheelListener(listener));
				}
			}
		}
	}

	/**
	 * Wraps the viewer's own wheel-zoom listener and forwards only events whose whole-notch
	 * rotation is non-zero; fine wheel movements that report a rotation of 0 are dropped.
	 */
	private class ZoomWheelListener implements MouseWheelListener {

		private MouseWheelZoom zoom;

		private ZoomWheelListener(MouseWheelZoom listener) {
			this.zoom = listener;
		}

		@Override
		public void mouseWheelMoved(MouseWheelEvent e) {
			if (e.getWheelRotation() == 0) {
				return;
			}
			zoom.mouseWheelMoved(e);
		}
	}

	/**
	 * ComboBoxに登録された予測分析表の一覧を更新する。
	 * Refresh list of nodes in this combo box.
	 *
	 * @param loop 要因と結びついた制御ループ
	 */
	public void refreshItems(ControlLoop loop) {

		// The sets come from HintWordSetSupport for the project's analysis and the loop's resource
		// set, not from the list that was passed to openFrame.
		EList<HCFHintWordSet> hintWordSets = HintWordSetSupport.getAvailableSets(getAnalysis(loop), loop.eResource().getResourceSet());

		// ComboBoxのListenerを無効化（ComboBoxのListenerが起動しないように抑制するだけ）
		boolean actionListenerEnabled = Arrays.asList(hintWordSetCombo.getActionListeners()).contains(this);
		hintWordSetCombo.removeActionListener(this);
		hintWordSetCombo.removeAllItems();

		for (int i = 0; i < hintWordSets.size(); i++) {
			hintWordSetCombo.insertItemAt(hintWordSets.get(i), i);
		}
		// Selecting the loop's set here triggers no selection handling, because the listener was
		// detached above.
		hintWordSetCombo.setSelectedItem(loop.getHintWordSet());

		// ComboBoxのListenerを有効化する
		if (actionListenerEnabled) {
			hintWordSetCombo.addActionListener(this);
		}

	}

	/**
	 * 予測分析表のセレクタを配置するパネルを生成する。
	 * Create a panel with the hint word set selector.
	 *
	 * @param loop 要因と結びついた制御ループ Linked control loop of considering elements.
	 * @param hintWordSets モデルに登録されている予測分析表の一覧 Hint word set nodes.
	 * @return セレクタが配置されたパネル
	 */
	private JPanel buildPanel(ControlLoop loop, EList<HCFHintWordSet> hintWordSets) {
		// セレクタが登録されていなければ登録する。
		// 登録されているなら登録されているものを一旦削除して再登録する。
		if (hintWordSetCombo == null) {
			hintWordSetCombo = new JComboBox<HCFHintWordSet>();
		}
		// Detaching before the refill and attaching again at the end keeps the frame registered
		// once, even when buildPanel runs again on the same combo box.
		hintWordSetCombo.removeActionListener(this);
		hintWordSetCombo.removeAllItems();

		for (HCFHintWordSet hintWordSet : hintWordSets) {
			hintWordSetCombo.addItem(hintWordSet);
		}

		DefaultListCellRenderer renderer = createRenderer(loop);
		hintWordSetCombo.setRenderer(renderer);

		hintWordSetCombo.setSelectedItem(loop.getHintWordSet());

		JPanel newPanel = new JPanel();
		newPanel.setLayout(new BorderLayout());

		// 余った場所はComboBoxで使用しない
		hintWordSetCombo.setPreferredSize(new Dimension(290, 25));
		newPanel.add(hintWordSetCombo, BorderLayout.WEST);

		hintWordSetCombo.addActionListener(this);
		return newPanel;
	}

	/**
	 * PDFビューアを配置するパネルを生成する。
	 * Create a panel for PDF viewer by calling this.
	 *
	 * @return 予測分析表を表示するPDFビューアが配置されたパネル
	 * @throws IOException ストリーム生成中、例外発生時
	 */
	private JPanel createViewerPanel() throws IOException {
		if (viewerController == null) {
			viewerController = new SwingController();
		} else {
			viewerController.closeDocument();
			viewerController.dispose();
		}
		ViewerPropertiesManager viewerPropertiesManager = ViewerPropertiesManager.getInstance();
		viewerPropertiesManager.set("application.showLocalStorageDialogs", "false");
		// The viewer's data directory is an icepdf_viewer folder inside the user configuration
		// directory that MessageBundle resolves.
		viewerPropertiesManager.set("application.datadir",
				MessageBundle.getResolver().getString("user.config_dir") + File.separator + "icepdf_viewer");

		// application.statusbar をfalseにしてステータスバーを出さなくする
		// Hide the status bar by setting "application.statusbar" false.
		viewerPropertiesManager.set("application.statusbar", "false");

		SwingViewBuilder factory = new SwingViewBuilder(viewerController, viewerPropertiesManager);

		JPanel viewerPanel = factory.buildViewerPanel();
		// update runs once the viewer panel exists, so the selected set's document opens in the
		// new viewer straight away.
		update();

		// The preferred size and the zoom are both derived from IconProvider, so the viewer
		// follows the same display scaling as the icons.
		viewerPanel.setPreferredSize(new Dimension(IconProvider.scale(500), IconProvider.scale(500)));
		viewerController.setZoom((float) IconProvider.getScaleFactor());
		return viewerPanel;
	}

	private InputStream openStream(String path) throws IOException {
		URI input = URI.createURI(path);
		return resourceSet.getURIConverter().createInputStream(input, null);
	}

	public JDesktopPane getDesktopPane() {
		return AppContext.instance.getMainWindow().getDesktopView().getComponent();
	}

	private DefaultListCellRenderer createRenderer(Notifier object) {
		// Labels come from the adapter factory of the project's analysis; without an analysis, no
		// renderer is created.
		STPAAnalysis analysis = getAnalysis(object);
		if (analysis == null) {
			return null;
		} else {
			return new BaseCellRenderer(new DefaultRenderContext(
					AdapterFactories.getAdapterFactory(analysis),
					LabelConstants.DEFAULT));
		}
	}

	private STPAAnalysis getAnalysis(Notifier object) {
		// Finds the first STPAAnalysis in the STAMP model of the project that owns the notifier;
		// the result can be null, which applyHintWordSet and createRenderer check for.
		return ProjectElements.findFirst(Projects.getProject(object), StampModels.STAMP_MODEL,
				STPAAnalysis.class, null);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Only events from the combo box are handled, and the work is deferred through
		// ViewUtil.invokeLater instead of running inside the listener call.
		if (e.getSource() == hintWordSetCombo) {
			// ComboBoxの状態を変更する
			ViewUtil.invokeLater(() -> applySelection());
		}
	}

	@Override
	public void dispose() {
		ListCellRenderer<? super HCFHintWordSet> renderer = hintWordSetCombo.getRenderer();
		// A null renderer, or one that does not implement IDisposable, is left as it is.
		if (renderer instanceof IDisposable) {
			// レンダラーのAdapterをリスナーから解除し破棄する
			((IDisposable) renderer).dispose();
		}
		super.dispose();
	}

	private void applySelection() {
		// ComboBoxのListenerを無効化
		boolean actionListenerEnabled = Arrays.asList(hintWordSetCombo.getActionListeners()).contains(this);

		// The try block makes every early return below still pass through the finally clause that
		// restores the listener.
		try {
			hintWordSetCombo.removeActionListener(this);

			ControlLoop loop = currentControlLoop();
			// Without a control loop in the current editor, or without a selected set, nothing
			// changes.
			if (loop == null) {
				return;
			}

			if (!(hintWordSetCombo.getSelectedItem() instanceof HCFHintWordSet)) {
				return;
			}

			HCFHintWordSet newSelection = (HCFHintWordSet) hintWordSetCombo.getSelectedItem();
			// The user is asked to confirm only when the choice, as the analysis holds it, differs
			// from the loop's current set and a result on one of the loop's links already has a
			// value. Any answer other than 0 keeps the current set.
			HCFAnalysis analysis = getAnalysis(loop).getHcfAnalysis();

			// Ask whether to change the hint word set used by the current control loop and delete the existing analyzed data.
			if (HintWordSetSupport.findInAnalysis(newSelection, getAnalysis(loop)) != loop.getHintWordSet() && analysis.getResults().stream()
					.anyMatch(analysisResult -> analysisResult.eIsSet(STAMPPackage.Literals.HCF_ANALYSIS_RESULT__HINT_WORD)
							&& isResultInLoop(loop, analysisResult))
					&& MessageDialogs.confirm("", UiMessages.hcf_hintword_set_frame_ask_change_hint_word_set_label) != 0) {
				// Putting the loop's current set back while the listener is detached undoes the
				// user's choice without another round of applySelection; updateUI then repaints
				// the box.
				hintWordSetCombo.setSelectedItem(loop.getHintWordSet());
				hintWordSetCombo.updateUI();
				return;
			}
			// Reached when the user confirmed the change, or when no confirmation was needed.
			applyHintWordSet(loop, newSelection);

		} finally {
			// ComboBoxのListenerを有効化する（Listenerを動作させるようにする）
			if (actionListenerEnabled) {
				hintWordSetCombo.addActionListener(this);
			}
		}
	}

	/**
	 * 分析結果が制御ループに含まれている関連に出るものかどうかを調べる
	 * @param loop 制御ループ
	 * @param analysisResult 分析結果
	 * @return 制御ループに含まれている関連に出るものであれば true
	 */
	private boolean isResultInLoop(ControlLoop loop, HCFAnalysisResult analysisResult) {
		// A result belongs to the loop when the link of its target is one of the links in the
		// loop's structure.
		return loop.getStructure().getLinks().contains(analysisResult.getTarget()
				.getLink());
	}

	/**
	 * 予測分析表を選択した時の処理。変更はTransactionalEditingDomain上のコマンドとして実行する。
	 * Description of process when a hint word set is selected. Changes run as a command on the TransactionalEditingDomain.
	 *
	 * @param loop 選択される予測分析表の制御ループ
	 * @param hintWordSetSelected 適用する予測分析表
	 */
	private void applyHintWordSet(ControlLoop loop, HCFHintWordSet hintWordSetSelected) {
		TransactionalEditingDomain editingDomain = TransactionUtil.getEditingDomain(loop);

		CompoundCommand cc = new CompoundCommand();
		STPAAnalysis analysis = getAnalysis(loop);
		if (analysis == null) {
			return;
		}

		HCFHintWordSet hintWordSetResult;
		// A set not yet in the analysis is deep-copied with ModelCopier and added to the
		// analysis's hint word sets, so the loop ends up referring to a set held by the analysis.
		if (HintWordSetSupport.findInAnalysis(hintWordSetSelected, analysis) == null) {
			ModelCopier copier = new ModelCopier();
			EObject newHCFHintWordSet = copier.copy(hintWordSetSelected);
			cc.append(AddCommand.create(editingDomain, analysis, STAMPPackage.Literals.STPA_ANALYSIS__HINT_WORD_SETS,
					newHCFHintWordSet));
			hintWordSetResult = (HCFHintWordSet) newHCFHintWordSet;
			// The copy goes into the combo box at once, at the index equal to the analysis's set
			// count read before the add command runs, so the selection below can pick it.
			hintWordSetCombo.insertItemAt(hintWordSetResult, analysis.getHintWordSets()
					.size());
		} else {
			hintWordSetResult = HintWordSetSupport.findInAnalysis(hintWordSetSelected, analysis);
		}

		// When the resolved set is already the loop's set, no result is touched and the loop keeps
		// its set.
		if (hintWordSetResult != loop.getHintWordSet()) {
			// * 制御ループに含まれる既存の分析結果を unset する
			for (HCFAnalysisResult analysisResult : analysis.getHcfAnalysis()
					.getResults()) {
				// Every result on one of the loop's links has its hint word unset, so no result in
				// the loop keeps a hint word chosen under the old set.
				if (isResultInLoop(loop, analysisResult)) {
					cc.append(SetCommand.create(
							editingDomain, analysisResult,
							STAMPPackage.Literals.HCF_ANALYSIS_RESULT__HINT_WORD,
							SetCommand.UNSET_VALUE));
				}
			}

			cc.append(SetCommand.create(
					editingDomain, loop,
					STAMPPackage.Literals.CONTROL_LOOP__HINT_WORD_SET,
					hintWordSetResult));
		}

		// The box shows the resolved set, which for a newly added set is the copy, even when no
		// command follows.
		hintWordSetCombo.setSelectedItem(hintWordSetResult);

		// The command is empty when the chosen set is already held by the analysis and already
		// used by the loop; then no job is scheduled.
		if (cc.isEmpty()) {
			// 何も変更がない場合は何もしない
			return;
		}

		CommandJob job = new CommandJob(editingDomain, cc);

		// コマンドの実行完了後、フレームと予測分析表テーブルを更新する
		JobRunner.whenDone(job, true).thenRun(() -> {
			// The refresh goes to whichever frame is registered with DiagramEditor, and stops when
			// none is registered.
			HintWordSetFrame frame = (HintWordSetFrame) DiagramEditor.getRegisteredFrame();
			if (frame == null) {
				return;
			}

			try {
				hintWordSetCombo.updateUI();
				frame.update();
			} catch (IOException e) {
				log.error("Creation of HCFHintWordSet ComboBox failed.", e);
			}
			EditorPane editor = AppContext.instance.getCurrentEditor();
			// Only an active table editor whose view is an HCFTableView is refreshed.
			if (editor instanceof TableEditor) {
				Object tableView = editor.getView();
				if (tableView instanceof HCFTableView) {
					// 選択した予測分析表を更新する
					((HCFTableView) tableView).refresh(null);
				}
			}

		});

		// The completion hook is attached before the job is scheduled.
		job.schedule();
	}

	/**
	 * Resolves the control loop from the active editor: a control loop diagram or an HCF table
	 * gives its loop, while any other editor or diagram gives null.
	 */
	public static ControlLoop currentControlLoop() {
		EditorPane editor = AppContext.instance.getCurrentEditor();
		EObject diagram = null;
		if (editor instanceof DiagramEditor) {
			diagram = ((DiagramEditor) editor).getDiagram();
		} else if (editor instanceof TableEditor) {
			diagram = ((TableEditor) editor).getDiagram();
		} else {
			return null;
		}

		if (diagram instanceof STAMPControlLoopDiagram) {
			// コントロールループを取得する
			return ((STAMPControlLoopDiagram) diagram).getControlLoop();
		} else if (diagram instanceof HCFTable) {
			return ((HCFTable) diagram).getControlLoop();
		}
		return null;
	}

	private class LocationClampListener extends ComponentAdapter {
		@Override
		public void componentMoved(ComponentEvent e) {
			Component component = e.getComponent();
			Point point = component.getLocation();
			// Each negative coordinate is raised to 0 on its own; for example, a move to (-20, 40)
			// ends at (0, 40), and a move to (30, -5) ends at (30, 0).
			if (point.getX() < 0.0) {
				point.x = 0;
			}
			if (point.getY() < 0.0) {
				point.y = 0;
			}
			component.setLocation(point);
		}
	}

	/**
	 * Listener for event closing this frame.
	 */
	private class FrameClosingListener extends InternalFrameAdapter {
		@Override
		public void internalFrameClosing(InternalFrameEvent e) {
			// Hides the frame instead of disposing it, then hands focus back to the current
			// editor's tree view by bringing its window or internal frame to the front.
			e.getInternalFrame().setVisible(false);
			EditorPane editor = AppContext.instance.getCurrentEditor();
			if (editor == null)
				return;
			// If the editor or its tree view is missing, the frame is only hidden.
			TreeScrollView tree = (TreeScrollView) editor.getTreeScrollView();
			if (tree == null)
				return;
			Component component = tree.getComponent();
			if (component instanceof JFrame) {
				((JFrame) component).toFront();
			} else if (component instanceof JInternalFrame) {
				((JInternalFrame) component).moveToFront();
				try {
					((JInternalFrame) component).setSelected(true);
				} catch (PropertyVetoException e1) {
					log.error("JInternalFrame.setSelected() failed.", e1);
				}
			}
		}
	}
}

package com.ibm.mm.viewer;

import com.ibm.mm.viewer.annotation.PStampsDialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.EventListener;
import java.util.Properties;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;

/**
 * The panel an application puts in its window to show a document. It creates the document engine,
 * hands it the document's parts (files of one mime type) and shows the current page of the
 * selected document at the current scale, with a toolbar for zoom, paging and stamps.
 */
public class CMBGenericDocViewer extends JPanel implements CMBDocumentEngineCallbacks
{
    CMBSnowboundEngine engine = new CMBSnowboundEngine();
    private PPageModel model;
    // the files and mime type of the open document, for the callbacks
    private File[] parts;
    private String mimeType;

    private JToolBar toolBar = new JToolBar();
    private PZoomCustomTool zoomTool;
    // the listeners of the current zoom tool, dropped with it when a new document gets a new tool
    private EventListenerList zoomToolListeners = new EventListenerList();
    private EventListenerList addTo = listenerList;
    private JButton previousButton = new JButton(PViewerUtilities.getMessage("DocumentViewer.previousPage"));
    private JButton nextButton = new JButton(PViewerUtilities.getMessage("DocumentViewer.nextPage"));
    private JLabel pageLabel = new JLabel();
    private PagePanel pagePanel = new PagePanel();
    private JScrollPane scrollPane = new JScrollPane(new JPanel(new GridBagLayout()));

    /**
     * @param properties the application's settings for the engine: useDrawPage, useMemory,
     *                   overlayPath, enableFind
     */
    public CMBGenericDocViewer(Properties properties)
    {
        super(new BorderLayout());
        engine.initialize(this, properties);

        ((JComponent)scrollPane.getViewport().getView()).add(pagePanel);
        JButton stampsButton = new JButton(PViewerUtilities.getMessage("DocumentViewer.stamps"));
        stampsButton.addActionListener(e -> new PStampsDialog(SwingUtilities.getWindowAncestor(this), engine.annotationServices).setVisible(true));
        previousButton.addActionListener(e -> showPage(model.currentPageNumber - 1));
        nextButton.addActionListener(e -> showPage(model.currentPageNumber + 1));
        newZoomTool();
        toolBar.addSeparator();
        toolBar.add(previousButton);
        toolBar.add(pageLabel);
        toolBar.add(nextButton);
        toolBar.addSeparator();
        toolBar.add(stampsButton);
        add(toolBar, BorderLayout.NORTH);
        add(scrollPane, BorderLayout.CENTER);
        update();
    }

    /**
     * Opens a document, closing the one shown before, and shows its first page at 100 %.
     *
     * @param parts            the document's files, in order; the engine asks for parts 2..n
     *                         through the callbacks
     * @param mimeType         the mime type of every part
     * @param annotationStream the document's annotations, or null
     */
    public void openDocument(File[] parts, String mimeType, InputStream annotationStream) throws IOException
    {
        closeDocument();
        this.parts = parts;
        this.mimeType = mimeType;
        Object document = engine.loadDocument(new FileInputStream(parts[0]), (int)parts[0].length(), parts.length, mimeType, mimeType, annotationStream, null);
        model = new PPageModel(engine, document, mimeType);
        // The zoom tool reads the selected page's maximum scale for its list when it is created.
        newZoomTool();
        setScale(1);
        CMBGenericDocSelectedEvent e = new CMBGenericDocSelectedEvent(this);
        fire(CMBGenericDocSelectedListener.class, l -> l.genericDocSelected(e));
    }

    public void closeDocument()
    {
        if (model == null) return;
        engine.dropDocument(model.document);
        model = null;
        update();
        CMBGenericDocClosedEvent e = new CMBGenericDocClosedEvent(this);
        fire(CMBGenericDocClosedListener.class, l -> l.genericDocClosed(e));
    }

    /** The engine's document shown, or null. */
    public Object getSelectedDocument()
    {
        return model == null ? null : model.document;
    }

    /** The selected document's PPageModel, or null. */
    public Object getSelectedModel()
    {
        return model;
    }

    /** The scale of the shown page, 1.0 being 100 %. */
    public double getScale()
    {
        return model == null ? 1 : model.scale;
    }

    /**
     * Shows the current page at the scale given, kept within the engine's limits for that page.
     */
    public void setScale(double scale)
    {
        if (model == null) return;
        PPageModel.PPage page = currentPage();
        model.scale = Math.max(page.getMinScale(), Math.min(page.getMaxScale(), scale));
        update();
        CMBGenericDocStateChangedEvent e = new CMBGenericDocStateChangedEvent(this);
        fire(CMBGenericDocStateChangedListener.class, l -> l.genericDocStateChanged(e));
    }

    /**
     * Shows the page given (1-based, kept within the document) at the current scale.
     */
    public void showPage(int pageNumber)
    {
        if (model == null) return;
        model.currentPageNumber = Math.max(1, Math.min(model.pageCount, pageNumber));
        setScale(model.scale);
    }

    public void fitHeight()
    {
        fit(false, true);
    }

    public void fitWidth()
    {
        fit(true, false);
    }

    public void fitInWindow()
    {
        fit(true, true);
    }

    public void fitActualSize()
    {
        setScale(1);
    }

    // The room is the scroll pane's inside without scroll bars, less the scroll bar that the
    // page will need across the side that is not fitted.
    private void fit(boolean width, boolean height)
    {
        if (model == null) return;
        PPageModel.PPage page = currentPage();
        Insets insets = scrollPane.getInsets();
        double roomWidth = scrollPane.getWidth() - insets.left - insets.right;
        double roomHeight = scrollPane.getHeight() - insets.top - insets.bottom;
        double pageWidth = page.getWidth(), pageHeight = page.getHeight();
        double scale = Math.min(width ? roomWidth / pageWidth : Double.MAX_VALUE, height ? roomHeight / pageHeight : Double.MAX_VALUE);
        if (!height && pageHeight * scale > roomHeight)
            scale = (roomWidth - scrollPane.getVerticalScrollBar().getPreferredSize().width) / pageWidth;
        else if (!width && pageWidth * scale > roomWidth)
            scale = (roomHeight - scrollPane.getHorizontalScrollBar().getPreferredSize().height) / pageHeight;
        setScale(scale);
    }

    private PPageModel.PPage currentPage()
    {
        return model.getPage(model.currentPageNumber);
    }

    private void newZoomTool()
    {
        if (zoomTool != null) toolBar.remove(zoomTool);
        addTo = zoomToolListeners = new EventListenerList();
        zoomTool = new PZoomCustomTool(this);
        addTo = listenerList;
        zoomTool.setMaximumSize(zoomTool.getPreferredSize());
        toolBar.add(zoomTool, 0);
        toolBar.revalidate();
    }

    // lays out and repaints the page, the page buttons and the page label
    private void update()
    {
        pagePanel.image = null;
        pagePanel.revalidate();
        pagePanel.repaint();
        previousButton.setEnabled(model != null && model.currentPageNumber > 1);
        nextButton.setEnabled(model != null && model.currentPageNumber < model.pageCount);
        pageLabel.setText(model == null ? "" : PViewerUtilities.getMessage("DocumentViewer.pageOf", new Object[] { model.currentPageNumber, model.pageCount }));
    }

    public void addDocStateChangedListener(CMBGenericDocStateChangedListener l)
    {
        addTo.add(CMBGenericDocStateChangedListener.class, l);
    }

    public void addDocSelectedListener(CMBGenericDocSelectedListener l)
    {
        addTo.add(CMBGenericDocSelectedListener.class, l);
    }

    public void addDocClosedListener(CMBGenericDocClosedListener l)
    {
        addTo.add(CMBGenericDocClosedListener.class, l);
    }

    private <T extends EventListener> void fire(Class<T> type, Consumer<T> call)
    {
        for (EventListenerList list : new EventListenerList[] { zoomToolListeners, listenerList })
        {
            for (T l : list.getListeners(type)) call.accept(l);
        }
    }

    // CMBDocumentEngineCallbacks: the parts are the files given to openDocument.
    public int getPartPageCount(Object document, int partNumber)
    {
        // 0 lets the engine count the part's pages
        return 0;
    }

    public InputStream getPart(Object document, int partNumber, StringBuffer mimeType) throws IOException
    {
        mimeType.append(this.mimeType);
        return new FileInputStream(parts[partNumber]);
    }

    public int getPartSize(Object document, int partNumber)
    {
        return (int)parts[partNumber].length();
    }

    public String getPartEncoding(Object document, int partNumber)
    {
        // the platform's default encoding
        return null;
    }

    /**
     * The current page, painted by the engine at the current scale: through drawPage with the
     * clip of what is to be painted when the engine says so, else as the engine's page image.
     */
    private class PagePanel extends JComponent
    {
        Image image;

        public Dimension getPreferredSize()
        {
            if (model == null) return new Dimension();
            PPageModel.PPage page = currentPage();
            return new Dimension((int)(page.getWidth() * model.scale), (int)(page.getHeight() * model.scale));
        }

        protected void paintComponent(Graphics g)
        {
            if (model == null) return;
            Object page = currentPage().page;
            if (engine.useDrawPage(page, 0, model.scale, false, false, true, 100, 100))
            {
                engine.drawPage(page, 0, model.scale, false, false, true, 100, 100, (Graphics2D)g);
            }
            else
            {
                if (image == null) image = engine.getPageImage(page, 0, model.scale, false, false, true, 100, 100);
                g.drawImage(image, 0, 0, null);
            }
        }
    }
}

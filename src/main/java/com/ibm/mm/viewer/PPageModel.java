package com.ibm.mm.viewer;

import java.io.IOException;

/**
 * The model of the document selected in a CMBGenericDocViewer: the engine's document, its page
 * count, the current page number (1-based) and the scale it is shown at (1.0 is 100 %).
 */
class PPageModel
{
    private CMBSnowboundEngine engine;
    Object document;
    String mimeType;
    int pageCount;
    int currentPageNumber = 1;
    double scale = 1;

    PPageModel(CMBSnowboundEngine engine, Object document, String mimeType) throws IOException
    {
        this.engine = engine;
        this.document = document;
        this.mimeType = mimeType;
        pageCount = engine.getNumberOfPages(document);
    }

    public int getCurrentPageNumber()
    {
        return currentPageNumber;
    }

    public PPage getPage(int pageNumber)
    {
        try
        {
            return new PPage(engine.loadPage(document, pageNumber));
        }
        catch (IOException e)
        {
            throw new CMBDocumentEngineException(e.getMessage(), e);
        }
    }

    /**
     * A page of the document, as the engine loaded it.
     */
    class PPage
    {
        Object page;

        PPage(Object page)
        {
            this.page = page;
        }

        public double getMaxScale()
        {
            return engine.getPageMaxScale(page, mimeType);
        }

        double getMinScale()
        {
            return engine.getPageMinScale(page, mimeType);
        }

        // The page's size in pixels at scale 1: the engine draws it with its larger resolution
        // on both axes.
        double getWidth()
        {
            return engine.getMaxResolution(page) * engine.getPageWidth(page);
        }

        double getHeight()
        {
            return engine.getMaxResolution(page) * engine.getPageHeight(page);
        }
    }
}

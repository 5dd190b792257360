package com.ibm.mm.viewer.annotation;

import java.awt.Color;
import java.awt.Rectangle;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Loads the annotation sets of documents, and holds the stamps that the stamps dialog lists.
 */
public class CMBAnnotationServices
{
    private CMBAnnotationServicesCallbacks callbacks;
    private ArrayList<CMBAnnotationSet> sets = new ArrayList<CMBAnnotationSet>();

    /** The stamps that PStampsDialog lists, creates and edits. */
    final ArrayList<StampObject> stamps = new ArrayList<StampObject>();

    public CMBAnnotationServices(CMBAnnotationServicesCallbacks callbacks)
    {
        this.callbacks = callbacks;
    }

    /**
     * Drops every annotation set still loaded.
     */
    public void terminate()
    {
        while (!sets.isEmpty())
        {
            dropAnnotationSet(sets.get(0));
        }
    }

    /**
     * Reads an annotation set from its plain text form, in UTF-8: one annotation a line, its
     * fields apart by blanks, blank lines skipped:
     * <pre>page kind x y width height colour image text</pre>
     * page is 1-based; kind is "stamp"; x, y, width and height are the bounds in the page's own
     * pixels; colour is #RRGGBB; image is an image file drawn in place of the text, or "-"; the
     * text is the rest of the line. The stream stands in for the annotation server's format, so
     * mimeType, annotationPosition and the part numbers (the whole stream is part 1 of 1) do not
     * change how it is read.
     *
     * @throws CMBAnnotationEngineException when the stream cannot be read or a line is not an
     *                                      annotation
     */
    public CMBAnnotationSet loadAnnotationSet(InputStream stream, String mimeType,
            int annotationPosition, int firstPart, int partCount)
            throws CMBAnnotationEngineException
    {
        ArrayList<CMBPageAnnotation> annotations = new ArrayList<CMBPageAnnotation>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream,
                StandardCharsets.UTF_8));
        try
        {
            int lineNumber = 0;
            for (String line = reader.readLine(); line != null; line = reader.readLine())
            {
                lineNumber++;
                String[] fields = line.trim().split("\\s+", 9);
                if (fields[0].length() == 0)
                {
                    continue;
                }
                CMBPageAnnotation annotation = parseStamp(fields);
                if (annotation == null)
                {
                    throw new CMBAnnotationEngineException(PAnnotationUtilities.getMessage(
                            "AnnotationServices.badLine", new Object[] { lineNumber }));
                }
                annotations.add(annotation);
            }
        }
        catch (IOException e)
        {
            throw new CMBAnnotationEngineException(PAnnotationUtilities
                    .getMessage("AnnotationServices.readError"), e);
        }
        CMBAnnotationSet set = new CMBAnnotationSet(this, mimeType, annotations, annotationPosition);
        sets.add(set);
        return set;
    }

    /**
     * The stamp of one line's fields, or null when they are not a stamp.
     */
    private static CMBStampAnnotation parseStamp(String[] fields)
    {
        if (fields.length < 8 || !fields[1].equals(CMBAnnotationConstants.STAMP_KIND))
        {
            return null;
        }
        try
        {
            CMBStampAnnotation stamp = new CMBStampAnnotation();
            stamp.pageNumber = Integer.parseInt(fields[0]);
            stamp.bounds = new Rectangle(Integer.parseInt(fields[2]), Integer.parseInt(fields[3]),
                    Integer.parseInt(fields[4]), Integer.parseInt(fields[5]));
            stamp.color = Color.decode(fields[6]);
            stamp.imageFile = fields[7].equals("-") ? null : fields[7];
            stamp.text = fields.length > 8 ? fields[8] : "";
            return stamp;
        }
        catch (NumberFormatException e)
        {
            return null;
        }
    }

    public void dropAnnotationSet(CMBAnnotationSet set)
    {
        sets.remove(set);
        set.annotations.clear();
    }
}

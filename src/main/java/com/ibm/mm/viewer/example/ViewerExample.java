package com.ibm.mm.viewer.example;

import com.ibm.mm.viewer.CMBGenericDocViewer;

import java.io.File;
import java.io.FileInputStream;
import java.net.URLConnection;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * A window holding a CMBGenericDocViewer that shows the document made of the files given:
 *
 *   ViewerExample [-mime type] [-annotations file] file...
 *
 * The files are the parts of one document, of the mime type given or else the one that the first
 * file's extension names. The engine's settings (useDrawPage, useMemory, overlayPath, enableFind)
 * are read from the system properties.
 */
public class ViewerExample
{
    public static void main(String[] args)
    {
        SwingUtilities.invokeLater(() -> {
            ArrayList<File> files = new ArrayList<>();
            String mimeType = null, annotations = null;
            for (int i = 0; i < args.length; i++)
            {
                if (args[i].equals("-mime")) mimeType = args[++i];
                else if (args[i].equals("-annotations")) annotations = args[++i];
                else files.add(new File(args[i]));
            }

            CMBGenericDocViewer viewer = new CMBGenericDocViewer(System.getProperties());
            JFrame frame = new JFrame(String.join(" ", args));
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            frame.add(viewer);
            frame.setSize(900, 700);
            frame.setVisible(true);
            try
            {
                if (!files.isEmpty())
                {
                    if (mimeType == null) mimeType = URLConnection.guessContentTypeFromName(files.get(0).getName());
                    viewer.openDocument(files.toArray(new File[0]), mimeType, annotations == null ? null : new FileInputStream(annotations));
                }
            }
            catch (Exception e)
            {
                JOptionPane.showMessageDialog(frame, e.getMessage() != null ? e.getMessage() : e.toString());
            }
        });
    }
}

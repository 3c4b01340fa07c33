/*
 * Static helpers that fetch a DTD entity map, or run an XMLParser over a file or stream while
 * driving the given XMLReader through its start and end document callbacks. Failure comes back as
 * a return value, false from read or an empty map from getEntityMap, and no IOException is thrown
 * to the caller.
 */
package com.belralin.docviewer.xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public abstract class XMLProcessor
{
    public static Map<String, char[]> getEntityMap(List<String> dtdList)
    {
        try
        {
            Map entityMap = XMLParser.getDTDMap(dtdList);
            return entityMap;
        }
        catch (IOException e)
        {
        }
        // Collections.emptyMap is immutable, so callers cannot add to this fallback.
        return Collections.emptyMap();
    }

    public static boolean read(XMLReader reader, File file) {
        return read(reader, file, 65536);
    }

    public static boolean read(XMLReader reader, File file, int bufferSize) {
        InputStream stream = null;
        try {
            stream = new FileInputStream(file);
        } catch (IOException e) {
        }
        if (stream == null) {
            return false;
        }
        // The stream is closed once parsing returns, whatever the result; a failed close does not
        // change it.
        boolean bool = read(reader, stream, bufferSize);
        try {
            stream.close();
        } catch (IOException e) {
        }
        return bool;
    }

    public static boolean read(XMLReader handler, InputStream in, int buffSize) {
        XMLParser parser = null;
        try {
            parser = new XMLParser(handler, in, buffSize);
            handler.startDocumentHandler();
            parser.doIt();
            handler.endDocumentHandler();
            return true;
        } catch (IOException e) {
        } finally {
            // Runs on success and failure alike once the parser was constructed.
            if (parser != null)
                parser.finish();
        }
        return false;
    }
}

/*
 * Fills a detail view with the name, displayed path, size, modified date and type of a file or
 * folder, all read from a File built from the given path. getFileProperty and getFolerProperty
 * first call fixPathName, which stores in pathFixed the path with its "sdcard" segment swapped for
 * a localized label. They then look up each TextView by resource name through MResource and set
 * its text from the helper getters. For folders, calculateFileSize walks the tree and accumulates
 * into attachmentDirSize, which is read and then reset to zero. computeFileNandFoldN adds the
 * direct children to the file and folder counters before they are shown.
 */
package com.belralin;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.belralin.docviewer.Constant;
import com.belralin.docviewer.MResource;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

public class Details {
    /**
     * Wraps the path given to the constructor; every getter and property method reads from it.
     */
    public File f;
    private String filename;
    /**
     * Display form of the path; it stays null until fixPathName runs, so it is only meaningful
     * after a property method has called that.
     */
    String pathFixed;
    Context context;
    public Details(String filename, Context context) {
        this.filename = filename;
        f = new File(filename);
        this.context = context;
    }
    //fix the sdcard name
    private void fixPathName() {
        // Only the first occurrence of "sdcard" decides whether a swap happens; with no match the
        // path is shown unchanged.
        String path = getPath();
        String sdcard = "sdcard";
        String sd = null;
        int sdindex = path.indexOf(sdcard);
        if (sdindex != -1) {
            if (RecentFileActivity.isAppActive) {
                sd = context.getResources().getString(MResource.getIdByName(context, "string", "sdcard")) + RecentFileActivity.startMode;
                // Replaces "sdcard" and the one character after it with the localized label plus
                // RecentFileActivity.startMode. String.replace swaps every occurrence of that
                // sequence, not just the one at sdindex.
                pathFixed = path.replace(path.subSequence(sdindex, Math.min(path.length(), sdindex + sdcard.length() + 1)), sd);
            } else {
                // Here only the six letters are matched, so the following slash stays:
                // "/sdcard/docs" with label L becomes "/L/docs".
                sd = context.getResources().getString(MResource.getIdByName(context, "string", "sdcard"));
                pathFixed = path.replace(path.subSequence(sdindex, sdindex + sdcard.length()), sd);
            }
        } else
            pathFixed = path;
    }
    public View getFileProperty(final View view) {
        // Must run first because pathFixed is read a few lines below.
        fixPathName();
        TextView fileName=(TextView)view.findViewById(MResource.getIdByName(context, "id", "attrvalue_filename"));
        fileName.setText(getName());
        TextView filePath=(TextView)view.findViewById(MResource.getIdByName(context, "id", "attrvalue_filepath"));
        filePath.setText(pathFixed);
        TextView fileSize=(TextView)view.findViewById(MResource.getIdByName(context, "id", "attrvalue_filesize"));
        // A single file's size comes straight from File.length, then goes through
        // getFormatFileSize.
        fileSize.setText(getFormatFileSize(f.length()));
        TextView fileModified=(TextView)view.findViewById(MResource.getIdByName(context, "id", "attrvalue_filemodified"));
        fileModified.setText(getModified());
        TextView fileType=(TextView)view.findViewById(MResource.getIdByName(context, "id", "attrvalue_filetype"));
        fileType.setText(getFileType());
        return view;
    }
    public View getFolerProperty(final View view) {
        fixPathName();
        TextView filename_folder=(TextView)view.findViewById(MResource.getIdByName(context, "id", "attrvalue_filename"));
        filename_folder.setText(getName());
        TextView filepath = (TextView) view.findViewById(MResource.getIdByName(context, "id", "attrvalue_filepath"));
        filepath.setText(pathFixed);
        // Adds the size of every file under the folder to attachmentDirSize; the reset after
        // display keeps a second call from adding onto the old total.
        calculateFileSize(f);
        TextView filesize = (TextView) view.findViewById(MResource.getIdByName(context, "id", "attrvalue_filesize"));
        filesize.setText(getFormatFileSize(attachmentDirSize));
        attachmentDirSize = 0;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        TextView filemodified = (TextView) view.findViewById(MResource.getIdByName(context, "id", "attrvalue_filemodified"));
        filemodified.setText(getModified());
        TextView filetype = (TextView) view.findViewById(MResource.getIdByName(context, "id", "attrvalue_filetype"));
        filetype.setText(MResource.getIdByName(context, "string", "viewer_details_folder"));
        // Counts only the folder's direct children, not nested ones.
        computeFileNandFoldN(f);
        ((TextView) view.findViewById(MResource.getIdByName(context, "id", "attrvalue_containsfile"))).setText(String.valueOf(fileNum));
        ((TextView) view.findViewById(MResource.getIdByName(context, "id", "attrvalue_containsfold"))).setText(String.valueOf(folderNum));
        return view;
    }

    private int folderNum = 0;
    private int fileNum = 0;
    public long attachmentDirSize = 0;
    /**
     * Depth-first sum of file lengths: a file adds its length, and anything else is listed and
     * each entry recursed into. A null argument or a directory whose listFiles returns null adds
     * nothing.
     */
    public void calculateFileSize(final File file) {
        if (file != null) {
            if (file.isFile()) {
                addToAttachDirSize(file.length());
            } else {
                File[] fs = file.listFiles();
                if (fs != null)
                for (int i = 0; i < fs.length; i++)
                    calculateFileSize(fs[i]);
            }
        }
    }
    public String getName() {
        return f.getName();
    }
    public String getPath() {
        return f.getPath();
    }
    /**
     * Switches unit once the size reaches 0.8 of it (838860.8 = 0.8 × 1048576, 819.2 = 0.8 × 1024)
     * and keeps at most two decimals: 1536 gives "1.5K", 3145728 gives "3M", 500 gives "500Bytes",
     * and only zero takes the singular "Byte".
     */
    public String getFormatFileSize(long filesize) {
        // java.text.DecimalFormat object can help you
        // to format output.
        DecimalFormat df = new DecimalFormat("#.##");
        return (filesize >= 838860.8) ? df.format(filesize / 1048576d) + "M"
                : ((filesize >= 819.2) ? df.format(filesize / 1024d) + "K"
                : ((filesize == 0) ? df.format(filesize) + "Byte"
                : df.format(filesize) + "Bytes"));
    }
    /**
     * Returns the running total after the addition.
     */
    public long addToAttachDirSize(long attachmentSize) {
        attachmentDirSize += attachmentSize;
        return attachmentDirSize;
    }
    public String getFileType() {
        // Position in this table is the type code; entry 0 is empty, so code 0 shows no type.
        String[] doctypes = new String[]{
                "",
                "MS Word",
                "MS Excel",
                "MS Powerpoint",
                "Adobe PDF",
                "Text",
                "MS PPS",
                "PNG",
                "JPEG",
                "BMP",
                "EMF",
                "WMF",
                "TIP",
                "GIF",
                "EPUB",
                "CHM",
                "HTML"
        };
        // Index into doctypes: 6 is forced when Constant.isPpsFile is set, and 17 is shown as "MS
        // Powerpoint". The table covers 0–16; a code past it (18, hyf) shows no type.
        int doctype = Constant.docType(f.getName());
        if (Constant.isPpsFile)
            doctype = 6;
        if (doctype == 17)
            doctype = 3;
        if (doctype >= doctypes.length)
            doctype = 0;

        return doctypes[doctype];
    }
    /**
     * Adds one to fileNum or folderNum for each direct child, and changes nothing when the folder
     * cannot be listed.
     */
    private void computeFileNandFoldN(File folder) {
        File[] fs = folder.listFiles();
        if (fs != null)
        for (int i = 0; i < fs.length; i++) {
            if (fs[i].isDirectory())
                folderNum++;
            else
                fileNum++;
        }
    }
    /**
     * File.lastModified returns 0 for a missing file, which formats as the epoch date in the local
     * time zone.
     */
    public String getModified() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        return formatter.format(f.lastModified());
    }
}

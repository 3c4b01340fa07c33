/*
 * Builds sample documents on disk for the slides tests, and each method writes its file and
 * returns it. pptxShow first writes a plain show through pptx to a temporary file, rereads it to
 * get the first shape's id, then copies the zip while appending transition and timing markup to
 * each slide's XML. pptBuild edits an existing .ppt in place, so it needs a file that ppt made or
 * one with a shape on the first slide. epub and chm assemble their containers by hand: a zip whose
 * first entry is stored uncompressed, and binary headers followed by one directory chunk and a
 * block of concatenated file contents.
 */
package com.almenix;

import java.awt.Rectangle;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.poi.ddf.EscherClientDataRecord;
import org.apache.poi.ddf.EscherTextboxRecord;
import org.apache.poi.hslf.record.AnimationInfo;
import org.apache.poi.hslf.record.HSLFEscherClientDataRecord;
import org.apache.poi.hslf.record.Record;
import org.apache.poi.hslf.record.SSSlideInfoAtom;
import org.apache.poi.hslf.usermodel.HSLFShape;
import org.apache.poi.hslf.usermodel.HSLFSlide;
import org.apache.poi.hslf.usermodel.HSLFSlideShow;
import org.apache.poi.hslf.usermodel.HSLFTextBox;
import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.apache.poi.xslf.usermodel.XSLFTextBox;

/** Files the slides tests make: PowerPoint shows, an EPUB book and a CHM book. */
final class SlidesTestFiles {

  /** A .pptx of 720x540 pt with one text box per slide. */
  static File pptx(File file, String... texts) throws IOException {
    // Both resources close in reverse order, so the show is written while the output stream is
    // still open.
    try (XMLSlideShow show = new XMLSlideShow(); OutputStream out = new FileOutputStream(file)) {
      show.setPageSize(new java.awt.Dimension(720, 540));
      for (String t : texts) {
        XSLFTextBox box = show.createSlide().createTextBox();
        // Every box gets the same anchor, in points inside the 720x540 page.
        box.setAnchor(new Rectangle(50, 50, 600, 100));
        box.setText(t);
      }
      show.write(out);
    }
    return file;
  }

  /**
   * A .pptx of 720x540 pt, one text box per slide; each slide has the given p:transition
   * element, and the first slide's box fades in (entrance, preset 10) on a click.
   */
  static File pptxShow(File file, String transition, String... texts) throws IOException {
    return pptxShow(file, 10, transition, texts);
  }

  /** As above, with the given entrance preset (presetSubtype 0) instead of the fade. */
  static File pptxShow(File file, int preset, String transition, String... texts) throws IOException {
    // The plain show goes to a sibling file named with a .tmp suffix, which replaces any file
    // already there; it is deleted only once the copy below completes.
    File plain = pptx(new File(file.getPath() + ".tmp"), texts);
    int shapeId;
    try (XMLSlideShow show = new XMLSlideShow(new java.io.FileInputStream(plain))) {
      // This needs at least one text, because with none get(0) throws IndexOutOfBoundsException;
      // the id is read back from the saved file so it matches the spid the slide XML holds.
      shapeId = show.getSlides().get(0).getShapes().get(0).getShapeId();
    }
    // A click-triggered group whose set behaviour makes the shape visible at once, plus a 500 ms
    // fade on the same shape; the cTn ids 1 to 7 are unique within the tree.
    String timing = "<p:timing><p:tnLst><p:par><p:cTn id=\"1\" dur=\"indefinite\" restart=\"never\" nodeType=\"tmRoot\">"
        + "<p:childTnLst><p:seq concurrent=\"1\" nextAc=\"seek\"><p:cTn id=\"2\" dur=\"indefinite\" nodeType=\"mainSeq\">"
        + "<p:childTnLst><p:par><p:cTn id=\"3\" fill=\"hold\"><p:stCondLst><p:cond delay=\"indefinite\"/></p:stCondLst>"
        + "<p:childTnLst><p:par><p:cTn id=\"4\" fill=\"hold\"><p:stCondLst><p:cond delay=\"0\"/></p:stCondLst><p:childTnLst>"
        + "<p:par><p:cTn id=\"5\" presetID=\"" + preset + "\" presetClass=\"entr\" presetSubtype=\"0\" fill=\"hold\" nodeType=\"clickEffect\">"
        + "<p:stCondLst><p:cond delay=\"0\"/></p:stCondLst><p:childTnLst><p:set><p:cBhvr><p:cTn id=\"6\" dur=\"1\" fill=\"hold\">"
        + "<p:stCondLst><p:cond delay=\"0\"/></p:stCondLst></p:cTn><p:tgtEl><p:spTgt spid=\"" + shapeId + "\"/></p:tgtEl>"
        + "<p:attrNameLst><p:attrName>style.visibility</p:attrName></p:attrNameLst></p:cBhvr><p:to><p:strVal val=\"visible\"/></p:to></p:set>"
        + "<p:animEffect transition=\"in\" filter=\"fade\"><p:cBhvr><p:cTn id=\"7\" dur=\"500\"/><p:tgtEl><p:spTgt spid=\""
        + shapeId + "\"/></p:tgtEl></p:cBhvr></p:animEffect></p:childTnLst></p:cTn></p:par></p:childTnLst></p:cTn></p:par>"
        + "</p:childTnLst></p:cTn></p:par></p:childTnLst></p:cTn></p:seq></p:childTnLst></p:cTn></p:par></p:tnLst></p:timing>";
    // Each entry is copied in order under a fresh ZipEntry, so only its name is carried over and
    // size, CRC and compression are recomputed on write.
    try (java.util.zip.ZipFile in = new java.util.zip.ZipFile(plain);
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
      for (java.util.Enumeration<? extends ZipEntry> en = in.entries(); en.hasMoreElements();) {
        ZipEntry e = en.nextElement();
        byte[] data = in.getInputStream(e).readAllBytes();
        // matches() tests the whole name, so only the slide parts qualify and their relationship
        // files under _rels do not.
        if (e.getName().matches("ppt/slides/slide\\d+\\.xml")) {
          String xml = new String(data, StandardCharsets.UTF_8);
          // The transition goes into every slide and the timing only into slide1; with three
          // texts, slide1 gets both and slides 2 and 3 get the transition alone.
          String extra = transition + (e.getName().equals("ppt/slides/slide1.xml") ? timing : "");
          // Inserting before the closing root tag makes the added elements the slide's last
          // children.
          data = xml.replace("</p:sld>", extra + "</p:sld>").getBytes(StandardCharsets.UTF_8);
        }
        out.putNextEntry(new ZipEntry(e.getName()));
        out.write(data);
      }
    }
    plain.delete();
    return file;
  }

  /**
   * A .ppt with one text box per slide; each slide has the transition (PowerPoint 97 effect
   * type and direction) and advances by itself after advanceMs.
   */
  static File ppt(File file, int effectType, int direction, int advanceMs, String... texts) throws IOException {
    try (HSLFSlideShow show = new HSLFSlideShow(); OutputStream out = new FileOutputStream(file)) {
      show.setPageSize(new java.awt.Dimension(720, 540));
      for (String t : texts) {
        HSLFSlide slide = show.createSlide();
        HSLFTextBox box = slide.createTextBox();
        box.setAnchor(new Rectangle(50, 50, 600, 100));
        box.setText(t);
        // Each slide gets its own atom, appended as a child of that slide's record.
        SSSlideInfoAtom info = new SSSlideInfoAtom();
        info.setEffectType((short) effectType);
        info.setEffectDirection((short) direction);
        info.setSpeed((short) 2);
        // The slide time takes effect because the auto-advance bit is set on the next line.
        info.setSlideTime(advanceMs);
        info.setEffectTransitionFlagByBit(SSSlideInfoAtom.AUTO_ADVANCE_BIT, true);
        slide.getSlideRecord().appendChildRecord(info);
      }
      show.write(out);
    }
    return file;
  }

  /**
   * Gives the first slide's text box of a .ppt a PowerPoint 97 build on a click: an AnimationInfo
   * record in its client data with the effect and direction ([MS-PPT] AnimationInfoAtom bytes
   * 21, 22; POI has no setters for them).
   */
  static File pptBuild(File file, int effect, int direction) throws IOException {
    // The show is loaded from the file before the output stream below reopens and truncates that
    // same file.
    try (HSLFSlideShow show = new HSLFSlideShow(new java.io.FileInputStream(file))) {
      HSLFShape box = show.getSlides().get(0).getShapes().get(0);
      AnimationInfo info = new AnimationInfo();
      info.getAnimationInfoAtom().setOrderID(1);
      ByteArrayOutputStream rec = new ByteArrayOutputStream();
      info.writeOut(rec);
      // With two 8-byte headers the atom payload starts at 16, so effect lands at index 37 and
      // direction at 38; the casts keep only the low 8 bits.
      byte[] b = rec.toByteArray(); // container and atom headers, 8 bytes each
      b[16 + 21] = (byte) effect;
      b[16 + 22] = (byte) direction;
      HSLFEscherClientDataRecord data = new HSLFEscherClientDataRecord();
      data.setRecordId(EscherClientDataRecord.RECORD_ID);
      // 15 sets the low four bits, the Escher version field, to 0xF, as container records use.
      data.setOptions((short) 15);
      // The patched bytes are parsed back into a record, so the client data carries the altered
      // effect and direction.
      data.addChild(Record.buildRecordAtOffset(b, 0));
      // The client data is placed ahead of the shape's text box record inside its shape container.
      box.getSpContainer().addChildBefore(data, EscherTextboxRecord.RECORD_ID);
      try (OutputStream out = new FileOutputStream(file)) {
        show.write(out);
      }
    }
    return file;
  }

  /** An EPUB 2 book: container, OPF (title, author), NCX and one XHTML file per chapter. */
  static File epub(File file, String title, String author, String[] chapters, String[] texts) throws IOException {
    try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
      // ZipOutputStream requires size and CRC to be set before putNextEntry for a STORED entry,
      // otherwise it throws ZipException; the mimetype entry is also written first.
      byte[] mime = "application/epub+zip".getBytes(StandardCharsets.US_ASCII);
      ZipEntry m = new ZipEntry("mimetype");
      m.setMethod(ZipEntry.STORED);
      m.setSize(mime.length);
      CRC32 crc = new CRC32();
      crc.update(mime);
      m.setCrc(crc.getValue());
      zip.putNextEntry(m);
      zip.write(mime);
      put(zip, "META-INF/container.xml", "<?xml version=\"1.0\"?><container version=\"1.0\" "
          + "xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\"><rootfiles>"
          + "<rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/>"
          + "</rootfiles></container>");
      // All three builders are filled in the one pass over the chapters, so the OPF and NCX can
      // only be written after the loop.
      StringBuilder manifest = new StringBuilder(), spine = new StringBuilder(), nav = new StringBuilder();
      for (int i = 0; i < chapters.length; i++) {
        // For i = 0 this gives manifest id c0 pointing to chap1.html, spine ref c0, and navPoint
        // n0 with playOrder 1.
        manifest.append("<item id=\"c").append(i).append("\" href=\"chap").append(i + 1)
            .append(".html\" media-type=\"application/xhtml+xml\"/>");
        spine.append("<itemref idref=\"c").append(i).append("\"/>");
        nav.append("<navPoint id=\"n").append(i).append("\" playOrder=\"").append(i + 1).append("\"><navLabel><text>")
            .append(chapters[i]).append("</text></navLabel><content src=\"chap").append(i + 1).append(".html#top\"/></navPoint>");
        // texts must be at least as long as chapters, and titles and texts go into the XML
        // unescaped, so any markup they hold passes through.
        put(zip, "OEBPS/chap" + (i + 1) + ".html", "<?xml version=\"1.0\" encoding=\"utf-8\"?><html xmlns=\"http://www.w3.org/1999/xhtml\">"
            + "<head><title>" + chapters[i] + "</title></head><body><h1>" + chapters[i] + "</h1><p>" + texts[i] + "</p></body></html>");
      }
      put(zip, "OEBPS/content.opf", "<?xml version=\"1.0\" encoding=\"utf-8\"?><package xmlns=\"http://www.idpf.org/2007/opf\" "
          + "version=\"2.0\" unique-identifier=\"id\"><metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\" "
          + "xmlns:opf=\"http://www.idpf.org/2007/opf\"><dc:title>" + title + "</dc:title>"
          + "<dc:creator opf:role=\"aut\">" + author + "</dc:creator><dc:identifier id=\"id\">x</dc:identifier></metadata>"
          + "<manifest><item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/>" + manifest
          + "</manifest><spine toc=\"ncx\">" + spine + "</spine></package>");
      put(zip, "OEBPS/toc.ncx", "<?xml version=\"1.0\" encoding=\"utf-8\"?><ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\" "
          + "version=\"2005-1\"><head/><docTitle><text>" + title + "</text></docTitle><navMap>" + nav + "</navMap></ncx>");
    }
    return file;
  }

  /**
   * Opening a new entry closes the previous one, and these entries use the default compression
   * method.
   */
  private static void put(ZipOutputStream zip, String name, String text) throws IOException {
    zip.putNextEntry(new ZipEntry(name));
    zip.write(text.getBytes(StandardCharsets.UTF_8));
  }

  /**
   * A CHM book (ITSF 3 container, one PMGL directory chunk, all files in the uncompressed
   * section): the contents file toc.hhc with the topics nested as given by their levels, and one
   * HTML page per topic.
   */
  static File chm(File file, String[] topics, int[] levels, String[] texts) throws IOException {
    // Case-insensitive ordering makes the directory list names in that sorted order, with "/"
    // first, and names that differ only in case collapse to one key.
    TreeMap<String, byte[]> files = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    StringBuilder hhc = new StringBuilder("<HTML><BODY><OBJECT type=\"text/site properties\"></OBJECT>");
    int level = 0;
    for (int i = 0; i < topics.length; i++) {
      // For levels {1,2,1}, topic 1 opens one list, topic 2 opens a second, topic 3 closes one,
      // and the loop after this one closes the list still open.
      for (; level < levels[i]; level++) hhc.append("<UL>");
      for (; level > levels[i]; level--) hhc.append("</UL>");
      hhc.append("<LI><OBJECT type=\"text/sitemap\"><param name=\"Name\" value=\"").append(topics[i])
          .append("\"><param name=\"Local\" value=\"topic").append(i + 1).append(".htm\"></OBJECT>");
      // The stored path /topicN.htm matches the Local value topicN.htm written into the contents
      // file.
      files.put("/topic" + (i + 1) + ".htm", ("<html><body><h1>" + topics[i] + "</h1><p>" + texts[i] + "</p></body></html>")
          .getBytes(StandardCharsets.UTF_8));
    }
    for (; level > 0; level--) hhc.append("</UL>");
    files.put("/toc.hhc", hhc.append("</BODY></HTML>").toString().getBytes(StandardCharsets.UTF_8));
    files.put("/", new byte[0]);

    ByteArrayOutputStream content = new ByteArrayOutputStream(), entries = new ByteArrayOutputStream();
    // Each directory entry is the name length, the name, section 0, the offset into content and
    // the length, with files packed back to back in map order.
    for (Map.Entry<String, byte[]> e : files.entrySet()) {
      byte[] name = e.getKey().getBytes(StandardCharsets.UTF_8);
      encint(entries, name.length);
      entries.write(name);
      encint(entries, 0);
      encint(entries, content.size());
      encint(entries, e.getValue().length);
      content.write(e.getValue());
    }
    int chunk = 0x1000;
    ByteBuffer pmgl = ByteBuffer.allocate(chunk).order(ByteOrder.LITTLE_ENDIAN);
    // The free-space field is the chunk minus the 20-byte header (signature and four ints) minus
    // the entries; entries that overflow the chunk make put throw BufferOverflowException.
    pmgl.put("PMGL".getBytes(StandardCharsets.US_ASCII)).putInt(chunk - 20 - entries.size()).putInt(0).putInt(-1).putInt(-1);
    pmgl.put(entries.toByteArray());
    // The last two bytes of the chunk hold the entry count.
    pmgl.putShort(chunk - 2, (short) files.size());
    ByteBuffer itsp = ByteBuffer.allocate(0x54).order(ByteOrder.LITTLE_ENDIAN);
    itsp.put("ITSP".getBytes(StandardCharsets.US_ASCII)).putInt(1).putInt(0x54).putInt(10).putInt(chunk).putInt(2).putInt(1)
        .putInt(-1).putInt(0).putInt(0).putInt(-1).putInt(1).putInt(0x409);
    guid(itsp, "5D02926A-212E-11D0-9DF9-00A0C922E6EC");
    itsp.putInt(0x54).putInt(-1).putInt(-1).putInt(-1);
    // The directory follows the 0x60 header and the 0x18 section at 0x78, and is 0x54 + 0x1000 =
    // 0x1054 bytes long, so content starts at 0x10CC.
    long dirOffset = 0x60 + 0x18, dirLength = 0x54 + chunk, contentOffset = dirOffset + dirLength;
    ByteBuffer head = ByteBuffer.allocate(0x60 + 0x18).order(ByteOrder.LITTLE_ENDIAN);
    head.put("ITSF".getBytes(StandardCharsets.US_ASCII)).putInt(3).putInt(0x60).putInt(1).putInt(0).putInt(0x409);
    guid(head, "7C01FD10-7BAA-11D0-9E0C-00A0C922E6EC");
    guid(head, "7C01FD11-7BAA-11D0-9E0C-00A0C922E6EC");
    // ITSF, five ints, two GUIDs and these five longs total exactly 0x60 bytes, so the content
    // offset closes the main header.
    head.putLong(0x60).putLong(0x18).putLong(dirOffset).putLong(dirLength).putLong(contentOffset);
    // These fields fill the 0x18-byte section, and its long is the total file length, the content
    // offset plus the content size.
    head.putInt(0x1FE).putInt(0).putLong(contentOffset + content.size()).putInt(0).putInt(0);
    // The parts are written in the order the offsets above assume.
    try (OutputStream out = new FileOutputStream(file)) {
      out.write(head.array());
      out.write(itsp.array());
      out.write(pmgl.array());
      out.write(content.toByteArray());
    }
    return file;
  }

  /**
   * Writes v as base-128 digits, most significant first, with the high bit set on every byte but
   * the last. n counts the 7-bit groups and is at least 1, so zero becomes one 0x00 byte, while
   * 300 = 2*128 + 44 becomes 0x82 0x2C.
   */
  private static void encint(ByteArrayOutputStream out, long v) {
    int n = 0;
    for (long t = v; n == 0 || t != 0; t >>>= 7) n++;
    for (int i = n - 1; i >= 0; i--) out.write((int) ((v >>> (7 * i)) & 0x7f) | (i > 0 ? 0x80 : 0));
  }

  private static void guid(ByteBuffer b, String g) {
    // UUID gives the bytes big-endian; the first three fields are reversed to little-endian and
    // the last eight bytes are copied as they are, so 00112233-4455-6677-... is written as 33 22
    // 11 00 55 44 77 66.
    UUID u = UUID.fromString(g);
    ByteBuffer t = ByteBuffer.allocate(16).putLong(u.getMostSignificantBits()).putLong(u.getLeastSignificantBits());
    byte[] a = t.array();
    b.put(a[3]).put(a[2]).put(a[1]).put(a[0]).put(a[5]).put(a[4]).put(a[7]).put(a[6]).put(a, 8, 8);
  }
}

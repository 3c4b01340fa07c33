/*
 * Runnable that hides the viewer's chapter bar, doing nothing when no bar exists.
 */
package com.belralin.docviewer;

class HYFDocviewer$3 implements Runnable {
  final HYFDocviewer docViewer;

  HYFDocviewer$3(final HYFDocviewer h) {
    docViewer = h;
  }

  @Override
  public void run() {
    if (docViewer.chapterBar != null) {
      docViewer.chapterBar.hide();
    }
  }
}

package com.almenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.PopupWindow;
import com.belralin.EcWordView;
import com.belralin.docviewer.HYFDocviewer;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

/** Read aloud and translate, each started behind its register/pay gate (the gates: ViewerTest). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewerReadAloudTest extends ViewerSupport {
  /** Read aloud past its register and pay checks: the engine chosen from the host's TTS services is handed to initTTS. */
  @Test
  public void readsThePageTextAloudAndStops() throws Exception {
    HYFDocviewer v = openFromRecents(ViewerTest.pdf("aloud.pdf", "Read this first, then this", "Second page"));
    v.mscreenView.initTTS("com.host.tts", v.mHandler);
    ShadowTextToSpeech engine = Shadows.shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
    engine.getOnInitListener().onInit(TextToSpeech.SUCCESS); // the host's engine is ready
    // run the main loop one task at a time until page 1 is spoken (each spoken part ends in a
    // completion broadcast that reads the next)
    for (int i = 0; i < 200 && engine.getSpokenTextList().size() < 2; i++) {
      Shadows.shadowOf(Looper.getMainLooper()).runOneTask();
    }
    assertTrue(v.mscreenView.ISREAD);
    assertEquals(Arrays.asList("Read this first", " then this"), engine.getSpokenTextList());
    // Stop: OpenInsert menu, its "close read" entry (shown while reading)
    v.findViewById(R.id.OpenInsert).performClick();
    PopupWindow pop = ReflectionHelpers.getField(v, "pop");
    View stop = pop.getContentView().findViewById(R.id.view_tool_close);
    assertEquals(View.VISIBLE, stop.getVisibility());
    stop.performClick();
    ShadowLooper.idleMainLooper();
    assertFalse(v.mscreenView.ISREAD);
    assertTrue(engine.isStopped());
    assertTrue(engine.isShutdown());
    assertEquals(2, engine.getSpokenTextList().size());
  }

  /** Translate past its pay check: a word selected on the page is looked up in the dictionary. */
  @Test
  public void translatesTheSelectedWordFromTheDictionary() throws Exception {
    HYFDocviewer v = openFromRecents(ViewerTest.pdf("word.pdf", "report"));
    dragSelect(v);
    ReflectionHelpers.callInstanceMethod(v, "translate");
    ShadowLooper.idleMainLooper();
    PopupWindow pop = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    assertTrue(pop.isShowing());
    View content = pop.getContentView();
    EcWordView word = content instanceof EcWordView ? (EcWordView) content : content.findViewById(R.id.ecwordview);
    assertEquals("report  &[rɪˈpɔːt]@n. 报告；v. 报道", word.getSelectWord());
  }
}

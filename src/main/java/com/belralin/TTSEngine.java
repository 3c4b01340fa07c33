/*
 * Wraps the static native Tts calls as a text-to-speech engine owned by one DocScreenView. The
 * constructor calls Init, which checks that the resource file exists, creates the native engine
 * and sets its start-up parameters. Role and speed are read and written straight through to native
 * parameters 1280 and 1282. TextToSpeech hands the text to a worker thread that calls JniSpeak
 * and, afterwards, may tell the view that speech has finished. Stop raises a flag and a counter,
 * and Clear runs Stop and then Destory.
 */
package com.belralin;

import com.belralin.docviewer.DocScreenView;
import com.iflytek.tts.TtsService.Tts;

import java.io.File;

public class TTSEngine
{
  /**
   * Holds the same values that GetRole/SetRole and GetSpeed/SetSpeed pass as literals.
   */
  final int TTSRole = 1280;
  final int TTSSpeed = 1282;
  private static final String TAG = "TTSEngine";
  /**
   * Volatile because the caller's thread writes these and the speaking thread reads them after
   * JniSpeak returns.
   */
  private volatile boolean isExitPlay = false;
  private volatile int stopCount = 0;
  /**
   * Init requires this file to exist and passes the path to JniCreate.
   */
  public String ttsPath = "/data/data/com.belralin/Resource.irf";
  private String ttsContent;
  private DocScreenView dsv = null;

  /**
   * If Init throws, the stack trace is printed and the exception is rethrown, so no engine object
   * is handed out.
   */
  public TTSEngine(DocScreenView view)
    throws TTSEngineException
  {
    this.dsv = view;
    try
    {
      Init();
      return;
    }
    catch (TTSEngineException e)
    {
      e.printStackTrace();
      throw e;
    }
  }

  public TTSEngine(DocScreenView view, String paramString)
    throws TTSEngineException
  {
    this.dsv = view;
    try
    {
      Init();
      // The content is set only after Init succeeds.
      this.ttsContent = paramString;
      return;
    }
    catch (TTSEngineException e)
    {
      e.printStackTrace();
      throw e;
    }
  }

  public int GetRole()
  {
    LogUtil.i("TTSEngine", "GetRole()");
    return Tts.JniGetParam(1280);
  }

  public int GetSpeed()
  {
    LogUtil.i("TTSEngine", "GetSpeed()");
    return Tts.JniGetParam(1282);
  }

  public void SetContent(String paramString)
  {
    LogUtil.i("TTSEngine", "SetContent(String paramString):" + paramString);
    this.ttsContent = paramString;
  }

  public void SetRole(int paramInt)
  {
    LogUtil.i("TTSEngine", "SetRole(int paramInt):" + String.valueOf(paramInt));
    Tts.JniSetParam(1280, paramInt);
  }

  public void SetSpeed(int paramInt)
  {
    LogUtil.i("TTSEngine", "SetSpeed(int paramInt):" + String.valueOf(paramInt));
    Tts.JniSetParam(1282, paramInt);
  }

  /**
   * Speaks only when the engine reports it is not playing. Otherwise the call does nothing, and
   * the text is not stored either.
   */
  public void TextToSpeech(String paramString)
  {
    LogUtil.i("TTSEngine", "TextToSpeech(String paramString):" + paramString);
    if ((!IsPlaying()) && (!IsPlaying()))
    {
      LogUtil.i("TTSEngine", "TextToSpeech(String paramString):Play===================================================");
      // Clears any exit flag left by an earlier Stop, so this new utterance can report completion.
      this.isExitPlay = false;
      this.ttsContent = paramString;
      TextToSpeechThread(this.ttsContent);
    }
  }

  public void Init()
    throws TTSEngineException
  {
    LogUtil.i("TTSEngine", "Init()");
    File ttsResource = new File(this.ttsPath);
    // Fails with code 1 (ERR_TTS_RESOURCE_NOTEXIST) before any native call is made.
    if (!ttsResource.exists())
      throw new TTSEngineException(1);
    Tts.JniCreate(this.ttsPath);
    Tts.JniSetParam(256, 1);
    Tts.JniSetParam(1280, 20);
  }

  /**
   * The counter goes up on every call, even when nothing is playing. A speaking thread started
   * earlier sees the change and skips its completion broadcast.
   */
  public void Stop()
  {
    LogUtil.i("TTSEngine", "Stop()");
    this.isExitPlay = true;
    this.stopCount++;
    if (IsPlaying())
      Tts.JniStop();
  }

  /**
   * Stops playback before destroying the native engine.
   */
  public void Clear()
  {
    LogUtil.i("TTSEngine", "Clear()");
    Stop();
    Destory();
  }

  public void Destory()
  {
    LogUtil.i("TTSEngine", "Destory()");
    if (IsCreated())
      Tts.JniDestory();
  }

  public boolean IsPlaying()
  {
    return 1 == Tts.JniIsPlaying();
  }

  public boolean IsCreated()
  {
    return Tts.JniIsCreated();
  }

  private synchronized void TextToSpeechThread(final String paramString)
  {
    // Records how many stops had happened at launch. A Stop during this utterance changes the
    // count, so the broadcast is suppressed even when a later TextToSpeech has reset isExitPlay to
    // false.
    final int startStopCount = this.stopCount;
    Thread ttsRun = new Thread(new Runnable()
    {
      public void run()
      {
        Tts.JniSpeak(paramString);
        // The completion broadcast goes out only if nothing stopped this utterance and a view was
        // supplied.
        if ((!TTSEngine.this.isExitPlay) && (startStopCount == TTSEngine.this.stopCount) && (TTSEngine.this.dsv != null))
          TTSEngine.this.dsv.sendOnCompleteBroadcast();
        LogUtil.i("TTSEngine", "TTS SYNTH FINISH!");
      }
    });
    // 10 is Thread.MAX_PRIORITY.
    ttsRun.setPriority(10);
    ttsRun.start();
  }
}

/*
 * Checked exception that carries a numeric TTS error code in EBRESULT and in its message. For
 * example, code 1 gives "TTSEngineException Errorcode 1".
 */
package com.belralin;

public class TTSEngineException extends Exception
{
  public int EBRESULT;
  public static final int ERR_TTS_PLAY_FINISH = 0;
  public static final int ERR_TTS_RESOURCE_NOTEXIST = 1;
  public static final int ERR_TTS_CREATE_UNSUCCESS = 2;
  public static final int ERR_TTS_PARAM_SET_UNSUCCESS = 3;

  public TTSEngineException(int code)
  {
    super("TTSEngineException Errorcode " + code);
    this.EBRESULT = code;
  }
}

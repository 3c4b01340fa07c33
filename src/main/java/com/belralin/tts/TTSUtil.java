/*
 * Wraps an Android TextToSpeech engine. The constructor starts the named engine, and its
 * asynchronous init callback applies Constant.DEFAULT_LANGUAGE, records the outcome in lang_state
 * and then posts message 5678 to the handler. Until that callback runs, lang_state reads as
 * missing data, so callers wait for the message before trusting getLanguageState. readContent,
 * stop and destroy all act on that same engine.
 */
package com.belralin.tts;

import android.content.Context;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import com.belralin.docviewer.Constant;

import java.util.HashMap;

public class TTSUtil {
	private HashMap<String, String> params;
	private TextToSpeech tts;
	private Context context;
	
	public static final int INIT_LANG_STATE_NO_LANGUAGE = -1;
	public static final int INIT_LANG_STATE_NOT_SURPORT = 1;
	public static final int INIT_LANG_STATE_MULTILPLE_LANGUAGE = 2;
	public static final int INIT_LANG_STATE_MISSING_DATA = 0;
	public int lang_state=INIT_LANG_STATE_MISSING_DATA;
	public TTSUtil(Context c, String engine,final Handler handler) {
		context = c;
		params = new HashMap<String, String>();
		// This map is passed to every speak call, so each utterance carries an utterance id.
		params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID,"");
		tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
			@Override
			public void onInit(int status) {
				if (status == TextToSpeech.SUCCESS) {
					int result = tts.setLanguage(Constant.DEFAULT_LANGUAGE);
					if (result == TextToSpeech.LANG_MISSING_DATA) {
						lang_state = INIT_LANG_STATE_MISSING_DATA;
					} else if (result == TextToSpeech.LANG_NOT_SUPPORTED) {
						lang_state = INIT_LANG_STATE_NOT_SURPORT;
					} else {
						// Any other result, such as an available language or country match, counts
						// as usable.
						lang_state = INIT_LANG_STATE_MULTILPLE_LANGUAGE;
					}
				} else {
					lang_state = INIT_LANG_STATE_NO_LANGUAGE;
				}
				// The handler is notified on success and failure alike; the receiver reads
				// getLanguageState to tell them apart.
				if (handler != null)
					handler.sendEmptyMessage(5678);
			}
		}, engine);
	}
	public int getLanguageState(){
		return lang_state;
	}
	public void setTTSParams(int language, float rate) {

	}
	/**
	 * the tts of the default engine record the reading progress when make a callback.
	 * */
	public void setProgresslistener(UtteranceProgressListener progresslistener) {
		if (tts != null)
			tts.setOnUtteranceProgressListener(progresslistener);
	}
	
	public TextToSpeech getTTS() {
		return tts;
	}
	/**
	 * speak text = content
	 * */
	public void readContent(String conent) {
		if (tts != null)
			tts.speak(conent, TextToSpeech.QUEUE_FLUSH, params);
	}
	public void stop() {
		if (tts != null)
			tts.stop();
	}
	public void destroy() {
		if (params != null)
			params.clear();
		params = null;
		if (tts != null) {
			tts.stop();
			tts.shutdown();
		}
	}
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}
	
}

/*
 * Stand-in for the native dictionary libraries hjdict/helloJni behind com.brisaria.dictionary.JNI
 * (they can't be had): a Robolectric shadow that looks words up in the small word list it ships
 * as data (src/test/resources/com/brisaria/dictionary/words.txt: word, phonetic, meaning, tab
 * separated) and answers as the native
 * does: "word\n[phonetic]\nmeaning", or "no-0" for a word it doesn't have.
 */
package com.brisaria.dictionary;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(JNI.class)
public class ShadowJNI {
	private static Map<String, String> words;

	@Implementation
	protected static void __staticInitializer__() {
		// no library to load
	}

	@Implementation
	protected String SetDicFilePathGBAndInit(byte[] bs) {
		return load().isEmpty() ? "" : new String(bs);
	}

	@Implementation
	protected String DictionarySearchGB(byte[] bs) {
		String word = new String(bs, Charset.forName("GB2312")).trim().toLowerCase(Locale.ROOT);
		String entry = load().get(word);
		return entry == null ? "no-0" : entry;
	}

	@Implementation
	protected String DictionaryExit() {
		return "exit";
	}

	private static synchronized Map<String, String> load() {
		if (words == null) {
			words = new HashMap<>();
			try (InputStream in = ShadowJNI.class.getResourceAsStream("words.txt")) {
				if (in != null) {
					BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
					for (String line; (line = r.readLine()) != null;) {
						String[] f = line.split("\t");
						if (f.length == 3) {
							words.put(f[0].toLowerCase(Locale.ROOT), f[0] + "\n[" + f[1] + "]\n" + f[2]);
						} else if (f.length == 2) {
							words.put(f[0], f[1]);
						}
					}
				}
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		return words;
	}
}

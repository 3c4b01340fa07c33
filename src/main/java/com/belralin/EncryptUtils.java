package com.belralin;

/**
 * RC4: prepare_key sets the key state from the first len characters of the seed, rc4 then
 * encrypts (or decrypts) the buffer in place.
 */
public class EncryptUtils {
	public static class RC4Key {
		int[] state = new int[256];
		int x;
		int y;
	}

	public RC4Key key = new RC4Key();

	public void prepare_key(String seed, int len, RC4Key key) {
		for (int i = 0; i < 256; i++)
			key.state[i] = i;
		key.x = 0;
		key.y = 0;
		int j = 0;
		for (int i = 0; i < 256; i++) {
			j = (j + key.state[i] + seed.charAt(i % len)) & 0xff;
			int t = key.state[i];
			key.state[i] = key.state[j];
			key.state[j] = t;
		}
	}

	public void rc4(char[] buffer, int len, RC4Key key) {
		int x = key.x;
		int y = key.y;
		for (int i = 0; i < len; i++) {
			x = (x + 1) & 0xff;
			y = (y + key.state[x]) & 0xff;
			int t = key.state[x];
			key.state[x] = key.state[y];
			key.state[y] = t;
			buffer[i] ^= key.state[(key.state[x] + key.state[y]) & 0xff];
		}
		key.x = x;
		key.y = y;
	}
}

package com.admogo;

/**
 * Stand-in for the AdMogo ad SDK's (obfuscated) ad-event callback interface, which the file
 * explorer implements with empty bodies. No ad network is reached; nothing calls it.
 */
public interface g {
	void a();

	void b();

	void c();
}

package com.admogo;

/**
 * Stand-in for the AdMogo ad SDK's banner listener. No ad network is reached, so no event is
 * ever reported.
 */
public interface AdMogoListener {
	void onClickAd();

	void onFailedReceiveAd();

	void onReceiveAd();
}

package com.belralin;

/**
 * The home screen's advertisement posters. They came from an ad network that can't be had
 * here: this is a plain stand-in that shows none.
 */
public class PosterController {
	public boolean paused;

	public PosterController(RecentFileActivity activity) {
	}

	public void play() {
	}

	public void pause() {
	}

	public void destroy() {
	}
}

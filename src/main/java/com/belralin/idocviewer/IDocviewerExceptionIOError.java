/*
 * Checked exception with a constant class-name message. It is constructible only inside this
 * package.
 */
package com.belralin.idocviewer;

public class IDocviewerExceptionIOError extends Exception {
	IDocviewerExceptionIOError()
	{
		super("IDocviewerExceptionIOError");
	}
}

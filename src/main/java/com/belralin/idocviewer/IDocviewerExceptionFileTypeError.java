/*
 * Checked exception whose fixed message is its class name. The constructor is package-private.
 */
package com.belralin.idocviewer;

public class IDocviewerExceptionFileTypeError extends Exception {
	IDocviewerExceptionFileTypeError()
	{
		super("IDocviewerExceptionFileTypeError");
	}
}

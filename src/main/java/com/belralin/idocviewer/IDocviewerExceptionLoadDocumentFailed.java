/*
 * Checked exception with a fixed message naming its class. It has a package-private constructor.
 */
package com.belralin.idocviewer;

public class IDocviewerExceptionLoadDocumentFailed extends Exception {
	IDocviewerExceptionLoadDocumentFailed()
	{
		super("IDocviewerExceptionLoadDocumentFailed");
	}
}

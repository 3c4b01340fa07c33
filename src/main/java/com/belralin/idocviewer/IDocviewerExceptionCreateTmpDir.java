/*
 * Checked exception with a fixed message equal to its class name. Only this package can construct
 * it.
 */
package com.belralin.idocviewer;

public class IDocviewerExceptionCreateTmpDir extends Exception {
	IDocviewerExceptionCreateTmpDir()
	{
		super("IDocviewerExceptionCreateTmpDir");
	}
}

/*
 * Checked exception whose message is its class name. Only package members can create it.
 */
package com.belralin.idocviewer;

public class IDocviewerExceptionParamError extends Exception {
	IDocviewerExceptionParamError()
	{
		super("IDocviewerExceptionParamError");
	}
}

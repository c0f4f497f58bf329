/*
 * An HttpMessageNotReadableException subtype that carries only a message, so code catching
 * Spring's message-read failures also catches it.
 */
package net.belmera.android.modelmapper;

import org.springframework.http.converter.HttpMessageNotReadableException;

public class InvalidCallbackMethodException extends HttpMessageNotReadableException {
	public InvalidCallbackMethodException(final String msg) {
		super(msg);
	}
}

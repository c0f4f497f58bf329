/*
 * Loads one string resource through the application singleton and fills placeholders in it. eval
 * replaces each "{#}" in turn with the next argument, and evalWithOrder replaces "{#1}", "{#2}"
 * and so on by argument position.
 */
package com.drarenix.android.verse.util;

import android.app.Application;
import android.content.Context;

import com.drarenix.android.verse.VerseApplication_;

public class StringTemplate {
	private String template = "";

	public StringTemplate(final int resourceId) {
		Application application = VerseApplication_.getInstance();
		Context context = application.getApplicationContext();
		// The template is read once, at construction, so the application instance must already
		// exist.
		template = context.getResources().getString(resourceId);
	}

	/**
	 * Example: the template "Hi {#}, {#}" with ("A", "B") gives "Hi A, B". Surplus arguments
	 * change nothing, and missing ones leave "{#}" in place. A null argument, or a "$" or "\" in
	 * an argument, makes replaceFirst throw. The exception is caught, and the string replaced so
	 * far is returned.
	 */
	public String eval(final Object... args) {
		String evaluated = "";
		if (args != null && args.length != 0) {
			evaluated = template;
			try {
				for (Object arg : args) {
					evaluated = evaluated.replaceFirst("\\{#\\}", arg.toString());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			evaluated = template;
		}
		return evaluated;
	}

	/**
	 * Example: "{#2} of {#1}" with ("a", "b") gives "b of a". replaceFirst fills only the first
	 * copy of each numbered placeholder.
	 */
	public String evalWithOrder(final Object... args) {
		String evaluated = null;
		try {
			if (args != null && args.length != 0) {
				evaluated = template;
				int i = 1;
				for (Object arg : args) {
					evaluated = evaluated.replaceFirst("\\{#" + i + "\\}", arg.toString());
					i++;
				}
			} else {
				evaluated = template;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return evaluated;
	}
}

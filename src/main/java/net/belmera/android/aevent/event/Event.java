package net.belmera.android.aevent.event;

import net.belmera.android.aevent.manager.AEventManager;

/**
 * A named event with its arguments; post() hands it to every registered object's methods
 * annotated with @AEvent of the same name.
 */
public class Event {
	private final String name;
	/**
	 * Empty by default, so an event posted without data() reaches only handlers with no
	 * parameters.
	 */
	private Object[] args = new Object[0];

	public Event(final String name) {
		this.name = name;
	}

	public Event data(final Object... args) {
		this.args = args;
		return this;
	}

	public String getName() {
		return name;
	}

	public Object[] getArgs() {
		return args;
	}

	/**
	 * Returns at once; handlers run later on the main thread.
	 */
	public void post() {
		AEventManager.getInstance().post(this);
	}
}

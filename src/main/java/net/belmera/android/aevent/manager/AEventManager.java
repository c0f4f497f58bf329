/*
 * Event delivery works by reflection and holds no per-event state. Each queued delivery scans
 * every subscriber's class chain for @AEvent methods named like the event. It then calls those
 * whose parameters fit the arguments by count and boxed type. A handler's exception ends that
 * main-thread message.
 */
package net.belmera.android.aevent.manager;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import net.belmera.android.aevent.annotation.AEvent;
import net.belmera.android.aevent.event.Event;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the registered objects and delivers each posted event on the main thread, after the
 * current message, to the objects registered at that time.
 */
public class AEventManager {
	private static final String TAG = AEventManager.class.getSimpleName();
	private static final AEventManager INSTANCE = new AEventManager();

	/**
	 * Copy-on-write, so a loop in deliver walks a snapshot, and a handler that registers or
	 * unregisters changes only later deliveries.
	 */
	private final List<Object> subscribers = new CopyOnWriteArrayList<>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static AEventManager getInstance() {
		return INSTANCE;
	}

	public void register(final Object subscriber) {
		// The equals-based check keeps one entry per object, so registering twice still yields one
		// call per matching method.
		if (!subscribers.contains(subscriber)) {
			subscribers.add(subscriber);
		}
	}

	public void unregister(final Object subscriber) {
		subscribers.remove(subscriber);
	}

	public void post(final Event event) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				deliver(event);
			}
		});
	}

	private void deliver(final Event event) {
		for (Object subscriber : subscribers) {
			// Handlers are looked up again for every subscriber on every event, with no caching.
			for (Method method : handlersOf(subscriber.getClass(), event.getName())) {
				if (accepts(method, event.getArgs())) {
					invoke(subscriber, method, event.getArgs());
				}
			}
		}
	}

	/**
	 * Walks up from the subscriber's class; a method overridden in a subclass is taken once.
	 */
	private static List<Method> handlersOf(Class<?> type, final String name) {
		List<Method> handlers = new ArrayList<>();
		Set<String> seen = new HashSet<>();
		for (; type != null && type != Object.class; type = type.getSuperclass()) {
			for (Method method : type.getDeclaredMethods()) {
				AEvent annotation = method.getAnnotation(AEvent.class);
				// Name plus parameter types identify an override. Because the walk starts at the
				// most derived class, the subclass version is the one kept.
				String signature = method.getName() + Arrays.toString(method.getParameterTypes());
				if (annotation != null && name.equals(annotation.value()) && seen.add(signature)) {
					handlers.add(method);
				}
			}
		}
		return handlers;
	}

	private static boolean accepts(final Method method, final Object[] args) {
		Class<?>[] types = method.getParameterTypes();
		if (types.length != args.length) {
			return false;
		}
		for (int i = 0; i < types.length; i++) {
			// Primitive parameters are compared as their boxed type, so an Integer argument fits
			// an int parameter. A null argument fits any type here.
			if (args[i] != null && !box(types[i]).isInstance(args[i])) {
				return false;
			}
		}
		return true;
	}

	private static Class<?> box(final Class<?> type) {
		if (!type.isPrimitive()) {
			return type;
		}
		if (type == int.class) return Integer.class;
		if (type == boolean.class) return Boolean.class;
		if (type == long.class) return Long.class;
		if (type == float.class) return Float.class;
		if (type == double.class) return Double.class;
		if (type == short.class) return Short.class;
		if (type == byte.class) return Byte.class;
		// Char is the only primitive left that a parameter can have, so it falls through to
		// Character.
		return Character.class;
	}

	private static void invoke(final Object subscriber, final Method method, final Object[] args) {
		try {
			method.setAccessible(true);
			method.invoke(subscriber, args);
		} catch (InvocationTargetException e) {
			// The handler's own exception is rethrown without the reflection wrapper and skips the
			// remaining handlers for this event.
			throw new RuntimeException(e.getCause());
		} catch (IllegalAccessException e) {
			Log.e(TAG, "cannot call " + method, e);
		}
	}
}

/*
 * readInternal buffers the body as UTF-8 text and descends the dotted path. It then maps objects
 * recursively into new instances, each instance's callbacks running as soon as its own fields are
 * set. Writing is limited by canWrite to multi-value maps. These are flattened into key=value
 * pairs joined by '&'.
 */
package net.belmera.android.modelmapper;

import net.belmera.android.modelmapper.annotation.AfterMapping;
import net.belmera.android.modelmapper.annotation.JsonProperty;
import net.belmera.android.modelmapper.annotation.JsonResponse;

import org.json.JSONException;
import org.json.JSONObject;
import org.springframework.http.HttpInputMessage;
import org.springframework.http.HttpOutputMessage;
import org.springframework.http.MediaType;
import org.springframework.http.converter.AbstractHttpMessageConverter;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.util.MultiValueMap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

/**
 * Reads a JSON body into a model through its {@link JsonProperty} fields, starting at the
 * {@link JsonResponse} path when the class names one, then calls its {@link AfterMapping}
 * methods. Writes a form map as a url-encoded request body.
 */
public class JsonToModelConverter extends AbstractHttpMessageConverter<Object> {
	private static final String CHARSET = "UTF-8";

	public JsonToModelConverter() {
		super(MediaType.APPLICATION_JSON, MediaType.APPLICATION_FORM_URLENCODED);
	}

	@Override
	protected boolean supports(final Class<?> clazz) {
		// Every class is accepted for reading. Writes are narrowed separately in canWrite.
		return true;
	}

	@Override
	public boolean canWrite(final Class<?> clazz, final MediaType mediaType) {
		// Only maps are written, and canWrite(mediaType) still checks the requested type against
		// the two registered ones.
		return MultiValueMap.class.isAssignableFrom(clazz) && canWrite(mediaType);
	}

	@Override
	protected MediaType getDefaultContentType(final Object object) {
		// Used when the outgoing message has no content type, so form bodies go out url-encoded.
		return MediaType.APPLICATION_FORM_URLENCODED;
	}

	@Override
	protected Object readInternal(final Class<?> clazz, final HttpInputMessage inputMessage) throws IOException {
		String body = readBody(inputMessage.getBody());
		try {
			JSONObject json = new JSONObject(body);
			JsonResponse response = clazz.getAnnotation(JsonResponse.class);
			if (response != null && response.path().length() > 0) {
				// A path such as "data.verse" descends one object per segment. A missing or
				// non-object key throws JSONException, reported as unreadable.
				for (String key : response.path().split("\\.")) {
					json = json.getJSONObject(key);
				}
			}
			return map(json, clazz);
		} catch (JSONException e) {
			throw new HttpMessageNotReadableException("Could not read JSON: " + e.getMessage(), e);
		}
	}

	/**
	 * Fills a new instance of the class from the object's keys, then runs its callbacks.
	 */
	private static <T> T map(final JSONObject json, final Class<T> clazz) throws JSONException {
		T model;
		try {
			// Requires a no-argument constructor of any visibility. Without one, the reflection
			// error is reported as an unreadable message.
			Constructor<T> constructor = clazz.getDeclaredConstructor();
			constructor.setAccessible(true);
			model = constructor.newInstance();
			// Superclass fields are filled too. A key that is absent or JSON null leaves the field
			// at the value the constructor gave it.
			for (Class<?> type = clazz; type != null && type != Object.class; type = type.getSuperclass()) {
				for (Field field : type.getDeclaredFields()) {
					JsonProperty property = field.getAnnotation(JsonProperty.class);
					if (property != null && json.has(property.value()) && !json.isNull(property.value())) {
						field.setAccessible(true);
						field.set(model, valueOf(json, property.value(), field.getType()));
					}
				}
			}
		} catch (ReflectiveOperationException e) {
			throw new HttpMessageNotReadableException("Could not map " + clazz.getName(), e);
		}
		callAfterMapping(model);
		return model;
	}

	private static Object valueOf(final JSONObject json, final String key, final Class<?> type) throws JSONException {
		if (type == String.class) {
			return json.getString(key);
		} else if (type == int.class || type == Integer.class) {
			return json.getInt(key);
		} else if (type == long.class || type == Long.class) {
			return json.getLong(key);
		} else if (type == boolean.class || type == Boolean.class) {
			return json.getBoolean(key);
		} else if (type == double.class || type == Double.class) {
			return json.getDouble(key);
		} else if (type == float.class || type == Float.class) {
			// JSONObject has no float getter, so the double is narrowed.
			return (float) json.getDouble(key);
		}
		// Every other type, collections included, is read as a nested JSON object and mapped into
		// a new instance of the field's declared type.
		return map(json.getJSONObject(key), type);
	}

	private static void callAfterMapping(final Object model) {
		// Only methods declared on the runtime class are found, not inherited ones. Several
		// callbacks run in whatever order reflection returns them.
		for (Method method : model.getClass().getDeclaredMethods()) {
			if (method.getAnnotation(AfterMapping.class) == null) {
				continue;
			}
			if (method.getParameterTypes().length > 0) {
				throw new InvalidCallbackMethodException(
						"@AfterMapping method must take no parameters: " + method.getName());
			}
			try {
				method.setAccessible(true);
				// An exception from inside the callback arrives wrapped in
				// InvocationTargetException, a ReflectiveOperationException, and is reported as
				// unreadable.
				method.invoke(model);
			} catch (ReflectiveOperationException e) {
				throw new HttpMessageNotReadableException("@AfterMapping method failed: " + method.getName(), e);
			}
		}
	}

	@Override
	protected void writeInternal(final Object object, final HttpOutputMessage outputMessage) throws IOException {
		StringBuilder builder = new StringBuilder();
		for (Map.Entry<?, ?> entry : ((MultiValueMap<?, ?>) object).entrySet()) {
			// Each value of a key becomes its own pair, so {a=[1,2]} writes "a=1&a=2".
			for (Object value : (List<?>) entry.getValue()) {
				if (builder.length() > 0) {
					builder.append('&');
				}
				// URLEncoder turns a space into '+', so "a b" is sent as "a+b".
				builder.append(URLEncoder.encode(String.valueOf(entry.getKey()), CHARSET)).append('=')
						.append(URLEncoder.encode(String.valueOf(value), CHARSET));
			}
		}
		outputMessage.getBody().write(builder.toString().getBytes(CHARSET));
	}

	private static String readBody(final InputStream input) throws IOException {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int count;
		// Reads to end of stream in 4 KB chunks, holding the whole body in memory before it is
		// parsed.
		while ((count = input.read(buffer)) != -1) {
			output.write(buffer, 0, count);
		}
		return output.toString(CHARSET);
	}
}

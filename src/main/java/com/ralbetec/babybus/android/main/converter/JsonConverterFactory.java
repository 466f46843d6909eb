/*
 * Plugs Gson into Retrofit. For each declared body type it looks up a Gson TypeAdapter once, when
 * Retrofit asks for a converter, and hands that adapter plus the shared Gson to the request or
 * response converter. One Gson configuration therefore governs JSON writing and reading for every
 * service built with this factory.
 */
package com.ralbetec.babybus.android.main.converter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

import com.ralbetec.babybus.core.network.converter.BaseConverterFactory;

/**
 * Retrofit converter factory that encodes request bodies and decodes response bodies with a single
 * Gson instance.
 */
public class JsonConverterFactory extends BaseConverterFactory {

	/**
	 * Create an instance using a default {@link Gson} instance for conversion.
	 */
	public static JsonConverterFactory create() {
		// Uses a Gson with default settings.
		return create(new Gson());
	}

	/**
	 * Create an instance using {@code gson} for conversion.
	 */
	public static JsonConverterFactory create(Gson gson) {
		// The constructor is private, so these factory methods are the only way to get an
		// instance.
		return new JsonConverterFactory(gson);
	}

	private final Gson gson;

	private JsonConverterFactory(Gson gson) {
		// Rejecting null here means converters never meet a missing Gson later.
		if (gson == null) throw new NullPointerException("gson == null");
		this.gson = gson;
	}

	@Override
	public Converter<?, RequestBody> requestBodyConverter(Type type,
														  Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
		// The adapter is resolved from the declared parameter type, and the same Gson is passed to
		// the converter.
		TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
		return new RequestBodyConverter<>(gson, adapter);
	}

	@Override
	public Converter<ResponseBody, ?> responseBodyConverter(Type type,
															Annotation[] annotations,
															Retrofit retrofit) {
		// Resolving the adapter here, not per call, means each response only runs the
		// already-found adapter.
		TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
		return new ResponseBodyConverter<>(gson, adapter);
	}
}

/*
 * Decodes a response body with the given TypeAdapter, reading its character stream through a
 * reader configured by the Gson.
 */
package com.ralbetec.babybus.android.main.converter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

/**
 * Reads a response body as JSON.
 */
final class ResponseBodyConverter<T> implements Converter<ResponseBody, T> {

	private final Gson gson;
	private final TypeAdapter<T> adapter;

	ResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
		this.gson = gson;
		this.adapter = adapter;
	}

	@Override
	public T convert(ResponseBody value) throws IOException {
		try {
			return adapter.read(gson.newJsonReader(value.charStream()));
		} finally {
			// Closed in finally so the body is released even when parsing throws.
			value.close();
		}
	}
}

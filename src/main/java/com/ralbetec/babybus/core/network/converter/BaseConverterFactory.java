package com.ralbetec.babybus.core.network.converter;

import retrofit2.Converter;

/**
 * Base of the app's Retrofit converter factories.
 */
public abstract class BaseConverterFactory extends Converter.Factory {
}

package com.ralbetec.babybus.core.network;

/**
 * The same envelope as ApiResponse, under the name NetworkCallback reads.
 */
public class BaseResponse<T> extends ApiResponse<T> {
}

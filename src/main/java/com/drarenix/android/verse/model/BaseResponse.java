package com.drarenix.android.verse.model;

/**
 * The API's answer to a POST; a successful status is all the caller needs of it.
 */
public class BaseResponse {
}

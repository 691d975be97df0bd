/*
 * Turns a parsed JSON response body into the typed result a SafeJsonRequest delivers.
 */
package com.lantevel.newworld.req;

import com.xs.meteor.json.SafeJSONObject;

public interface ReqResultDecoder<T> {

    T decodeResult(SafeJSONObject data);
}

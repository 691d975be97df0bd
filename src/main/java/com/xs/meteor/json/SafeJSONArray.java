/*
 * Exposes a JSONArray whose nested lookups never return null: missing or mistyped elements come
 * back as empty wrappers. An instance either delegates the four overridden methods to a wrapped
 * array or, with no array, answers from its own empty contents. Methods not overridden here always
 * use the wrapper's own contents.
 */
package com.xs.meteor.json;

import org.json.JSONArray;
import org.json.JSONObject;

public class SafeJSONArray extends JSONArray {

    /**
     * This is null after the no-argument constructor, which sends every override to super.
     */
    private JSONArray mJSONArray;

    public SafeJSONArray() {

    }

    public SafeJSONArray(JSONArray array) {
        mJSONArray = array;
    }

    @Override
    public int length() {
        return mJSONArray != null ? mJSONArray.length() : super.length();
    }

    @Override
    public String optString(int index) {
        return mJSONArray != null ? mJSONArray.optString(index) : super.optString(index);
    }

    @Override
    public SafeJSONArray optJSONArray(int index) {
        JSONArray array = mJSONArray != null ? mJSONArray.optJSONArray(index) : super.optJSONArray(index);
        // Wrapping the result, or returning an empty instance, lets callers chain lookups without
        // null checks.
        return array != null ? new SafeJSONArray(array) : new SafeJSONArray();
    }

    @Override
    public SafeJSONObject optJSONObject(int index) {
        JSONObject object = mJSONArray != null ? mJSONArray.optJSONObject(index) : super.optJSONObject(index);
        return object != null ? new SafeJSONObject(object) : new SafeJSONObject();
    }
}

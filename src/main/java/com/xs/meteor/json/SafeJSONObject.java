/*
 * Makes JSONObject lookups chainable by turning missing nested objects or arrays into empty Safe
 * wrappers. Data comes from one of three places: a wrapped object, JSON text parsed by the
 * superclass, or nothing. The overrides read from the wrapped object when there is one and
 * otherwise from super.
 */
package com.xs.meteor.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SafeJSONObject extends JSONObject {

    private JSONObject mJSONObject;

    public SafeJSONObject() {

    }

    public SafeJSONObject(String data) throws JSONException {
        // Parsed data lives in the superclass, and mJSONObject stays null, so every override reads
        // from super.
        super(data);
    }

    public SafeJSONObject(JSONObject object) {
        mJSONObject = object;
    }

    @Override
    public int optInt(String name) {
        return mJSONObject != null ? mJSONObject.optInt(name) : super.optInt(name);
    }

    @Override
    public String optString(String name) {
        return mJSONObject != null ? mJSONObject.optString(name) : super.optString(name);
    }

    @Override
    public SafeJSONArray optJSONArray(String name) {
        JSONArray array = mJSONObject != null ? mJSONObject.optJSONArray(name) : super.optJSONArray(name);
        return array != null ? new SafeJSONArray(array) : new SafeJSONArray();
    }

    @Override
    public SafeJSONObject optJSONObject(String name) {
        JSONObject object =  mJSONObject != null ? mJSONObject.optJSONObject(name) : super.optJSONObject(name);
        // Example: optJSONObject("a").optString("b") on an object without "a" gives "" rather than
        // a NullPointerException.
        return object != null ? new SafeJSONObject(object) : new SafeJSONObject();
    }

}

/*
 * Reads required integer width and height from JSON into a property named expandProperty.
 */
package com.amazon.device.ads;

import org.json.JSONException;
import org.json.JSONObject;

public class ExpandProperty extends AdProperty {
    public int width;
    public int height;

    public ExpandProperty(JSONObject properties) throws JSONException {
        super("expandProperty");
        // Missing or non-numeric keys make getInt throw JSONException.
        this.width = properties.getInt("width");
        this.height = properties.getInt("height");
    }

    @Override
    public void apply(JSONObject adResponse) throws JSONException {
    }

}

/*
 * Handles the "expand" command. Both c() and getCommandName() report that name, and a() passes the
 * ad properties through b4.b and hands the result to the callback's l method.
 */
package com.amazon.device.ads;

import org.json.JSONException;
import org.json.JSONObject;

public class ExpandCommand extends m3 {
    public static final String EXPAND_TYPE = "expand";

    @Override
    public String c() {
        return EXPAND_TYPE;
    }

    @Override
    public void a(JSONObject adProperties, g1 adCallback) throws JSONException {
        JSONObject expandProperties = b4.b(adProperties);
        adCallback.l(expandProperties);
    }

    /**
     * Get the name of the command.
     *
     * @return "expand"
     */
    public static String getCommandName() {
        return EXPAND_TYPE;
    }
}

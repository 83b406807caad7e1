/*
 * Contract for objects that load from and save to a JSONObject.
 */
package com.evdevik.nativenfc.interfaces;

import org.json.JSONObject;

public interface IJSONSerializable
{
    void parseJSON(JSONObject jsonObject);

    JSONObject toJSON();
}

/*
 * Plain holder pairing an integer code with a JSON parameter object.
 */
package com.zy.common.easySdk;

import org.json.JSONObject;

public class SimpleEvent {
	public int code;
	public JSONObject param;
}

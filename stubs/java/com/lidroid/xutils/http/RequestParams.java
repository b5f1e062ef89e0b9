// Stand-in for xUtils 2 (not served by any registry): body parameters (strings and files) kept in insertion order.
package com.lidroid.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {
	private final List<String> names = new ArrayList<String>();
	private final List<Object> values = new ArrayList<Object>();

	public RequestParams() {
	}

	public void addBodyParameter(String name, String value) {
		names.add(name);
		values.add(value);
	}

	public void addBodyParameter(String name, File file) {
		names.add(name);
		values.add(file);
	}

	public List<String> getNames() {
		return names;
	}

	// Getters below are public because HttpUtils lives in another package.

	/** Each value is a String or a File, at the same index as its name. */
	public List<Object> getValues() {
		return values;
	}

	public boolean hasFile() {
		for (Object value : values) {
			if (value instanceof File) {
				return true;
			}
		}
		return false;
	}
}

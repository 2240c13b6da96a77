package com.galnolix.laundry;

import java.io.InputStream;
import java.util.Scanner;

public abstract class StringInputStreamHandler<T> implements InputStreamHandler<T> {
	@Override
	public final T handleInputStream(InputStream inputStream) {
		String responseText = "";
		
		if (inputStream != null) {
			// "\\A" matches only the input start, so next() returns the whole stream
			Scanner s = new Scanner(inputStream).useDelimiter("\\A");
			responseText = s.hasNext() ? s.next() : "";
		}
		
		return handleString(responseText);
	}

	protected abstract T handleString(String string);
}

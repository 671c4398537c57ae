// Stand-in for the game-centre SDK's utilities: only toByteArray, which reads a stream to its end.
package com.openfeint.internal;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Util {
	public static byte[] toByteArray(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = is.read(buf)) != -1;)
			out.write(buf, 0, n);
		return out.toByteArray();
	}
}

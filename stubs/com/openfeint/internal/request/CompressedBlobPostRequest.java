// Stand-in for the game-centre SDK's compressed blob upload: only the blob format that downloads share,
// the magic header (followed by a 4-byte length, then the zlib stream) and the compression method,
// which a caller sets.
package com.openfeint.internal.request;

public class CompressedBlobPostRequest {
	public static final byte[] MagicHeader = { 'B', 'L', 'O', 'B' };

	public enum CompressionMethod {
		Default, LegacyHeaderless,
	}

	private static CompressionMethod method = CompressionMethod.Default;

	public static CompressionMethod compressionMethod() {
		return method;
	}

	public static void setCompressionMethod(CompressionMethod m) {
		method = m;
	}
}

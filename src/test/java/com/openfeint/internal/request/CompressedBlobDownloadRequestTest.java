/*
 * Feeds bodies straight into a CompressedBlobDownloadRequest's onSuccess and records what reaches
 * onSuccessDecompress or onFailure. Bodies are zlib streams, some with CompressedBlobPostRequest's
 * magic header and a four-byte length in front. The compression method is set through a static
 * method, so it is reset to Default after each test.
 */
package com.openfeint.internal.request;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.openfeint.internal.request.CompressedBlobPostRequest.CompressionMethod;

import java.io.ByteArrayOutputStream;
import java.util.zip.DeflaterOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CompressedBlobDownloadRequestTest {
	static final byte[] BLOB = "saved game blob".getBytes();

	static class Request extends CompressedBlobDownloadRequest {
		byte[] body;
		String failure;

		@Override
		protected void onSuccessDecompress(byte[] body) {
			this.body = body;
		}

		@Override
		public void onFailure(String message) {
			failure = message;
		}
	}

	/**
	 * DeflaterOutputStream with its default Deflater writes the zlib format, with header and
	 * checksum, not raw deflate.
	 */
	static byte[] zlib(byte[] data) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DeflaterOutputStream z = new DeflaterOutputStream(out);
		z.write(data);
		z.close();
		return out.toByteArray();
	}

	static byte[] withHeader(byte[] stream) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(CompressedBlobPostRequest.MagicHeader, 0, CompressedBlobPostRequest.MagicHeader.length);
		// Big-endian length with only the low byte set; this holds because BLOB is 15 bytes, under
		// 128.
		out.write(new byte[] { 0, 0, 0, (byte) BLOB.length }, 0, 4);
		out.write(stream, 0, stream.length);
		return out.toByteArray();
	}

	static Request download(byte[] body) {
		Request r = new Request();
		r.onSuccess(body);
		return r;
	}

	@After
	public void resetMethod() {
		CompressedBlobPostRequest.setCompressionMethod(CompressionMethod.Default);
	}

	@Test
	public void defaultInflatesABodyWithTheHeaderAndPassesOthersOn() throws Exception {
		assertArrayEquals(BLOB, download(withHeader(zlib(BLOB))).body);
		// A body without the header reaches onSuccessDecompress unchanged.
		assertArrayEquals(BLOB, download(BLOB).body);
	}

	@Test
	public void headerlessMethodInflatesTheWholeBody() throws Exception {
		CompressedBlobPostRequest.setCompressionMethod(CompressionMethod.LegacyHeaderless);
		assertArrayEquals(BLOB, download(zlib(BLOB)).body);
	}

	@Test
	public void aBrokenBodyReportsTheFailureString() {
		Request r = download(withHeader("not zlib".getBytes()));
		assertNull(r.body);
		// The failure is reported with this fixed message.
		assertEquals("IOException while downloading", r.failure);
	}
}

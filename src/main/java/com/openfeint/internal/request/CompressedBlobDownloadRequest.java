/*
 * Decodes a downloaded blob before handing it to subclasses through onSuccessDecompress; onSuccess
 * is final, so every subclass gets the same decoding. The compression mode reported by
 * CompressedBlobPostRequest decides whether the body is inflated after a magic header, inflated
 * whole, or passed on unchanged. An IOException becomes an onFailure call with a localized
 * message.
 */
package com.openfeint.internal.request;

import com.openfeint.internal.OpenFeintInternal;
import com.openfeint.internal.Util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.zip.InflaterInputStream;

import draderel.dell.R;

public abstract class CompressedBlobDownloadRequest extends DownloadRequest {
	@Override
	protected final void onSuccess(byte[] responseBody) {
		try {
			switch (CompressedBlobPostRequest.compressionMethod()) {
			case Default: {
				int matchingHeaderLen = 0;
				// The header is compared only when the body is longer than it; otherwise
				// matchingHeaderLen stays 0 and the body passes through unchanged.
				if (CompressedBlobPostRequest.MagicHeader.length < responseBody.length) {
					for (; matchingHeaderLen < CompressedBlobPostRequest.MagicHeader.length; ++matchingHeaderLen) {
						if (CompressedBlobPostRequest.MagicHeader[matchingHeaderLen] != responseBody[matchingHeaderLen])
							break;
					}
				}
				if (matchingHeaderLen == CompressedBlobPostRequest.MagicHeader.length) {
					// skip the magic header and the 4-byte length that follows it
					int magicplusLenLength = CompressedBlobPostRequest.MagicHeader.length + 4;
					ByteArrayInputStream ms = new ByteArrayInputStream(responseBody, magicplusLenLength, responseBody.length - magicplusLenLength);
					InflaterInputStream is = new InflaterInputStream(ms);
					responseBody = Util.toByteArray(is);
				}
				break;
			}
			case LegacyHeaderless: {
				InflaterInputStream is = new InflaterInputStream(new ByteArrayInputStream(responseBody));
				responseBody = Util.toByteArray(is);
				break;
			}
			default:
				break;
			}
			onSuccessDecompress(responseBody);
		} catch (IOException e) {
			onFailure(OpenFeintInternal.getRString(R.string.of_io_exception_on_download));
		}
	}
	
	protected abstract void onSuccessDecompress(byte[] body);
}

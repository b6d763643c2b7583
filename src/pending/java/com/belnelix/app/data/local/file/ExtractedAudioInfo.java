package com.belnelix.app.data.local.file;

import java.io.File;

/**
 * Result of audio extraction containing the output file and metadata.
 *
 * @property outputFile The extracted audio file
 * @property durationMs Duration in milliseconds
 * @property fileSize File size in bytes
 */
public final class ExtractedAudioInfo {

	public final File outputFile;
	public final long durationMs;
	public final long fileSize;

	public ExtractedAudioInfo(File outputFile, long durationMs, long fileSize) {
		this.outputFile = outputFile;
		this.durationMs = durationMs;
		this.fileSize = fileSize;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (!(obj instanceof ExtractedAudioInfo)) return false;
		ExtractedAudioInfo that = (ExtractedAudioInfo) obj;
		// outputFile is dereferenced here and in hashCode, so it must not be null or these methods
		// throw NullPointerException.
		return outputFile.equals(that.outputFile)
				&& durationMs == that.durationMs
				&& fileSize == that.fileSize;
	}

	@Override
	public int hashCode() {
		int result = com.google.android.gms.internal.mlkit_translate.b_2.d(outputFile.hashCode() * 31, 31, durationMs);
		// Mixes in all three fields that equals compares, so equal instances hash alike.
		return Long.hashCode(fileSize) + result;
	}

	@Override
	public String toString() {
		return "ExtractedAudioInfo(outputFile=" + outputFile
				+ ", durationMs=" + durationMs
				+ ", fileSize=" + fileSize + ")";
	}
}

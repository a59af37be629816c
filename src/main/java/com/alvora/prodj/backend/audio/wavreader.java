/*
 * Reads the fixed fields of a canonical 44-byte WAV header in their standard order, checks the
 * RIFF and WAVE tags, and packs the format and a play length into a mediainfo.
 */
package com.alvora.prodj.backend.audio;

import android.media.AudioFormat;
import android.net.Uri;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Reads the 44-byte header of a PCM WAV file.
 */
public class wavreader {
	
	/**
	 * Channels and bits are given as AudioFormat's codes, as mediainfo holds them. Throws when the
	 * file is not a RIFF WAVE file.
	 */
	public static mediainfo getWaveFileDetails(String zPath) throws IOException {
		File ff = new File(zPath);
		DataInputStream dis = new DataInputStream(new BufferedInputStream(new FileInputStream(ff)));
		try {
			String riff = mediareader.read4ByteString(dis);
			// The discarded reads (chunk size, fmt tag, fmt size, format code, then block align)
			// still advance the stream so each kept field is read at its own offset.
			mediareader.read4ByteInt(dis);
			String wave = mediareader.read4ByteString(dis);
			mediareader.read4ByteString(dis);
			mediareader.read4ByteInt(dis);
			mediareader.read2ByteShort(dis);
			int channels   = mediareader.read2ByteShort(dis);
			int frequency  = mediareader.read4ByteInt(dis);
			int bytespersec= mediareader.read4ByteInt(dis);
			mediareader.read2ByteShort(dis);
			int bits       = mediareader.read2ByteShort(dis);
			
			// Checked only after every field is read; a byte rate of zero or less is rejected here
			// because the length below divides by it.
			if(!riff.equals("RIFF") || !wave.equals("WAVE") || bytespersec <= 0){
				throw new IOException("Not a WAV file : "+zPath);
			}
			
			mediainfo info = new mediainfo();
			info.mFileType		= mediainfo.FILE_WAV;
			info.mTrackPath		= zPath;
			info.mTrackName		= ff.getName();
			info.mTrackLocation	= Uri.fromFile(ff);
			// Any channel count other than 1 counts as stereo, and any sample width other than 8
			// bits as 16-bit.
			info.mChannels		= (channels == 1) ? AudioFormat.CHANNEL_CONFIGURATION_MONO : AudioFormat.CHANNEL_CONFIGURATION_STEREO;
			info.mBitsPerSample	= (bits == 8) ? AudioFormat.ENCODING_PCM_8BIT : AudioFormat.ENCODING_PCM_16BIT;
			info.mFrequency		= frequency;
			info.mBytesPerSecond= bytespersec;
			info.mFileLength	= ff.length();
			// Assumes the samples start right after the 44 header bytes: 176444 bytes at 176400
			// bytes a second gives 1000 ms.
			info.mLengthMilli	= (int)((info.mFileLength - 44) * 1000L / bytespersec);
			return info;
		} finally {
			dis.close();
		}
	}
}

package com.alvora.prodj.backend.audio;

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
	 * Channels and bits are given as the codes mediainfo documents: channels 2 mono, 3 stereo;
	 * bits 2 for 16-bit, 3 for 8-bit. Throws when the file is not a RIFF WAVE file.
	 */
	public static mediainfo getWaveFileDetails(String zPath) throws IOException {
		File ff = new File(zPath);
		DataInputStream dis = new DataInputStream(new BufferedInputStream(new FileInputStream(ff)));
		try {
			String riff = mediareader.read4ByteString(dis);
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
			
			if(!riff.equals("RIFF") || !wave.equals("WAVE") || bytespersec <= 0){
				throw new IOException("Not a WAV file : "+zPath);
			}
			
			mediainfo info = new mediainfo();
			info.mFileType		= mediainfo.FILE_WAV;
			info.mTrackPath		= zPath;
			info.mTrackName		= ff.getName();
			info.mTrackLocation	= Uri.fromFile(ff);
			info.mChannels		= (channels == 1) ? 2 : 3;
			info.mBitsPerSample	= (bits == 8) ? 3 : 2;
			info.mFrequency		= frequency;
			info.mBytesPerSecond= bytespersec;
			info.mFileLength	= ff.length();
			info.mLengthMilli	= (int)((info.mFileLength - 44) * 1000L / bytespersec);
			return info;
		} finally {
			dis.close();
		}
	}
}

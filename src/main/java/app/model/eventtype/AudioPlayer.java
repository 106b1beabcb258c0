/*
 * Plays audio from a path or URL through one shared MediaPlayer, stopping and resetting any
 * current sound first. It also estimates a file's length in seconds by walking its frames. play
 * and playWithListener differ in the completion listener they install, and playWithListener also
 * calls that listener at once if setup throws.
 */
package app.model.eventtype;

import android.media.MediaPlayer;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class AudioPlayer {
	/**
	 * Shared by every call, so starting one sound stops any other.
	 */
	public static MediaPlayer player = new MediaPlayer();

	public static void play(String url) {
		try {
			if (player.isPlaying()) {
				player.stop();
			}
			
			// reset returns the player to the idle state that setDataSource requires; prepare
			// blocks until the source is ready.
			player.reset();
			player.setDataSource(url);
			player.prepare();
			player.start();
			// Replaces any listener installed by playWithListener, so that caller is not told of
			// completion.
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					
				}
			});
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void playWithListener(String url, final MediaPlayer.OnCompletionListener listener) {
		try {
			if (player.isPlaying()) {
				player.stop();
			}
			
			player.reset();
			player.setDataSource(url);
			player.prepare();
			player.start();
			player.setOnCompletionListener(listener);		
		} catch (Exception e) {
			e.printStackTrace();
			if (listener != null) {
				listener.onCompletion(player);
			}
		}
	}
	
	public static void stop() {
		try {
			if (player.isPlaying()) {
				player.stop();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 估算一个音频文件的播放时长（秒）
	 */
	static public int getDuration(File file) throws IOException {
		int FrameSizeSample[] = { 12, 13, 15, 17, 19, 20, 26, 31, 5, 0, 0, 0, 0,
				0, 0, 0 };

		RandomAccessFile oFile = null;

		try {
			oFile = new RandomAccessFile(file, "r");
			long lSize = file.length();
			// Frames are read from byte offset 6 onward; each frame's size is the FrameSizeSample
			// entry chosen by bits 3 to 6 of its first byte, plus one.
			int p = 6;
			int iFrame = 0;
			int FrameSize = 0;
			byte tByte[] = new byte[1];
			long lTimeLen;

			do {
				// A frame running past the end sets lTimeLen to -1, which takes one off the total.
				if (p > lSize) {
					// 帧位置已超出文件末尾
					lTimeLen = -1;
					break;
				}
				oFile.seek(p);

				// A read at exactly the end of file fails. For example, 50 frames of 13 bytes in a
				// 656-byte file leave p at 656, so lTimeLen is (656-6)/650 = 1, the total is
				// 50*20+1 = 1001, and the result is 1001/1000+1 = 2.
				if (oFile.read(tByte, 0, 1) != 1) {
					lTimeLen = 0;
					if (lSize > 0) {
						lTimeLen = (lSize - 6) / 650;
					}
					break;
				}
				iFrame += 1;

				FrameSize = FrameSizeSample[(tByte[0] >> 3) & 0x0F] + 1;
				p += FrameSize;

			} while (true);

			long lTimeMax = iFrame * 20;
			long lRetTime = lTimeLen + lTimeMax;

			oFile.close();
			// Nulled so the finally block does not close the file a second time.
			oFile = null;
			
			return (int) (lRetTime / 1000 + 1);
		} finally {
			if (oFile != null) {
				oFile.close();
			}
		}
	}
	
}

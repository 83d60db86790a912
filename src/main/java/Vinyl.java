import java.io.BufferedInputStream;
import java.io.InputStream;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.SourceDataLine;

/**
 * Loads the whole clip into memory, then loops it on its own thread until kill.
 */
public class Vinyl extends Thread {
	
	private volatile boolean running=true;
	private String vinpath;
	private int amplitude=-1;
	private SourceDataLine sdl;
	
	byte[] audioBytes;
	
	public Vinyl(String v){
		vinpath = v;
	}
	
	public Vinyl(String v, int a){
		vinpath = v;
		amplitude = a;
	}
	
	@Override
	public void run(){
		try{
			InputStream in = ClassLoader.getSystemResourceAsStream(vinpath);
			AudioInputStream stream = AudioSystem.getAudioInputStream(new BufferedInputStream(in));
			
			int frameSize = stream.getFormat().getFrameSize();
			int numBytes = 1024 * frameSize;
			byte[] audioBuffer = new byte[numBytes];
			// Only whole 1024-frame blocks are kept: 5000 frames give 4 blocks, or 4096 frames.
			int len = (int)(stream.getFrameLength() / 1024);
			audioBytes = new byte[numBytes*len];
			
			for(int i=0; i<len; i++){
				stream.readNBytes(audioBuffer,0,audioBuffer.length);
				for(int j=0; j<audioBuffer.length; j++){
					audioBytes[i*numBytes + j] = audioBuffer[j];
				}
			}
			stream.close();
			
			AudioFormat format = new AudioFormat(44100f, 16, 2, true, false);
			// Any amplitude given at construction opens a mono line instead of stereo.
			if(amplitude>=0){
				format = new AudioFormat(44100f, 16, 1, true, false);
			}
			sdl = AudioSystem.getSourceDataLine(format);
			sdl.open(format);
			
			// plays in a loop, scaling each 16-bit sample by the amplitude, until killed
			for(int i=0; i<audioBytes.length/4 && running; i++){
				if(i==0){
					sdl.start();
				}
				byte[] pass = new byte[4];
				double amp = 1.0;
				if(amplitude>=0){
					// 10000 is unity gain and 5000 halves each sample. Above 10000 a sample can
					// leave the 16-bit range, and the cast wraps.
					amp = (double)amplitude/10000.0;
				}
				// Reads little-endian 16-bit samples, two per four-byte step.
				short s1 = (short)(((audioBytes[i*4+1] & 0xff) << 8) | (audioBytes[i*4] & 0xff));
				s1 = (short)(s1*amp);
				short s2 = (short)(((audioBytes[i*4+3] & 0xff) << 8) | (audioBytes[i*4+2] & 0xff));
				s2 = (short)(s2*amp);
				
				pass[0] = (byte)(s1 & 0xff);
				pass[1] = (byte)((s1 >> 8) & 0xff);
				pass[2] = (byte)(s2 & 0xff);
				pass[3] = (byte)((s2 >> 8) & 0xff);
				
				sdl.write(pass, 0, 4);
				if(i==audioBytes.length/4-1){
					// The loop increment then makes i 1, so start runs only on the first pass.
					i=0;
				}
			}
			// Killed: a kill that came before the line opened left it to be closed here.
			sdl.close();
		} catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public void setAmp(int a){
		amplitude = a;
	}
	
	public void setSampleRate(int nsr){
		try{
			// Stopped, the queued audio is flushed: drain would wait for a line that no longer runs.
			sdl.stop();
			sdl.flush();
			sdl.close();
			
			// The new line is always stereo, whatever format run opened.
			AudioFormat slow = new AudioFormat(nsr, 16, 2, true, false);
			sdl = AudioSystem.getSourceDataLine(slow);
			sdl.open(slow);
			sdl.start();
		} catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public void kill(){
		running = false;
		// run opens the line after loading the clip, so an early kill finds none.
		if(sdl == null)
			return;
		sdl.stop();
		sdl.flush();
		sdl.close();
	}
}

package com.QualaTix.libs.Music;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Environment;
import android.util.Log;

import com.QualaTix.libs.HelpClass.Corrector;

public class Music {
private Corrector corrector = new Corrector();
private String path;
private MediaPlayer mp;
private int musicId;
private boolean isDefault = false;
private boolean isPlay = false;
private Context context;

	public Music(String musicName, Context context){
		// The name is appended to the storage path with no separator, so it must start with one:
		// "/a.mp3" gives "<storage>/a.mp3".
		this.path = Environment.getExternalStorageDirectory()+musicName;
		// "defaults" plays the bundled raw resource "sound" instead of a file on external storage.
		if(musicName.equals("defaults")){
			isDefault = true;
			musicId = corrector.getRawId(context, "sound");
		}		
		this.context = context;
	}
		
	/**
	 * Each call creates a new MediaPlayer, after releasing the one before. Any exception is only
	 * logged, and leaves nothing playing for stop().
	 */
	public void play(){
		try{
		    if(mp != null) mp.release();
		    isPlay = true;
		    if(!isDefault){
		    	mp = new MediaPlayer();
		    	mp.setDataSource(path);
		    	mp.prepare();
		    	mp.start();
		    }else{
		    	mp = MediaPlayer.create(context, musicId);
		    	mp.start();
		    }
		    
		}catch(Exception ex){
			isPlay = false;
			Log.d("Music.class", "Exception = "+ex);
		}
	}
	
	/**
	 * After stop() the player must be prepared again before it can restart, so it is re-prepared
	 * and then rewound to 0.
	 */
	public void stop(){
		if(isPlay){
			if(mp.isPlaying()){
				mp.stop();
				try{
			    	mp.prepare();
			    	mp.seekTo(0);
				}catch(Exception ex){
					Log.d("Music.class", "Exception = "+ex);
				}
			}
			isPlay = false;
		}
    }
}

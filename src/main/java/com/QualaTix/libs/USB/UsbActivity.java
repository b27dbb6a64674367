/*
 * Runs one session of a stored complex on an attached USB device and shows its progress. onCreate
 * reads the complex and profile from the intent, loads the complex's programs, picks the device
 * and calls Start. Start uploads the InputUsb payload in 64-byte packets and then sends the start
 * command. While the session runs, a one-second Timer launches a TimerAsyncThread that polls the
 * device's status under the activity's lock and updates the labels on the UI thread. Every
 * exchange is a write followed by a read into the shared ReadBuffer, and device_status decides
 * what Pause does.
 */
package com.QualaTix.libs.USB;

import android.app.ActionBar;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.hardware.usb.UsbRequest;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.QualaTix.R;
import com.QualaTix.libs.Complex.DataComplex;
import com.QualaTix.libs.HelpClass.Corrector;
import com.QualaTix.libs.Profile.DataProfile;
import com.QualaTix.libs.Programm.DataProgramm;
import com.QualaTix.libs.database.DbProgramm;

import java.nio.ByteBuffer;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class UsbActivity extends Activity {

	TextView NowComplex,NowTimeComplex,NowProgramm,NowTimeProgram,NowFreq;
	Button Stop,Pause;
	/**
	 * Holds the latest 64-byte reply. read() replaces it on every call, so callers check it right
	 * after their own read.
	 */
	ByteBuffer ReadBuffer = ByteBuffer.allocate(64);
	ArrayList<DataProgramm> arrayProgram;
	DbProgramm dbProgram;
	Timer timer = new Timer();
	Context context;
	DataComplex dataComplex;
	DataProfile dataProfile;
	Resources res;
	UsbManager mUsbManager;
	UsbDeviceConnection connection;
	HashMap<String, UsbDevice> deviceList;
	UsbInterface intf;
	UsbEndpoint endpoint;
	/**
	 * buffer is the outgoing packet and is reused by every command. readbuffer is the 13-byte
	 * status snapshot the poll copies out for onPostExecute.
	 */
	private byte[] buffer,readbuffer;
	PendingIntent mPermissionIntent;
	UsbDevice device;
	/**
	 * One request object is reinitialized and closed again on every read.
	 */
	UsbRequest request = new UsbRequest();
	InputUsb inputUsb;
	UsbAccessory accessory;
	Corrector corrector = new Corrector();
	/**
	 * 0 before Start and after Stop, 1 running, 2 paused. Only Start, Pause and Stop change it.
	 */
	int device_status=0;
	PowerManager pm;
	
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.usb);
        res=getResources();
        NowComplex = (TextView) findViewById(R.id.NowComplex);
	    NowTimeComplex = (TextView) findViewById(R.id.NowComplexTime);
	    NowProgramm = (TextView) findViewById(R.id.NowProgramm);
	    NowTimeProgram  = (TextView) findViewById(R.id.NowProgrammTime);
        NowFreq = (TextView) findViewById(R.id.NowFreq);
	    Stop = (Button) findViewById(R.id.StopButton);
	    Pause = (Button) findViewById(R.id.PauseButton);
	    context=this;
	    // Both extras must be present: the complex is used right away and the profile in
	    // actionBar.
	    dataComplex = (DataComplex) getIntent().getSerializableExtra("DataComplex");
	    dataProfile = (DataProfile) getIntent().getSerializableExtra("DataProfile");
	    NowComplex.setText(String.format(res.getString(R.string.complex_colon), dataComplex.getName()));
	    dbProgram = new DbProgramm(context,corrector.getDataBase(context));
	    // Start passes these programs to InputUsb, and the poll later indexes them by the program
	    // number the device reports.
	    arrayProgram=dbProgram.getProgramms(dataComplex.getID());
	    
	    Stop.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				Stop();
			}
		});
		
	pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
	    
	    Pause.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Pause(v);
			}
		});
	    actionBar();
	    // SelectDevice must run before Start so that write and read have an interface and a
	    // connection.
	    SelectDevice();
	    Start();
    }
    
    
    public void Start(){
    	  
    	// Status becomes 1 before the upload, whatever the upload's outcome.
    	device_status=1;
    	inputUsb = new InputUsb(dataComplex.getPause_programm(), dataComplex.getCount_program(), arrayProgram,context);
    	DataInput dataInput = inputUsb.InputFileCreate();
    	List<Byte> arrayByte = dataInput.getArrayByte();
    	buffer = new byte[64];
    	int length = dataInput.getLength();
    	int indexBuffer = -1;
     	// One packet for each full 64 bytes, plus one more: 44 bytes give 1 packet, 130 bytes give
     	// 3.
     	int CountFor =   (arrayByte.size()/64 + 1);
    	byte[] WriteCommand = new byte[64];
    	byte[] ConvertLength =  Corrector.getBytes(length);
    	
    			
    		// Header packet: command byte 87, then bytes 2 and 3 of the length from InputUsb. The
    		// remaining bytes stay zero.
    		WriteCommand[0] = (byte) (87) ;
    		WriteCommand[1] = ConvertLength[2];
    		WriteCommand[2] = ConvertLength[3];
    		write(WriteCommand);
		    	read();
    
		    	// The device must echo 87 in the reply's first byte. With no reply, read() leaves
		    	// zeros, so nothing more is sent.
		    	if(ReadBuffer.array()[0]==(byte)87) {
		
		    		// send the data in 64-byte packets
		    		for (int m = 0; m < CountFor; m++) {
		    			// indexBuffer runs on across packets and the fill stops at the end of the
		    			// list. With 44 bytes, the first packet holds bytes 0 to 43, positions 44
		    			// to 63 stay zero, and indexBuffer ends at 44.
		    			for (int i = 0; i < 64; i++) {
		    				indexBuffer++;
		    				if(indexBuffer>=arrayByte.size()) break;
		    				buffer[i] = arrayByte.get(indexBuffer);
		    			}
		
		    			
		    			write(buffer);
		    			read();
		    			// indexBuffer equals the size only after the fill loop broke at the end of
		    			// the list. So this branch runs after the last packet, and only if the
		    			// device answered 79.
		    			if (ReadBuffer.array()[0]==(byte)79&&arrayByte.size()==indexBuffer){
		    				
		    				for (int i = 0; i < CountFor; i++) {
		    					read();
		    					}
		    				// Start command: byte 83 followed by the complex's power and shim,
		    				// each cast to one byte. Polling then begins at once and repeats every
		    				// second.
		    				buffer = new byte[64];
		    				buffer[0] = (byte) (83);
	    					buffer[1] = (byte) dataComplex.getPower();
	    					buffer[2] = (byte) dataComplex.getShim();
		
		    				write(buffer);
		    				read();
		    				timer.schedule(new UpdateTimeTask(),0,1000);
		    			}
		    			// A reply of 87 after the last packet ends the session with a toast and
		    			// finishes the activity.
		    			if (ReadBuffer.array()[0]==(byte)87&&arrayByte.size()<=indexBuffer) {
		    				Toast toast = Toast.makeText(getApplicationContext(),"Biomedis Healer Error : 10010",Toast.LENGTH_SHORT);
		    				toast.show();
		    				finish();
		    			}
		    			 
		    		}
		    	}
    	}
        
    
    
    
    public synchronized void Pause(View view) {
    	// Blinking fade that marks the button while paused: full to zero opacity in 200 ms,
    	// reversing until it is cleared on resume.
    	Animation mAnimation = new AlphaAnimation(1, 0);
        mAnimation.setDuration(200);
        mAnimation.setInterpolator(new LinearInterpolator());
        mAnimation.setRepeatCount(Animation.INFINITE);
        mAnimation.setRepeatMode(Animation.REVERSE);
        // While running, it sends command 80, cancels the polling timer and sets status 2.
        if (device_status==1){

        	buffer = new byte[64];
        	buffer[0] = (byte) (80);
        	write(buffer);
			read();
			view.startAnimation(mAnimation);
			Pause.setText(res.getString(R.string.resume));
	      	timer.cancel();
			device_status=2;
       }	else if (device_status==2) {
       		buffer = new byte[64];
        	buffer[0] = (byte) (112);
        	write(buffer);
			read();
			Pause.setText(res.getString(R.string.pause));
	        view.clearAnimation();
	      	timer = new Timer();
			timer.schedule(new UpdateTimeTask(),0,1000);
			device_status=1;
        }
    }
    
    
    /**
     * Status is set to 0 first so Pause ignores further taps. This path ends with RESULT_CANCELED,
     * unlike a finish reported by the device. Pause and Stop hold the activity's lock, as the
     * status poll does, so a command and its reply are never mixed with another's.
     */
    public synchronized void Stop() {
    	device_status=0;
    	dbProgram.close();
    	buffer = new byte[64];
    	buffer[0] = (byte) (115);
    	write(buffer);
    	read();
        // Cancelling the timer stops new polls. A poll task that has already started is not
        // affected.
        timer.cancel();
    	dbProgram.close();
   		setResult(Activity.RESULT_CANCELED);
        finish();
    }
    
    /**
     * Sends one packet to endpoint 1 of the interface with a 100 ms timeout, claiming the
     * interface with force each time. Without an interface it does nothing, and transfer failures
     * are ignored, so callers see them only through the following read.
     */
    private void write(byte[] buffer) {
        try {
        		if (intf!=null){
					connection.claimInterface(intf, true);
        			connection.bulkTransfer(endpoint, buffer, buffer.length,100);
        		}
			} catch (Exception ex) {
            }
    }
    
    /**
     * Queues a 64-byte read on endpoint 0 and waits for it. A fresh zero-filled buffer each time
     * means a missing reply reads as zeros, never as the previous reply. With no interface, the
     * null intf throws inside the try and the error is only logged.
     */
    public byte[] read() {
		try {
			
				ReadBuffer = ByteBuffer.allocate(64);
				request.initialize(connection, intf.getEndpoint(0));
				request.queue(ReadBuffer, 64);
				connection.requestWait(1000); // a silent device gives no reply, not a frozen screen
			    request.close();
    	} catch (Exception ex) {
    		Log.d("USB", "Exeption = " + ex.getLocalizedMessage());	
    	}
		return ReadBuffer.array();
	}
    
     private void SelectDevice() {
	
    	mUsbManager = (UsbManager)getSystemService(Context.USB_SERVICE);
		
	    deviceList = mUsbManager.getDeviceList();
		// Keeps the last device the iteration yields, so with several devices attached the choice
		// follows the map's order.
		Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();
		while (deviceIterator.hasNext()) {
			device = deviceIterator.next();
		}
		// With no device, intf stays null: nothing is sent and Stop still returns.
		if (device == null) return;
		intf = device.getInterface(0);
		endpoint = intf.getEndpoint(1);
		connection = mUsbManager.openDevice(device);
	}
	
	
	/**
	 * One status poll: the exchange runs on a background thread and the labels are set in
	 * onPostExecute on the UI thread. Each tick makes a new instance, so the three fields start at
	 * zero every time.
	 */
	public class TimerAsyncThread extends AsyncTask<String , String, String> {
		
		int _nowComplexTime, _indexNowProgram, _leftTimeProgram; 
		
		@Override
    	protected String doInBackground(String... params) {
			// Polls only while the screen is on; otherwise readbuffer keeps the previous snapshot.
			if (pm.isScreenOn()){
				// Locks the activity, the same lock that Pause, Stop and onDestroy hold, so a poll
				// never interleaves its command and reply with theirs.
				synchronized (UsbActivity.this) {
		        buffer = new byte[64];
				buffer[0] = (byte) (84);
	        	write(buffer);
	        	read();
	        	// Layout read below: bytes 0 to 3 complex time, 4 to 5 program index, 6 to 7
	        	// program time, 8 to 11 frequency, 12 state.
	        	readbuffer = new byte[13];
	        	for (int i = 0; i<13; i++){
	        		readbuffer[i]=ReadBuffer.array()[i];}
				}
			}
			return null;
		}
		
    	protected void onPostExecute(final String result) {
			if (pm.isScreenOn()){
    		// Remaining times are the stored totals minus the device's counts: a complex time of
    		// 600 with 150 reported gives 450. The reported program index must lie within
    		// arrayProgram.
    		if (readbuffer[12]!=(byte) 3){
	        	_nowComplexTime = dataComplex.getTime_complex() - getNowComplexTime();
	        	_indexNowProgram = getNowProgramm();
	        	_leftTimeProgram = arrayProgram.get(_indexNowProgram).getProgramm_time() - getNowProgrammTime();
	        }
	               
	        // State 3 ends the session with RESULT_OK, unlike Stop.
	        if (readbuffer[12]==(byte) 3){
	           	setResult(Activity.RESULT_OK);
				
			   	timer.cancel();
	        	 finish();
        	}
	        // State 0 shows the pause countdown, which is the complex's pause length minus the
	        // program time field, and hides the frequency. State 1 shows the program's remaining
	        // time and the frequency.
	        if (readbuffer[12]==(byte) 0){
	        	int _pause = dataComplex.getPause_programm() - getNowProgrammTime();
	        	NowTimeProgram.setText(String.format(res.getString(R.string.pause_colon), corrector.getSmallTime(context, _pause)));
	        	NowFreq.setVisibility(View.INVISIBLE);
		        	
	        }
	        if (readbuffer[12]==(byte) 1){
	        	NowTimeProgram.setText(String.format(res.getString(R.string.time_program_colon), corrector.getSmallTime(context, _leftTimeProgram)));
	        	NowFreq.setVisibility(View.VISIBLE);
       	        	
	        }
	        
        	// Undoes the upload scaling: a raw 5368 gives about 9.9987, which the ###.## pattern
        	// shows as 10.
        	double _nowFreq = getNowFreq()/536.87;
	        
	        NowTimeComplex.setText(String.format(res.getString(R.string.time_complex_colon),	corrector.getSmallTime(context, _nowComplexTime)));
	        NowProgramm.setText(String.format(res.getString(R.string.program), arrayProgram.get(_indexNowProgram).getName()));
	        DecimalFormat df = new DecimalFormat("###.##");
	        NowFreq.setText(String.format(res.getString(R.string.freq_hz_colon), df.format(_nowFreq)));
	        
			}
    	}  
    } 
    
    
		/**
		 * Timer tick: it runs on the Timer's thread and hands off to the UI thread, where the
		 * AsyncTask is started. Its synchronized block locks the task, not the activity.
		 */
		public class UpdateTimeTask extends TimerTask {
			
			public void run(){
				synchronized(this){
					runOnUiThread(new Runnable(){ 
						public void run() { 
			 				try {
			 					// Exceptions while starting a poll are ignored, so a failed tick
			 					// is skipped and the next one tries again.
			 					System.gc();  
			 					Runtime.getRuntime().gc(); 
			        			new TimerAsyncThread().execute(); 
			        		} catch (Exception e) {
			        
			        		}
			        	}
					});
				}
			}
		}

    	/**
    	 * Bytes 0 to 3 are reversed before combining, so readbuffer[3] becomes the most
    	 * significant: bytes 44, 1, 0, 0 give 1*256 + 44 = 300. The two-byte fields below are
    	 * taken in order.
    	 */
    	private int getNowComplexTime(){
			byte[] nowComplextime = new byte[4];
			for (int i = 0;i<4;i++){nowComplextime[3-i] = readbuffer[i];}
			int[] time = corrector.byteToUnsignedInt(nowComplextime);
    		return getInt(time);        
    	}
    	
    	/**
    	 * The program index comes from bytes 4 and 5, first byte most significant, and is used
    	 * directly as an index into arrayProgram.
    	 */
    	private int getNowProgramm(){
    		byte[] nowProgramm=new byte[2];
        	for (int i = 0;i<2;i++){nowProgramm[i]=readbuffer[4+i];}
        	int[] programm = corrector.byteToUnsignedInt(nowProgramm);
        	return getInt(programm);
    	}
    	
    	private int getNowProgrammTime(){
    	   		
    		byte[] nowProgrammTime=new byte[2];
        	for (int i = 0;i<2;i++){nowProgrammTime[i]=readbuffer[6+i];}
        	int[] programmtime = corrector.byteToUnsignedInt(nowProgrammTime);
    		return getInt(programmtime);
    	}
    	
    	private double getNowFreq(){
    	   	
    		byte[] nowfreq=new byte[4];
        	for (int i = 0;i<4;i++){nowfreq[i]=readbuffer[8+i];}
        	int[] freq = corrector.byteToUnsignedInt(nowfreq);
        	return getInt(freq);
    	}
    	
    	/**
    	 * Folds the values most significant first, shifting left 8 bits at each step: [1, 44]
    	 * gives 300. With four values, a first value of 128 or more wraps the 32-bit int to a
    	 * negative result.
    	 */
    	private int getInt(int[] x){
    	int time = 0;
		for (int i = 0; i < x.length; i++)
		{
		  time <<= 8;
		  time+=(x[i]);
		}
		return time;
    	}
    	/**
    	 * Shows the profile name in a custom action bar view, with power and shim icons that
    	 * Corrector picks from the complex's settings.
    	 */
    	private void actionBar(){
    		final ActionBar actionBar = this.getActionBar();
    		actionBar.setCustomView(R.layout.action_usb);
    		actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_action));
    		TextView text = (TextView)actionBar.getCustomView().findViewById(R.id.au_text);
    		ImageView shim = (ImageView)actionBar.getCustomView().findViewById(R.id.au_shim_icon);
    		ImageView power = (ImageView)actionBar.getCustomView().findViewById(R.id.au_power);
    		shim.setImageResource(corrector.getShimImage(dataComplex.getPower(), dataComplex.getShim()));
    		power.setImageResource(corrector.getPowerImage(dataComplex.getPower()));
    		text.setText(dataProfile.getName());
    		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
    	}
    	
    	
    	@Override
    	public void onConfigurationChanged(Configuration newConfig) {
    	    super.onConfigurationChanged(newConfig);
    	}
    	
    	// However the session ends, the device is let go.
    	@Override
    	protected synchronized void onDestroy() {
    		// connection is null when no device was found. The interface is released before the
    		// connection closes.
    		if (connection != null) {
    			connection.releaseInterface(intf);
    			connection.close();
    		}
    		super.onDestroy();
    	}

    	/**
    	 * Back does nothing, so leaving this screen needs Stop, the device's finish state or the
    	 * upload error.
    	 */
    	@Override
    	public void onBackPressed() {};
}

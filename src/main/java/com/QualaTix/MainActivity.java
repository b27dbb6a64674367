/*
 * Shows the saved profiles in a horizontal list and lets the user open, add, rename, delete and
 * set music for them, while startup also prepares base files and probes an attached USB device.
 * onCreate first waits for external storage, then moves or copies base files into the Base folder,
 * and only then opens DbProfile, so the base exists before the list is filled. Every change to
 * profiles goes through dbProfile or Update and ends in updateAdapter, which reloads the whole
 * list and refreshes DataProfileId, the profile count used to number new profiles. The USB fields
 * are shared by SelectDevice, write and read, which must run in that order, and the connection is
 * closed once the probe ends.
 */
package com.QualaTix;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.hardware.usb.UsbRequest;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.QualaTix.libs.HelpClass.Corrector;
import com.QualaTix.libs.HelpClass.HorizontalListView;
import com.QualaTix.libs.Profile.DataProfile;
import com.QualaTix.libs.Profile.ProfileAdapter;
import com.QualaTix.libs.Settings.FileDialog;
import com.QualaTix.libs.Settings.FileDialogBase;
import com.QualaTix.libs.database.DbProfile;
import com.QualaTix.libs.database.query.Update;
import com.QualaTix.libs.menu.Profile_page;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Iterator;

public class MainActivity extends Activity {
	
	Corrector corrector = new Corrector();
	DbProfile dbProfile;
	Resources res;
	Context context;

	/**
	 * Text looked for in the stored base name; when the name contains it, onCreate keeps that name
	 * as it is.
	 */
	String find = "Select";
	HorizontalListView profile_view;
	ProfileAdapter profileAdapter;
	
	UsbManager mUsbManager;
    HashMap<String, UsbDevice> deviceList;
    UsbDeviceConnection connection;
    UsbDevice device;
    UsbInterface intf;
    UsbEndpoint endpoint;
    PendingIntent mPermissionIntent;
    private byte[] buffer;
    /**
     * Holds each reply; read replaces it with a fresh zeroed 64-byte buffer, so a failed read
     * leaves zeros rather than the previous reply.
     */
    ByteBuffer ReadBuffer = ByteBuffer.allocate(64);
    /**
     * Reused for every read: it is initialized on the current connection, queued, then closed
     * again.
     */
    UsbRequest request = new UsbRequest();
    
	/**
	 * Number of profiles in the list, refreshed after every reload; addProfile derives the next
	 * profile_id from it.
	 */
	int DataProfileId;
	/**
	 * Kept in a field so the music button inside the dialog can dismiss the dialog it belongs to.
	 */
	AlertDialog alert_settings;

	@Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.main);
        
        context = this;
        res = getResources();
        // Storage must be listable before check_db copies files onto it, and the bases must be in
        // place before DbProfile opens one.
        start_load();
        check_db();
        
        String db_name = corrector.getDataBase(context);
        // A new name is set through corrector only when no base has been selected and the stored
        // name lacks find; otherwise the stored name is opened directly.
        if (!corrector.getSelectBase() && !db_name.contains(find))
        	db_name = corrector.setDataBase(db_name, context);
        
        dbProfile = new DbProfile(context, db_name);
        
        profileAdapter = new ProfileAdapter(context, dbProfile.selectAllProfile());
        DataProfileId = profileAdapter.getCount();
        
        profile_view = (HorizontalListView) findViewById(R.id.profile_view);
        profile_view.setAdapter(profileAdapter);
        profile_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
								
				Intent intent = new Intent(context, Profile_page.class);
				// The position is mapped to the row's database ID and the profile is fetched fresh
				// from the base; request code 1 makes onActivityResult reload the list when the
				// page returns RESULT_OK.
				long _ID = profileAdapter.getArrayMyData().get(position).getID();
				DataProfile dataprofile = dbProfile.selectProfile(_ID);
				intent.putExtra("dataProfile", dataprofile);
				startActivityForResult(intent, 1);
			}
		});
        profile_view.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
				final long _id = profileAdapter.getArrayMyData().get(position).getID();
				MenuProfile(_id, position);
							
				// Returning false reports the long press as not consumed.
				return false;
			}
		});
        
        // The second command is sent only after the probe got a nonzero first byte; its reply is
        // read but not examined here.
        if(check_usb()){
        	buffer = new byte[64];
    		buffer[0] = (byte) 0x73;
    		write(buffer);
    		read();
        }
        // The probe is over: the device is let go, so that a therapy run can claim it
        if (connection != null) {
        	connection.releaseInterface(intf);
        	connection.close();
        }
        
        actionBar();

    }
	
    /**
     * Returns true when the attached device answers the probe with a nonzero first byte. With no
     * device or no reply, the exceptions are caught in write and read and ReadBuffer stays zeroed,
     * so the result is false.
     */
    private boolean check_usb(){
    	SelectDevice();
		
    	buffer = new byte[64];
		buffer[0] = (byte) 0x54;
		write(buffer);
		read();
		
		byte[] read = ReadBuffer.array();
		
		if(read[0] == (byte) 0x00){
			return false;
		}
    return true;
    }
	
	/**
	 * Leaves device set to the last entry the map's iteration yields; HashMap order is
	 * unspecified, so with several devices attached any one may be chosen. With none attached,
	 * device keeps its previous value.
	 */
	private void SelectDevice(){
		mUsbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
		deviceList = mUsbManager.getDeviceList();
        Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();
        while(deviceIterator.hasNext()){
        	device = deviceIterator.next();
        }
	}
	
	/**
	 * Sends buffer as one bulk transfer on endpoint 1 of interface 0, waiting at most 100 ms. The
	 * connection is opened on the first call only and reused afterwards, and the interface is
	 * claimed with force set, which detaches a kernel driver that holds it; any exception is
	 * caught and ignored.
	 */
	private void write(final byte[] buffer) {
		try {
			
			intf = device.getInterface(0);
        	endpoint = intf.getEndpoint(1);
        	if (connection == null) connection = mUsbManager.openDevice(device);
            		
            if(intf != null){
            	connection.claimInterface(intf, true);
            	connection.bulkTransfer(endpoint, buffer, buffer.length, 100);
            } 
		} catch (Exception ex) {
			
		}
	}
	
	/**
	 * Queues one 64-byte read on endpoint 0 of the interface that write claimed, so write must run
	 * first to set intf and connection. The result is ReadBuffer's backing array, all zeros when
	 * nothing arrived or an exception was logged.
	 */
	public byte[] read() { 
		try {
			ReadBuffer = ByteBuffer.allocate(64);
        	request.initialize(connection, intf.getEndpoint(0));
        	request.queue(ReadBuffer, 64);
        	connection.requestWait(1000); // a silent device gives no reply, not a frozen screen
            request.close();
		} catch (Exception ex) {
			Log.d("USB", "Exeption = " + ex);
		}
	return ReadBuffer.array();
    }
	
	@Override
	public void onBackPressed() {
		// Apart from the swap in onActivityResult, this is the only place that closes the base.
		dbProfile.close();
		super.onBackPressed();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK){
			// Code 1 comes from Profile_page and the music FileDialog and only needs a reload.
			// Code 3 comes from FileDialogBase: the open base is closed and reopened under the
			// name corrector now reports, so the list shows the chosen base.
			switch (requestCode){
			case 1:
				updateAdapter();
				break;
			case 3:
				dbProfile.close();
				dbProfile = new DbProfile(context, corrector.getDataBase(context));
				updateAdapter();
				break;
			}
	
		}
	}

	
	/**
	 * Reloads every profile from the current dbProfile rather than patching the list, so rows
	 * changed by other screens are picked up too.
	 */
	private void updateAdapter(){
		profileAdapter.setArrayMyData(dbProfile.selectAllProfile());
		profileAdapter.notifyDataSetChanged();
		DataProfileId = profileAdapter.getCount();
	}

	private void MenuProfile(final long _id, final int _position){
		final String string_items[] = {
				res.getString(R.string.edit),
				res.getString(R.string.delete),
				res.getString(R.string.settings),
		};

		AlertDialog.Builder ad = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialog));

		ad.setTitle(String.format(res.getString(R.string.profile_colon), profileAdapter.getName(_position)));
		ad.setItems(string_items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				DataProfile dp;

				// which is the index into string_items: 0 edit, 1 delete, 2 settings, so the array
				// order and these cases must change together.
				switch (which){
				case 0:
					dp = profileAdapter.getArrayMyData().get(_position);
					profile_menu(dp);
					break;

				case 1:
					// Both the row ID and profile_id go to Update.deleteProfile; the name only
					// fills the confirmation title.
					delete(_id, profileAdapter.getItem(_position).getProfile_id(), profileAdapter.getItem(_position).getName());
					break;

				case 2:
					dp = profileAdapter.getArrayMyData().get(_position);
					settings(dp);
					break;
				}
			}
		}); 

		ad.show();
	}

	private void delete(final long _id, final long _profile_id, String profile_name){

		AlertDialog.Builder dialog_delete = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialog));
		dialog_delete.setTitle(String.format(res.getString(R.string.delete_profile), profile_name)+" ?");
		dialog_delete.setPositiveButton(res.getString(R.string.yes), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int arg1) {
				Update update = new Update(context); 
				update.deleteProfile(_id, _profile_id);
				updateAdapter();
			}
		});

		dialog_delete.setNegativeButton(res.getString(R.string.no), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});

		dialog_delete.show();
	}

	private void addProfile(){

		// The new profile_id is the count plus one: with 3 profiles it is 4, and with none it is
		// 0.
		if(DataProfileId > 0){
			int newDataProfileId = DataProfileId + 1;
			profile_menu(newDataProfileId);
		} else
			profile_menu(0);
	}

	/**
	 * Asks for a name and inserts a new profile with ID -1L, image index 0, complex count 0, the
	 * given profile_id and music "defaults".
	 */
	private void profile_menu(final int DataProfileId){
		AlertDialog.Builder dialog = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialog));
		View layout = getLayoutInflater().inflate(R.layout.pc_dialog, null);
		final EditText editText = (EditText) layout.findViewById(R.id.pc_edittext);
		dialog.setView(layout);
		dialog.setTitle(res.getString(R.string.enter_profile_name));
		editText.setHint(res.getString(R.string.profile));

		dialog.setPositiveButton(res.getString(R.string.save), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// A blank or whitespace-only name only shows a toast; the dialog still closes and
				// nothing is saved.
				if (editText.getText().toString().trim().equals("")){
					Toast toast = Toast.makeText(context, res.getString(R.string.empty_profile_name), Toast.LENGTH_SHORT);
					toast.show();

				}else {

					DataProfile pd = new DataProfile( -1L, editText.getText().toString(), 0 ,0,  DataProfileId, "defaults");
					dbProfile.insertProfile(pd);
					updateAdapter();


				}}});

		dialog.setNegativeButton(res.getString(R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});

		dialog.show();
	}  

	/**
	 * Overload for renaming: every field of dataProfile is copied unchanged except the name, and
	 * the row is updated in place by its ID.
	 */
	private void profile_menu(final DataProfile dataProfile){
		AlertDialog.Builder dialog = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialog));
		View layout = getLayoutInflater().inflate(R.layout.pc_dialog, null);
		final EditText editText = (EditText) layout.findViewById(R.id.pc_edittext);
		dialog.setView(layout);
		dialog.setTitle(res.getString(R.string.enter_profile_name));
		editText.setText(dataProfile.getName());

		dialog.setPositiveButton(res.getString(R.string.save), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (editText.getText().toString().trim().equals("")){
					Toast toast = Toast.makeText(context, res.getString(R.string.empty_profile_name), Toast.LENGTH_SHORT);
					toast.show();

				}else {

					DataProfile pd = new DataProfile( dataProfile.getID(), editText.getText().toString(), dataProfile.getImage_index(), dataProfile.getComplex_count(),  dataProfile.getProfile_id(), dataProfile.getMusic());
					dbProfile.updateProfile(pd);
					updateAdapter();


				}}});

		dialog.setNegativeButton(res.getString(R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});

		dialog.show();
	}  

	/**
	 * The add icon and the text link both call addProfile; the settings icon opens FileDialogBase
	 * with request code 3, which onActivityResult handles.
	 */
	private void actionBar(){

		final ActionBar actionBar = getActionBar();
		actionBar.setCustomView(R.layout.action_main);
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_action));

		ImageView create_image = (ImageView) actionBar.getCustomView().findViewById(R.id.ImageMainAction);
		TextView text_link = (TextView) actionBar.getCustomView().findViewById(R.id.Text2Main);
		ImageView settings_base = (ImageView) actionBar.getCustomView().findViewById(R.id.settings);

		create_image.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				addProfile();
			}
		});

		text_link.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				addProfile();
			}
		});

		settings_base.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent file_dialog = new Intent(context, FileDialogBase.class);
				startActivityForResult(file_dialog, 3);
			}
		});

		// Only DISPLAY_SHOW_CUSTOM is set, so the default title and home icon are hidden and just
		// the custom view shows.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
	}

	private void settings(final DataProfile dp){
		AlertDialog.Builder dialog = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialog));
		View layout = getLayoutInflater().inflate(R.layout.settings, null);
		dialog.setView(layout);
		dialog.setTitle(res.getString(R.string.settings));

		final Button music_button = (Button) layout.findViewById(R.id.selected_bttn);
		music_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent file_dialog = new Intent(context, FileDialog.class);
				file_dialog.putExtra("DataProfile", dp);
				// Request code 1 reloads the list on return; the settings dialog is dismissed at
				// once because the file picker takes its place.
				startActivityForResult(file_dialog, 1);
				alert_settings.dismiss();
			}
		});

		alert_settings = dialog.create();
		alert_settings.show();
	}  

	/**
	 * Moves every file from the app's own databases folder into the Base folder on external
	 * storage, then copies from assets each bundled base missing there. An old file is deleted
	 * only after its copy succeeded; a failing file is skipped and stays for the next start. Bases
	 * whose name occurs within the selected base name are skipped, since contains matches
	 * substrings.
	 */
	private void check_db(){
		String packageName = context.getPackageName();
		String Old_DB_PATH = String.format("//data//data//%s//databases//", packageName); 
		String DB_NEW_PATH = Environment.getExternalStorageDirectory().getPath() + "//Base//";

		File file_db_folder = new File(DB_NEW_PATH);
		// mkdir creates only the last folder level.
		if(!file_db_folder.exists())file_db_folder.mkdir();

		File file = new File(Old_DB_PATH);
		if(file.exists()){
			File fil[] = file.listFiles();
			for(File fils : fil){ 
				try{                         
					copyOldDataBase(fils.getName());
					fils.delete();
				}catch(Exception e){}
			}
		}

		String DB_NAME;
		String DB_Select_name = corrector.getSelectBaseName();
		String Name[] = res.getStringArray(R.array.data_base);
        for (String string : Name) {
        	DB_NAME = string;
        	if(!DB_Select_name.contains(DB_NAME)){
	        	File file_db_base = new File(DB_NEW_PATH + DB_NAME);
	            if(!file_db_folder.exists())file_db_folder.mkdir();
	            // An existing file is never overwritten, so a base already in the folder survives
	            // restarts.
	            if(!file_db_base.exists()){ 
	               try{
	                  copyDataBase(DB_NEW_PATH, DB_NAME);
	               }catch(Exception e){}
	        	}
        	}
		}
    }

     /**
      * Copies asset DB_NAME to DB_PATH plus DB_NAME in 1 KB chunks; read returns -1 at the end of
      * the asset, which stops the loop.
      */
     private void copyDataBase(String DB_PATH, String DB_NAME) throws IOException{

            String outFileName = DB_PATH + DB_NAME;

            try (InputStream externalDbStream = context.getAssets().open(DB_NAME);
                 OutputStream localDbStream = new FileOutputStream(outFileName)) {
                int bytesRead;
                byte[] buffer = new byte[1024];
                while ((bytesRead = externalDbStream.read(buffer)) > 0){
                    localDbStream.write(buffer, 0, bytesRead);
                }
            } catch (IOException e) {
                // a part of a base would count as the base on the next start
                new File(outFileName).delete();
                throw e;
            }
    }
     
     
     /**
      * Copies one file from the old databases folder into Base under the same name; an exception
      * reaches check_db, which then keeps the old file.
      */
     private void copyOldDataBase(String DB_NAME) throws IOException{
    	 	String DB_PATH = Environment.getExternalStorageDirectory().getPath() + "//Base//"; 
    
            String outFileName = DB_PATH + DB_NAME;

            try (InputStream externalDbStream = new FileInputStream(String.format("//data//data//%s//databases//" + DB_NAME, context.getPackageName()));
                 OutputStream localDbStream = new FileOutputStream(outFileName)) {
                int bytesRead;
                byte[] buffer = new byte[1024];
                while ((bytesRead = externalDbStream.read(buffer)) > 0){
                    localDbStream.write(buffer, 0, bytesRead);
                }
            }
    }
	
	// Waits while external storage is being checked and can't be listed yet; storage that is
	// unmounted or can't be read is not waited for
	private void start_load(){
		String path = Environment.getExternalStorageDirectory().getPath();
		File file = new File (path);
		while(file.listFiles() == null && Environment.MEDIA_CHECKING.equals(Environment.getExternalStorageState())){
        	try {
				// Polled every 100 ms, rechecking both the listing and the storage state on each
				// pass.
				Thread.sleep(100);
			} catch (Exception e) {
			}
		}
	}
	
    /**
     * Adds no handling of its own beyond the superclass.
     */
    @Override     
    public void onConfigurationChanged(Configuration newConfig)     
    { 
        super.onConfigurationChanged(newConfig);     
    }    
    
}

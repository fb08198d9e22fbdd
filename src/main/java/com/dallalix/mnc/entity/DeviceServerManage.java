/*
 * Loads and saves the server list as one DeviceServer line per entry in a file under the app's
 * private files directory. getDeviceServerList reads that file, or the same relative path under
 * the SD card path when it is missing. After a full read from the SD card it calls
 * saveDeviceServerList, which writes the private copy through a temporary file and removes the SD
 * copy once the rename succeeds. Both methods first require Utils.getSDCardPath to be non-empty,
 * and otherwise only show a toast.
 */
package com.dallalix.mnc.entity;

import android.content.Context;
import android.widget.Toast;

import com.dallalix.mnc.main.R;
import com.dallalix.mnc.utils.Constant;
import com.dallalix.mnc.utils.Utils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DeviceServerManage {
    
	private Context context;
    public DeviceServerManage(Context ctx)
    {
    	context = ctx;
    }
    
    /**
     * Returns an empty list if there is no SD card path, no file, or the file can't be opened. An
     * IOException partway through returns the entries read so far and skips the move. Every line,
     * blank ones included, becomes an entry.
     */
    public ArrayList<DeviceServer> getDeviceServerList() 
	{
        
        String sdPath = Utils.getSDCardPath();
        ArrayList<DeviceServer> deviceserverList = new ArrayList<DeviceServer>();
        if(sdPath.equals(""))
		{
			Toast.makeText(context, context.getString(R.string.no_SD_card_read), Toast.LENGTH_SHORT).show();
		}
		else
		{
			String deviceserverfile = context.getFilesDir().getPath() + Constant.SERVERLIST_RELATIVE_PATH;
			File dfile = new File(deviceserverfile);
			// An earlier version kept the list, passwords and all, on the shared SD card: it is read
			// there once, saved here and deleted there.
			boolean onSDCard = !dfile.exists();
			if(onSDCard)
			{
				dfile = new File(sdPath + Constant.SERVERLIST_RELATIVE_PATH);
			}
			if(dfile.exists())
			{
				FileReader fr = null;
		        try {
		           fr = new FileReader(dfile);
		        } catch (FileNotFoundException e) {
		            e.printStackTrace();
		            return deviceserverList;
		        }
		        BufferedReader br = new BufferedReader(fr);
		        try {
		            String line = br.readLine();
		            while (line != null) {
		                DeviceServer deviceserver = new DeviceServer(line);
		                deviceserverList.add(deviceserver);
		                line = br.readLine();
		            }
		            br.close();
		            fr.close();
		            // Reached only after the whole file was read, so the SD copy is not deleted on
		            // the strength of a partial list.
		            if(onSDCard)
		            {
		            	saveDeviceServerList(deviceserverList);
		            }
		        } catch (IOException e) {
		            e.printStackTrace();
		        }
			}
		}
       
        return deviceserverList;
        
    }
    
    public void saveDeviceServerList(List<DeviceServer> deviceserverList)
	{
       
        String sdPath = Utils.getSDCardPath();
        if(sdPath.equals(""))
		{
			Toast.makeText(context, context.getString(R.string.no_SD_card_write), Toast.LENGTH_SHORT).show();
		}
		else
		{
			String deviceserverfile = context.getFilesDir().getPath() + Constant.SERVERLIST_RELATIVE_PATH;
			// Written whole beside the list, then put in its place: a failed write leaves the list as it was.
			File dfile = new File(deviceserverfile + ".tmp");
			BufferedWriter bw;		   
		    try
		    {
		    	// FileWriter truncates a leftover .tmp from an earlier failed save, so no stale
		    	// lines survive into the new list.
		    	if (dfile.exists() == false)
			    {
			    	File parent = new File(dfile.getParent());
			    	if(!parent.exists())
			    	{
			    		parent.mkdirs();
			    	}
			    	
			    	dfile.createNewFile();
			    }
		       
		        FileWriter fw = new FileWriter(dfile);
		        bw = new BufferedWriter(fw);
		    } 
		    catch (IOException e)
		    {
		    	e.printStackTrace();
		    	return;
		    }
		
		    try
		    {
		    	for(int i = 0; i < deviceserverList.size(); i++)
		    	{
		    		bw.write(deviceserverList.get(i) + "\r\n");
		    	}
		    	
		    	bw.flush();
		        bw.close();
		        // The SD copy is deleted only after the rename succeeds, so a failed rename leaves
		        // the SD list to be read again.
		        if(dfile.renameTo(new File(deviceserverfile)))
		        {
		        	new File(sdPath + Constant.SERVERLIST_RELATIVE_PATH).delete();
		        }
		    }
		    catch (IOException e)
		    {
		    	e.printStackTrace();
		    }
		    finally
		    {
		    	try
		    	{
		    		bw.close();
		    	}
		    	catch (IOException e)
		    	{
		    		e.printStackTrace();
		    	}
		    }
		}
    }
    
}

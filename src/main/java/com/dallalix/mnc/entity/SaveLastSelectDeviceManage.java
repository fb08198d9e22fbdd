/*
 * Keeps the selected devices as one SaveLastSelectDevice line per entry in
 * NVR/selectdevices_list.dat under the SD card path. getSaveLastSelectDeviceList parses each line
 * into an entry, and saveSelectDeviceList rewrites the whole list through a temporary file beside
 * it. Both show a toast and touch no file when Utils.getSDCardPath returns an empty string.
 */
package com.dallalix.mnc.entity;

import android.content.Context;
import android.widget.Toast;

import com.dallalix.mnc.main.R;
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

public class SaveLastSelectDeviceManage {
    
	private Context context;
    public SaveLastSelectDeviceManage(Context ctx)
    {
    	context = ctx;
    }
    
    /**
     * Returns an empty list when the file is missing or can't be opened. An IOException partway
     * through returns the entries read so far, and blank lines become entries with every field
     * empty.
     */
    public ArrayList<SaveLastSelectDevice> getSaveLastSelectDeviceList() 
	{
        
        String sdPath = Utils.getSDCardPath();
        ArrayList<SaveLastSelectDevice> selectDeviceList = new ArrayList<SaveLastSelectDevice>();
        if(sdPath.equals(""))
		{
			Toast.makeText(context, context.getString(R.string.no_SD_card_read), Toast.LENGTH_SHORT).show();
		}
		else
		{
			String selectDeviceFile = sdPath + "/NVR/selectdevices_list.dat";
			File sfile = new File(selectDeviceFile);
			if(sfile.exists())
			{
				FileReader fr = null;
		        try {
		           fr = new FileReader(sfile);
		        } catch (FileNotFoundException e) {
		            e.printStackTrace();
		            return selectDeviceList;
		        }
		        BufferedReader br = new BufferedReader(fr);
		        try {
		            String line = br.readLine();
		            while (line != null) {
		                SaveLastSelectDevice selectdevice = new SaveLastSelectDevice(line);
		                selectDeviceList.add(selectdevice);
		                line = br.readLine();
		            }
		            br.close();
		            fr.close();
		        } catch (IOException e) {
		            e.printStackTrace();
		        }
			}
		}
       
        return selectDeviceList;
        
    }
    
    
    /**
     * Writes entries in list order, each ended by "\r\n", which readLine strips again on reading.
     * An empty list leaves an empty file.
     */
    public void saveSelectDeviceList(List<SaveLastSelectDevice> selectdeviceList)
	{
       
        String sdPath = Utils.getSDCardPath();
        if(sdPath.equals(""))
		{
			Toast.makeText(context, context.getString(R.string.no_SD_card_write), Toast.LENGTH_SHORT).show();
		}
		else
		{
			String selectdeviceFile = sdPath + "/NVR/selectdevices_list.dat";
			// Written whole beside the list, then put in its place: a failed write leaves the list as it was.
			File sfile = new File(selectdeviceFile + ".tmp");
			BufferedWriter bw;		   
		    try
		    {
		    	if (sfile.exists() == false)
			    {
			    	File parent = new File(sfile.getParent());
			    	if(!parent.exists())
			    	{
			    		parent.mkdirs();
			    	}
			    	
			    	sfile.createNewFile();
			    }
		       
		        // FileWriter truncates any .tmp left by an earlier save.
		        FileWriter fw = new FileWriter(sfile);
		        bw = new BufferedWriter(fw);
		    } 
		    catch (IOException e)
		    {
		    	e.printStackTrace();
		    	return;
		    }
		
		    try
		    {
		    	for(int i = 0; i < selectdeviceList.size(); i++)
		    	{
		    		bw.write(selectdeviceList.get(i) + "\r\n");
		    	}
		    	
		    	bw.flush();
		        bw.close();
		        // If the rename returns false, the earlier list stays in place and this content
		        // stays in the .tmp file until the next save truncates it.
		        sfile.renameTo(new File(selectdeviceFile));
		    }
		    catch (IOException e)
		    {
		    	e.printStackTrace();
		    }
		    finally
		    {
		    	try
		    	{
		    		// Runs after the close above too; closing a BufferedWriter that is already
		    		// closed has no effect.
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

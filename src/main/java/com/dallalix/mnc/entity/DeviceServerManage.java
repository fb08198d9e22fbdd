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

public class DeviceServerManage {
    
	private Context context;
    public DeviceServerManage(Context ctx)
    {
    	context = ctx;
    }
    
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
			String deviceserverfile = sdPath + "/NVR/devicesserver_list.dat";
			File dfile = new File(deviceserverfile);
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
			String deviceserverfile = sdPath + "/NVR/devicesserver_list.dat";
			File dfile = new File(deviceserverfile);
			BufferedWriter bw;		   
		    try
		    {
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
		    }
		    catch (IOException e)
		    {
		    	e.printStackTrace();
		    }
		}
    }
    
}

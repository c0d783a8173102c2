package com.pritavex.utilities.deviceinformation;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.pritavex.utilities.TUException;
import com.pritavex.utilities.TUUtilityFunctions;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TUDeviceMetrics {
	
    /* metric Key Strings */
	static final String TAG = "TUDeviceMetrics";
	public static final String MEMORY_TOTAL = "MEMORY_TOTAL";
	public static final String MEMORY_FREE = "MEMORY_FREE";
	public static final String MEMORY_USED = "MEMORY_USED";
	public static final String DISK_TOTAL = "DISK_TOTAL";
	public static final String DISK_FREE = "DISK_FREE";

	
	/**		  Gets the free, used and total memory of the device.
  @param  cont    Used to communicate with the Android operating system.
   @return Returns a Bundle with the free, used and total device memory.
 */
@SuppressWarnings("resource")
public static Bundle getDeviceMemory(Context cont) {
	long total_memory = 0;
	long free_memory = 0;
	long used_memory = 0;
    // Below API 16 the first two lines of /proc/meminfo are read, and the values are in kB; from
    // 16 on ActivityManager gives bytes, so units differ between branches.
    if(Build.VERSION.SDK_INT < 16) {
		try{
		String path = "/proc/meminfo";
	    BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"), 8192);
	    StringBuffer sb = new StringBuffer();
	    for(int i = 0; i < 2; i++){
	    	sb.append(" " + reader.readLine());
	    }
	    
	    String meminfo = sb.toString();
	
	    // The leading spaces make fields[0] empty, so "MemTotal: 1000 kB MemFree: 400 kB" puts
	    // total at index 2 and free at index 5.
	    String[] fields = meminfo.split("\\s+");
	    for(String field : fields) {
	        Log.i(meminfo,  field + "\t");
	    }
	    
	    // A line in any other layout throws a runtime parse error, which the IOException handler
	    // does not catch.
	    total_memory = Long.parseLong( fields[ 2 ] );
	    free_memory  = Long.parseLong( fields[ 5 ] );
	    used_memory = total_memory - free_memory;
	    reader.close();
	    }
		catch(IOException e){
			Log.w(TAG, e.getMessage() );
		}
    }
    else {
    	ActivityManager actManager = (ActivityManager)cont.getSystemService(Context.ACTIVITY_SERVICE);
    	ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
    	actManager.getMemoryInfo(memInfo);
    	// availMem is memory the system reports as available, which is used here as free.
    	total_memory = memInfo.totalMem;
    	free_memory = memInfo.availMem;
    	used_memory = total_memory - free_memory;
    }
    
    Bundle mBundle = new Bundle();
    
    mBundle.putLong(MEMORY_FREE, free_memory);
    mBundle.putLong(MEMORY_USED, used_memory);
    mBundle.putLong(MEMORY_TOTAL, total_memory);
    return mBundle;
}
	
/**		  Gets the total ram size of the device memory in kilobytes of the current device.
@return Returns the amount of the device total memory in kilobytes.
	*/    
public static long getDeviceTotalRAM(){
	// Returns the default error code if the file cannot be read or parsed.
	long ram = (long)TUException.getDefaultErrorCode();
	try{
		double temp = parseSystemFileForTotalRAM();
		ram = (long)temp;
	}catch(Exception e){
		
	}
	return ram;
}

/**		  Gets the total ram size of the device memory in human readable bytes (KB, MB, GB, TB)
  						of the current device.
@return Returns the device total memory as a formatted string, or null on error.
	*/    
public static String getDeviceTotalRAMasString(){
	String result = null;
	try{
		double temp = parseSystemFileForTotalRAM();
		result = formatRAMintoString(temp);
	}catch(Exception e){
		
	}
	return result;
}

	
/**
 * The input is in kilobytes; each unit needs a value strictly above 1, so 1048576 kB shows as
 * "1024 MB", while 2097152 kB shows as "2 GB".
 */
private static String formatRAMintoString(double totRam){
	String result = null;
	
	// The error code gives null rather than a formatted size.
	if(totRam == (int)TUException.getDefaultErrorCode())
		return result;
	else{
		try{
			
			DecimalFormat twoDecimalForm = new DecimalFormat("#.##");
			double mb = totRam / 1024.0;
        	double gb = totRam / 1048576.0;
        	double tb = totRam / 1073741824.0;
        	
        	if(tb > 1){
        		result = twoDecimalForm.format(tb).concat(" TB");
        	}
        	else if(gb > 1){
        		result = twoDecimalForm.format(gb).concat(" GB");

        	}else if(mb > 1){
        		result = twoDecimalForm.format(mb).concat(" MB");

        	}else {
        		result = twoDecimalForm.format(totRam).concat(" KB"); 
        	}
        	
		}catch(Exception e){
			Log.w(TAG, e.getMessage() );
		}
	}
	
	return result;
}

private static Double parseSystemFileForTotalRAM() {	
    RandomAccessFile reader;
    double totRam = TUException.getDefaultErrorCode();
    
	try {
		reader = new RandomAccessFile("/proc/meminfo", "r");
	    String load = reader.readLine();
	
	    // Takes the last run of digits on the first line (MemTotal, in kB).
	    Pattern p = Pattern.compile("(\\d+)");
	    Matcher m = p.matcher(load);
	    // With no digits on the line, parseDouble of the empty string throws, and callers catch
	    // that.
	    String value = "";
	    while (m.find()) {
	        value = m.group(1);
	    }
	    reader.close();
	
	    totRam = Double.parseDouble(value);
	} catch (IOException ex) {
	    ex.printStackTrace();
	}    
	return totRam;
}

	/**		  Gets the total device cpu usage from the aggregate cpu line of /proc/stat.
  @return Returns the amount of the total device cpu. (cpu % -> 1.0 == 100%)
	*/
	public static double getDeviceCPU(){
		
		double cpu;
		
	    try { 
	        RandomAccessFile reader = new RandomAccessFile("/proc/stat", "r");
	        String load = reader.readLine();

	        // Fields 1 to 7 of the first "cpu" line are user, nice, system, idle, iowait, irq and
	        // softirq jiffies; idle is kept apart from the busy sum.
	        String[] toks = load.split(" +");  // Split on one or more spaces

	        long idle1 = Long.parseLong(toks[4]);
	        long cpu1 = Long.parseLong(toks[1]) + Long.parseLong(toks[2]) + Long.parseLong(toks[3]) + Long.parseLong(toks[5])
	            + Long.parseLong(toks[6]) + Long.parseLong(toks[7]);

	        // Two samples 360 ms apart are compared; this blocks the calling thread for that time.
	        Thread.sleep(360);

	        reader.seek(0);
	        load = reader.readLine();
	        reader.close();

	        toks = load.split(" +");

	        long idle2 = Long.parseLong(toks[4]);
	        long cpu2 = Long.parseLong(toks[1]) + Long.parseLong(toks[2]) + Long.parseLong(toks[3]) + Long.parseLong(toks[5])
	            + Long.parseLong(toks[6]) + Long.parseLong(toks[7]);

	        // The busy share of the elapsed jiffies, for example busy 50 of total 200 gives 0.25.
	        // With no elapsed jiffies this divides by zero and gives NaN or infinity.
	        double result = ((double)(cpu2 - cpu1) / ((double)(cpu2 + idle2) - (double)(cpu1 + idle1)));
	            
	        // Out-of-range results, including infinity, return the not-performed code; NaN fails
	        // both tests and reaches BigDecimal, which throws and returns the error code.
	        if (result < 0 || result > 1){
	        		cpu = TUException.getDefaultTestNotPerformedCode();
	        }else{
	        		BigDecimal bigDecimal = new BigDecimal(result);
	        		// Rounds to two decimals, so 0.256 gives 0.26.
	        		bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
	        		cpu = bigDecimal.doubleValue();
	        }
	    }catch(IOException ex){
	        ex.printStackTrace();
	        cpu = TUException.getDefaultErrorCode();
	    }catch(Exception e){
	    	e.printStackTrace();
	        cpu = TUException.getDefaultErrorCode();
	    }
	    return cpu;
	}
	
	/**		  Gets the total and free disk space of the device (internal plus external storage).
	  @return Returns a Bundle with the device's total and free disk space in bytes.
       */ 	
	@SuppressWarnings("deprecation")
	public static Bundle getDeviceStorage(Context cont){
		
		StatFs internalStatFs = new StatFs((Environment.getDataDirectory().getAbsolutePath()));
		StatFs externalStatFs = null;
		// External storage is read without a check only when neither storage permission is
		// declared; if one is declared it must also be granted.
		if (TUUtilityFunctions.checkPermissionRequested(cont, "android.permission.WRITE_EXTERNAL_STORAGE")
		|| TUUtilityFunctions.checkPermissionRequested(cont, "android.permission.READ_EXTERNAL_STORAGE")) {
			if (TUUtilityFunctions.advancedCheckforPermission(cont,"android.permission.WRITE_EXTERNAL_STORAGE")
				|| TUUtilityFunctions.advancedCheckforPermission(cont, "android.permission.READ_EXTERNAL_STORAGE")) {
					externalStatFs = new StatFs((Environment.getExternalStorageDirectory().getAbsolutePath()));
			}
		} else {
			externalStatFs = new StatFs((Environment.getExternalStorageDirectory().getAbsolutePath()));
		}
		File path = Environment.getDataDirectory();
		@SuppressWarnings("unused")
		long bytesAvailable = path.getUsableSpace();
		long internalTotal = 0;
		long externalTotal = 0;
		long internalFree = 0;
		long externalFree = 0;
		
		Bundle mBundle = new Bundle();
		
		try{
			// The long getters exist only from API 18; older devices use the int getters.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2){
				long internalBlockCount = internalStatFs.getBlockCountLong();
				long internalBlockSize = internalStatFs.getBlockSizeLong();
				long internalAvailableBlockCount = internalStatFs.getAvailableBlocksLong();
				
				internalTotal = internalBlockCount * internalBlockSize;
				internalFree = internalAvailableBlockCount * internalBlockSize;
				
				if (externalStatFs != null){ // not all devices support an external storage device
					
					long externalBlockCount = externalStatFs.getBlockCountLong();
					long externalBlockSize = externalStatFs.getBlockSizeLong();
					long externalAvailableBlockCount = externalStatFs.getAvailableBlocksLong();
					
					externalTotal = externalBlockCount * externalBlockSize;
					externalFree = externalAvailableBlockCount * externalBlockSize;
					
				}
			}
			else{
				int internalBlockCount = internalStatFs.getBlockCount();
				int internalBlockSize = internalStatFs.getBlockSize();
				int internalAvailableBlockCount = internalStatFs.getAvailableBlocks();
				
				// This product is taken in long arithmetic, like the external sum below.
				internalTotal = (long)internalBlockCount * (long)internalBlockSize;
				internalFree = (long)internalAvailableBlockCount * (long)internalBlockSize;
				
				if (externalStatFs != null){ // not all devices support an external storage device
					
					int externalBlockCount = externalStatFs.getBlockCount();
					int externalBlockSize = externalStatFs.getBlockSize();
					int externalAvailableBlockCount = externalStatFs.getAvailableBlocks();
					
					externalTotal = (long)externalBlockCount * (long)externalBlockSize;
					externalFree = (long)externalAvailableBlockCount * (long)externalBlockSize;					
				}
			}
		}catch(Exception e){
			mBundle.putLong(DISK_FREE, TUException.getDefaultErrorCode());
			mBundle.putLong(DISK_TOTAL, TUException.getDefaultErrorCode());
			
			return mBundle;
			
		}
		
		// Totals are internal plus external, both in bytes; any failure above replaces both values
		// with the error code.
		long total = internalTotal + externalTotal;
		long free = internalFree + externalFree;
		
		mBundle.putLong(DISK_FREE, free);
		mBundle.putLong(DISK_TOTAL, total);
		
		return mBundle;
	}
}

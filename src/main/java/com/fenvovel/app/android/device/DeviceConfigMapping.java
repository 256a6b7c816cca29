/*
 * Holds a fixed lookup table from resolution strings such as 320X240, plus a DEFAULT key and one
 * other key, to .dat config file names. The table is filled once, in a static block, when the
 * class loads.
 */
package com.fenvovel.app.android.device;

import java.util.HashMap;

/**
 * Device configuration mapping according to the specified device screen resolution
 */
public class DeviceConfigMapping {

    /**
     * Raw HashMap whose keys and values are all Strings. Keys match by exact, case-sensitive
     * equality, so "320x240" would not find "320X240".
     */
    private static HashMap resolutionConfigFiles = new HashMap();
    
    static {
    	 // Nothing substitutes this entry on its own: get on an unlisted key returns null.
    	 resolutionConfigFiles.put("DEFAULT", "appConfig_DEFAULT.dat");
    	 resolutionConfigFiles.put("320X240", "appConfig_320X240.dat");
    	 resolutionConfigFiles.put("480X320", "appConfig_480X320.dat");
    	 resolutionConfigFiles.put("640X360", "appConfig_640X360.dat");
    	 resolutionConfigFiles.put("640X480", "appConfig_640X480.dat");
    	 resolutionConfigFiles.put("854X480", "appConfig_854X480.dat");
    	 resolutionConfigFiles.put("400X240", "appConfig_400X240.dat");
    	 resolutionConfigFiles.put("800X480", "appConfig_800X480.dat");
    	 resolutionConfigFiles.put("960X540", "appConfig_960X540.dat");
    	 resolutionConfigFiles.put("1024X600", "appConfig_1024X600.dat");
    	 resolutionConfigFiles.put("1280X800", "appConfig_1280X800.dat");
    	 resolutionConfigFiles.put("1280X720", "appConfig_1280X720.dat");
    	 // This key is not a resolution pair, and its file name is not built from the key.
    	 resolutionConfigFiles.put("FBW1_4", "appConfig_dell_blaze.dat");
        
    }
}

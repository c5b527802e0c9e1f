/*
 * Maps the device's Build.MODEL string to one of a fixed set of models, each carrying a low-memory
 * flag that isLowMemory reports. detectModel compares the string with exact, case-sensitive
 * literals in a chained conditional. The first matching group wins, and any unlisted string falls
 * to OTHER_PHONE.
 */
package com.rentatix.rentatix.application;

import android.os.Build;

/**
 * Known device models, detected from Build.MODEL.
 */
public enum DeviceModel
{
	HTC_DESIRE(false),
	HTC_DESIRE_HD(false),
	SAMSUNG_GALAXY_I9000(true),
	SAMSUNG_GALAXY_S2(false),
	NEXUS_S(false),
	GOOGLE_NEXUS(false),
	GALAXY_TAB(true),
	SAMSUNG_GALAXY_TAB_101(false),
	MILESTONE2(true),
	XOOM(false),
	HTC_SENSATION_XE(false),
	HTC_EVO(false),
	HTC_SENSATION_Z710E(false),
	SONY_XPERIA(false),
	/**
	 * Unrecognised devices are treated as low-memory, as are the I9000, GALAXY_TAB and MILESTONE2
	 * entries.
	 */
	OTHER_PHONE(true);
	
	private final boolean lowMemory;
	
	private DeviceModel(boolean lowMemoryDevice) {
		lowMemory = lowMemoryDevice;
	}
	
	
	public static DeviceModel detectModel()
	{
		// Each comparison calls equals on the literal, so a null model matches nothing and gives
		// OTHER_PHONE.
		String model = Build.MODEL;
        
		// Order matters. "HTC Sensation Z710e" appears in both the HTC_SENSATION_XE and
		// HTC_SENSATION_Z710E groups; because the XE test runs first, that string yields
		// HTC_SENSATION_XE.
		return
		// HTC Desire
		"HTC Desire".equals(model)
        		|| "HD2 Sensation".equals(model) 
        		|| "HTC HD2".equals(model) 
        		|| "HTC Runnymede".equals(model)
        	? HTC_DESIRE : 
        
		// HTC EVO
		"PC36100".equals(model)
			? HTC_EVO : 
				
		// HTC Desire HD
		"Desire HD".equals(model)
				|| "HTC Desire HD".equals(model)
				|| "HTC Desire HD A9191".equals(model)
				? HTC_DESIRE_HD : 
					
		// Samsung Galaxy S aka Galaxy I9000
		"GT-I9000".equals(model)
				|| "GT-I9000B".equals(model)
				|| "GT-I9000M".equals(model)
				|| "GT-I9000T".equals(model)
				|| "SGH-I897".equals(model)
				? SAMSUNG_GALAXY_I9000 : 
					
		// Samsung Galaxy S2 aka Galaxy I9100
		"GT-I9100".equals(model)
				|| "GT-I9100M".equals(model)
				|| "GT-I9100P".equals(model)
				|| "GT-I9100T".equals(model)
				|| "SC-02C".equals(model)
				|| "SHW-M250K".equals(model)
				|| "SHW-M250L".equals(model)
				|| "SHW-M250S".equals(model)
				? SAMSUNG_GALAXY_S2 :
	
		// Samsung Galaxy Tab 10.1
		"GT-P7510".equals(model)
				? SAMSUNG_GALAXY_TAB_101 :
					
		// Google Nexus S
		"Nexus S".equals(model)
				|| "Nexus S 4G".equals(model)
				? NEXUS_S : 
	
		// Galaxy Nexus
		"Galaxy Nexus".equals(model)
				? GOOGLE_NEXUS : 

		// Samsung Galaxy Tab aka P1000
		"GT-P1000".equals(model)
				|| "GT-P1000L".equals(model)
				|| "GT-P1000N".equals(model)
				|| "SGH-T849".equals(model)
				? GALAXY_TAB : 
					
		// Motorola Milestone 2
		"MotoA953".equals(model)
				|| "A953".equals(model)
				? MILESTONE2 : 
					
		// Motorola Xoom
		"Xoom".equals(model)
				|| "MZ601".equals(model) 
				|| "MZ604".equals(model) 
				|| "MZ606".equals(model) 
				? XOOM : 
			
		// HTC Sensation XE
		"HTC Sensation XE with Beats Audio Z715e".equals(model)
				|| "HTC Sensation XE with Beats Audio".equals(model)
				|| "HTC Sensation Z710e".equals(model)
				|| "HTC Sensation 4G".equals(model)
				? HTC_SENSATION_XE : 
			
		// HTC Sensation
		"HTC Sensation Z710e".equals(model)
				|| "HTC Sensation Z710a".equals(model)
				|| "HTC Sensation Z710e with Beats Audio".equals(model)
				|| "HTC-Z710a".equals(model)
				|| "HTC Sensation".equals(model)
				|| "Sensation".equals(model)
				? HTC_SENSATION_Z710E : 
			
		// Sony Xperia X10
		"X10i".equals(model)
				|| "X10a".equals(model)
				? SONY_XPERIA : OTHER_PHONE;
	}
	
	public final boolean isLowMemory() {
		return lowMemory;
	}
}

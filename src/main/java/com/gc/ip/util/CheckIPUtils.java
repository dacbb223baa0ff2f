/*
 * Collects from a list the addresses whose first byte, read as a signed Java byte, is above 64.
 */
package com.gc.ip.util;

import com.gc.ip.IPAddress;

import java.util.ArrayList;
import java.util.List;

public class CheckIPUtils {
	
	public static List<IPAddress> checkDuplication(List<IPAddress> ipAddressList) {
		// A null or empty list gives null, while a list with no matches gives an empty list.
		if(ipAddressList == null || ipAddressList.isEmpty()) {
			return null;
		}
		
		List<IPAddress> duplication = new ArrayList<IPAddress> ();
		for(IPAddress ipAddress : ipAddressList) {
			byte[] bytesAddr = ipAddress.getBytesAddr();
			if(bytesAddr == null || bytesAddr.length <= 0) {
				continue;
			}
			// Because bytes are signed, only 65 to 127 pass; 192 reads as -64.
			if(bytesAddr[0] > 64) {
				duplication.add(ipAddress);
			}
		}
		
		return duplication;
	}

}

package com.gc.ip;

/**
 * IP type definition
 */
public enum IPType {
	NONE,
	IPv4,
	IPv6,
	IPv4_v6;
	
	/**
	 * IPType enum to int.
	 * 
	 * NONE(0), IPv4(1), IPv6(2), IPv4_v6(3) 
	 * 
	 * @return IPType int representation
	 */
	public int enumToInt() {
		// NONE maps to 0, IPv4 to 1, IPv6 to 2, and IPv4_v6 to the bit union 1 | 2 = 3, matching
		// IP_TYPE_ALL.
		if (this == NONE) return IPUtils.IP_TYPE_NONE;
		if (this == IPv4) return IPUtils.IP_TYPE_V4;
		if (this == IPv6) return IPUtils.IP_TYPE_V6;
		if (this == IPv4_v6) return (IPUtils.IP_TYPE_V4 | IPUtils.IP_TYPE_V6);
		return IPUtils.IP_TYPE_NONE;
	}
}

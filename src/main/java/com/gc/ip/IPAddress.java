package com.gc.ip;

import java.io.Serializable;
import java.util.Arrays;

/**
 * IP Address Object
 */
public class IPAddress implements Serializable {

	/**
	 * Holds the text as given; bytesAddr is always re-derived from it by setStrAddr, so the two
	 * fields stay in step.
	 */
	private String strAddr;
	private int prefixLength;
	private String subnetMask;
	private byte[] bytesAddr;

	/**
	 * Constructor
	 * 
	 * @param ipAddressStr  IP address string
	 * @param subnetMask    Subnet mask string
	 */
	public IPAddress(String ipAddressStr, String subnetMask) {
		setStrAddr(ipAddressStr);
		// The mask is set after the address because converting it to a prefix length needs
		// bytesAddr to know whether to read it as IPv4 or IPv6.
		setSubnetMask(subnetMask);
	}
	
	/**
	 * Constructor
	 * 
	 * @param ipAddressStr   IP address string
	 * @param prefixLength   IP prefix length
	 */
	public IPAddress(String ipAddressStr, int prefixLength) {
		setStrAddr(ipAddressStr);
		// Assigned directly so no mask string is kept; toString then prints the number form, and
		// -1 means no prefix.
		this.prefixLength = prefixLength;
		this.subnetMask = null;
	}
	
	/**
	 * Constructor
	 * 
	 * @param ipAddressStr   IP address string
	 */
	public IPAddress(String ipAddressStr) {
		this(ipAddressStr, -1);
	}

	/**
	 * Constructor
	 */
	public IPAddress() {
		this(null, -1);
	}

	/**
	 * Reset object fields
	 */
	public void reset() {
		strAddr = null;
		prefixLength = -1;
		subnetMask = null;
		bytesAddr = null;
	}

	/**
	 * Update inner byte[] address 
	 */
	private void updateInetAddress() {
		if ((strAddr == null) || strAddr.isEmpty()) {
			bytesAddr = null;
		} else {	
			// Parses both families, so bytesAddr is 4 bytes for IPv4, 16 for IPv6, or null when
			// the text parses as neither.
			bytesAddr = IPUtils.toIPBytes(strAddr);
		}
	}

	/**
	 * Get IP type object
	 * 
	 * @return  IP type object
	 */
	public IPType getIPType() {
		if (bytesAddr == null) return IPType.NONE;
		// A mask that gives no prefix (not a contiguous mask of the family) makes the address invalid.
		if ((subnetMask != null) && !subnetMask.isEmpty() && (prefixLength < 0)) return IPType.NONE;
		// The IPv4 check runs first, but the byte length alone decides the family; a prefix above
		// 32 for IPv4 or 128 for IPv6 makes the address invalid.
		if (validateIP(bytesAddr, IPUtils.IPV4_BYTE_SIZE, prefixLength)) return IPType.IPv4;
		if (validateIP(bytesAddr, IPUtils.IPV6_BYTE_SIZE, prefixLength)) return IPType.IPv6;
		return IPType.NONE;
	}

	/**
	 * Is object a valid IP
	 * 
	 * @return  true - valid IP, false - invalid IP
	 */
	public boolean isValid() {
		IPType ipType = getIPType();
		return ((ipType == IPType.IPv4) || (ipType == IPType.IPv6));
	}

	/**
	 * Validate IP
	 * 
     * @param b      IP byte array
     * @param byteSize expected number of address bytes
     * @param prefix prefix length, negative if none
     * 
     * @return true  - valid IP
     *         false - invalid IP
     */
    private boolean validateIP(byte[] b, int byteSize, int prefix) {
        if (b.length != byteSize) return false;
        // A negative prefix means none was given and never makes the address invalid.
        if (prefix < 0) return true; 
        if (prefix > (byteSize * Byte.SIZE)) return false;
        return true;
    }

	/**
	 * Get IP byte array
	 * 
	 * @return IP byte array
	 */
	public byte[] getBytesAddr() {
		return bytesAddr;
	}

	/**
	 * Get String IP
	 * 
	 * @return String IP
	 */
	public String getStrAddr() {
		return strAddr;
	}

	/**
	 * Set String IP
	 * 
	 * @param strAddr String IP
	 */
	public void setStrAddr(String strAddr) {
		this.strAddr = strAddr;
		updateInetAddress();
	}

	/**
	 * Get IP prefix length
	 * 
	 * @return IP prefix length
	 */
	public int getPrefixLength() {
		return prefixLength;
	}

	/**
	 * Set IP prefix length
	 * 
	 * @param prefixLength IP prefix length
	 */
	public void setPrefixLength(int prefixLength) {
		this.prefixLength = prefixLength;
        // Clears the mask so toString reports the new prefix rather than a stale mask.
        this.subnetMask = null; 
	}

    /**
	 * Set string subnet mask
	 * 
     * @param subnetMask String subnet mask
     */
    public void setSubnetMask(String subnetMask) {
        this.subnetMask = subnetMask;
        // A mask given before any valid address can't be converted and leaves the prefix at -1,
        // while the mask string itself is still kept for toString.
        if ((this.subnetMask != null) && (!this.subnetMask.isEmpty()) && (bytesAddr != null)) {
            if (bytesAddr.length == IPUtils.IPV4_BYTE_SIZE) {
                this.prefixLength = IPUtils.toIPv4PrefixLength(this.subnetMask);
            } else {
                this.prefixLength = IPUtils.toIPv6PrefixLength(this.subnetMask);
            }
        } else {
            // An empty or null mask, or no parsed address, means no prefix.
            this.prefixLength = -1; 
        }
    }

	/** 
     * Get correct String IP or null (if the object IP is not valid)
     *  
     * @return IP addr or null
     */
	public String validIPString() {
		IPType ipType = getIPType(); 
		return ((ipType == IPType.IPv4) || (ipType == IPType.IPv6)) ? toString() : null; 
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + Arrays.hashCode(bytesAddr);
		result = prime * result + prefixLength;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof IPAddress))
			return false;
		IPAddress other = (IPAddress) obj;
		if (!Arrays.equals(bytesAddr, other.bytesAddr))
			return false;
		if (prefixLength != other.prefixLength)
			return false;
		return true;
	}

	/**
     * Get string IP address with prefix.  E.g. "1.2.3.4/24"
     * 
     * @return String IP address
     */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		if (strAddr != null) sb.append(strAddr);
		if (subnetMask != null) {
		    sb.append('/').append(subnetMask);
		} else if (prefixLength >= 0) {
		    sb.append('/').append(prefixLength);
		}
		return sb.toString();
	}
}

package com.gc.ip;

public class IPUtils {

	public final static int IP_TYPE_NONE = 0;
	public final static int IP_TYPE_V4 = 1;
	public final static int IP_TYPE_V6 = 2;
	/**
	 * Bit flags; IP_TYPE_ALL is IP_TYPE_V4 | IP_TYPE_V6 and callers test them with &.
	 */
	public final static int IP_TYPE_ALL = 3;
	
	public final static int IPV4_BYTE_SIZE = 4;
	public final static int IPV6_BYTE_SIZE = 16;
	
	private final static int INT16_BYTE_SIZE = 2;
	
	/**
     * Convert String representation of IPv4 address to binary address (`byte[]`) 
     * 
     * @param src - net address, mandatory parameter, not null
     * 
     * @return byte array, null if invalid String representation of IPv4 address
     */
	public static byte[] toIPv4Bytes(String src) {
		if ((src == null) || src.isEmpty()) return null;
		
		byte[] res = new byte[IPV4_BYTE_SIZE];
		
		// The -1 limit keeps trailing empty parts, so "1.2.3." gives five parts and is rejected
		// instead of being read as three.
		String[] s = src.split("\\.", -1);
		if (s.length != IPV4_BYTE_SIZE) return null;
		
		int val = 0; 
		try {
			for (int i = 0; i < IPV4_BYTE_SIZE; i++) {
				// parseInt accepts a leading sign and leading zeros, so "+1" and "001" pass; an
				// empty part throws and is rejected.
				val = Integer.parseInt(s[i]);
				if (val < 0 || val > 255) return null;
				res[i] = (byte)(val & 0xff);
			}
		} catch (NumberFormatException e) {
			return null;
		}
		return res;
	}

	/**
     * Convert String representation of IPv6 address to binary address (`byte[IPV6_BYTE_SIZE]`) 
     * 
     * @param src - net address, mandatory parameter, not null
     * 
     * @return byte array, `null` if invalid String representation of IPv6 address
     */
	public static byte[] toIPv6Bytes(String src) {
		if ((src == null) || (src.length() < 2)) return null;
		
		byte[] ret = null;
		// More than one "::" gives three or more parts, and the method then falls through and
		// returns null.
		String[] s = src.split("::", -1);
		if (s.length == 1) { // no compress "::" in version 6
			ret = toBytes(src);
			if ((ret == null) || (ret.length != IPV6_BYTE_SIZE)) return null;
		} else  if (s.length == 2) { // version 6 has "2001::1428:57ab"
			// Head part
			byte[] head = toBytes(s[0]);
			if (head == null) return null;
			// Tail part
			byte[] tail = toBytes(s[1]);
			if (tail == null) return null;
			// Result
			if ((head.length + tail.length) > IPV6_BYTE_SIZE) return null;
			ret = new byte[IPV6_BYTE_SIZE];
			int k = 0;
			for (int i = 0; i < head.length; i++, k++) {
				ret[k] = head[i];
			}
			// Fills the gap that "::" stands for; for "2001::1" the head is 2 bytes, the tail 2,
			// so 12 zero bytes go between them.
			for (int i = 0; i < (IPV6_BYTE_SIZE - head.length - tail.length); i++, k++) {
				ret[k] = 0;
			}
			for (int i = 0; i < tail.length; i++, k++) {
				ret[k] = tail[i];
			}
		} 
		return ret;
	}
	
	/**
     * Convert String representation of IPv4 or IPv6 address to binary address (`byte[]`) 
     * 
     * @param src - net address, mandatory parameter, not null
     * @param ipType - `IP_TYPE_V4` or/and `IP_TYPE_V6`
     * 
     * @return byte array, `null`  if invalid String representation of IPv4 or IPv6 address
     */
	public static byte[] toIPBytes(String src, int ipType) {
		byte[] addr = null;
		// IPv4 is tried first; a string can't parse as both, so the order only saves work.
		if ((ipType & IP_TYPE_V4) != 0) {
			addr = toIPv4Bytes(src);
			if (addr != null) return addr;
		} 
		if ((ipType & IP_TYPE_V6) != 0) {
			addr = toIPv6Bytes(src);
			if (addr != null) return addr;
		} 
		return null;
	}
	
	
	/**
     * Convert String representation of IPv4/IPv6 address to binary address (`byte[]`) 
     * 
     * @param src - net address, mandatory parameter, not null
     * 
     * @return byte array, `null` if invalid String representation of IPv4/IPv6 address
     */
	public static byte[] toIPBytes(String src) {
		return toIPBytes(src, IP_TYPE_ALL);
	}

	
	/*
	 * Get bytes representation of a colon-separated group list of an IPv6 address.
	 * It is a helper method; src is not checked for null.
	 * 
     * @param src - net address, mandatory parameter, not null
	 * 
	 * @return byte array, null if invalid String representation of IPv6 address
	 */
	private static byte[] toBytes(String src) { 
		// An empty side of "::" (as in "::1") is an empty group list, not an error.
		if (src.isEmpty()) return (new byte[0]);
		// A lone colon at either end would mean a ":::" run or a dangling separator, so it is
		// rejected.
		if (src.startsWith(":") || src.endsWith(":")) return null;
		
		String[] s = src.split(":", -1);
		// At most 8 groups of 16 bits; the total length is checked by the caller.
		if (s.length > (IPV6_BYTE_SIZE/ INT16_BYTE_SIZE)) return null;
		byte[] ret = new byte[(s.length * INT16_BYTE_SIZE)];
		
		int val = 0;
		try {
			for (int i = 0; i < s.length; i++) {
				// Hex parsing takes any digit count, so a group like "00001" is read as 1; values
				// above 0xffff are rejected next.
				val = Integer.parseInt(s[i], 16);
				if (val < 0 || val > 65535) return null;
				ret[(i * 2)] = (byte)((val >> 8) & 0xff);
				ret[(i * 2) + 1] = (byte)(val & 0xff);
			}
		} catch (NumberFormatException e) {
			return null;
		}
		return ret;
	}
	
	/**
	 * Test String for IPv4 address format
	 * 
     * @param src - net address, mandatory parameter, not null
     * 
	 * @return `true` - if valid String representation of IPv4 address, `false` - if invalid
	 */
	public static boolean isIPv4Address(String src) {
		return (toIPv4Bytes(src) != null);
	}

	/**
	 * Test String for IPv6 address format
	 * 
     * @param src - net address, mandatory parameter, not null
     * 
	 * @return `true` - if valid String representation of IPv6 address, `false` - if invalid
	 */
	public static boolean isIPv6Address(String src) {
		return (toIPv6Bytes(src) != null);
	}

	/**
	 * Create IP address string from byte array
	 * 
	 * @param addr - byte array
	 * 
	 * @return String representation of IPv4 address or `null` if addr has invalid format
	 */
	public static String toIPv4String(byte[] addr) {
		if ((addr == null) || (addr.length != IPV4_BYTE_SIZE)) return null;
		StringBuilder sb = new StringBuilder((3 + 1) * IPV4_BYTE_SIZE - 1); // 3 digits + "." * 3
		for (int i = 0; i < IPV4_BYTE_SIZE; i++) {
			if (i > 0) sb.append('.');
			// Masking with 0xff turns signed bytes back to 0..255, so (byte)200 prints as 200, not
			// -56.
			sb.append(addr[i] & 0xff);
		}
		return sb.toString();
	}

	/**
	 * Create IP address string from byte array
	 * 
	 * @param addr - byte array
	 * 
	 * @return String representation of IPv6 address or `null` if addr has invalid format
	 */
	public static String toIPv6String(byte[] addr) {
		if ((addr == null) || (addr.length != IPV6_BYTE_SIZE)) return null;
		StringBuilder sb = new StringBuilder();
		int val = 0;
		for (int i = 0; i < (IPV6_BYTE_SIZE / INT16_BYTE_SIZE); i++) {
			if (i > 0) sb.append(':');
			// Each group is printed in lowercase hex without leading zeros and with no "::"
			// compression, e.g. "2001:db8:0:0:0:0:0:1".
			val = ((addr[(i * 2)] << 8) & 0xff00) |
					(addr[(i * 2) + 1] & 0xff);
			sb.append(Integer.toHexString(val));
		}
		return sb.toString();
	}

	/**
	 * Create IP address string from byte array.
	 * This method manages IPv4 and IPv6 both.
	 * 
	 * @param addr - byte array
	 * 
	 * @return String representation of IPv4 or IPv6 address or `null` if addr has invalid format
	 */
	public static String toIPString(byte[] addr) {
		String s = toIPv4String(addr);
		if (s == null) s = toIPv6String(addr);
		return s;
	}

	/**
	 * Create a byte array representation of network bit mask (prefix)
	 * 
	 * @param prefixLength - network bit mask (prefix)
	 * @param byteCount - address byte count
	 *        IPV4_BYTE_SIZE = 4
     *        IPV6_BYTE_SIZE = 16
	 *
	 * @return byte array or `null` if inn. params has invalid format
	 */
	public static byte[] prefixLengthToMaskBytes(int prefixLength, int byteCount) {
		// Valid prefixes run 0..32 for 4 bytes and 0..128 for 16 bytes; anything else gives null.
		if ((prefixLength < 0) || (prefixLength > (byteCount * Byte.SIZE))) return null;
		
		int i = 0;
		byte[] addr = new byte[byteCount];
		
		int div = prefixLength / Byte.SIZE;
		int rem = prefixLength % Byte.SIZE;
		
		// first nodes
		for (i = 0; i < div; i++) {
			addr[i] = (byte)0xff; 
		}
		
		// next node
		if (rem != 0) addr[i++] = (byte)((0xff << (Byte.SIZE - rem)) & 0xff);
		// last nodes
		for (; i < byteCount; i++) {
			addr[i] = 0; 
		}
		
		return addr;
	}

	/**
	 * Create a network bit mask (prefix) int representation from byte array 
	 * 
	 * @param addr - byte array
	 * @param byteCount - address byte count
	 *        IPV4_BYTE_SIZE = 4
	 *        IPV6_BYTE_SIZE = 16
	 *
	 * @return int network bit mask (prefix), return `-1` if byte array has invalid format 
	 */
	public static int maskBytesToPrefixLength(byte[] addr, int byteCount) {
		// A longer array is accepted and only its first byteCount bytes are read.
		if ((addr == null) || (addr.length < byteCount)) return -1;
		
		// find first non 0xff byte
		int x = -1;
		for (int i = 0; i < byteCount; i++) {
			if (addr[i] != (byte)0xff) {
				x = i;
				break;
			}
		}
		// Every byte is 0xff, so the prefix is the full width: 32 or 128.
		if (x < 0) return (byteCount * Byte.SIZE);
		
		for (int i = x + 1; i < byteCount; i++) {
			// Every byte after the first non-0xff byte must be zero, or the mask isn't contiguous.
			if (addr[i] != (byte)0) return -1;
		}
		
		int prefixLength = (x << 3); // (x * Byte.SIZE)
		if (addr[x] != (byte)0) {
			// compute the number of trailing zeros
			int ntz = Integer.numberOfTrailingZeros(addr[x]);
			// Rejects bytes with a gap in their one bits, such as 0xa0, whose value differs from
			// 0xff shifted left by its 5 trailing zeros.
			if (addr[x] != (byte)(0xff << ntz)) return -1;
			prefixLength += (Byte.SIZE - ntz);
		}
		
		return prefixLength;
	}


	/**
	 * Get string representation of IPv4 network bit mask 
	 * 
	 * @param prefixLength - number of 1's bits 
	 * 
	 * @return String mask like "255.255.128.0" (prefixLength == 17) or `null` (non valid prefixLength value)
	 */
	public static String toIPv4MaskString(int prefixLength) {
		byte[] addr = prefixLengthToMaskBytes(prefixLength, IPV4_BYTE_SIZE);
		return toIPv4String(addr);
	}

	/**
	 * Get IPv4 network bit mask (number of 1's bits) from string representation 
	 * 
	 * @param mask - String mask like "255.224.0.0"
	 * 
	 * @return prefix length (number of 1's bits) or `-1` (if mask is non valid)
	 */
	public static int toIPv4PrefixLength(String mask) {
		byte[] addr = toIPv4Bytes(mask);
		return maskBytesToPrefixLength(addr, IPV4_BYTE_SIZE);
	}


	/**
	 * Get string representation of IPv6 network bit mask 
	 * 
	 * @param prefixLength - int network bit mask (prefix), number of 1's bits 
	 * 
	 * @return String mask like "ffff:ffff:ffff:fff8:0:0:0:0" (prefixLength == 61) or `null` (non valid prefixLength value)
	 */
	public static String toIPv6MaskString(int prefixLength) {
		byte[] addr = prefixLengthToMaskBytes(prefixLength, IPV6_BYTE_SIZE);
		return toIPv6String(addr);
	}

	/**
	 * Get IPv6 network bit mask (CIDR prefix) from String representation 
	 * 
	 * @param mask - String mask like "ffff:ffff:ffff:fff8::"
	 * 
	 * @return prefix length (number of 1's bits) or `-1` (if mask is non valid)
	 */
	public static int toIPv6PrefixLength(String mask) {
		byte[] addr = toIPv6Bytes(mask);
		return maskBytesToPrefixLength(addr, IPV6_BYTE_SIZE);
	}

	/**
	 * Prints round-trip results; the mask loops run past both ends of the range to show null masks
	 * and -1 prefixes.
	 */
	public static void main(String[] args) {
		String[] sources = {
				"2001:0db8:85a3:08d3:1319:8a2e:0370:7344",	// normal IPv6
				"2001:0db8:85a3:08d3:1319:8a2e:0370:",		// non correct IPv6
				"2001:0db8:85a3:08d3:1319:8a2e:0370",		// non correct IPv6
				"2001:DB8:2de::f13",						// normal IPv6
				"2001:0DB8::1428:57ab", 					// validly IPv6
				"2001::25de::cade",							// invalidly IPv6
				"2001:0DB8:::1428:57ab", 					// invalidly IPv6
				"2001:0DB8::::1428:57ab", 					// invalidly IPv6
				"::1",										// normal IPv6
				"1::",										// normal IPv6
				"1.2.3.4",									// normal IPv4
				"1.343.2.6",								// non correct IPv4
				"1.3",										// non correct IPv4
				"a.2.5.3",									// non correct IPv4
				"::1:2"										// normal IPv6
		};
		
		String src = null;
		String dst = null;
		
		System.out.println("Test IP Converting...\n"); 
		for (int i = 0; i < sources.length; i++) {
			src = sources[i];
			dst = null;
			byte[] b = toIPBytes(src, IP_TYPE_ALL);
			if (b != null) dst = toIPString(b);
			System.out.printf("[%02d]: source=%s, dst=%s\n", i, src, dst);
		}

		System.out.println();
		int x = 0;
		String mask = null;
		
		System.out.println("Test IPv4 mask Converting...\n"); 
		for (int i = -2; i <= 35; i++) {
			mask = toIPv4MaskString(i);
			x = toIPv4PrefixLength(mask);
			System.out.printf("[%s]: i=%3d, x=%3d, mask=%s\n", (i == x) ? "Y" : "N", i, x, mask);
		}

		System.out.println();
		System.out.println("Test IPv6 mask Converting...\n"); 
		for (int i = -2; i <= 130; i++) {
			mask = toIPv6MaskString(i);
			x = toIPv6PrefixLength(mask);
			System.out.printf("[%s]: i=%3d, x=%3d, mask=%s\n", (i == x) ? "Y" : "N", i, x, mask);
		}
		
		System.out.println();
		System.out.println("Invalid IPv4 mask Converting...\n"); 
		for (int i = 0; i < sources.length; i++) {
			x = toIPv4PrefixLength(sources[i]);
			mask = toIPv4MaskString(x);
			System.out.printf("[%s]: x=%3d, mask=%s, source=%s\n", 
					sources[i].equals(mask) ? "Y" : "N", x, mask, sources[i]);
		}

		System.out.println();
		System.out.println("Invalid IPv6 mask Converting...\n"); 
		for (int i = 0; i < sources.length; i++) {
			x = toIPv6PrefixLength(sources[i]);
			mask = toIPv6MaskString(x);
			System.out.printf("[%s]: x=%3d, mask=%s, source=%s\n", 
					sources[i].equals(mask) ? "Y" : "N", x, mask, sources[i]);
		}
		
		System.out.println();
	}

}

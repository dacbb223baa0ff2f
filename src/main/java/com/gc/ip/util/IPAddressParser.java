package com.gc.ip.util;

import com.gc.ip.IPAddress;
import com.gc.ip.IPType;
import com.gc.ip.IPUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Utility class, parses an input string as an IP address,
 * optionally followed by a prefix length or subnet mask.
 */
public class IPAddressParser {
	private static Log log = LogFactory.getLog(IPAddressParser.class);

	/**
	 * Parse the IP address as a normalized string.
	 * @param source        The string to be parsed
	 * @param hasPrefixLength Whether the address has the prefix length part, the format like this: address[/prefixlength]
	 * @param ipType         The type of the ip address, null means unknown
	 * @param result         The result, including a IPAddress which describes the IP and prefix length (if exist)
	 *                       and error code
	 */
	public static void parse(String source, boolean hasPrefixLength, IPType ipType, IPAddressParseResult result) {
		// Blank or null input is reported as EMPTY_INPUT, and the original source, possibly null,
		// is kept in the result.
		if(source == null || source.trim().isEmpty()) {
			result.setErrorType(IPAddressParseResult.ErrorType.EMPTY_INPUT);
			result.setIPAddress(new IPAddress(source));
			return;
		}
		// A fresh address replaces any earlier one, so a reused result object carries nothing over
		// from a previous parse.
		result.setIPAddress(new IPAddress());

		//
		// Parsing process:
		// 1. Attemp to parse the part of IP
		// 2. For hasPrefixLength is ture, we try to parse the prefix length which may be an integer or subnet mask
		//
		
		//
		// Try to parse the IP part
		//
		if(hasPrefixLength) {
			// Has the prefix length part
			parseIPWithMask(source, ipType, result);
			
		} else {
			// Doesn't has the prefix length part
			parseIPWithoutMask(source, ipType, result);
		}
		
		// parsing failed, save the source to IPAddress
		if(result.getErrorType() != IPAddressParseResult.ErrorType.OK) {
			// On any failure the half-filled address is replaced by one that holds only the source
			// text, so callers can show what was typed.
			result.setIPAddress(new IPAddress(source));
		}
	}
	
	/**
	 * Parse the IP address part as a normalized string and return an object of InetAddress.
	 * @param source        The string to be parsed
	 * @param hasPrefixLength Whether the address has the prefix length part, the format like this: address[/prefixlength]
	 * @param ipType         The type of the ip address, null means unknown
	 */
	public static InetAddress parse(String source, boolean hasPrefixLength, IPType ipType) {
		IPAddressParseResult result = new IPAddressParseResult();
		IPAddressParser.parse(source, hasPrefixLength, ipType, result);
		if(result.getErrorType() == IPAddressParseResult.ErrorType.OK) {
			byte []addr = result.getIPAddress().getBytesAddr();
			try {
				return InetAddress.getByAddress(addr);
			} catch(UnknownHostException e) {
				log.error("Failed to get InetAddress. addr = " + IPUtils.toIPString(addr), e);
				return null;
			}
		}
		
		return null;
	}
	
	/**
	 * Parse an old string (the part of address) which is without prefix length
	 * @param source The string to be parsed
	 * @param ipType the ip type
	 * @param result The parsing result
	 */
	private static void parseIPWithoutMask(String source, IPType ipType, IPAddressParseResult result) {
		// A null type becomes IP_TYPE_NONE before it is passed to toIPBytes.
		int intIPType = ipType == null ? IPUtils.IP_TYPE_NONE : ipType.enumToInt();
		byte []addr = IPUtils.toIPBytes(source, intIPType);
		if(addr == null) {
			if(log.isTraceEnabled()) {
				log.trace("Convert IP to bytes failed. ipAddress=" + source + ", ipType=" + ipType);
			}
			result.setErrorType(IPAddressParseResult.ErrorType.INVALID_ADDRESS);
			return;
		}
		
		// save the parsing result
		result.getIPAddress().setStrAddr(source);
		result.setErrorType(IPAddressParseResult.ErrorType.OK);
	}
	
	/**
	 * Parse an old string which has the prefix length
	 * @param source The string to be parsed
	 * @param ipType the IP type
	 * @param result The parsing result
	 */
	private static void parseIPWithMask(String source, IPType ipType, IPAddressParseResult result) {
		//
		// 1. Parse the IP address part
		//
		int slashIndex = source.indexOf('/');
		if(slashIndex < 0 || slashIndex == source.length() - 1) {
			if(log.isTraceEnabled()) {
				log.trace("Invalid prefix length: slashIndex=" + slashIndex);
			}
			result.setErrorType(IPAddressParseResult.ErrorType.INVALID_PREFIX);
			return;
		}
		
		String ipPart = source.substring(0, slashIndex).trim();
		if(ipPart.isEmpty()) {
			if(log.isTraceEnabled()) {
				log.trace("The ipPart is empty. ipAddress=" + source);
			}
			result.setErrorType(IPAddressParseResult.ErrorType.INVALID_ADDRESS);
			return;
		}
		
		int intIPType = ipType == null ? IPUtils.IP_TYPE_NONE : ipType.enumToInt();
		byte []bytesAddr = IPUtils.toIPBytes(ipPart, intIPType);
		if(bytesAddr == null) {
			if(log.isTraceEnabled()) {
				log.trace("Convert IP to bytes failed. ipAddress=" + ipPart + ", ipType=" + ipType);
			}
			result.setErrorType(IPAddressParseResult.ErrorType.INVALID_ADDRESS);
			return;
		}
		
		// OK, ipPart is a valid IP
		result.getIPAddress().setStrAddr(ipPart);
		
		//
		// Parse the prefix length
		//
		String plPart = source.substring(slashIndex + 1);
		int prefixLength = setPrefixLength(result.getIPAddress(), plPart);
		if(prefixLength < 0) {
			if(log.isTraceEnabled()) {
				log.trace("Invalid prefix length. plPart=" + plPart + ", ipType=" + ipType);
			}
			result.setErrorType(IPAddressParseResult.ErrorType.INVALID_PREFIX);
			return;
		}
		
		// whether the prefix length is valid
		if(checkPrefixLength(result)) {
			result.setErrorType(IPAddressParseResult.ErrorType.OK);
		}
	}
	
	/**
	 * Set the prefix length to an IPAddress, the prefix length can be an integer or 4-bytes subnet mask.
	 * @param ipAddress
	 * @param strPrefixLength
	 * @return the int value of prefix length, return -1 if parsing failed.
	 */
	private static int setPrefixLength(IPAddress ipAddress, String strPrefixLength) {
		int prefixLength = -1;
		try {
			prefixLength = Integer.parseInt(strPrefixLength);
		} catch(NumberFormatException e) {
			// A negative integer like "-1" is also treated as not an integer and goes to
			// subnet-mask parsing.
			prefixLength = -1;
		}
		
		if(prefixLength >= 0) {
			ipAddress.setPrefixLength(prefixLength);
		} else {
			// As it is not an int, then try to parse it as subnet mask
			ipAddress.setSubnetMask(strPrefixLength);
			prefixLength = ipAddress.getPrefixLength();
		}

		return prefixLength;
	}
	
	/**
	 * Validate the prefix length
	 * @param result
	 * @return true if the parsed address is IPv4 or IPv6
	 */
	private static boolean checkPrefixLength(IPAddressParseResult result) {
		IPAddress ipAddress = result.getIPAddress();
		IPType ipType = ipAddress.getIPType();
		if(ipType != IPType.IPv4 && ipType != IPType.IPv6) {
			result.setErrorType(IPAddressParseResult.ErrorType.INVALID_PREFIX);
			if(log.isDebugEnabled()) {
				log.debug("checkPrefixLength failed. "
					+ "prefixLength=" + ipAddress.getPrefixLength()
					+ ", ipType=" + ipAddress.getIPType());
			}
			return false;
		}
		
		return true;
	}
}

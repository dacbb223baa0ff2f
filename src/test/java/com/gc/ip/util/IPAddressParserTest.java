/*
 * Tests IPAddressParser.parse, which fills a caller-supplied IPAddressParseResult. Valid input
 * yields OK, the detected family, and the address with a prefix length taken from a number or a
 * mask, or -1 when no prefix is expected. Each failure yields its error type, family NONE, and the
 * unparsed source as the address.
 */
package com.gc.ip.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.gc.ip.IPAddress;
import com.gc.ip.IPType;

import org.junit.jupiter.api.Test;

class IPAddressParserTest {

	private static IPAddressParseResult parse(String source, boolean hasPrefixLength) {
		IPAddressParseResult result = new IPAddressParseResult();
		IPAddressParser.parse(source, hasPrefixLength, IPType.IPv4_v6, result);
		return result;
	}

	private static void assertParsed(String source, boolean hasPrefixLength, IPType type, String address, int prefixLength) {
		IPAddressParseResult result = parse(source, hasPrefixLength);
		assertEquals(IPAddressParseResult.ErrorType.OK, result.getErrorType(), source);
		assertEquals(type, result.getIPType(), source);
		assertEquals(address, result.getIPAddress().getStrAddr(), source);
		assertEquals(prefixLength, result.getIPAddress().getPrefixLength(), source);
	}

	@Test
	void parsesAddressesWithPrefixLengthOrMask() {
		assertParsed("192.168.0.1", false, IPType.IPv4, "192.168.0.1", -1);
		assertParsed("2001:db8::1", false, IPType.IPv6, "2001:db8::1", -1);
		assertParsed("10.0.0.1/24", true, IPType.IPv4, "10.0.0.1", 24);
		assertParsed("10.0.0.1/255.255.240.0", true, IPType.IPv4, "10.0.0.1", 20);
		assertParsed("2001:db8::/ffff:ffff::", true, IPType.IPv6, "2001:db8::", 32);
	}

	@Test
	void reportsEachErrorAndKeepsTheSource() {
		// Each case gives the source, whether a prefix is required, and the expected error. A
		// missing prefix where one is required, 33, and a broken mask all give INVALID_PREFIX. A
		// blank source gives EMPTY_INPUT.
		String[][] cases = {
				{"10.0.0.300", "false", "INVALID_ADDRESS"},
				{"10.0.0.1", "true", "INVALID_PREFIX"},
				{"10.0.0.1/33", "true", "INVALID_PREFIX"},
				{"10.0.0.1/255.0.255.0", "true", "INVALID_PREFIX"},
				{"/24", "true", "INVALID_ADDRESS"},
				{"  ", "false", "EMPTY_INPUT"}};
		for (String[] c : cases) {
			IPAddressParseResult result = parse(c[0], Boolean.parseBoolean(c[1]));
			assertEquals(IPAddressParseResult.ErrorType.valueOf(c[2]), result.getErrorType(), c[0]);
			assertEquals(IPType.NONE, result.getIPType(), c[0]);
			assertEquals(c[0], result.getIPAddress().getStrAddr(), c[0]);
		}
		// a mask that is not contiguous leaves no valid address
		assertNull(new IPAddress("10.0.0.1", "255.0.255.0").validIPString());
	}
}

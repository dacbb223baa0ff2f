/*
 * Tests IPUtils. The output of main is captured by swapping System.out. The tests then check
 * conversions between address strings and byte arrays, and between mask strings and prefix
 * lengths, including the inputs refused with null or -1.
 */
package com.gc.ip;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class IPUtilsTest {

	@Test
	void mainPrintsItsConversionAndMaskTables() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Auto-flushing UTF-8 stream. The finally block restores the original System.out even if
		// main throws, so later tests print normally.
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			IPUtils.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		String text = printed.toString("UTF-8");
		assertTrue(text.contains("[03]: source=2001:DB8:2de::f13, dst=2001:db8:2de:0:0:0:0:f13"), text);
		assertTrue(text.contains("[Y]: i= 17, x= 17, mask=255.255.128.0"), text);
		assertTrue(text.contains("[Y]: i= 61, x= 61, mask=ffff:ffff:ffff:fff8:0:0:0:0"), text);
	}

	@Test
	void convertsIPv6WithCompressionAndRefusesBadForms() {
		// "::1" expands to fifteen zero bytes followed by 1.
		byte[] loopback = new byte[16];
		loopback[15] = 1;
		assertArrayEquals(loopback, IPUtils.toIPBytes("::1"));
		assertEquals("2001:db8:0:0:0:0:1428:57ab", IPUtils.toIPString(IPUtils.toIPBytes("2001:0DB8::1428:57ab")));
		assertEquals("0:0:0:0:0:0:0:0", IPUtils.toIPString(IPUtils.toIPBytes("::")));
		// Refused forms: two "::", a ":::", seven or nine groups, a five-digit group, three or
		// five IPv4 parts, an octet of 256, a non-digit, and empty input.
		for (String bad : new String[] {"2001::25de::cade", "2001:0DB8:::1428:57ab", "1:2:3:4:5:6:7", "1:2:3:4:5:6:7:8:9",
				"12345::", "1.2.3", "1.2.3.256", "1.2.3.4.", "a.2.5.3", ""}) {
			assertNull(IPUtils.toIPBytes(bad), bad);
		}
		// Asking for one family refuses an address of the other family.
		assertNull(IPUtils.toIPBytes("1.2.3.4", IPUtils.IP_TYPE_V6));
		assertNull(IPUtils.toIPBytes("::1", IPUtils.IP_TYPE_V4));
	}

	@Test
	void masksAndPrefixLengthsRoundTrip() {
		// Every prefix from 0 to 32 and from 0 to 128 round-trips. Prefix 27 gives three 255
		// bytes, then 11100000, which is 224.
		for (int prefix = 0; prefix <= 32; prefix++) {
			assertEquals(prefix, IPUtils.toIPv4PrefixLength(IPUtils.toIPv4MaskString(prefix)));
		}
		for (int prefix = 0; prefix <= 128; prefix++) {
			assertEquals(prefix, IPUtils.toIPv6PrefixLength(IPUtils.toIPv6MaskString(prefix)));
		}
		assertEquals("255.255.255.224", IPUtils.toIPv4MaskString(27));
		assertNull(IPUtils.toIPv4MaskString(33));
		assertNull(IPUtils.toIPv6MaskString(-1));
		assertEquals(-1, IPUtils.toIPv4PrefixLength("255.0.255.0"));
		assertEquals(-1, IPUtils.toIPv4PrefixLength("255.160.0.0"));
		assertEquals(-1, IPUtils.toIPv6PrefixLength("ffff::ff"));
	}
}

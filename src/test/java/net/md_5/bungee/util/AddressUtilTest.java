/*
 * Checks that sanitizeAddress drops the IPv6 zone suffix, returns the full uncompressed IPv6 form,
 * and leaves IPv4 unchanged.
 */
package net.md_5.bungee.util;

import static org.junit.Assert.assertEquals;

import java.net.InetSocketAddress;

import org.junit.Test;

public class AddressUtilTest {

	@Test
	public void stripsIpv6ZoneOnly() {
		assertEquals("fe80:0:0:0:0:0:0:1", AddressUtil.sanitizeAddress(new InetSocketAddress("fe80::1%1", 25565)));
		assertEquals("127.0.0.1", AddressUtil.sanitizeAddress(new InetSocketAddress("127.0.0.1", 25565)));
	}

}

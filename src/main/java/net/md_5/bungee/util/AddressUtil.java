package net.md_5.bungee.util;

import java.net.Inet6Address;
import java.net.InetSocketAddress;

import lombok.experimental.UtilityClass;

@UtilityClass
public class AddressUtil {
    /**
     * Return the host string of an {@link InetSocketAddress}, with the interface
     * suffix (everything from '%') removed for IPv6 addresses.
     *
     * @param addr address from which to extract the host.
     * @return the host String
     */
    public static String sanitizeAddress(InetSocketAddress addr) {
        // getHostString returns the literal or the given hostname without a reverse lookup.
        String host = addr.getHostString();
        // Only IPv6 literals carry a zone suffix, e.g. "fe80::1%eth0" returns "fe80::1".
        if (addr.getAddress() instanceof Inet6Address) {
            int strip = host.indexOf('%');
            return (strip == -1) ? host : host.substring(0, strip);
        } else {
            return host;
        }
    }
}

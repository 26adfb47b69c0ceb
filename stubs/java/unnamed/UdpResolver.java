// Stand-in for the maker's DNS library UDP resolver (happy-dns DnsUdpResolver under another name),
// because that library is the maker's own; dnsjava's SimpleResolver sends the queries.
package unnamed;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.xbill.DNS.SimpleResolver;

public class UdpResolver implements Resolver {
    private final List<org.xbill.DNS.Resolver> servers = new ArrayList<>();
    private final int recordType;

    /** Servers are "ip" or "ip:port"; the timeout is in seconds. */
    public UdpResolver(String[] servers, int recordType, int timeout) {
        this.recordType = recordType;
        for (String server : servers) {
            int colon = server.lastIndexOf(':');
            boolean hasPort = colon > 0 && server.indexOf(':') == colon;
            SimpleResolver resolver = new SimpleResolver(new InetSocketAddress(
                    hasPort ? server.substring(0, colon) : server,
                    hasPort ? Integer.parseInt(server.substring(colon + 1)) : 53));
            resolver.setTimeout(Duration.ofSeconds(timeout));
            this.servers.add(resolver);
        }
    }

    @Override
    public ResolvedIp[] resolve(String host) throws IOException {
        return Resolver.resolveFirst(servers, host, recordType);
    }
}

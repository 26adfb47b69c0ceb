// Stand-in for the maker's DNS library DNS-over-HTTPS resolver (happy-dns DohResolver under another
// name), because that library is the maker's own; dnsjava's DohResolver sends the queries.
package unnamed;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.xbill.DNS.DohResolver;

public class HttpsResolver implements Resolver {
    private final List<org.xbill.DNS.Resolver> servers = new ArrayList<>();
    private final int recordType;

    /** Servers are DoH URLs; the timeout is in seconds. */
    public HttpsResolver(String[] servers, int recordType, int timeout) {
        this.recordType = recordType;
        for (String server : servers) {
            DohResolver resolver = new DohResolver(server);
            resolver.setTimeout(Duration.ofSeconds(timeout));
            this.servers.add(resolver);
        }
    }

    @Override
    public ResolvedIp[] resolve(String host) throws IOException {
        return Resolver.resolveFirst(servers, host, recordType);
    }
}

// Stand-in for the maker's DNS library manager (happy-dns DnsManager under another name), because
// that library is the maker's own.
package unnamed;

import com.qiniu.android.dns.NetworkInfo;

import java.io.IOException;
import java.net.UnknownHostException;

public class SelectorResolver {
    /**
     * This is stored but never read, while DnsManager hands the network info to each resolver's
     * query.
     */
    private final NetworkInfo networkInfo;
    private final Resolver[] resolvers;

    public SelectorResolver(NetworkInfo networkInfo, Resolver[] resolvers) {
        this.networkInfo = networkInfo;
        this.resolvers = resolvers;
    }

    /** Asks the resolvers in order and returns the first answer; throws when none answers. */
    public ResolvedIp[] resolve(String host) throws IOException {
        IOException last = new UnknownHostException(host);
        for (Resolver resolver : resolvers) {
            try {
                ResolvedIp[] ips = resolver.resolve(host);
                if (ips.length > 0) {
                    return ips;
                }
            } catch (IOException e) {
                last = e;
            }
        }
        throw last;
    }
}

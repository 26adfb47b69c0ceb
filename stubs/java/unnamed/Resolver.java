// Stand-in for the maker's DNS library resolver interface (happy-dns IResolver under another name),
// because that library is the maker's own; the DNS work is handed on to dnsjava.
package unnamed;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.xbill.DNS.DClass;
import org.xbill.DNS.Message;
import org.xbill.DNS.Name;
import org.xbill.DNS.Record;
import org.xbill.DNS.Section;

public interface Resolver {
    /**
     * This takes a host string, while happy-dns's IResolver takes a Domain and a NetworkInfo.
     */
    ResolvedIp[] resolve(String host) throws IOException;

    /** Asks each server in turn; the first that answers with records wins. */
    static ResolvedIp[] resolveFirst(List<org.xbill.DNS.Resolver> servers, String host, int recordType) throws IOException {
        IOException last = new UnknownHostException(host);
        for (org.xbill.DNS.Resolver server : servers) {
            try {
                Message query = Message.newQuery(Record.newRecord(Name.fromString(host.endsWith(".") ? host : host + "."), recordType, DClass.IN));
                List<ResolvedIp> ips = new ArrayList<>();
                for (Record record : server.send(query).getSection(Section.ANSWER)) {
                    if (record.getType() == recordType) {
                        ips.add(new ResolvedIp(record.rdataToString()));
                    }
                }
                if (!ips.isEmpty()) {
                    return ips.toArray(new ResolvedIp[0]);
                }
            } catch (IOException e) {
                last = e;
            }
        }
        throw last;
    }
}

// Stand-in for the maker's DNS library record (happy-dns Record under another name), because that
// library is the maker's own.
package unnamed;

public class ResolvedIp {
    /** The record's data, e.g. an IPv4 address for an A record. */
    public final String value;

    public ResolvedIp(String value) {
        this.value = value;
    }
}

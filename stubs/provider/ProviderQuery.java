/*
 * Stand-in for a renamed third-party piece: a font provider's authority, package, query and
 * certificates.
 */
package provider;

import java.util.List;

public final class ProviderQuery {
    public final String authority;
    public final String providerPackage;
    public final String query;
    public final List<List<byte[]>> certificates;

    public ProviderQuery(String authority, String providerPackage, String query, List<List<byte[]>> certificates) {
        this.authority = authority;
        this.providerPackage = providerPackage;
        this.query = query;
        this.certificates = certificates;
    }
}

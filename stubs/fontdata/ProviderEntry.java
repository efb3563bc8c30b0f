/*
 * Stand-in for a renamed third-party piece: a family fetched from a font provider.
 */
package fontdata;

import provider.ProviderQuery;

public final class ProviderEntry extends FamilyEntry {
    public final ProviderQuery query;
    public final int strategy;
    public final int timeoutMs;

    public ProviderEntry(ProviderQuery query, int strategy, int timeoutMs) {
        this.query = query;
        this.strategy = strategy;
        this.timeoutMs = timeoutMs;
    }
}

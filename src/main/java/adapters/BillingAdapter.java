package adapters;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;

/**
 * Kind 8: the connection listener of a BillingClientRunnable. Kind 6: the consume params, with the
 * purchase token.
 */
public final class BillingAdapter implements BillingClientStateListener {
    public final int kind;
    public final Object owner;
    public String token;

    public BillingAdapter(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    public BillingAdapter(int kind, boolean unused) {
        this(null, kind);
    }

    // The connection state is read from the client itself (d()), so nothing is kept here.
    @Override
    public void onBillingSetupFinished(BillingResult result) {
    }

    @Override
    public void onBillingServiceDisconnected() {
    }
}

/*
 * Stand-in for the game's native side of the billing bridge (the engine's C++ callbacks): a
 * Robolectric shadow that receives the callbacks and keeps what arrived. It compiles with the tests
 * (Robolectric's annotations are test-scoped); robolectric.properties names it.
 */
package standin;

import com.dortavio.purchase.GoogleBilling;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@Implements(GoogleBilling.class)
public class ShadowGoogleBilling {
    /** Each nativeactionFinished: [callback, code]. */
    public static final List<List<Long>> actionsFinished = new CopyOnWriteArrayList<List<Long>>();
    /** Each nativepaymentTransaction: [sku, receipt, signature, quantity]. */
    public static final List<List<String>> payments = new CopyOnWriteArrayList<List<String>>();

    @Implementation
    protected static void nativeactionFinished(long callback, int code) {
        actionsFinished.add(Arrays.asList(callback, (long) code));
    }

    @Implementation
    protected static void nativepaymentTransaction(String sku, String receipt, String signature, int quantity) {
        payments.add(Arrays.asList(sku, receipt, signature, String.valueOf(quantity)));
    }
}

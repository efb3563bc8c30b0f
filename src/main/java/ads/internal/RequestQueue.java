package ads.internal;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * A target and a queue of requests: target starts as the context (an exit dialog's activity) and
 * takes a redirect URL when ApiRequest.dispatch leaves one; requests holds the queued requests in
 * order.
 */
public final class RequestQueue {
    public Object target;
    public final LinkedList requests;

    public RequestQueue(final Context context, final ArrayList list) {
        this.target = context;
        this.requests = list == null ? new LinkedList() : new LinkedList(list);
    }
}

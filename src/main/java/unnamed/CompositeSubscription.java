package unnamed;

import rx.subscriptions.Subscriptions;

import rx.Subscription;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Subscription that represents a group of Subscriptions that are unsubscribed together.
 *
 */
public final class CompositeSubscription implements Subscription {

    /**
     * Guarded by this. It stays null until the first add and is set back to null by clear and
     * unsubscribe.
     */
    private Set<Subscription> subscriptions;
    /**
     * Volatile so the unlocked fast-path reads see the latest value. Once true, it never returns
     * to false.
     */
    private volatile boolean unsubscribed;

    /**
     * Every member is unsubscribed even if earlier ones throw. The collected errors are handed to
     * rx.exceptions.Exceptions.throwIfAny after the loop. A null collection is a no-op.
     */
    private static void unsubscribeAll(Collection<Subscription> subscriptions) {
        if (subscriptions == null) {
            return;
        }
        List<Throwable> es = null;
        for (Subscription s : subscriptions) {
            try {
                s.unsubscribe();
            } catch (Throwable e) {
                if (es == null) {
                    es = new ArrayList<Throwable>();
                }
                es.add(e);
            }
        }
        rx.exceptions.Exceptions.throwIfAny(es);
    }

    /**
     * Adds a new {@link Subscription} to this {@code CompositeSubscription} if the
     * {@code CompositeSubscription} is not yet unsubscribed. If the {@code CompositeSubscription} <i>is</i>
     * unsubscribed, {@code add} will indicate that by explicitly unsubscribing the new
     * {@code Subscription} as well.
     *
     * @param s
     *            the {@link Subscription} to add
     */
    public void add(final Subscription s) {
        // A subscription that is already unsubscribed is never stored.
        if (s.isUnsubscribed()) return;
        // The unlocked read skips the lock once unsubscribed. The re-check under the lock closes
        // the race with a concurrent unsubscribe.
        if (!unsubscribed) {
            synchronized (this) {
                if (!unsubscribed) {
                    if (subscriptions == null) {
                        // Set semantics mean adding the same subscription twice stores it once.
                        subscriptions = new HashSet<Subscription>(4);
                    }
                    subscriptions.add(s);
                    return;
                }
            }
        }
        // call after leaving the synchronized block so we're not holding a lock while executing this
        s.unsubscribe();
    }

    /**
     * Removes all {@link Subscription}s from this {@code CompositeSubscription} and unsubscribes them,
     * without unsubscribing the {@code CompositeSubscription} itself.
     */
    public void clear() {
        if (unsubscribed) {
            return;
        }
        final Set<Subscription> temp;
        synchronized (this) {
            if (unsubscribed || subscriptions == null) {
                return;
            }
            // The set is detached under the lock, and its members are unsubscribed after the lock
            // is released. Later adds start a new set.
            temp = subscriptions;
            subscriptions = null;
        }
        // we only get here after detaching a non-null set
        unsubscribeAll(temp);        
    }

    /**
     * Removes a {@link Subscription} from this {@code CompositeSubscription}, and unsubscribes the
     * {@link Subscription} if it was contained.
     *
     * @param s
     *            the {@link Subscription} to remove
     */
    public void remove(final Subscription s) {
        if (unsubscribed) {
            return;
        }
        boolean contained;
        synchronized (this) {
            if (unsubscribed || subscriptions == null) {
                return;
            }
            // Only a subscription that was actually contained gets unsubscribed. An unknown one is
            // ignored.
            contained = subscriptions.remove(s);
        }
        if (contained) {
            s.unsubscribe();            
        }
    }

    /**
     * Indicates whether this {@code CompositeSubscription} has been unsubscribed.
     *
     * @return {@code true} if this {@code CompositeSubscription} has been unsubscribed, {@code false}
     *         otherwise
     */
    @Override
    public boolean isUnsubscribed() {
        return unsubscribed;
    }

    /**
     * Unsubscribes any subscriptions that have been added to this {@code CompositeSubscription}.
     */
    @Override
    public void unsubscribe() {
        if (! unsubscribed) {
            Set<Subscription> temp;
            synchronized (this) {
                if (unsubscribed) {
                    return;
                }
                // Setting the flag and detaching the set in one critical section lets exactly one
                // caller reach unsubscribeAll.
                unsubscribed = true;
                temp = subscriptions;
                subscriptions = null;
            }
            // we will only get here one time
            unsubscribeAll(temp);
        }
    }
}

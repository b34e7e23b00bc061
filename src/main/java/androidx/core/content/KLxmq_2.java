/*
 * Singleton predicate that tests a value by casting it to String and passing it to
 * IntentSanitizer.Builder.cYzZu, while and, negate and or hand this instance to static helpers in
 * ZBi_2.
 */
package androidx.core.content;

import androidx.core.util.Predicate;

public final class KLxmq_2 implements Predicate {
    /**
     * The private constructor makes this the only instance.
     */
    public static final KLxmq_2 upR = new KLxmq_2();

    private KLxmq_2() {
    }

    @Override // androidx.core.util.Predicate
    public final Predicate and(Predicate predicate) {
        return androidx.core.util.ZBi_2.upR(this, predicate);
    }

    @Override // androidx.core.util.Predicate
    public final Predicate negate() {
        return androidx.core.util.ZBi_2.oG(this);
    }

    @Override // androidx.core.util.Predicate
    public final Predicate or(Predicate predicate) {
        return androidx.core.util.ZBi_2.rKB(this, predicate);
    }

    @Override // androidx.core.util.Predicate
    public final boolean test(Object obj) {
        // A non-String argument throws ClassCastException before cYzZu runs.
        return IntentSanitizer.Builder.cYzZu((String) obj);
    }
}

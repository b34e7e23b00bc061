/*
 * Declares an abstract linked-list node that is also callable as a function of a nullable
 * Throwable returning Unit.
 */
package kotlinx.coroutines;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.internal.LockFreeLinkedListNode;

import org.jetbrains.annotations.Nullable;

public abstract class Eokz_2 extends LockFreeLinkedListNode implements Function1<Throwable, Unit>{
    public abstract void Bz(@Nullable Throwable cause);
}

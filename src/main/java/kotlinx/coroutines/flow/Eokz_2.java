/*
 * Declares a final generic class that implements kMnyL_2 but adds no members.
 */
package kotlinx.coroutines.flow;

public final class Eokz_2<T> implements kMnyL_2 {

}

/*
 * Declares an empty abstract subclass of qVa_2 that adds no members.
 */
package kotlinx.coroutines;

public abstract class Wvme_2 extends qVa_2 {}

/*
 * Declares a final class implementing JG_2 over Object, with an empty body.
 */
package kotlinx.coroutines.flow;

public final class Etqi_2 implements JG_2<Object> {

}

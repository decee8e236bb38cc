/*
 * Stand-in for the Xamarin.Android (Mono) runtime, which can't run here: where a Java peer is
 * constructed it asks the runtime to create its managed twin. The stand-in has no managed side to
 * create: the handler registered with Runtime.registerHandler stands in for the managed type.
 */
package mono.android;

public final class TypeManager {

    private TypeManager() {
    }

    public static void Activate(String typeName, String signature, Object instance, Object[] parameters) {
    }
}

/*
 * Turns a reflected listener method into a SinkEntry through LambdaMetafactory, so dispatch calls
 * a generated lambda rather than Method.invoke. create chooses the path. With no receiver it uses
 * createStatic, which builds a no-argument factory and calls it once. Otherwise createFactory
 * builds a factory that captures a receiver, and create invokes that factory with the object.
 * Checked failures from the metafactory are wrapped into RuntimeException, so callers only see
 * unchecked exceptions.
 */
package com.renvivio.client.scan.signal;

import java.lang.invoke.LambdaConversionException;
import java.lang.invoke.LambdaMetafactory;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class SinkFactory {
    /**
     * Origin for privateLookupIn, so that unreflect and the metafactory work with the declaring
     * class's full access.
     */
    private static final MethodHandles.Lookup LOOKUP = MethodHandles.lookup();
    /**
     * Erased signature of SinkEntry.invoke, (Signal)void. The instantiated type passed beside it
     * narrows the parameter to the method's own signal class, so the lambda casts each incoming
     * signal before calling the method.
     */
    private static final MethodType ERASED_INVOKE_TYPE = MethodType.methodType(
            void.class, Signal.class);

    private SinkFactory() {
    }

    public static <E extends Signal> SinkEntry<E> create(Object listenerObj, Method method) {
        if (listenerObj == null) {
            return createStatic(method);
        }
        try {
            MethodHandle factory = createFactory(method);
            // The factory takes the receiver as its one captured argument and returns a SinkEntry
            // bound to that receiver.
            return (SinkEntry<E>) factory.invoke(listenerObj);
        } catch (RuntimeException e) {
            throw e;
        } catch (Throwable t) {
            throw new RuntimeException("Unexpected error creating listener for method " + method, t);
        }
    }

    public static <E extends Signal> SinkEntry<E> createStatic(Method method) {
        validateMethod(method);
        try {
            MethodHandles.Lookup privateLookup = MethodHandles.privateLookupIn(
                    method.getDeclaringClass(), LOOKUP);
            MethodHandle implMethod = privateLookup.unreflect(method);
            Class<?> eventType = method.getParameterTypes()[0];

            // Example: for a method taking KeyIn, this is (KeyIn)void.
            MethodType instantiatedMethodType = MethodType.methodType(void.class, eventType);

            // Invocation type ()SinkEntry captures nothing, so the call site yields a lambda with
            // no receiver bound.
            MethodHandle target = LambdaMetafactory.metafactory(
                    privateLookup,
                    "invoke",
                    MethodType.methodType(SinkEntry.class),
                    ERASED_INVOKE_TYPE,
                    implMethod,
                    instantiatedMethodType
            ).getTarget();
            // Calling the target with no arguments produces the SinkEntry.
            return (SinkEntry<E>) target.invoke();
        } catch (Throwable t) {
            throw wrap(method, t);
        }
    }

    public static MethodHandle createFactory(Method method) {
        validateMethod(method);
        try {
            MethodHandles.Lookup privateLookup = MethodHandles.privateLookupIn(
                    method.getDeclaringClass(), LOOKUP);
            MethodHandle implMethod = privateLookup.unreflect(method);
            Class<?> eventType = method.getParameterTypes()[0];

            MethodType instantiatedMethodType = MethodType.methodType(void.class, eventType);

            // Invocation type (declaring class)SinkEntry makes the returned handle take a receiver
            // and return a SinkEntry. The same handle can be called for many receivers of that
            // class.
            return LambdaMetafactory.metafactory(
                    privateLookup,
                    "invoke",
                    MethodType.methodType(SinkEntry.class, method.getDeclaringClass()),
                    ERASED_INVOKE_TYPE,
                    implMethod,
                    instantiatedMethodType
            ).getTarget();
        } catch (Throwable t) {
            throw wrap(method, t);
        }
    }

    /**
     * Gives the two expected failure kinds a message with a hint. Any other throwable gets the
     * same generic message that create uses.
     */
    private static RuntimeException wrap(Method method, Throwable t) {
        if (t instanceof LambdaConversionException) {
            return new RuntimeException(
                    "LambdaMetafactory failed for method " + method
                            + ". Ensure the listener method is public and its parameter type is a concrete Signal subclass.", t);
        } else if (t instanceof IllegalAccessException) {
            return new RuntimeException(
                    "Cannot access method " + method
                            + ". SinkEntry methods must be public and their declaring class must be accessible.", t);
        }
        return new RuntimeException("Unexpected error creating listener for method " + method, t);
    }

    private static void validateMethod(Method method) {
        // Example: void onKey(KeyIn e) passes all three checks, while void onKey(KeyIn e, int x)
        // fails the parameter count check.
        if (method.getReturnType() != void.class) {
            throw new IllegalArgumentException("@SignalSink method must return void: " + method);
        }
        Class<?>[] params = method.getParameterTypes();
        if (params.length != 1) {
            throw new IllegalArgumentException(
                    "@SignalSink method must have exactly one parameter: " + method);
        }
        // isAssignableFrom also accepts Signal itself, not only its subclasses.
        if (!Signal.class.isAssignableFrom(params[0])) {
            throw new IllegalArgumentException(
                    "@SignalSink parameter must be a subclass of Signal: " + method);
        }
    }
}

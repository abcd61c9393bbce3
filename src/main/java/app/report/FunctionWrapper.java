/*
 * Adapts a Kotlin Function0 to the ResultAction the scheduler runs. Equality and hash code come
 * from the wrapped function, so two wrappers of one function compare equal.
 */
package app.report;

import app.concurrent.ResultAction;

import kotlin.Function;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.FunctionAdapter;
import kotlin.jvm.internal.Intrinsics;

final class FunctionWrapper implements ResultAction, FunctionAdapter {
    private final Function0 function;

    @Override
    public final void run() {
        // The function's return value is discarded.
        this.function.invoke();
    }

    FunctionWrapper(Function0 function) {
        Intrinsics.checkNotNullParameter(function, "function");
        this.function = function;
    }

    @Override
    public final Function getFunctionDelegate() {
        return (Function) this.function;
    }

    @Override
    public final boolean equals(Object other) {
        boolean equal;
        check:
        {
            // The other object must be both a ResultAction and a FunctionAdapter. The two
            // delegates are then compared with equals, and two null delegates count as equal.
            if (other instanceof ResultAction && other instanceof FunctionAdapter) {
                boolean sameFunction = false;
                if (getFunctionDelegate() == null) {
                    if (((FunctionAdapter) other).getFunctionDelegate() == null) {
                        sameFunction = true;
                    }
                } else {
                    sameFunction = getFunctionDelegate().equals(((FunctionAdapter) other).getFunctionDelegate());
                }

                if (sameFunction) {
                    equal = true;
                    break check;
                }
            }

            equal = false;
        }

        return equal;
    }

    @Override
    public final int hashCode() {
        // The delegate cannot be null here, because the constructor rejects a null function.
        return getFunctionDelegate().hashCode();
    }
}

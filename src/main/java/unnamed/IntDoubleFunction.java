/*
 * Adapts one abstract method, computeValue, to both the int-to-double view and the fastutil
 * object-keyed function view, so a lambda supplies the value for every key. Object-keyed lookups
 * treat a non-null key as a Byte and ignore its value: null gives null from applyValue and false
 * from containsKey. primaryValue and secondaryValue throw unless overridden, so combineValues and
 * applySecondary throw by default too.
 */
package unnamed;

import java.util.function.Function;
import java.util.function.IntToDoubleFunction;

import it.unimi.dsi.fastutil.SafeMath;

@FunctionalInterface
public interface IntDoubleFunction extends it.unimi.dsi.fastutil.Function, IntToDoubleFunction {

    @Override
    @Deprecated
    default double applyAsDouble(final int value) {
        // The argument only passes through SafeMath.safeIntToChar, whose result is discarded; the
        // returned number comes from computeValue alone.
        SafeMath.safeIntToChar(value);
        return this.computeValue();
    }

    default double primaryValue() {
        throw new UnsupportedOperationException();
    }

    double computeValue();

    default double secondaryValue() {
        throw new UnsupportedOperationException();
    }

    @Deprecated
    default Double combineValues(final Byte value1, final Double value2) {
        final byte byteValue = value1;
        final double doubleValue = value2;
        return this.primaryValue();
    }

    @Deprecated
    default Double applyValue(final Object key) {
        if (key != null) {
            // A non-null key that is not a Byte fails this cast with ClassCastException.
            final byte value = (Byte) key;
            return this.computeValue();
        }
        return null;
    }

    @Deprecated
    default Double applySecondary(final Object key) {
        if (key != null) {
            final byte value = (Byte) key;
            return this.secondaryValue();
        }
        return null;
    }

    default boolean isActive() {
        return true;
    }

    @Override
    @Deprecated
    default boolean containsKey(final Object key) {
        if (key != null) {
            final byte value = ((Byte) key).byteValue();
            return this.isActive();
        }
        return false;
    }

    @Override
    @Deprecated
    default Function compose(final Function before) {
        return it.unimi.dsi.fastutil.Function.super.compose(before);
    }

    @Override
    @Deprecated
    default Function andThen(final Function after) {
        return it.unimi.dsi.fastutil.Function.super.andThen(after);
    }

    @Override
    @Deprecated
    default Object get(final Object key) {
        return this.applyValue(key);
    }
}

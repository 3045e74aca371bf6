/*
 * Adapts one getValue result to short-keyed lookups: each lookup path checks or unboxes the key,
 * then ignores it and returns getValue, getAlternateValue or defaultValue. Boxed lookups return
 * null for a null key. defaultValue and getAlternateValue throw unless overridden, so
 * getValueOrDefault and lookupAlternate need them implemented.
 */
package unnamed;

import java.util.function.Function;
import java.util.function.IntToLongFunction;

import it.unimi.dsi.fastutil.SafeMath;

@FunctionalInterface
public interface ShortToLongMap extends it.unimi.dsi.fastutil.Function, IntToLongFunction
{
     @Override
     @Deprecated
     default long applyAsLong(int key) {
        // The key is checked by SafeMath before getValue is returned.
        SafeMath.safeIntToShort(key);
        // Any key in short range, such as 5 or -3, yields the same value, while 70000 is rejected
        // by the check above.
        return getValue();
     }

     /**
      * The sole abstract method, so a lambda returning a long implements the interface.
      */
     long getValue();

     default long defaultValue() {
        throw new UnsupportedOperationException();
     }

     default long getAlternateValue() {
         throw new UnsupportedOperationException();
     }

     @Deprecated
     default Long getValueOrDefault(final Short key, final Long defaultValue) {
            // Unboxing throws NullPointerException on a null key or default, though both values
            // are then discarded.
            key.shortValue();
            defaultValue.longValue();
            final long uninitializedValue = this.defaultValue();
         return uninitializedValue;
        }


     @Deprecated
     default Long lookup(final Object keyObject) {
        if (keyObject == null) {
            return null;
        }
        ((Short)keyObject).shortValue();
        // The cast above throws ClassCastException for a non-Short key before getValue runs.
        final long value = this.getValue();
        return value;
    }

    @Deprecated
    default Long lookupAlternate(final Object keyObject) {
        if (keyObject == null) {
            return null;
        }
        ((Short)keyObject).shortValue();
        final long alternateValue = this.getAlternateValue();
        return alternateValue;
    }


    default boolean isKeyValid() {
        return true;
    }

    @Override
    @Deprecated
    default boolean containsKey(final Object keyObject) {
        if (keyObject == null) {
            return false;
        }
        ((Short)keyObject).shortValue();
        // A non-null Short always reaches isKeyValid, whose default answer is true.
        return this.isKeyValid();
    }
    @Override
    @Deprecated
    default Function compose ( Function f ){
        return it.unimi.dsi.fastutil.Function.super.compose ( f );
    }
    @Override
    @Deprecated
    default Function andThen ( Function f ){
        return it.unimi.dsi.fastutil.Function.super.andThen ( f );
    }
    @Override
    @Deprecated
    default Object get( Object t ) {
        // Shares lookup's handling, so a null key gives null.
        return lookup ( t );
    }
}

/*
 * Adapts one char-producing method, unary(), to both fastutil's Function and IntUnaryOperator: the
 * adapters check or unbox their argument, then return unary(), binary() or ternary() without using
 * the argument's value. binary and ternary throw UnsupportedOperationException unless overridden.
 */
package unnamed;

import java.util.function.Function;
import java.util.function.IntUnaryOperator;

import it.unimi.dsi.fastutil.SafeMath;

@FunctionalInterface
public interface CharOperator extends it.unimi.dsi.fastutil.Function, IntUnaryOperator
{
    @Override
  @Deprecated
    default int applyAsInt(int x)
    {
        // SafeMath rejects an int outside the char range; the converted value is discarded, so the
        // result comes from unary() alone.
        SafeMath.safeIntToChar(x);

        return unary();
    }

  default char binary()
  {
    throw new UnsupportedOperationException();
  }

  char unary();

  default char ternary()
  {
    throw new UnsupportedOperationException();
  }

  @Deprecated
  default Character applyBinary(Character i, Character j)
  {
    // Unboxing makes a null argument throw NullPointerException before binary() runs.
    i.charValue();
    j.charValue();
    return binary();
  }

  @Deprecated
  default Character applyUnary(Object i)
  {
    if(i == null)
    {
      return null;
    }
    else
    {
      ((Character) i).charValue(); // should throw ClassCastException if i is not a Character
      return unary();
    }
  }

  @Deprecated
  default Character applyTernary(Object i)
  {
    if(i == null)
    {
      return null;
    }
    else
    {
      ((Character) i).charValue(); // should throw ClassCastException if i is not a Character
      return ternary();
    }
  }

  default boolean isValid()
  {
    return true;
  }

  @Override
  @Deprecated
  default boolean containsKey(Object key)
  {
    // A null key reports false; otherwise the answer is isValid(), true unless overridden.
    if(key == null)
    {
      return false;
    }
    else
    {
      ((Character) key).charValue(); // should throw ClassCastException if key is not a Character
      return isValid();
    }
  }

  @Override
  @Deprecated
  default Function compose (Function before)
  {
    return it.unimi.dsi.fastutil.Function.super.compose(before);
  }

  @Override
  @Deprecated
  default Function andThen (Function after)
  {
    return it.unimi.dsi.fastutil.Function.super.andThen(after);
  }

  @Override
  @Deprecated
  default java.lang.Object get(java.lang.Object key)
  {
    return applyUnary(key);
  }
}

/*
 * Immutable value of three strings, with equality and hashing over all three fields.
 */
package app.core;

public final class StringTriple
{
  public final String first;
  public final String second;
  public final String third;

  public StringTriple(String first, String second, String third)
  {
    this.first = first;
    this.second = second;
    this.third = third;
  }

  /**
   * Requires exactly this class, so a subclass or other type never equals it. Fields are compared
   * pairwise with ObjectUtils.equals.
   */
  @Override
  public boolean equals(Object object)
  {
    boolean isEqual;
    if (this == object)
    {
      isEqual = true;
    }
    else
    {
      boolean result = false;
      if (object != null)
      {
        Class ownClass = StringTriple.class;
        Class otherClass = object.getClass();
        result = false;
        if (ownClass == otherClass)
        {
          StringTriple other = (StringTriple)object;
          isEqual = ObjectUtils.equals(this.first, other.first)
              && ObjectUtils.equals(this.second, other.second)
              && ObjectUtils.equals(this.third, other.third);
          result = isEqual;
        }
      }
      return result;
    }
    return isEqual;
  }

  /**
   * Computes (h1*31 + h2)*31 + h3 with null counted as 0, wrapping on overflow. For example,
   * hashes 1, 2 and 3 give 31*(31+2)+3 = 1026.
   */
  @Override
  public int hashCode()
  {
    String firstValue = this.first;
    int thirdHash = 0;
    int firstHash;
    if (firstValue != null)
      firstHash = firstValue.hashCode();
    else
      firstHash = 0;
    int partial = firstHash * 31;
    String secondValue = this.second;
    int secondHash;
    if (secondValue != null)
      secondHash = secondValue.hashCode();
    else
      secondHash = 0;
    int combined = 31 * (partial + secondHash);
    String thirdValue = this.third;
    if (thirdValue != null)
      thirdHash = thirdValue.hashCode();
    return combined + thirdHash;
  }
}

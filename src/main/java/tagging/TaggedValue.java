/*
 * A named value with a numeric type; type 1 prints as the name in angle brackets, name "dose"
 * giving "<dose>", every other type uses Object's default text, and visiting it does nothing.
 */
package tagging;

/**
 * A named value whose string form depends on its type.
 */
public final class TaggedValue implements Labeled {
  public final String name;
  public final int type;

  public TaggedValue(String name, int type) {
    this.type = type;
    this.name = name;
  }

  @Override
  public void apply(TagVisitor so) {
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public String toString() {
    switch (type) {
      case 1:
        return "<" + name + ">";

      default:
        return super.toString();
    }
  }
}

package monster.cloud.shivaphotoeditor;

/** Attribute resource ids of a styleable declaration. */
public final class StyleableIds {
  /**
   * Styleable arrays are read by position, so entry order matters.
   */
  public static final int[] attrIds = {2130903229, 2130903230, 2130903231, 2130903232};

}

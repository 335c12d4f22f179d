package model;

/**
 * Mutable holder for one string; name starts as null.
 */
public final class TextValue
{
    public String name;

    public TextValue() {}
}

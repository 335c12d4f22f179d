package model;

/**
 * Mutable holder for one string; value starts as null.
 */
public final class TextValue
{
    public String value;

    public TextValue() {}
}

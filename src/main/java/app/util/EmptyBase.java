/*
 * An abstract class with no members, which gives subclasses only a common type.
 */
package app.util;

public abstract class EmptyBase {
}

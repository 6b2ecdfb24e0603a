/*
 * Declares a public final class with no fields or methods.
 */
package talmedor.mobileschool.database;

public final class EmptyHolder {
}

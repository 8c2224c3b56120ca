/*
 * Declares an empty class with no fields or methods in this package.
 */
package data;

public class ProjectData {
}

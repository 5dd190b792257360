/*
 * Declares an empty package-private class with no fields or methods.
 */
package Snow;

class TreeNode2 {
}

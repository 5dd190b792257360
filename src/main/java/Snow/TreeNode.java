/*
 * Tree node linking upward through parent and downward through an Element array.
 */
package Snow;

class TreeNode {
  TreeNode parent;
	int size;
  int height;
	Element[] children;
	int depth;
}

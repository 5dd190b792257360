/*
 * Integer codes 1 to 4 naming four kinds of view.
 */
package Snow;

class ViewKinds {

    static final int	LIST	= 1;
    static final int	GRID	= 2;
    static final int	DETAILS	= 3;
    static final int	TREE	= 4;
}

/*
 * Plain package-private holder of two int fields, both zero until assigned.
 */
package Snow;

class Layout
{
    int iFile;
    int wholeSystem;
    
    Layout() {
    }
}

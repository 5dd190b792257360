/*
 * Holds five int index fields with no behaviour; each defaults to zero.
 */
package Snow;

// 说明：五个整型索引的容器
class IndexHolder {
    int first;
    int second;
    int third;
    int fourth;
    int fifth;
}

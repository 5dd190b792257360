/*
 * Field-only holder for a count, four short edges, steps and marks.
 */
package Snow;

class ShortMetrics
{
  int count;
  short left;
  short top;
  short right;
  short bottom;
  short stepX;
  short stepY;
  int mark;
  short extra;
}

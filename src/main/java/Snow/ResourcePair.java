/*
 * Pairs an index with two RenderState references, both null until assigned.
 */
package Snow;

class ResourcePair
{
  int index = 0;
  RenderState first = null;
  RenderState second = null;
}

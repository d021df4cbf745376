/*
 * Turns one element into text, writing a fixed label when the element is the owning collection
 * itself; a null element becomes "null".
 */
package collection

class ElementFormatter(private val collection: Collection<*>) :
  Function1<Any?, String> {
  override fun invoke(element: Any?): String =
    if (element === collection) "(this Collection)" else element.toString()
}

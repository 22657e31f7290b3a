@file:JvmName("q")

package c.a

/**
 * Returns a list of all elements sorted according to the specified [comparator].
 */
@Suppress("UNCHECKED_CAST")
public fun <T> Iterable<T>.a(comparator: Comparator<in T>): List<T> {
    if (this is Collection) {

        return when {
            // Empty and single-element inputs need no sorting and are returned via the plain list
            // copy.
            size <= 1 -> this.a()
            else -> this.toTypedArray<Any?>().let<Array<Any?>, List<T>> { array ->
                array.sortWith(comparator as Comparator<in Any?>)
                // The sort runs on a fresh array copy, so the receiver is never reordered.
                array.asList() as List<T>
            }
        }
    }
    // An iterable that is not a collection has no known size, so it is copied into a mutable list
    // and sorted in place.
    return b().apply { sortWith(comparator) }
}

/**
 * Appends all elements to the given [destination] collection.
 */
public fun <T, C : MutableCollection<in T>> Iterable<T>.a(destination: C): C {
    for (element in this) destination.add(element)
    return destination
}

/**
 * Returns a [List] containing all elements of this collection.
 *
 * Elements of the list are the same and are in the same order as in this collection.
 */
public fun <T> Iterable<T>.a(): List<T> {
    if (this is Collection) {
        when (size) {
            0 -> return emptyList()
            // A List is read by index, which avoids creating an iterator for one element.
            1 -> return listOf(if (this is List<T>) this[0] else iterator().next())
        }
        return f()
    } else {
        return b().z()
    }
}

/**
 * Returns a [MutableList] filled with all elements of this collection.
 */
public fun <T> Iterable<T>.b(): MutableList<T> {


    if (this is Collection<T>) return this.f()
    return a(ArrayList<T>())
}

/**
 * Returns a new [ArrayList] of given elements.
 */
fun <T> Collection<T>.f(): MutableList<T> {
    return ArrayList(this)
}

/**
 * Returns a list of the elements of this collection followed by the given [elements].
 */
public fun <T> Collection<T>.a(elements: Array<out T>): List<T> {
    // Capacity is both sizes together, e.g. 3 + 2 = 5, so the two addAll calls never regrow the
    // list.
    val result = ArrayList<T>(size + elements.size)
    result.addAll(this)
    result.addAll(elements)
    return result
}

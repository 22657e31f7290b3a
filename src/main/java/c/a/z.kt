@file:JvmName("z")

package c.a

@Suppress("UNCHECKED_CAST")
public fun <K, V> emptyMap(): Map<K, V> = kotlin.collections.emptyMap()

/**
 * Returns a hash map capacity large enough to hold the given number of entries.
 */
public fun eX(collectionSize: Int) = when {
    // Below 3 the capacity is one more than the count, e.g. 2 gives 3.
    collectionSize < 3 -> collectionSize + 1
    // Adds a third, e.g. 12 gives 16, and 12 entries fit 16 slots at the 0.75 load factor. Counts
    // from 1073741824 up get Integer.MAX_VALUE.
    collectionSize < 1073741824 -> collectionSize + collectionSize / 3
    else -> Integer.MAX_VALUE
}


@Suppress("BUILDER_INFERENCE_STUB_DIAGNOSTIC")
public fun <K, V> MutableMap<in K, in V>.a(pairs: Iterable<Pair<K, V>>) {
    // A later pair with the same key replaces the earlier value.
    for ((k, v) in pairs) put(k, v)
}

/**
 * Populates and returns the [destination] mutable map with key-value pairs
 * provided by the receiver collection of pairs.
 *
 * @param [M] the type of the destination map.
 * @return the destination map.
 */
@Suppress("BUILDER_INFERENCE_STUB_DIAGNOSTIC")
public fun <K, V, M : MutableMap<in K, in V>> Iterable<Pair<K, V>>.a(destination: M): M {
    destination.a(this)
    return destination
}

/**
 * Returns a new map containing all key-value pairs from the given collection of pairs.
 *
 * The returned map preserves the entry iteration order of the original collection.
 * If any of two pairs has the same key, the last pair overrides the former one.
 *
 * The operation is _O(n)_.
 */
public fun <K, V> Iterable<Pair<K, V>>.c(): Map<K, V> {
    if (this is Collection<Pair<K, V>>) {
        return when (size) {
            0 -> kotlin.collections.emptyMap()
            // A single pair goes straight to mapOf, with no LinkedHashMap built.
            1 -> mapOf(if (this is List) this[0] else this.iterator().next())
            else -> a(LinkedHashMap<K, V>(eX(size)))
        }
    }
    // Without a size, the map starts at default capacity, and j() reduces 0 or 1 entries
    // afterwards.
    return a(LinkedHashMap<K, V>()).j()
}

/**
 * A map with two or more entries is returned as the same instance.
 */
public fun <K, V> Map<K, V>.j(): Map<K, V> {
    return when (size) {
        0 -> kotlin.collections.emptyMap<K, V>()
        1 -> i()
        else -> this
    }
}

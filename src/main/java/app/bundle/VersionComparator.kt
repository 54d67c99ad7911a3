package app.bundle

// Compares app versions in form "x.y.z"
// Returns the first version unless the second one is greater
fun compareVersions(first: String, second: String): String {
    val secondParts = second.split(".").mapNotNull { it.toIntOrNull() }
    val firstParts = first.split(".").mapNotNull { it.toIntOrNull() }

    firstParts
        .forEachIndexed { idx, partOfFirst ->
            val partOfSecond = secondParts.getOrNull(idx) ?: return first

            when {
                partOfFirst > partOfSecond -> return first
                partOfSecond > partOfFirst -> return second
            }
        }

    // Equal up to the first one's end: a second one with further numbers above 0 is greater (1.2.1 over 1.2)
    return if (secondParts.drop(firstParts.size).any { it > 0 }) second else first
}

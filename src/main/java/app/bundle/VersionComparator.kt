package app.bundle

// Compares app versions in form "x.y.z"
// Returns the first version unless the second one is greater
fun compareVersions(first: String, second: String): String {
    val secondParts = second.split(".").mapNotNull { it.toIntOrNull() }

    first.split(".")
        .mapNotNull { it.toIntOrNull() }
        .forEachIndexed { idx, partOfFirst ->
            val partOfSecond = secondParts.getOrNull(idx) ?: return first

            when {
                partOfFirst > partOfSecond -> return first
                partOfSecond > partOfFirst -> return second
            }
        }

    return first
}

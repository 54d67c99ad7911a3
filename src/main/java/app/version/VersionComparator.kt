package app.version

fun pickNewerVersion(first: String, second: String): String {
    fun parse(v: String) = v
        .substringBefore(" (")
        .split(".")
        .mapNotNull { it.toIntOrNull() }

    val p1 = parse(first)
    val p2 = parse(second)

    for ((a, b) in p1.zip(p2)) {
        if (a > b) return first
        if (b > a) return second
    }

    // Equal up to the shorter one: the longer one is newer where its further numbers are not all 0 (1.2.1 over 1.2).
    return if (p2.drop(p1.size).any { it > 0 }) second else first
}

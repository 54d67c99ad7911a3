package app.version

fun pickNewerVersion(first: String, second: String): String {
    fun parse(v: String) = v
        .substringBefore(" (")
        .split(".")
        .mapNotNull { it.toIntOrNull() }

    val p1 = parse(first)
    val p2 = parse(second)

    // Only the shorter length is compared, so ties such as 1.2 vs 1.2.1 return first.
    for ((a, b) in p1.zip(p2)) {
        if (a > b) return first
        if (b > a) return second
    }

    return first
}

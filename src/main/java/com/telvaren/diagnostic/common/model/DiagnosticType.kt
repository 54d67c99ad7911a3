package com.telvaren.diagnostic.common.model

/** What a diagnostic run checks. */
enum class DiagnosticType {
    /** every check: the server's time, the latest app version, the self-service status */
    ALL
}
